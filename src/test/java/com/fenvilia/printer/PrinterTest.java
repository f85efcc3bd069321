/*
 * Checks the command bytes that the Printer built by POSPrinterService.createPrinter produces for
 * text, pictures, bar codes, page mode, paper handling and smart cards, with no connection opened.
 * Each test makes a fresh printer through printer(), which also keeps that service's properties in
 * a field. Properties changed afterwards therefore steer the next command the printer builds.
 * Pictures come from one 20 by 4 dot drawing, saved as PNG or written as SVG, and their packed
 * rows are compared with HALF_ROW repeated.
 */
package com.fenvilia.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.services.posprinter.POSPrinterService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.tukaani.xz.LZMAInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import jpos.POSPrinterConst;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by each printer() call, so after a second call in one test it belongs to the second
     * printer's service.
     */
    private POSPrinterProperties properties;

    /** The Printer that the service makes for the model. */
    private Printer printer(String productName, String codePage, String deviceName) {
        POSPrinterService service = new POSPrinterService();
        service.createPrinter(productName, codePage, deviceName);
        properties = (POSPrinterProperties) service.getProperties();
        return service.getPrinter();
    }

    /**
     * Each int is cut to its low byte, so values above 0x7F such as 0x8E can be written without
     * casts.
     */
    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return data;
    }

    /** 20 x 4 dots: the left 10 columns black, the rest white. */
    private static Bitmap halfBlack() {
        Bitmap bitmap = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        new Canvas(bitmap).drawRect(0, 0, 10, 4, paint);
        return bitmap;
    }

    /**
     * The file name is fixed, so a test can call this only once, because TemporaryFolder.newFile
     * refuses a name that already exists.
     */
    private File png(Bitmap bitmap) throws Exception {
        File file = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A row of halfBlack() at 20 dots: 3 bytes, 10 dots set. */
    private static final byte[] HALF_ROW = bytes(0xFF, 0xC0, 0x00);

    /**
     * Concatenates count copies, so with HALF_ROW and 4 it gives the 12-byte raster of the whole
     * picture.
     */
    private static byte[] rows(byte[] row, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            out.write(row, 0, row.length);
        }
        return out.toByteArray();
    }

    @Test
    public void constructorSetsDescriptionsAndTheCharacterSetOfTheCodePage() {
        Printer printer = printer("SRP-350III", "_WPC1252", "MY PRINTER");
        assertTrue(printer instanceof POSPrinter);
        // The code page name "_WPC1252" becomes character set 1252 in the properties.
        assertEquals(1252, properties.getCharacterSet());
        assertEquals("MY PRINTER", properties.getPhysicalDeviceName());
        assertTrue(properties.getDeviceServiceDescription().startsWith("SRP-350III Printer"));
        assertTrue(properties.getPhysicalDeviceDescription().endsWith("SRP-350III Printer, _WPC1252 Version"));
        // The second printer replaces the properties field, so the next assert reads the mobile
        // model's service.
        assertTrue(printer("SPP-R200III", "_PC437", "SPP-R200III") instanceof MobilePrinter);
        assertEquals("SPP-R200III", properties.getPhysicalDeviceName());
    }

    @Test
    public void commandDataForSelfTestCharacterSetMarkFeedClearAndSecurityCode() {
        Printer printer = printer("SRP-350III", "_PC437", null);
        assertArrayEquals(bytes(0x1D, '(', 'A', 2, 0, 0, 2), printer.getSelfTestData());
        assertArrayEquals(bytes(0x1B, 't', 16), printer.getCharacterSetData(BXLConst.CS_1252_LATIN1));
        // A character set this model has no command for gives null rather than an exception.
        assertNull(printer.getCharacterSetData(BXLConst.CS_KS5601));
        assertArrayEquals(bytes(0x0C), printer.getMarkFeedData(0));
        assertArrayEquals(bytes(0x18), printer.getClearPrintAreaData());
        // The length field 3 counts the two characters plus a last byte that is the XOR of them,
        // 'A' ^ 'B'.
        assertArrayEquals(bytes(0x1D, '(', 'z', 3, 0, 'A', 'B', 'A' ^ 'B'), printer.getSecurityCode("AB"));
    }

    @Test
    public void textEscapeSequencesBecomeEscPosInTheCharacterSet() {
        Printer printer = printer("SRP-350III", "_PC850", null);
        // Each escape pair switches a style on and then off, and the Ä between the first pair is
        // encoded in code page 850 as the single byte 0x8E. The |4C size escape gives GS ! 0x11,
        // |N resets both ESC ! and GS B, and |9zZ adds no bytes before the '!'.
        String text = "\u001b|bC\u00c4\u001b|!bC\u001b|uC\u001b|!uC\u001b|rvC\u001b|!rvC\u001b|4C\u001b|cA"
                + "\u001b|rA\u001b|lA\u001b|3lF\u001b|50P\u001b|fP\u001b|N\u001b|9zZ!";
        assertArrayEquals(bytes(0x1B, 'E', 1, 0x8E, 0x1B, 'E', 0, 0x1B, '-', 1, 0x1B, '-', 0, 0x1D, 'B', 1,
                0x1D, 'B', 0, 0x1D, '!', 0x11, 0x1B, 'a', 1, 0x1B, 'a', 2, 0x1B, 'a', 0, 0x1B, 'd', 3,
                0x1D, 'V', 1, 0x1D, 'V', 65, 0, 0x1B, '!', 0, 0x1D, 'B', 0, '!'), printer.getNormalData(text));

        // With UTF-8 set in the properties, the same character skips the code page and comes out
        // as its two UTF-8 bytes.
        properties.setCharacterEncoding(BXLConst.CE_UTF8);
        assertArrayEquals("\u00c4".getBytes(StandardCharsets.UTF_8), printer.getNormalData("\u00c4"));
    }

    @Test
    public void picturesBecomeRasterUncompressedRleAndLzma() throws Exception {
        Printer printer = printer("SRP-350III", "_PC437", null);
        String path = png(halfBlack()).getPath();
        // Each row of 20 dots packs into 3 bytes: the first eight black dots give 0xFF, the next
        // two the top bits of 0xC0, and the white rest is zero.
        byte[] raster = rows(HALF_ROW, 4);

        // Compression 0 gives an alignment command, a raster header with width 3 bytes and height
        // 4 rows (each as low then high byte), the raw rows, and alignment reset to left.
        byte[] plain = printer.getBitmapData(path, 20, POSPrinterConst.PTR_BM_CENTER, 50, 0, 0);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(bytes(0x1B, 'a', 1, 0x1D, 'v', '0', 0, 3, 0, 4, 0));
        expected.write(raster);
        expected.write(bytes(0x1B, 'a', 0));
        assertArrayEquals(expected.toByteArray(), plain);
        // The Bitmap overload gives the same bytes as the PNG path.
        assertArrayEquals(plain, printer.getBitmapData(halfBlack(), 20, POSPrinterConst.PTR_BM_CENTER, 50, 0, 0));

        // Compression 1 marks the header with 'C' and 1. After the 11-byte prefix and 4 more
        // bytes, the body is count and value pairs, decoded here up to the 3-byte alignment reset
        // at the end.
        byte[] rle = printer.getBitmapData(path, 20, POSPrinterConst.PTR_BM_RIGHT, 50, 1, 0);
        assertArrayEquals(bytes(0x1B, 'a', 2, 0x1D, 'v', 'C', 1, 3, 0, 4, 0), Arrays.copyOf(rle, 11));
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        for (int i = 15; i < rle.length - 3; i += 2) {
            for (int n = 0; n < (rle[i] & 0xFF); n++) {
                decoded.write(rle[i + 1]);
            }
        }
        assertArrayEquals(raster, decoded.toByteArray());

        // Compression 2 is LZMA: the 4 bytes after the 3-byte alignment command name it. The
        // stream between a 15-byte lead and the 3-byte tail unpacks with the standard .lzma reader
        // to the same raster.
        byte[] lzma = printer.getBitmapData(path, 20, POSPrinterConst.PTR_BM_LEFT, 50, 2, 0);
        assertArrayEquals(bytes(0x1D, 'v', 'C', 2), Arrays.copyOfRange(lzma, 3, 7));
        byte[] unpacked = new LZMAInputStream(new ByteArrayInputStream(lzma, 15, lzma.length - 18)).readAllBytes();
        assertArrayEquals(raster, unpacked);

        // A file that does not exist yields null, not an exception, and -1 is accepted as the
        // alignment.
        assertNull(printer.getBitmapData(new File(folder.getRoot(), "missing.png").getPath(), 20, -1, 50, 0, 0));
    }

    @Test
    public void svgFileBecomesRaster() throws Exception {
        Printer printer = printer("SRP-350III", "_PC437", null);
        File svg = folder.newFile("picture.svg");
        Files.write(svg.toPath(), ("<svg xmlns='http://www.w3.org/2000/svg' width='20' height='4'>"
                + "<rect width='20' height='4' fill='white'/><rect width='10' height='4' fill='black'/></svg>").getBytes());
        byte[] data = printer.getSvgBitmapData(svg.getPath(), 20, -1, 50, 0, 0);
        // Bytes 11 to 22 hold the raster, so the drawn SVG packs the same as the PNG.
        assertArrayEquals(rows(HALF_ROW, 4), Arrays.copyOfRange(data, 11, 23));
        assertNull(printer.getSvgBitmapData(new File(folder.getRoot(), "missing.svg").getPath(), 20, -1, 50, 0, 0));
    }

    @Test
    public void pictureIsStoredInNvMemory() throws Exception {
        Printer printer = printer("SRP-350III", "_PC437", null);
        byte[] data = printer.getStoreNvImageData(7, png(halfBlack()).getPath(), 20, 50);
        // The four bytes after the command give the length of what follows, 23. That is eleven
        // header bytes, where '0' '7' is the key from id 7 and 20, 0 and 4, 0 are width and
        // height, plus the 12 raster bytes.
        assertArrayEquals(bytes(0x1D, '8', 'L', 23, 0, 0, 0, 48, 67, 48, '0', '7', 1, 20, 0, 4, 0, 49),
                Arrays.copyOf(data, 18));
        assertArrayEquals(rows(HALF_ROW, 4), Arrays.copyOfRange(data, 18, data.length));
    }

    @Test
    public void pageModeAreaDirectionAndPendingPositions() {
        Printer printer = printer("SRP-350III", "_PC437", null);
        // Area and direction set before page mode produce no command: getPageModePrintArea gives
        // null until page mode is entered.
        properties.setPageModePrintArea("0,0,512,256");
        properties.setPageModePrintDirection(2);
        assertNull(printer.getPageModePrintArea());

        assertArrayEquals(bytes(0x1B, 'L'), printer.getPageModePrintData(1));
        assertTrue(printer.isPageMode());
        // Each number of the area is written as low then high byte, so 512 becomes 0, 2 and 256
        // becomes 0, 1.
        assertArrayEquals(bytes(0x1B, 'W', 0, 0, 0, 0, 0, 2, 0, 1), printer.getPageModePrintArea());
        // Direction 2 in the properties goes out as 1.
        assertArrayEquals(bytes(0x1B, 'T', 1), printer.getPageModePrintDirection());

        properties.setPageModeHorizontalPosition(300);
        properties.setPageModeVerticalPosition(2);
        // Pending positions go out once, ahead of the next text: 300 becomes 44, 1 (256 + 44) and
        // 2 becomes 2, 0, and the text after that carries none.
        assertArrayEquals(bytes(0x1B, '$', 44, 1, 0x1D, '$', 2, 0, 'A'), printer.getNormalData("A"));
        assertArrayEquals(bytes('B'), printer.getNormalData("B"));

        // Control 3 prints the page and leaves page mode, control 4 cancels a page entered again,
        // and control 2 gives null.
        assertArrayEquals(bytes(0x0C), printer.getPageModePrintData(3));
        assertFalse(printer.isPageMode());
        printer.getPageModePrintData(1);
        assertArrayEquals(bytes(0x18), printer.getPageModePrintData(4));
        assertNull(printer.getPageModePrintData(2));
    }

    @Test
    public void receiptPrinterCommands() {
        Printer printer = printer("SRP-350III", "_PC437", null);
        // Height, width and text position each get their own command before the symbol, centring
        // wraps the whole and alignment returns to left afterwards. The symbol command carries the
        // data length, 4 for "A1- ".
        assertArrayEquals(bytes(0x1B, 'a', 1, 0x1D, 'h', 80, 0x1D, 'w', 2, 0x1D, 'H', 2, 0x1D, 'k', 69, 4,
                'A', '1', '-', ' ', 0x1B, 'a', 0), printer.getBarCodeData("A1- ", POSPrinterConst.PTR_BCS_Code39,
                80, 2, POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_BELOW));
        assertArrayEquals(bytes(0x1D, 'V', 0), printer.getCutPaperData(POSPrinterConst.PTR_CP_FULLCUT));
        // A cut of 50 gives the partial form, ending in 1 instead of 0.
        assertArrayEquals(bytes(0x1D, 'V', 1), printer.getCutPaperData(50));
        assertArrayEquals(bytes(0x1B, 'p', 0, 0x19, 0xFA), printer.getOpenDrawerData());
        assertArrayEquals(bytes(0x1D, 'e', 3), printer.getEjectPaperData(3));
        assertArrayEquals(bytes(0x10, 0x04, 0x05), printer.getPresenterStatusData());
        // The receipt model has no smart-card power command, so this gives null.
        assertNull(printer.getSCPowerUpData());
    }

    @Test
    public void barCodeValuesThatCannotBePrintedFail() {
        Printer printer = printer("SPP-R200III", "_PC437", null);
        // Skips the first 12 set-up bytes. The symbol command's length 5 counts the two-byte
        // code-set prefix '{' 'B' plus the three letters.
        assertArrayEquals(bytes(0x1D, 'k', 73, 5, '{', 'B', 'a', 'b', 'c'), Arrays.copyOfRange(
                printer.getBarCodeData("abc", POSPrinterConst.PTR_BCS_Code128, 50, 3, -1, -11), 12, 21));
        // Each row holds the expected message, then symbology, data, height, width, alignment and
        // text position. Each row breaks one field of an otherwise valid call: symbology 999,
        // lowercase data with 108, height 0, width 7, alignment 5 or text position 0.
        String[][] cases = {
                {BXLConst.ERROR_BAR_CODE_SYMBOLOGY, "999", "123", "50", "3", "-1", "-11"},
                {BXLConst.ERROR_BAR_CODE_DATA, "108", "abc", "50", "3", "-1", "-11"},
                {BXLConst.ERROR_BAR_CODE_HEIGHT_WIDTH, "108", "ABC", "0", "3", "-1", "-11"},
                {BXLConst.ERROR_BAR_CODE_HEIGHT_WIDTH, "108", "ABC", "50", "7", "-1", "-11"},
                {BXLConst.ERROR_BAR_CODE_ALIGNMENT, "108", "ABC", "50", "3", "5", "-11"},
                {BXLConst.ERROR_BAR_CODE_TEXT_POSITION, "108", "ABC", "50", "3", "-1", "0"}};
        for (String[] c : cases) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> printer.getBarCodeData(c[2],
                    Integer.parseInt(c[1]), Integer.parseInt(c[3]), Integer.parseInt(c[4]),
                    Integer.parseInt(c[5]), Integer.parseInt(c[6])));
            assertEquals(c[0], e.getMessage());
        }
    }

    @Test
    public void mobilePrinterSmartCardCommands() {
        Printer printer = printer("SPP-R200III", "_PC437", null);
        assertArrayEquals(bytes(0x1D, '(', 'c', 3, 0, 1, 0x0A, 0x0B), printer.getSCReadData(bytes(0x0A, 0x0B)));
        assertArrayEquals(bytes(0x1D, '(', 'c', 2, 0, 2, 0x30), printer.getSCSlotsData(BXLConst.SMART_CARD_SLOT1));
        assertArrayEquals(bytes(0x1D, '(', 'c', 2, 0, 2, 0x32), printer.getSCSlotsData(BXLConst.SMART_CARD_SLOT3));
        // Slot value 0 gives null instead of a command.
        assertNull(printer.getSCSlotsData(0));
        assertArrayEquals(bytes(0x1D, '(', 'c', 1, 0, 3), printer.getSCPowerUpData());
        assertArrayEquals(bytes(0x1D, '(', 'c', 1, 0, 4), printer.getSCPowerDownData());
        assertArrayEquals(bytes(0x1D, '(', 'c', 1, 0, 5), printer.getSCStatusData());
        assertArrayEquals(bytes(0x1D, '(', 'c', 2, 0, 6, 1), printer.getSCIsoEmvModeData(1));
        // The mobile model gives null for commands it lacks, here a cut of 100 and the cash
        // drawer.
        assertNull(printer.getCutPaperData(100));
        assertNull(printer.getOpenDrawerData());
    }
}
