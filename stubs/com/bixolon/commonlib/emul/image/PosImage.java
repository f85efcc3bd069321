// Stand-in for the vendor common library's image builder: turns a loaded picture into a 1-bit
// raster and the ESC/POS commands that print it or store it in the printer's NV memory.
// splitCount, -1 from every caller, sends the picture in one piece.
package com.bixolon.commonlib.emul.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PosImage {

    private static final int ESC = 0x1B;
    private static final int GS = 0x1D;
    private static final PosImage INSTANCE = new PosImage();

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Bitmap bitmap;
    /** Width in dots and height of the last raster. */
    private int rasterWidth;
    private int rasterHeight;

    public static PosImage getInstance() {
        return INSTANCE;
    }

    /** Decodes the picture at path; false when it can't be decoded. */
    public boolean Load(String path) {
        return Load(BitmapFactory.decodeFile(path));
    }

    public boolean Load(Bitmap bitmap) {
        this.bitmap = bitmap;
        return bitmap != null;
    }

    public void BufferClear() {
        buffer.reset();
    }

    public int BufferSize() {
        return buffer.size();
    }

    public byte[] PopAll() {
        byte[] data = buffer.toByteArray();
        buffer.reset();
        return data;
    }

    /** GS v 0: the raster uncompressed, placed left, centre or right (align 0, 1, 2) with ESC a. */
    public void MakeGSv0(int width, int align, int brightness, int rotate, int threshold, int dither, int splitCount) {
        byte[] raster = raster(width, brightness, rotate, threshold, dither);
        write(ESC, 'a', align);
        writeSize(GS, 'v', '0', 0);
        buffer.write(raster, 0, raster.length);
        write(ESC, 'a', 0);
    }

    /** The raster as (count, value) runs under the header GS v C 1 with the raster's and the runs' sizes. */
    public void MakeRLE(int width, int align, int brightness, int rotate, int threshold, int dither, int splitCount) {
        byte[] raster = raster(width, brightness, rotate, threshold, dither);
        ByteArrayOutputStream runs = new ByteArrayOutputStream();
        for (int i = 0; i < raster.length; ) {
            int count = 1;
            while (i + count < raster.length && count < 255 && raster[i + count] == raster[i]) {
                count++;
            }
            runs.write(count);
            runs.write(raster[i]);
            i += count;
        }
        writeCompressed(1, align, runs.toByteArray());
    }

    /** The raster LZMA-compressed under the header GS v C 2 with the raster's and the compressed sizes. */
    public void MakeLzma(int width, int align, int brightness, int rotate, int threshold, int dither, int splitCount) {
        byte[] raster = raster(width, brightness, rotate, threshold, dither);
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (LZMAOutputStream lzma = new LZMAOutputStream(compressed, new LZMA2Options(), raster.length)) {
            lzma.write(raster);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        writeCompressed(2, align, compressed.toByteArray());
    }

    /** GS 8 L function 67: stores the raster in NV memory under the key of number's two last digits. */
    public void MakeNVStore(int number, int width, int dither, int rotate, int threshold, int twoColor, int brightness) {
        byte[] raster = raster(width, brightness, rotate, threshold, dither);
        int length = 11 + raster.length;
        write(GS, '8', 'L', length, length >> 8, length >> 16, length >> 24, 48, 67, 48,
                '0' + number / 10 % 10, '0' + number % 10, 1);
        write(rasterWidth, rasterWidth >> 8, rasterHeight, rasterHeight >> 8, 49);
        buffer.write(raster, 0, raster.length);
    }

    private void writeCompressed(int kind, int align, byte[] data) {
        write(ESC, 'a', align);
        writeSize(GS, 'v', 'C', kind);
        write(data.length, data.length >> 8, data.length >> 16, data.length >> 24);
        buffer.write(data, 0, data.length);
        write(ESC, 'a', 0);
    }

    /** The command's four bytes, then the raster's width in bytes and height in dots, low byte first. */
    private void writeSize(int a, int b, int c, int d) {
        int widthBytes = (rasterWidth + 7) / 8;
        write(a, b, c, d, widthBytes, widthBytes >> 8, rasterHeight, rasterHeight >> 8);
    }

    private void write(int... values) {
        for (int value : values) {
            buffer.write(value);
        }
    }

    /**
     * The loaded picture rotated by rotate degrees, scaled to width dots (its own width when width
     * is not positive), made lighter or darker by brightness (50 leaves it), and cut at threshold
     * or, when dither isn't 0, dithered by error diffusion. Rows of (width + 7) / 8 bytes, the
     * leftmost dot in the high bit, 1 for black.
     */
    private byte[] raster(int width, int brightness, int rotate, int threshold, int dither) {
        Bitmap picture = bitmap;
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        }
        int w = width > 0 ? width : picture.getWidth();
        int h = Math.max(1, Math.round((float) picture.getHeight() * w / picture.getWidth()));
        picture = Bitmap.createScaledBitmap(picture, w, h, true);
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);

        float[] gray = new float[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000f;
            // A transparent dot is paper.
            luminance = 255 - Color.alpha(p) * (255 - luminance) / 255f;
            gray[i] = luminance + (brightness - 50) * 255 / 50f;
        }

        int widthBytes = (w + 7) / 8;
        byte[] raster = new byte[widthBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float old = gray[y * w + x];
                boolean black = old <= threshold;
                if (black) {
                    raster[y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
                if (dither != 0) {
                    float error = old - (black ? 0 : 255);
                    spread(gray, w, h, x + 1, y, error * 7 / 16);
                    spread(gray, w, h, x - 1, y + 1, error * 3 / 16);
                    spread(gray, w, h, x, y + 1, error * 5 / 16);
                    spread(gray, w, h, x + 1, y + 1, error / 16);
                }
            }
        }
        rasterWidth = w;
        rasterHeight = h;
        return raster;
    }

    private static void spread(float[] gray, int w, int h, int x, int y, float error) {
        if (x >= 0 && x < w && y < h) {
            gray[y * w + x] += error;
        }
    }
}
