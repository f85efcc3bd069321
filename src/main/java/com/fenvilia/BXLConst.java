/*
 * Gathers the fixed values a point-of-sale device layer shares: model names, connection bus names,
 * device category names, page widths and font cell sizes, character set ids, service class names
 * and error message texts. Because this is an interface, every field is implicitly public, static
 * and final, so classes that implement it or name BXLConst read the same compile-time values and
 * none can be reassigned. String values, not identifiers, are what equals checks and format calls
 * see, so editing a value changes behaviour while renaming an identifier does not. No methods or
 * mutable state live here, so there is no required order of use.
 */
package com.fenvilia;

public interface BXLConst {

	/**
	 * SDK Version
	 */
	public static final String SDK_VERSION = "V2.1.2";
	
	/**
	 * Being a plain int, it can be ordered against DEVICE_SERVICE_VERSION with ordinary
	 * comparisons, where 1014000 sorts below 1014110.
	 */
	public static final int DEVICE_VERSION114 = 1014000;

	/**
	 * Version information of the service.
	 */
	public static final int DEVICE_SERVICE_VERSION = 1014110;

	/**
	 * Key names for properties; a lookup succeeds only with this exact lowercase spelling, since
	 * string keys compare case-sensitively.
	 */
	public static final String ADDRESS_PROP_NAME = "address";
	public static final String SECURE_PROP_NAME = "secure";
	public static final String WIFI_DIRECT_PINCODE = "pincode";

	/**
	 * Bus names are display strings that include spaces and a hyphen, so code that matches a
	 * user-supplied bus against them must use the exact text, for example "Wi-Fi Direct" rather
	 * than "WiFi Direct".
	 */
	public static final String DEVICE_BUS_BLUETOOTH = "Bluetooth";
	public static final String DEVICE_BUS_WIFI = "Wi-Fi";
	public static final String DEVICE_BUS_WIFI_DIRECT = "Wi-Fi Direct";
	public static final String DEVICE_BUS_ETHERNET = "Ethernet";
	public static final String DEVICE_BUS_USB = "USB";
	public static final String DEVICE_BUS_BLUETOOTH_LE = "Bluetooth Low Energy";
	
	/**
	 * Product names are compared as strings, so the value is what matters: SRP_350PLUSIII holds a
	 * lowercase "plus", and SPP_L410II holds a value that begins with "SLP-" although its
	 * identifier begins with SPP_.
	 */
	public static final String SPP_100II = "SPP-100II";
	public static final String SPP_R200 = "SPP-R200";
	public static final String SPP_R210 = "SPP-R210";
	public static final String SPP_R215 = "SPP-R215";
	public static final String SPP_R220 = "SPP-R220";
	public static final String SPP_R200II = "SPP-R200II";
	public static final String SPP_R200III = "SPP-R200III";
	public static final String SPP_R310 = "SPP-R310";
	public static final String SPP_R318 = "SPP-R318";
	public static final String SPP_R300 = "SPP-R300";
	public static final String SPP_R400 = "SPP-R400";
	public static final String SPP_R410 = "SPP-R410";
	public static final String SPP_R418 = "SPP-R418";
	public static final String SRP_350IIOBE = "SRP-350IIOBE";
	public static final String SRP_350III = "SRP-350III";
	public static final String SRP_352III = "SRP-352III";
	public static final String SRP_350PLUSIII = "SRP-350plusIII";
	public static final String SRP_352PLUSIII = "SRP-352plusIII";
	public static final String STP_103III = "STP-103III";
	public static final String SRP_380 = "SRP-380";
	public static final String SRP_382 = "SRP-382";
	public static final String SRP_383 = "SRP-383";
	public static final String SRP_340II = "SRP-340II";
	public static final String SRP_342II = "SRP-342II";
	public static final String SRP_Q200 = "SRP-Q200";
	public static final String SRP_Q300 = "SRP-Q300";
	public static final String SRP_Q302 = "SRP-Q302";
	public static final String SRP_QE300 = "SRP-QE300";
	public static final String SRP_QE302 = "SRP-QE302";
	public static final String SRP_E300 = "SRP-E300";
	public static final String SRP_E302 = "SRP-E302";
	public static final String SRP_B300 = "SRP-B300";
	public static final String SRP_330II = "SRP-330II";
	public static final String SRP_332II = "SRP-332II";
	public static final String SRP_S200 = "SRP-S200";
	public static final String SRP_S300 = "SRP-S300";
	public static final String SRP_S320 = "SRP-S320";
	public static final String SRP_S3000 = "SRP-S3000";

