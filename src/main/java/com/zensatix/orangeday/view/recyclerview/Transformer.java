package com.zensatix.orangeday.view.recyclerview;

import android.view.View;

/**
 * Shrinks and fades gallery items as they move away from the centre (down to 70 % size and 50 %
 * alpha one item away).
 */
public class Transformer implements GalleryLayoutManager.ItemTransformer {

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        // Clamped at 1, so items farther away stay at 0.7 scale and 0.5 alpha. Fraction -0.5 gives
        // scale 0.85 and alpha 0.75.
        float f = Math.min(1f, Math.abs(fraction));
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        float scale = 1f - 0.3f * f;
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.setAlpha(1f - 0.5f * f);
    }
}
