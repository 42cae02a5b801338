package com.zensatix.utilslibrary.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downsampled picture loading and the head-image compression done before upload.
 */
public class ImageUtils {
    private static final int MAX_SIDE = 800;
    private static final int MAX_UPLOAD_BYTES = 100 * 1024;

    /** Decodes the file at most about 800 px on its longer side; null when it cannot be read. */
    public static Bitmap getImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A non-positive size means the file could not be read as a picture.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Powers of two only. For example, a 3000 px side goes 1500, then 750, so sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Rewrites the picture at path as a JPEG of at most about 100 KB (lower quality first) and
     * returns path, the file then uploaded; an unreadable file is left as it is.
     */
    public static String compressImageUpload(String path) {
        Bitmap bitmap = getImage(path);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Steps down by 10 to quality 10. A picture still above 100 KB at that point is written
        // anyway.
        while (bytes.size() > MAX_UPLOAD_BYTES && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // Recycled only after the last compress, which still reads its pixels.
        bitmap.recycle();
        // Overwrites the original file, so the full-size picture is gone afterwards.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bytes.writeTo(out);
        } catch (IOException e) {
            LoggerUtil.e("ImageUtils", "compressImageUpload: " + e.getMessage());
        }
        return path;
    }
}
