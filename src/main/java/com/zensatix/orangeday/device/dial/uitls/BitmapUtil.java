package com.zensatix.orangeday.device.dial.uitls;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading for watch face previews.
 */
public class BitmapUtil {

    /** Loads the picture at url (web address or file path) into the view. */
    public static void loadBitmap(Context context, String url, ImageView imageView) {
        // Glide ties the request to the context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }
}
