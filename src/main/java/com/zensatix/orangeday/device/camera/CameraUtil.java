/*
 * Static helpers for a camera screen. One picks a preview size from the sizes a camera offers, one
 * asks the media scanner to index the DCIM tree, and one builds a matrix that fits and rotates a
 * preview to the display. Each option's getHeight is compared with the given widths, and its
 * getWidth with the given heights.
 */
package com.zensatix.orangeday.device.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraUtil {

    private static final String TAG = "CameraUtil";

    /**
     * First keeps options whose height/width ratio equals width/height exactly, then returns the
     * one whose height is closest to deviceWidth. For width 1080 and height 1920 the ratio is
     * 0.5625, so a 1920x1080 option matches. If nothing matches, a window around deviceWidth is
     * searched instead, and sizeMap must hold at least one size for the final fallback.
     */
    public static Size getOptimalSize(Size[] sizeMap, int width, int height, int deviceWidth, int deviceHeight) {
        Log.d(TAG, "getOptimalSize");

        List<Size> sizeList = new ArrayList<>();
        for (Size option : sizeMap) {
            Log.d(TAG, "sizeMap--------width: " + option.getHeight() + ", height: " + option.getWidth());
            if ((float) option.getHeight() / option.getWidth() == (float) width / height) {
                sizeList.add(option);
                Log.d(TAG, "sizeList--------width: " + option.getHeight() + ", height: " + option.getWidth());
            }
        }

        Log.d(TAG, "Device--------width: " + deviceWidth);
        Log.d(TAG, "Device--------height: " + deviceHeight);

        if (sizeList.size() > 0) {
            Size size = sizeList.get(0);
            for (int i = 1; i < sizeList.size(); i++) {
                if ((Math.abs(sizeList.get(i).getHeight() - deviceWidth)) < Math.abs(size.getHeight() - deviceWidth)) {
                    size = sizeList.get(i);
                }
            }
            Log.d(TAG, "choose--------width: " + size.getHeight() + ", height: " + size.getWidth());
            return size;
        }

        // The window around deviceWidth widens by 5 per step, up to 40 steps. Example: with
        // deviceWidth 1080 and heights 1088 and 1440, step 1 allows 1076 to 1084 and finds
        // nothing, and step 2 allows 1071 to 1089 and picks 1088. Within a step, the option whose
        // width is closest to deviceHeight wins.
        Size size = null;
        for (int j = 1; j < 41; j++) {
            for (Size option : sizeMap) {
                if (option.getHeight() < (deviceWidth + 5 * j) && option.getHeight() > (deviceWidth - 5 * j)) {
                    if (size == null)
                        size = option;
                    else if (Math.abs(deviceHeight - option.getWidth()) < (Math.abs(deviceHeight - size.getWidth()))) {
                        size = option;
                    }
                }
            }
            if (size != null) {
                Log.e(TAG, "Full选择的分辨率宽度 = " + size.getHeight());
                Log.e(TAG, "Full选择的分辨率高度 = " + size.getWidth());
                return size;
            }
        }

        // Reached only when no option's height lies within 199 of deviceWidth.
        return sizeMap[0];
    }

    public static void broadcast(Activity activity) {
        Log.d(TAG, "broadcast");
        // Asks the media scanner to scan each file under the DCIM folder so new photos appear in the gallery.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/";
        scanFiles(activity, new File(path));
    }

    /**
     * Walks the tree depth-first and sends one scan broadcast for each entry that is not a
     * directory. Directories for which listFiles returns null are skipped.
     */
    private static void scanFiles(Activity activity, File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    scanFiles(activity, child);
                }
            }
            return;
        }
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        activity.sendBroadcast(scanIntent);
    }

    /**
     * For ROTATION_90 and ROTATION_270, the preview with its sides swapped is centred on the view,
     * mapped and scaled to cover it. It is then rotated by 90 times (rotation minus 2): -90 for
     * ROTATION_90 and 90 for ROTATION_270. ROTATION_180 only rotates by 180 degrees, and
     * ROTATION_0 returns the identity.
     */
    public static Matrix configureTransform(Activity activity, int deviceWidth, int deviceHeight, Size previewSize) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRectF = new RectF(0, 0, deviceWidth, deviceHeight);
        RectF bufferRectF = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRectF.centerX();
        float centerY = viewRectF.centerY();

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRectF.offset(centerX - bufferRectF.centerX(), centerY - bufferRectF.centerY());
            matrix.setRectToRect(viewRectF, bufferRectF, Matrix.ScaleToFit.FILL);
            // The larger ratio is taken so the preview covers the whole view. Example: a 1080x1920
            // view with a 1920x1080 preview gives max(1920/1080, 1080/1920), about 1.78.
            float scale = Math.max((float) deviceHeight / previewSize.getHeight(), (float) deviceWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - Surface.ROTATION_180), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }
        return matrix;
    }

}
