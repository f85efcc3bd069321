/*
 * Printer variant whose smart card methods build GS ( c frames through one helper, while its
 * cutter, presenter and drawer methods return null.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.builder.BarCodeBuilder;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * Mobile printers: barcodes and the smart card reader; no cutter, drawer or presenter. Smart card
 * commands are GS ( c pL pH fn followed by fn's parameters.
 */
public class MobilePrinter extends Printer {

	public MobilePrinter(String deviceName, POSPrinterProperties properties, String codePage, String bluetoothDeviceName) {
		super(deviceName, properties, codePage, bluetoothDeviceName);
	}

	/**
	 * The frame is 1D 28 63, then a two-byte little-endian length that counts fn plus its
	 * parameters, then fn and the parameters; for fn 2 with one slot byte the length is 2 and the
	 * frame is 7 bytes: 1D 28 63 02 00 02 slot.
	 */
	private static byte[] smartCardCommand(int function, byte... parameters) {
		int length = parameters.length + 1;
		byte[] command = new byte[5 + length];
		command[0] = 0x1D;
		command[1] = 0x28;
		command[2] = 0x63;
		command[3] = (byte) length;
		command[4] = (byte) (length >> 8);
		command[5] = (byte) function;
		System.arraycopy(parameters, 0, command, 6, parameters.length);
		return command;
	}

	@Override
	public byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment, int textPosition) throws IllegalArgumentException {
		return BarCodeBuilder.build(data, symbology, height, width, alignment, textPosition);
	}

	@Override
	public byte[] getCutPaperData(int cutType) {
		// Null stands for no command; the eject, presenter status and drawer methods below do the
		// same.
		return null;
	}

	@Override
	public byte[] getEjectPaperData(int type) {
		return null;
	}

	@Override
	public byte[] getPresenterStatusData() {
		return null;
	}

	@Override
	public byte[] getOpenDrawerData() {
		return null;
	}

	@Override
	public byte[] getSCReadData(byte[] scParams) {
		return smartCardCommand(1, scParams);
	}

	/** Selects the card for SMART_CARD_SLOT1, and SAM 1 or 2 for SLOT2 or SLOT3; null for no slot. */
	@Override
	public byte[] getSCSlotsData(int eventSlotNo) {
		// The bits are tested SLOT1, SLOT2, SLOT3 in turn, so a mask with several bits set selects
		// only the first of these, and a mask with none of them yields null.
		int slot;
		if ((eventSlotNo & BXLConst.SMART_CARD_SLOT1) != 0) {
			slot = BXLConst.SC_SMART_CARD;
		} else if ((eventSlotNo & BXLConst.SMART_CARD_SLOT2) != 0) {
			slot = BXLConst.SC_SAM1;
		} else if ((eventSlotNo & BXLConst.SMART_CARD_SLOT3) != 0) {
			slot = BXLConst.SC_SAM2;
		} else {
			return null;
		}
		return smartCardCommand(2, (byte) slot);
	}

	@Override
	public byte[] getSCPowerUpData() {
		return smartCardCommand(3);
	}

	@Override
	public byte[] getSCPowerDownData() {
		return smartCardCommand(4);
	}

	@Override
	public byte[] getSCStatusData() {
		return smartCardCommand(5);
	}

	@Override
	public byte[] getSCIsoEmvModeData(int mode) {
		// Only the low byte of mode is sent.
		return smartCardCommand(6, (byte) mode);
	}
}
