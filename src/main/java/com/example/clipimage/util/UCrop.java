package com.example.clipimage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.example.clipimage.activity.CropActivity;

/**
 * Starts the crop screen on a source picture; the cropped JPEG is written to the destination Uri.
 * The result comes with REQUEST_CROP (or the given code): RESULT_OK with getOutput(data), or
 * RESULT_ERROR with getError(data).
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.example.clipimage.InputUri", EXTRA_OUTPUT_URI = "com.example.clipimage.OutputUri",
            EXTRA_ERROR = "com.example.clipimage.Error", EXTRA_ASPECT_RATIO_X = "com.example.clipimage.AspectRatioX",
            EXTRA_ASPECT_RATIO_Y = "com.example.clipimage.AspectRatioY", EXTRA_MAX_SIZE_X = "com.example.clipimage.MaxSizeX",
            EXTRA_MAX_SIZE_Y = "com.example.clipimage.MaxSizeY";

    private final Intent options = new Intent();
    private Class<?> target = CropActivity.class;

    private UCrop(Uri source, Uri destination) {
        options.putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** Crop box proportions, e.g. 1, 1 for a square. */
    public UCrop withAspectRatio(float x, float y) {
        options.putExtra(EXTRA_ASPECT_RATIO_X, x).putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /** The cropped picture is scaled down to fit width x height. */
    public UCrop withMaxResultSize(int width, int height) {
        options.putExtra(EXTRA_MAX_SIZE_X, width).putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withTargetActivity(Class<?> activity) {
        target = activity;
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, target).putExtras(options), REQUEST_CROP);
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(context, target).putExtras(options), requestCode);
    }

    /** The written picture's Uri, null when the crop did not succeed. */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
