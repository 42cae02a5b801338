package com.zensatix.orangeday.unit;

import android.content.Context;

/**
 * The app's name for the shared helpers: each method calls
 * com.zensatix.utilslibrary.tools.CommonUtils (one click clock for both names).
 */
public class CommonUtils {

    /** True for null, "" and "null". */
    public static boolean isEmtype(String value) {
        return com.zensatix.utilslibrary.tools.CommonUtils.isEmtype(value);
    }

    /** True when this click follows the last accepted one within 500 ms. */
    public static boolean isFastDoubleClick() {
        return com.zensatix.utilslibrary.tools.CommonUtils.isFastDoubleClick();
    }

    /** "V" + versionName, or null when unknown. */
    public static String getAPPVersion(Context context) {
        return com.zensatix.utilslibrary.tools.CommonUtils.getAPPVersion(context);
    }
}
