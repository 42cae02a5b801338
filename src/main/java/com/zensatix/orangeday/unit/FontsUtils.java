/*
 * Loads the Oswald Medium font from the app assets on each call and applies it to a TextView;
 * AppConfig.mContext must already hold a context.
 */
package com.zensatix.orangeday.unit;

import android.graphics.Typeface;
import android.widget.TextView;

import com.zensatix.utilslibrary.config.AppConfig;

/**
 * 文字工具类
 *
 */

public class FontsUtils {

    public static void setOswaldMediumTypeface(TextView tv) {
        Typeface typeface = Typeface.createFromAsset(
                AppConfig.mContext.getAssets(), "fonts/Oswald-Medium.ttf");
        tv.setTypeface(typeface);
    }


}
