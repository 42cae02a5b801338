package com.zensatix.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads pictures for the picker screens; path is a content Uri or a file path.
 */
public interface ImageEngine {
    /** Whole picture, fitted (preview). */
    void loadImage(Context context, String path, ImageView imageView);

    /** Small square thumbnail (grid cell). */
    void loadGridImage(Context context, String path, ImageView imageView);
}
