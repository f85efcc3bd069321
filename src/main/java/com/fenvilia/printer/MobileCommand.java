package com.fenvilia.printer;

/**
 * Commands of the mobile printers. The memory switch ones are GS ( E: start the setting, change a
 * switch (the switch number and its 8 digits follow), end the setting.
 */
public class MobileCommand {

	public static final byte[] MEMORY_SWITCH_START_SETTING = {0x1D, 0x28, 0x45, 0x03, 0x00, 0x01, 0x49, 0x4E};

	public static final byte[] MEMORY_SWITCH_CHANGE = {0x1D, 0x28, 0x45, 0x0A, 0x00, 0x03};

	public static final byte[] MEMORY_SWITCH_TERMINATE_SETTING = {0x1D, 0x28, 0x45, 0x04, 0x00, 0x02, 0x4F, 0x55, 0x54};

	/** Asks for the print head's temperature. */
	public static final byte[] TPH_TEMPERATURE = {0x1D, 0x28, 0x45, 0x02, 0x00, 0x04, 0x54};

	/** Asks for the print head's temperature in detail. */
	public static final byte[] TPH_TEMPERATURE_DETAIL = {0x1D, 0x28, 0x45, 0x02, 0x00, 0x04, 0x74};
}
