package com.zensatix.orangeday.unit;

import android.content.Context;

import com.zensatix.utilslibrary.tools.CommonUtils;

/**
 * dp and sp to pixel conversion for the custom views.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return CommonUtils.dip2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
