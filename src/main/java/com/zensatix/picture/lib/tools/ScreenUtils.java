package com.zensatix.picture.lib.tools;

import android.content.Context;

/**
 * Screen measures for the picker and the app's views.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 1dp at density 2.625 gives 3.125, so 3.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Status bar height in pixels, 0 when the platform does not name one. */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name because the platform dimension is not public API.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
