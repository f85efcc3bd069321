package com.fenvilia.printer.builder;

import com.fenvilia.BXLConst;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import jpos.POSPrinterConst;

/**
 * Builds GS k barcodes from jpos.POSPrinterConst's symbology, alignment and text-position values,
 * with the height (GS h), module width (GS w), HRI position (GS H) and alignment (ESC a).
 */
public class BarCodeBuilder {

	/** Symbology, its GS k system, and the characters that it can print. */
	private static final Object[][] SYMBOLOGIES = {
			{POSPrinterConst.PTR_BCS_UPCA, 65, "[0-9]{11,12}"},
			{POSPrinterConst.PTR_BCS_UPCE, 66, "[0-9]{6,8}|[0-9]{11,12}"},
			{POSPrinterConst.PTR_BCS_EAN8, 68, "[0-9]{7,8}"},
			{POSPrinterConst.PTR_BCS_EAN13, 67, "[0-9]{12,13}"},
			{POSPrinterConst.PTR_BCS_ITF, 70, "([0-9]{2})+"},
			{POSPrinterConst.PTR_BCS_Codabar, 71, "[0-9A-Da-d$+\\-./:]+"},
			{POSPrinterConst.PTR_BCS_Code39, 69, "[0-9A-Z $%*+\\-./]+"},
			{POSPrinterConst.PTR_BCS_Code93, 72, "[\\x00-\\x7F]+"},
			{POSPrinterConst.PTR_BCS_Code128, 73, "[\\x00-\\x7F]+"}};

	public static byte[] build(String data, int symbology, int height, int width, int alignment, int textPosition) throws IllegalArgumentException {
		Object[] found = null;
		for (Object[] row : SYMBOLOGIES) {
			if ((Integer) row[0] == symbology) {
				found = row;
			}
		}
		if (found == null) {
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_SYMBOLOGY);
		}
		if (data == null || !data.matches((String) found[2])) {
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_DATA);
		}
		if (height < 1 || height > 255 || width < 1 || width > 6) {
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_HEIGHT_WIDTH);
		}
		if (alignment < POSPrinterConst.PTR_BC_RIGHT || alignment > POSPrinterConst.PTR_BC_LEFT) {
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_ALIGNMENT);
		}
		if (textPosition < POSPrinterConst.PTR_BC_TEXT_BELOW || textPosition > POSPrinterConst.PTR_BC_TEXT_NONE) {
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_TEXT_POSITION);
		}
		int system = (Integer) found[1];
		// Code 128 data starts with its code set; code set B prints the characters as given.
		if (system == 73 && !data.startsWith("{")) {
			data = "{B" + data;
		}
		byte[] text = data.getBytes(StandardCharsets.US_ASCII);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{0x1B, 0x61, (byte) (-1 - alignment),
				0x1D, 0x68, (byte) height,
				0x1D, 0x77, (byte) width,
				0x1D, 0x48, (byte) (POSPrinterConst.PTR_BC_TEXT_NONE - textPosition),
				0x1D, 0x6B, (byte) system, (byte) text.length}, 0, 16);
		out.write(text, 0, text.length);
		out.write(new byte[]{0x1B, 0x61, 0x00}, 0, 3);
		return out.toByteArray();
	}
}
