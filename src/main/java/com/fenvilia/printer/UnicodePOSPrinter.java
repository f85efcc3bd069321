package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * Receipt printers that take Unicode text.
 */
public class UnicodePOSPrinter extends POSPrinter {

	public UnicodePOSPrinter(String deviceName, POSPrinterProperties properties, String codePage, String bluetoothDeviceName) {
		super(deviceName, properties, codePage, bluetoothDeviceName);
	}

	/** The printer's answer to GS I 0xFA: 1 UTF-8, 2 UTF-16BE, anything else ASCII. */
	public void setEncodingType(byte type) {
		if (type == BXLConst.CE_UTF8 || type == BXLConst.CE_UTF16BE) {
			properties.setCharacterEncoding(type);
		} else {
			properties.setCharacterEncoding(BXLConst.CE_ASCII);
		}
	}
}
