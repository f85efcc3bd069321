/*
 * Builds the raw printer command bytes that a UnifiedPOS printer service sends to a device. The
 * constructor fills the descriptive properties and picks a character set by matching substrings of
 * the code page name. Most builders share one pattern: take a singleton command emulator or image
 * encoder, clear its buffer, append a command and pop the bytes, or return null when nothing was
 * added. Text and image data then pass through insertPageModePositionData, which, while
 * getPageModePrintData has switched isPageMode on, prefixes any pending absolute positions from
 * the properties and then clears them. Device-specific commands are abstract; the line, box and
 * display builders return null at this level.
 */
package com.fenvilia.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bixolon.commonlib.common.BXLHelper;
import com.bixolon.commonlib.emul.EscPosEmul;
import com.bixolon.commonlib.emul.image.PosImage;
import com.bixolon.commonlib.log.LogService;
import com.fenvilia.BXLConst;
import com.fenvilia.printer.builder.EscapeSequenceBuilder;
import com.caverock.androidsvg.SVG;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.io.FileInputStream;

import jpos.POSPrinterConst;

/**
 * Every builder here works on process-wide singleton buffers, so two builds must not interleave: a
 * second BufferClear would discard the first one's bytes before they are popped.
 */
public abstract class Printer {

	private static final String TAG = Printer.class.getSimpleName();
	protected final String deviceName;
	protected final String codePage;
	protected final POSPrinterProperties properties;

	public static boolean isLoadLibrary = false;
	/**
	 * Set only by getPageModePrintData. It decides whether insertPageModePositionData adds
	 * positions, whether the area and direction builders emit anything, and whether SVG output may
	 * be compressed.
	 */
	public boolean isPageMode = false;