	public static final String SRP_F310 = "SRP-F310";
	public static final String SRP_F312 = "SRP-F312";

	public static final String SRP_F310II = "SRP-F310II";
	public static final String SRP_F312II = "SRP-F312II";
	public static final String SRP_F313II = "SRP-F313II";
	public static final String SRP_275III = "SRP-275III";
	public static final String BK3_2 = "BK3-2";
	public static final String BK3_3 = "BK3-3";

	/**
	 * Unlike the other model strings, this one contains a space and names a series rather than a
	 * single model.
	 */
	public static final String SLP_X_SERIES = "SLP X-Series";
	public static final String SLP_DX420 = "SLP-DX420";
	public static final String SPP_L410II = "SLP-L410II";

	/**
	 * Device category names; each has a SERVICE_CLASS_ constant with the matching suffix further
	 * down, paired only by naming, since no code here links the two.
	 */
	public static final String CASH_DRAWER = "CashDrawer";
	public static final String MSR = "MSR";
	public static final String POS_PRINTER = "POSPrinter";
	public static final String SMART_CARD_RW = "SmartCardRW";
	public static final String LOCAL_SMART_CARD_RW = "LocalSmartCardRW";

	/**
	 * Page widths are ints; read with the font cell widths below in the same units, 576 /
	 * FONT_A_WIDTH 12 gives 48 cells per line and 384 / 12 gives 32, while 832 / 12 leaves a
	 * remainder, so integer division would yield 69.
	 */
	public static final int LINE_WIDTH_2INCH = 384;
	public static final int LINE_WIDTH_2INCH_203DPI = 432;
	public static final int LINE_WIDTH_3INCH_180DPI = 512;
	public static final int LINE_WIDTH_3INCH_203DPI = 576;
	public static final int LINE_WIDTH_3INCH_300DPI = 864;
	public static final int LINE_WIDTH_3INCH_203DPI_604DOT = 604;
	public static final int LINE_WIDTH_4INCH = 832;
	public static final int LINE_WIDTH_3INCH_80DPI = 400;
	/**
	 * Each font is a width and height pair; the 300DPI variants are larger (Font A 18x32 against
	 * 12x24), so a width from one set should not be divided by a cell size from the other.
	 */
	public static final int FONT_A_WIDTH = 12;
	public static final int FONT_A_HEIGHT = 24;
	public static final int FONT_B_WIDTH = 9;
	public static final int FONT_B_HEIGHT = 17;
	public static final int FONT_C_WIDTH = 9;
	public static final int FONT_C_HEIGHT = 24;
	public static final int FONT_A_WIDTH_300DPI = 18;
	public static final int FONT_A_HEIGHT_300DPI = 32;
	public static final int FONT_B_WIDTH_300DPI = 12;
	public static final int FONT_B_HEIGHT_300DPI = 24;
	/**
	 * With FONT_A_HEIGHT at 24, a spacing of 30 leaves 6 units between rows of Font A, and with
	 * FONT_B_HEIGHT at 17 it leaves 13.
	 */
	public static final int DEFAULT_LINE_SPACING = 30;

	/**
	 * Templates for String.format: this and DEVICE_SERVICE_DESCRIPTION take one argument, while
	 * the two below take two; passing too few arguments throws MissingFormatArgumentException. For
	 * example, formatting PHYSICAL_DEVICE_NAME with SRP_380 and DEVICE_BUS_USB produces text
	 * ending in "SRP-380 Printer, USB".
	 */
	public static final String DEVICE_CONTROL_DESCRYPTION = "%s UnifiedPOS compatible Control, (C) 2014 BIXOLON";
	public static final String DEVICE_SERVICE_DESCRIPTION = "%s Printer UnifiedPOS Compatible Service Driver, (c) 2014 BIXOLON";
	public static final String PHYSICAL_DEVICE_DESCRYPTION = "BIXOLON %s Printer, %s Version";
	public static final String PHYSICAL_DEVICE_NAME = "BIXOLON %s Printer, %s";

