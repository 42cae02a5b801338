package com.google.zxing.client.android.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;

/**
 * Grey levels of a bitmap for the zxing decoders; a missing bitmap is a code not found.
 */
public class BitmapLuminanceSource extends LuminanceSource {
    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) throws NotFoundException {
        super(checked(bitmap).getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // (R + 2G + B) / 4
            luminances[i] = (byte) ((((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) >> 2);
        }
    }

    private static Bitmap checked(Bitmap bitmap) throws NotFoundException {
        if (bitmap == null) throw NotFoundException.getNotFoundInstance();
        return bitmap;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) row = new byte[width];
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
