/*
 * Loads the picture picker's images with Glide through one shared, lazily created instance.
 */
package com.zensatix.orangeday.mine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zensatix.picture.lib.engine.ImageEngine;

/**
 * The picture picker's image loading, by Glide (content Uris and file paths).
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Synchronized, so two first calls running at once still create only one instance.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) instance = new GlideEngine();
        return instance;
    }

    @Override
    public void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).fitCenter().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String path, ImageView imageView) {
        // Thumbnails are decoded at 240 by 240 pixels and then center-cropped, so grid cells hold
        // no full-size bitmaps.
        Glide.with(context).load(path).override(240, 240).centerCrop().into(imageView);
    }
}