	/**
	 * Character set ids are plain ints; for the PC and WPC sets the number matches the digits in
	 * the CODE_PAGE_ name below (437 and "PC437"), but for the later sets, such as CS_FARSI = 7065
	 * paired by name with "FARSI", the number does not appear in the string, so the pairing must
	 * be kept by name.
	 */
	public static final int CS_437_USA_STANDARD_EUROPE = 437;
	public static final int CS_737_GREEK = 737;
	public static final int CS_775_BALTIC = 775;
	public static final int CS_850_MULTILINGUAL = 850;
	public static final int CS_852_LATIN2 = 852;
	public static final int CS_855_CYRILLIC = 855;
	public static final int CS_857_TURKISH = 857;
	public static final int CS_858_EURO = 858;
	public static final int CS_860_PORTUGUESE = 860;
	public static final int CS_862_HEBREW_DOS_CODE = 862;
	public static final int CS_863_CANADIAN_FRENCH = 863;
	public static final int CS_864_ARABIC = 864;
	public static final int CS_865_NORDIC = 865;
	public static final int CS_866_CYRILLIC2 = 866;
	public static final int CS_928_GREEK = 928;
	public static final int CS_1250_CZECH = 1250;
	public static final int CS_1251_CYRILLIC = 1251;
	public static final int CS_1252_LATIN1 = 1252;
	public static final int CS_1253_GREEK = 1253;
	public static final int CS_1254_TURKISH = 1254;
	public static final int CS_1255_HEBREW_NEW_CODE = 1255;
	public static final int CS_1256_ARABIC = 1256;
	public static final int CS_1257_BALTIC = 1257;
	public static final int CS_1258_VIETNAM = 1258;
	public static final int CS_FARSI = 7065;
	public static final int CS_KATAKANA = 7565;
	public static final int CS_KHMER_CAMBODIA = 7572;
	public static final int CS_THAI11 = 8411;
	public static final int CS_THAI14 = 8414;
	public static final int CS_THAI16 = 8416;
	public static final int CS_THAI18 = 8418;
	public static final int CS_THAI42 = 8442;
	public static final int CS_KS5601 = 5601;
	public static final int CS_BIG5 = 6605;
	public static final int CS_GB2312 = 2312;
	public static final int CS_SHIFT_JIS = 8374;
	public static final int CS_TCVN_3_1 = 3031;
	public static final int CS_TCVN_3_2 = 3032;

	/**
	 * Three distinct small values select a text encoding; anything outside 0 to 2 matches none of
	 * them.
	 */
	public static final int CE_ASCII = 0;
	public static final int CE_UTF8 = 1;
	public static final int CE_UTF16BE = 2;

	/**
	 * Code page names; the "PC" and "WPC" prefixes split the DOS-style and Windows-style tables,
	 * and the last two contain parentheses, which need escaping if ever used inside a regular
	 * expression.
	 */
	public static final String CODE_PAGE_437_USA_STANDARD_EUROPE = "PC437";
	public static final String CODE_PAGE_737_GREEK = "PC737";
	public static final String CODE_PAGE_775_BALTIC = "PC775";
	public static final String CODE_PAGE_850_MULTILINGUAL = "PC850";
	public static final String CODE_PAGE_852_LATIN2 = "PC852";
	public static final String CODE_PAGE_855_CYRILLIC = "PC855";
	public static final String CODE_PAGE_857_TURKISH = "PC857";
	public static final String CODE_PAGE_858_EURO = "PC858";
	public static final String CODE_PAGE_860_PORTUGUESE = "PC860";
	public static final String CODE_PAGE_862_HEBREW_DOS_CODE = "PC862";
	public static final String CODE_PAGE_863_CANADIAN_FRENCH = "PC863";
	public static final String CODE_PAGE_864_ARABIC = "PC864";
	public static final String CODE_PAGE_865_NORDIC = "PC865";
	public static final String CODE_PAGE_866_CYRILLIC2 = "PC866";
	public static final String CODE_PAGE_928_GREEK = "PC928";
	public static final String CODE_PAGE_1250_CZECH = "WPC1250";
	public static final String CODE_PAGE_1251_CYRILLIC = "WPC1251";
	public static final String CODE_PAGE_1252_LATIN1 = "WPC1252";
	public static final String CODE_PAGE_1253_GREEK = "WPC1253";
	public static final String CODE_PAGE_1254_TURKISH = "WPC1254";
	public static final String CODE_PAGE_1255_HEBREW_NEW_CODE = "WPC1255";
	public static final String CODE_PAGE_1256_ARABIC = "WPC1256";
	public static final String CODE_PAGE_1257_BALTIC = "WPC1257";
	public static final String CODE_PAGE_1258_VIETNAM = "WPC1258";
	public static final String CODE_PAGE_FARSI = "FARSI";
	public static final String CODE_PAGE_KATAKANA = "KATAKANA";
	public static final String CODE_PAGE_KHMER_CAMBODIA = "KHMER";
	public static final String CODE_PAGE_THAI11 = "THAI11";
	public static final String CODE_PAGE_THAI14 = "THAI14";
	public static final String CODE_PAGE_THAI16 = "THAI16";
	public static final String CODE_PAGE_THAI18 = "THAI18";
	public static final String CODE_PAGE_THAI42 = "THAI42";
	public static final String CODE_PAGE_KS5601 = "KS5601";
	public static final String CODE_PAGE_BIG5 = "BIG5";
	public static final String CODE_PAGE_GB2312 = "GB2312";
	public static final String CODE_PAGE_SHIFT_JIS = "SHIFT-JIS";
	public static final String CODE_PAGE_TCVN3_1 = "TCVN-3(1)";
	public static final String CODE_PAGE_TCVN3_2 = "TCVN-3(2)";

