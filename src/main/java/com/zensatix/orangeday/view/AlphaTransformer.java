package com.zensatix.orangeday.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer that fades a page out as it moves away from the centre (down to 30 % alpha).
 */
public class AlphaTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.3f;

    @Override
    public void transformPage(View page, float position) {
        // Position is in page widths and is capped at 1: 0 gives alpha 1, 0.5 gives 0.65, and 1 or
        // more gives 0.3.
        float offset = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - offset * (1f - MIN_ALPHA));
    }
}