	public Printer(String deviceName, POSPrinterProperties properties, String codePage, String bluetoothDeviceName) {
		this.deviceName = deviceName;
		this.properties = properties;
		this.codePage = codePage;

		properties.setDeviceControlDescription(String.format("%s UnifiedPOS compatible Control, (C) 2014 ACMEPOS", BXLConst.POS_PRINTER));
		properties.setDeviceServiceDescription(String.format("%s Printer UnifiedPOS Compatible Service Driver, (c) 2014 ACMEPOS", deviceName));
		properties.setPhysicalDeviceDescription(String.format("ACMEPOS %s Printer, %s Version", deviceName, this.codePage));
		// The first branch runs only when the two names are equal, so both branches store the same
		// string value.
		if (deviceName.equals(bluetoothDeviceName)) {
			properties.setPhysicalDeviceName(deviceName);
		} else {
			properties.setPhysicalDeviceName(bluetoothDeviceName);
		}

		// The receipt line height starts at the font A height for every model.
		this.properties.setRecLineHeight(BXLConst.FONT_A_HEIGHT);

		// Tests use contains and stop at the first hit, so order matters and names may carry
		// prefixes or suffixes, such as "PC850" inside a longer name. If no test matches, the
		// character set already in the properties is kept.
		if (codePage.contains("PC437")) {
			this.properties.setCharacterSet(BXLConst.CS_437_USA_STANDARD_EUROPE);
		} else if (codePage.contains("PC737")) {
			this.properties.setCharacterSet(BXLConst.CS_737_GREEK);
		} else if (codePage.contains("PC775")) {
			this.properties.setCharacterSet(BXLConst.CS_775_BALTIC);
		} else if (codePage.contains("PC850")) {
			this.properties.setCharacterSet(BXLConst.CS_850_MULTILINGUAL);
		} else if (codePage.contains("PC852")) {
			this.properties.setCharacterSet(BXLConst.CS_852_LATIN2);
		} else if (codePage.contains("PC855")) {
			this.properties.setCharacterSet(BXLConst.CS_855_CYRILLIC);
		} else if (codePage.contains("PC857")) {
			this.properties.setCharacterSet(BXLConst.CS_857_TURKISH);
		} else if (codePage.contains("PC858")) {
			this.properties.setCharacterSet(BXLConst.CS_858_EURO);
		} else if (codePage.contains("PC860")) {
			this.properties.setCharacterSet(BXLConst.CS_860_PORTUGUESE);
		} else if (codePage.contains("PC862")) {
			this.properties.setCharacterSet(BXLConst.CS_862_HEBREW_DOS_CODE);
		} else if (codePage.contains("PC863")) {
			this.properties.setCharacterSet(BXLConst.CS_863_CANADIAN_FRENCH);
		} else if (codePage.contains("PC864")) {
			this.properties.setCharacterSet(BXLConst.CS_864_ARABIC);
		} else if (codePage.contains("PC865")) {
			this.properties.setCharacterSet(BXLConst.CS_865_NORDIC);
		} else if (codePage.contains("PC866")) {
			this.properties.setCharacterSet(BXLConst.CS_866_CYRILLIC2);
		} else if (codePage.contains("PC928")) {
			this.properties.setCharacterSet(BXLConst.CS_928_GREEK);
		} else if (codePage.contains("WPC1250")) {
			this.properties.setCharacterSet(BXLConst.CS_1250_CZECH);
		} else if (codePage.contains("WPC1251")) {
			this.properties.setCharacterSet(BXLConst.CS_1251_CYRILLIC);
		} else if (codePage.contains("WPC1252")) {
			this.properties.setCharacterSet(BXLConst.CS_1252_LATIN1);
		} else if (codePage.contains("WPC1253")) {
			this.properties.setCharacterSet(BXLConst.CS_1253_GREEK);
		} else if (codePage.contains("WPC1254")) {
			this.properties.setCharacterSet(BXLConst.CS_1254_TURKISH);
		} else if (codePage.contains("WPC1255")) {
			this.properties.setCharacterSet(BXLConst.CS_1255_HEBREW_NEW_CODE);
		} else if (codePage.contains("WPC1256")) {
			this.properties.setCharacterSet(BXLConst.CS_1256_ARABIC);
		} else if (codePage.contains("WPC1257")) {
			this.properties.setCharacterSet(BXLConst.CS_1257_BALTIC);
		} else if (codePage.contains("WPC1258")) {
			this.properties.setCharacterSet(BXLConst.CS_1258_VIETNAM);
		} else if (codePage.contains("FARSI")) {
			this.properties.setCharacterSet(BXLConst.CS_FARSI);
		} else if (codePage.contains("KATAKANA")) {
			this.properties.setCharacterSet(BXLConst.CS_KATAKANA);
		} else if (codePage.contains("KHMER")) {
			this.properties.setCharacterSet(BXLConst.CS_KHMER_CAMBODIA);
		} else if (codePage.contains("THAI11")) {
			this.properties.setCharacterSet(BXLConst.CS_THAI11);
		} else if (codePage.contains("THAI14")) {
			this.properties.setCharacterSet(BXLConst.CS_THAI14);
		} else if (codePage.contains("THAI16")) {
			this.properties.setCharacterSet(BXLConst.CS_THAI16);
		} else if (codePage.contains("THAI18")) {
			this.properties.setCharacterSet(BXLConst.CS_THAI18);
		} else if (codePage.contains("THAI42")) {
			this.properties.setCharacterSet(BXLConst.CS_THAI42);
		} else if (codePage.contains("KS5601")) {
			this.properties.setCharacterSet(BXLConst.CS_KS5601);
		} else if (codePage.contains("BIG5")) {
			this.properties.setCharacterSet(BXLConst.CS_BIG5);
		} else if (codePage.contains("GB2312") || codePage.contains("GB")) {
			this.properties.setCharacterSet(BXLConst.CS_GB2312);
		} else if (codePage.contains("SHIFT-JIS") || codePage.contains("JIS")) {
			this.properties.setCharacterSet(BXLConst.CS_SHIFT_JIS);
		} else if (codePage.contains("TCVN-3(1)")) {
			this.properties.setCharacterSet(BXLConst.CS_TCVN_3_1);
		} else if (codePage.contains("TCVN-3(2)")) {
			this.properties.setCharacterSet(BXLConst.CS_TCVN_3_2);
		}
	}

	public boolean isPageMode() {
		return isPageMode;
	}

	/**
	 * A positive count from the emulator means the self-test command was appended. Its bytes are
	 * returned as they are, without page mode positioning.
	 */
	public byte[] getSelfTestData() {

		LogService.LogD(2, TAG, "++ getSelfTestData ++");

		EscPosEmul escPosEmul = EscPosEmul.getInstance();

		escPosEmul.BufferClear();
		if (0 < escPosEmul.AddGSBRKA_SelfTest()) {
			return escPosEmul.PopAll();
		}

		return null;
	}