	/**
	 * Three consecutive ints, so a range check from SC_SMART_CARD to SC_SAM2 covers exactly these
	 * three.
	 */
	public static final int SC_SMART_CARD = 0x0030;
	public static final int SC_SAM1 = 0x0031;
	public static final int SC_SAM2 = 0x0032;

	/**
	 * Each slot is a single distinct bit, so slots can be combined with | and tested with &; for
	 * example SLOT1 | SLOT3 is 0xA0000000. SLOT1 is the int sign bit and equals -2147483648, so a
	 * test like value > 0 would miss it, while (value & SMART_CARD_SLOT1) != 0 works.
	 */
	public static final int SMART_CARD_SLOT1 = 0x80000000;
	public static final int SMART_CARD_SLOT2 = 0x40000000;
	public static final int SMART_CARD_SLOT3 = 0x20000000;

	/**
	 * Fixed result texts; the only difference between the two is the leading word, so callers
	 * comparing them must match the whole string.
	 */
	public static final String INTERNAL_CHECK_HEALTH_COMPLETE = "Internal HCheck: Complete";
	public static final String EXTERNAL_CHECK_HEALTH_COMPLETE = "External HCheck: Complete";

	/**
	 * Fully qualified class names kept as strings rather than class literals, so the compiler does
	 * not check them; renaming or moving one of these classes requires changing the matching
	 * string here, or loading by name will fail at run time.
	 */
	public static final String SERVICE_CLASS_CASH_DRAWER = "com.fenvilia.services.cashdrawer.CashDrawerService";
	public static final String SERVICE_CLASS_MSR = "com.fenvilia.services.msr.MSRService";
	public static final String SERVICE_CLASS_POS_PRINTER = "com.fenvilia.services.posprinter.POSPrinterService";
	public static final String SERVICE_CLASS_SMART_CARD_RW = "com.fenvilia.services.smartcardrw.SmartCardRWService";
	public static final String SERVICE_CLASS_LOCAL_SMART_CARD_RW = "com.fenvilia.services.localsmartcardrw.LocalSmartCardRWService";

	/**
	 * Same rule as the service class names above: a string class name that must follow any move or
	 * rename of the factory class.
	 */
	public static final String SERVICE_INSTANCE_FACTORY_CLASS = "com.fenvilia.loader.ServiceInstanceFactory";

	/**
	 * Identity strings that sit beside the version ints above; the version here is text, not a
	 * number, so it compares lexically if compared at all.
	 */
	public static final String JPOS_VERSION = "1.14";
	public static final String VENDOR_NAME = "BIXOLON";
	public static final String VENDOR_URL = "http://www.vendor.example";

