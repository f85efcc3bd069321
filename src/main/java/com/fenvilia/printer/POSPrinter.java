package com.fenvilia.printer;

import com.fenvilia.printer.builder.BarCodeBuilder;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import jpos.POSPrinterConst;

/**
 * Receipt printers: barcodes, the cutter, the cash drawer and the BK3-3 presenter; no smart card.
 */
public class POSPrinter extends Printer {

	public POSPrinter(String deviceName, POSPrinterProperties properties, String codePage, String bluetoothDeviceName) {
		super(deviceName, properties, codePage, bluetoothDeviceName);
	}

	@Override
	public byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment, int textPosition) throws IllegalArgumentException {
		return BarCodeBuilder.build(data, symbology, height, width, alignment, textPosition);
	}

	/** GS V: a full cut for PTR_CP_FULLCUT, else a partial one. */
	@Override
	public byte[] getCutPaperData(int cutType) {
		return new byte[]{0x1D, 0x56, (byte) (cutType == POSPrinterConst.PTR_CP_FULLCUT ? 0 : 1)};
	}

	/** GS e: the presenter ejects the paper in the way that type gives. */
	@Override
	public byte[] getEjectPaperData(int type) {
		return new byte[]{0x1D, 0x65, (byte) type};
	}

	/** DLE EOT 5: asks for the presenter's status. */
	@Override
	public byte[] getPresenterStatusData() {
		return new byte[]{0x10, 0x04, 0x05};
	}

	/** ESC p: a pulse on drawer pin 2. */
	@Override
	public byte[] getOpenDrawerData() {
		return new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};
	}

	@Override
	public byte[] getSCReadData(byte[] scParams) {
		return null;
	}

	@Override
	public byte[] getSCSlotsData(int eventSlotNo) {
		return null;
	}

	@Override
	public byte[] getSCPowerUpData() {
		return null;
	}

	@Override
	public byte[] getSCPowerDownData() {
		return null;
	}

	@Override
	public byte[] getSCStatusData() {
		return null;
	}

	@Override
	public byte[] getSCIsoEmvModeData(int mode) {
		return null;
	}
}