	/**
	 * Only builds the code page select command; properties.getCharacterSet is not changed, so
	 * getNormalData still encodes with the stored set.
	 */
	public byte[] getCharacterSetData(int characterSet) {

		LogService.LogD(2, TAG, "++ getCharacterSetData ++");

		EscPosEmul escPosEmul = EscPosEmul.getInstance();

		escPosEmul.BufferClear();
		if (0 < escPosEmul.AddESCt_Codepage(characterSet)) {
			return escPosEmul.PopAll();
		}

		return null;
	}

	/**
	 * The JavaPOS alignment is mapped to the encoder's 0/1/2 codes. The compress value selects the
	 * encoder: 0 gives a GS v0 raster, 1 gives RLE, 2 gives LZMA, and any other value runs no
	 * encoder. Threshold 127, no rotation and a split count of -1 are fixed for every call.
	 */
	public byte[] getBitmapData(String fileName, int width, int alignment,
								int brightness, int compress, int dither) throws IllegalArgumentException {

		LogService.LogD(2, TAG, "++ getBitmapData(PATH) ++");

		int align = 0;
		int rotate = 0;
		int thresholdValue = 127;
		int bitmapSplitCount = -1;

		// Only left, center and right are mapped, to 0, 1 and 2. Any other alignment keeps 0.
		switch (alignment) {
			case POSPrinterConst.PTR_BM_LEFT:
				align = 0;
				break;
			case POSPrinterConst.PTR_BM_CENTER:
				align = 1;
				break;
			case POSPrinterConst.PTR_BM_RIGHT:
				align = 2;
				break;
		}

		// This image encoder is shared by all image builders; clearing it drops bytes left over
		// from an earlier image.
		PosImage posImage = PosImage.getInstance();
		posImage.BufferClear();

		if (posImage.Load(fileName)) {
			switch (compress) {
				case 0:
					posImage.MakeGSv0(width, align, brightness, rotate,
							thresholdValue, dither, bitmapSplitCount);
					break;

				case 1:
					posImage.MakeRLE(width, align, brightness, rotate,
							thresholdValue, dither, bitmapSplitCount);
					break;
				case 2:
					posImage.MakeLzma(width, align, brightness, rotate,
							thresholdValue, dither, bitmapSplitCount);
					break;
			}

			if (posImage.BufferSize() > 0) {
				// Popped image bytes are handed on so that, in page mode, pending position
				// commands go before them.
				return insertPageModePositionData(posImage.PopAll());
			}
		}

		return null;
	}

	/**
	 * Works the same way as the file overload, but loads an in-memory Bitmap instead of a path.
	 */
	public byte[] getBitmapData(Bitmap bitmap, int width, int alignment,
								int brightness, int compress, int dither) {

		LogService.LogD(2, TAG, "++ getBitmapData(BITMAP) ++");

		int align = 0;
		int rotate = 0;
		int thresholdValue = 127;
		int bitmapSplitCount = -1;

		switch (alignment) {
			case POSPrinterConst.PTR_BM_LEFT:
				align = 0;
				break;
			case POSPrinterConst.PTR_BM_CENTER:
				align = 1;
				break;
			case POSPrinterConst.PTR_BM_RIGHT:
				align = 2;
				break;
		}

		PosImage posImage = PosImage.getInstance();
		posImage.BufferClear();



		if (posImage.Load(bitmap)) {
			switch (compress) {
				case 0:
					posImage.MakeGSv0(width, align, brightness, rotate,
							thresholdValue, dither, bitmapSplitCount);
					break;

				case 1:
					posImage.MakeRLE(width, align, brightness, rotate,
							thresholdValue, dither, bitmapSplitCount);
					break;
				case 2:
					posImage.MakeLzma(width, align, brightness, rotate,
							thresholdValue, dither, bitmapSplitCount);
					break;
			}

			if (posImage.BufferSize() > 0) {
				return insertPageModePositionData(posImage.PopAll());
			}
		}

		return null;
	}