	// UnifiedPOS error messages
	/** Invalid logical name. */
	public static final String ERROR_INVALID_LOGICCAL_NAME = "Invalid logical name.";
	/** Invalid device bus. */
	public static final String ERROR_INVALID_DEVICE_BUS = "Invalid device bus.";
	/** Invalid device category. */
	public static final String ERROR_INVALID_DEVICE_CATEGORY = "Invalid device category.";
	/** Invalid product name. */
	public static final String ERROR_INVALID_PRODUCT_NAME = "Invalid product name.";
	/** The specified method is not supported by the UnifiedPOS Service. */
	public static final String ERROR_METHOD_NOT_SUPPORTED = "The specified method is not supported by the UnifiedPOS Service.";
	/** This device cannot be claimed for exclusive access. */
	public static final String ERROR_CANNOT_BE_CLAIMED = "This device cannot be claimed for exclusive access.";
	/** The application does not have exclusive access to the device. */
	public static final String ERROR_NOT_HAVE_EXCLUSIVE_ACCESS = "The application does not have exclusive access to the device.";
	/**
	 * Another application has exclusive access to the device, and did not
	 * relinquish control before timeout milliseconds expired.
	 */
	public static final String ERROR_CLAIM_TIMEOUT = "Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.";
	/** The device is not enabled. */
	public static final String ERROR_DEVICE_NOT_ENABLED = "The device is not enabled.";
	/**
	 * The specified health check level is not supported by the UnifiedPOS
	 * Service.
	 */
	public static final String ERROR_HEALTH_CHECK_LEVEL_NOT_SUPPORTED = "The specified health check level is not supported by the UnifiedPOS Service.";
	/** Specified text is null or length is zero */
	public static final String ERROR_TEXT_NULL_OR_LENGTH_ZERO = "Specified text is null or length is zero";
	/** Not all characters in data are supported by symbology */
	public static final String ERROR_BAR_CODE_DATA = "Not all characters in data are supported by symbology";
	/** Height or width is zero or too big */
	public static final String ERROR_BAR_CODE_HEIGHT_WIDTH = "Height or width is zero or too big";
	/** Symbology is not supported */
	public static final String ERROR_BAR_CODE_SYMBOLOGY = "Symbology is not supported";
	/** Alignment is invalid or too big */
	public static final String ERROR_BAR_CODE_ALIGNMENT = "Alignment is invalid or too big";
	/** textPosition is invalid */
	public static final String ERROR_BAR_CODE_TEXT_POSITION = "textPosition is invalid";
	/** fileName was not found */
	public static final String ERROR_BITMAP_FILE_NAME = "fileName was not found";
	/** width parameter is invalid or too big */
	public static final String ERROR_BITMAP_WIDTH = "width parameter is invalid or too big";
	/** Alignment is invalid or too big */
	public static final String ERROR_BITMAP_ALIGNMENT = "Alignment is invalid or too big";
	/** An invalid parameter was used */
	public static final String ERROR_INVALID_PARAMETER = "Invalid parameter";
	/** Command is invalid  */
	public static final String ERROR_COMMAND_INVALID = "Command is invalid";
	/** MSR setting value is not read mode AUTO trigger */
	public static final String ERROR_MSR_NOT_AUTO = "MSR setting value is not read mode AUTO trigger";
	/** The count value is not valid for the smart card present in the SCR/W. */
	public static final String ERROR_SCR_NOT_VALID_COUNT = "The count value is not valid for the smart card present in the SCR/W.";
	/** The action is not valid for the type of smart card present in the SCR/W */
	public static final String ERROR_SCR_NOT_VALID_ACTION = "The action is not valid for the type of smart card present in the SCR/W.";
	/**  Buffer not large enough */
	public static final String ERROR_SCR_BUFFER_NOT_ENOUGH = "Buffer not large enough";
	/**  The response of SCR/W is invalid  */
	public static final String ERROR_SCR_RESPONSE_INVALID = "The response of SCR/W is invalid";
	/**  File does not exist or File is a directory  */
	public static final String ERROR_FILE_NOT_EXIST_OR_DIRECTORY = "File does not exist or File is a directory.";
	/**  An invalid parameter value was used.   */
	public static final String ERROR_ILLEGAL_PARAMETER = "An invalid parameter value was used.";

	// Port delimiter and default port
	public static final String PORT_DELIMITER = ":";
	/**
	 * Combined with PORT_DELIMITER, this describes addresses of the form host:port; 9100 is the
	 * port commonly used for raw network printing.
	 */
	public static final int DEFAULT_PORT = 9100;

	/**
	 * This equals VENDOR_NAME with a leading underscore, so the two are not interchangeable in
	 * string comparisons.
	 */
	public static final String MANUFACTURER = "_BIXOLON";
	
	/**
	 * An enum nested in an interface is implicitly public and static, so it is reachable as
	 * BXLConst.CUSTOM_SERVICE from anywhere.
	 */
	enum CUSTOM_SERVICE {
		NONE,
		SECTOR,
		PAX
	}
	
	/**
	 * Although written without final, a field declared in an interface is implicitly final, so
	 * this stays NONE for the life of the program and any assignment to it elsewhere would not
	 * compile.
	 */
	public static CUSTOM_SERVICE customService = CUSTOM_SERVICE.NONE;
}
