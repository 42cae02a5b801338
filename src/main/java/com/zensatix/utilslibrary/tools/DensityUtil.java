package com.zensatix.utilslibrary.tools;

import android.content.Context;

/**
 * dp to pixel conversion for the chart views; same rounding as CommonUtils.dip2px.
 */
public class DensityUtil {

    /**
     * Delegates wholly, so any rounding change belongs in CommonUtils.dip2px.
     */
    public static int dip2px(Context context, float dpValue) {
        return CommonUtils.dip2px(context, dpValue);
    }
}