	/**
	 * Renders the SVG to a Picture, draws it at its intrinsic size onto an ARGB bitmap and encodes
	 * that bitmap. Unlike the other image builders, rotate comes from the caller and dither is
	 * fixed at 0. Any exception, such as a missing file, a parse error, or createBitmap rejecting
	 * a zero size, is printed and turns into null.
	 */
	public byte[] getSvgBitmapData(String fileName, int width, int alignment,
								   int brightness, int compress, int rotate) {

		LogService.LogD(2, TAG, "++ getSvgBitmapData() ++");

		// Compression is allowed only outside page mode and is always RLE. For example, compress 2
		// in standard mode gives RLE rather than LZMA, and compress 1 in page mode gives an
		// uncompressed GS v0 raster.
		boolean isCompress = (compress != 0 && !isPageMode);
		Bitmap bitmap;
		int align = 0;
		int dither = 0;
		int thresholdValue = 127;
		int bitmapSplitCount = -1;

		switch (alignment) {
			case POSPrinterConst.PTR_BM_LEFT:
				align = 0;
				break;
			case POSPrinterConst.PTR_BM_CENTER:
				align = 1;
				break;
			case POSPrinterConst.PTR_BM_RIGHT:
				align = 2;
				break;
		}

		try {
			FileInputStream svgFile = new FileInputStream(fileName);
			SVG svg = SVG.getFromInputStream(svgFile);
			Picture picture = svg.renderToPicture();
			PictureDrawable pd = new PictureDrawable(picture);

			bitmap = Bitmap.createBitmap(pd.getIntrinsicWidth(),
					pd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			canvas.drawPicture(pd.getPicture());

			PosImage posImage = PosImage.getInstance();
			posImage.BufferClear();
			if (!posImage.Load(bitmap)){
				return null;
			}

			if (isCompress) {
				posImage.MakeRLE(width, align, brightness, rotate,
						thresholdValue, dither, bitmapSplitCount);
			} else {
				posImage.MakeGSv0(width, align, brightness, rotate,
						thresholdValue, dither, bitmapSplitCount);
			}

			return insertPageModePositionData(posImage.PopAll());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Encodes the file as a store command for slot bitmapNumber, with dither, two-colour mode and
	 * rotation off and threshold 127. The result also goes through page mode positioning, so a
	 * pending position is consumed here as well.
	 */
	public byte[] getStoreNvImageData(int bitmapNumber, String fileName,
									  int width, int brightness) throws IllegalArgumentException {

		LogService.LogD(2, TAG, "++ getStoreNvImageData() ++");

		int dither = 0;
		int rotate = 0;
		int thresholdValue = 127;
		int twoColor = 0;

		PosImage posImage = PosImage.getInstance();

		posImage.BufferClear();

		if (posImage.Load(fileName)) {
			posImage.MakeNVStore(bitmapNumber, width, dither, rotate,
					thresholdValue, twoColor, brightness);
			if (posImage.BufferSize() > 0) {
				return insertPageModePositionData(posImage.PopAll());
			}
		}

		return null;
	}

	public byte[] getNormalData(String data) {

		LogService.LogD(2, TAG, "++ getNormalData() ++");

		EscapeSequenceBuilder escapeSequenceBuilder = new EscapeSequenceBuilder();
		byte[] normalData = null;

		// UTF-8 and UTF-16BE encodings pass the fixed values 65001 and 997 in place of a character
		// set. Any other encoding uses the set chosen in the constructor or set later.
		if (properties.getCharacterEncoding() == BXLConst.CE_UTF8)
			normalData = escapeSequenceBuilder.build(data, 65001);
		else if (properties.getCharacterEncoding() == BXLConst.CE_UTF16BE)
			normalData = escapeSequenceBuilder.build(data, 997);
		else
			normalData = escapeSequenceBuilder.build(data, properties.getCharacterSet());

		return insertPageModePositionData(normalData);
	}

	/**
	 * modelName is passed unchanged to the emulator; the resulting bytes are not positioned for
	 * page mode.
	 */
	public byte[] getSecurityCode(String modelName) {

		LogService.LogD(2, TAG, "++ getSecurityCode (" + modelName + ")++");
		EscPosEmul escPosEmul = EscPosEmul.getInstance();
		escPosEmul.BufferClear();

		if (0 < escPosEmul.AddSecurityCode(modelName)) {
			return escPosEmul.PopAll();
		}

		return null;
	}

	/**
	 * Emits the same command that getPageModePrintData uses for PTR_PM_NORMAL, but leaves
	 * isPageMode as it is.
	 */
	public byte[] getMarkFeedData(int type) {
		LogService.LogD(2, TAG, "++ getMarkFeedData");
		EscPosEmul escPosEmul = EscPosEmul.getInstance();
		escPosEmul.BufferClear();

		if (0 < escPosEmul.AddFF_StandardMode()) {
			return escPosEmul.PopAll();
		}

		return null;
	}

	/**
	 * In standard mode the input comes back as it is. In page mode the emulator buffer is cleared,
	 * so callers must already hold their own bytes as a popped array, which every caller shown
	 * does.
	 */
	protected byte[] insertPageModePositionData(byte[] data) {
		LogService.LogD(2, TAG, "++ insertPageModePositionData -> isPageMode :  " + isPageMode);
		if (isPageMode) {

			EscPosEmul escPosEmul = EscPosEmul.getInstance();
			escPosEmul.BufferClear();

			// Move to the horizontal position requested for page mode, then reset it
			if (properties.getPageModeHorizontalPosition() != -1) {
				escPosEmul.AddESCDollar_AbsolutePosition(properties.getPageModeHorizontalPosition());
				properties.setPageModeHorizontalPosition(-1);
			}

			// Move to the vertical position requested for page mode, then reset it
			if (properties.getPageModeVerticalPosition() != -1) {
				escPosEmul.AddGS_PMAbsolutePosition(properties.getPageModeVerticalPosition());
				properties.setPageModeVerticalPosition(-1);
			}

			// Add the desired printing data
			escPosEmul.PushBack(data, data.length);

			// An empty input with no pending positions leaves the buffer empty, so the empty input
			// array itself is returned below.
			if (escPosEmul.BufferSize() > 0) {
				return escPosEmul.PopAll();
			}
		}

		return data;
	}

	/**
	 * Emits the same cancel command as PTR_PM_CANCEL, but does not switch isPageMode off.
	 */
	public byte[] getClearPrintAreaData() {

		LogService.LogD(2, TAG, "++ getClearPrintAreaData");

		EscPosEmul escPosEmul = EscPosEmul.getInstance();

		escPosEmul.BufferClear();
		if (0 < escPosEmul.AddCAN_CancelDataInPM()) {
			return escPosEmul.PopAll();
		}

		return null;
	}

	/**
	 * The mode flag changes together with the command, so later data is positioned to match.
	 * Control values other than page mode, normal and cancel return null and leave the mode unchanged.
	 */
	public byte[] getPageModePrintData(int control) {

		LogService.LogD(2, TAG, "++ getPageModePrintData (control: " + control + ")");

		EscPosEmul escPosEmul = EscPosEmul.getInstance();

		escPosEmul.BufferClear();

		// The flag is updated before the command is appended, so the very next data block is
		// already positioned, or not, according to the new mode.
		switch (control) {
			//Change to the page mode that uses the current page mode print area
			case POSPrinterConst.PTR_PM_PAGE_MODE:
				isPageMode = true;
				escPosEmul.AddESCL_PageMode();
				break;
			//Print the data and return to the standard mode
			case POSPrinterConst.PTR_PM_NORMAL:
				isPageMode = false;
				escPosEmul.AddFF_StandardMode();
				break;
			//Discard the data and return to the standard mode
			case POSPrinterConst.PTR_PM_CANCEL:
				isPageMode = false;
				escPosEmul.AddCAN_CancelDataInPM();
				break;
			default:
				return null;
		}

		LogService.LogD(2, TAG, "++ getPageModePrintData ->isPageMode :  " + isPageMode);

		if (escPosEmul.BufferSize() > 0) {
			return escPosEmul.PopAll();
		}

		return null;
	}

	/**
	 * The area string holds comma-separated x, y, width and height. Each number is split into low
	 * and high bytes. For example, "0,0,512,800" gives dx bytes 0x00 and 0x02 and dy bytes 0x20
	 * and 0x03. Fewer than four fields make the index step throw ArrayIndexOutOfBoundsException.
	 */
	public byte[] getPageModePrintArea() {

		LogService.LogD(2, TAG, "++ getPageModePrintArea -> isPageMode :  " + isPageMode);

		if (isPageMode && properties.getPageModePrintArea() != null) {
			LogService.LogD(2, TAG, "++ getPageModePrintArea");
			String pageModePrintArea = properties.getPageModePrintArea();
			String[] areaSplit = pageModePrintArea.split(",");
			int value = 0;
			int i = 0;

			value = BXLHelper.ToInt(areaSplit[i++]);
			byte xL = (byte) (value & 0xFF);
			// Only 16 bits are kept, so a value above 65535 wraps; 65636 becomes 100.
			byte xH = (byte) ((value >>> 8) & 0xFF);

			value = BXLHelper.ToInt(areaSplit[i++]);
			byte yL = (byte) (value & 0xFF);
			byte yH = (byte) ((value >>> 8) & 0xFF);

			value = BXLHelper.ToInt(areaSplit[i++]);
			byte dxL = (byte) (value & 0xFF);
			byte dxH = (byte) ((value >>> 8) & 0xFF);

			value = BXLHelper.ToInt(areaSplit[i]);
			byte dyL = (byte) (value & 0xFF);
			byte dyH = (byte) ((value >>> 8) & 0xFF);

			EscPosEmul escPosEmul = EscPosEmul.getInstance();

			escPosEmul.BufferClear();
			if (0 < escPosEmul.AddESCW_PMArea(xL, xH, yL, yH, dxL, dxH, dyL,
					dyH)) {
				return escPosEmul.PopAll();
			}
		}
		return null;
	}

	public byte[] getPageModePrintDirection() {

		LogService.LogD(2, TAG, "++ getPageModePrintDirection -> isPageMode :  " + isPageMode);

		// -1 means no direction is set. Unlike the positions, the direction is not reset, so each
		// call in page mode emits it again.
		if (isPageMode && properties.getPageModePrintDirection() != -1) {
			LogService.LogD(2, TAG, "++ getPageModePrintDirection");

			EscPosEmul escPosEmul = EscPosEmul.getInstance();

			escPosEmul.BufferClear();

			// A direction value outside the four JavaPOS constants appends nothing, and the method
			// falls through to null.
			switch (properties.getPageModePrintDirection()) {
				//Prints characters in the page mode print area from left to the right (Direction 0)
				case POSPrinterConst.PTR_PD_LEFT_TO_RIGHT:
					escPosEmul.AddESCT_PMDirection((byte) 0);
					break;
				//Prints characters in the page mode print area from the bottom to the top (Direction 1)
				case POSPrinterConst.PTR_PD_BOTTOM_TO_TOP:
					escPosEmul.AddESCT_PMDirection((byte) 1);
					break;
				//Prints characters in the page mode print area from the right to the left (Direction 2)
				case POSPrinterConst.PTR_PD_RIGHT_TO_LEFT:
					escPosEmul.AddESCT_PMDirection((byte) 2);
					break;
				//Prints characters in the page mode print area from the top to the bottom (Direction 3)
				case POSPrinterConst.PTR_PD_TOP_TO_BOTTOM:
					escPosEmul.AddESCT_PMDirection((byte) 3);
					break;
			}

			if (escPosEmul.BufferSize() > 0) {
				return escPosEmul.PopAll();
			}
		}
		return null;
	}

	/**
	 * Returns null unless a subclass supplies a line command.
	 */
	public byte[] getPrintLine(int startX, int startY, int stopX, int stopY, int thickness) {
		return null;
	}

	/**
	 * Returns null unless a subclass supplies a box command.
	 */
	public byte[] getPrintBox(int startX, int startY, int stopX, int stopY, int thickness) {
		return null;
	}

	/**
	 * Model-specific commands that each concrete printer must build itself: barcodes, cutting,
	 * ejecting, the cash drawer and smart-card operations.
	 */
	abstract public byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment, int textPosition) throws IllegalArgumentException;

	abstract public byte[] getCutPaperData(int cutType);

	abstract public byte[] getEjectPaperData(int type);

	abstract public byte[] getPresenterStatusData();

	abstract public byte[] getOpenDrawerData();

	abstract public byte[] getSCReadData(byte[] scParams);

	abstract public byte[] getSCSlotsData(int eventSlotNo);

	abstract public byte[] getSCPowerUpData();

	abstract public byte[] getSCPowerDownData();

	abstract public byte[] getSCStatusData();

	abstract public byte[] getSCIsoEmvModeData(int mode);

	/**
	 * The customer-display builders below all return null here; only a subclass that drives a
	 * display overrides them.
	 */
	public byte[] getDisplayStringData(String data) {
		return null;
	}

	public byte[] getDisplayStringAtLineData(int line, String data) {
		return null;
	}

	public byte[] getDisplayClearScreenData() {
		return null;
	}

	public byte[] getDisplayStoreImageData(Bitmap data, int width, int height, int imageNumber) {
		return null;
	}

	public byte[] getDisplayStoreImageData(String fileName, int width, int height, int imageNumber) {
		return null;
	}

	public byte[] getDisplayImageData(int imageNumber, int xPos, int yPos) {
		return null;
	}

	public byte[] getDisplayImageClearData(boolean isAll, int imageNumber) {
		return null;
	}
}
