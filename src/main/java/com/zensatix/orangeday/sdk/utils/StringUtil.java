/*
 * Wraps Android resource access and locale mapping behind a lazily created shared instance. The
 * context comes from AppConfig.mContext once, when an instance is built, and every resource method
 * then goes through that stored context. getPhoneLanguage never touches it and reads only the
 * default locale.
 */
package com.zensatix.orangeday.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zensatix.utilslibrary.config.AppConfig;

import java.util.Locale;

public class StringUtil {

    /**
     * Captured at construction and never reassigned, so an instance keeps whatever context
     * AppConfig held at that moment.
     */
    private Context mContext;

    private static StringUtil instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards. The
     * constructor is public, so callers can still build separate instances, each with its own
     * context snapshot.
     */
    public static StringUtil getInstance() {
        if (instance == null) {
            instance = new StringUtil();
        }
        return instance;
    }

    public StringUtil() {
        mContext = AppConfig.mContext;
    }

    public String getStringResources(int resId) {
        return mContext.getString(resId);
    }

    public String[] getStringArray(int arrayId) {
        Resources res = mContext.getResources();
        return res.getStringArray(arrayId);
    }

    /**
     * Returns the raw ints of an integer-array resource. No color parsing happens here.
     */
    public int[] getColorArray(int arrayId) {
        Resources res = mContext.getResources();
        return res.getIntArray(arrayId);
    }

    /**
     * Tests the default locale's toString, such as "zh_TW", with substring checks in a fixed
     * order, and the first match wins. "zh_TW", "zh_MO" and "zh_HK" all give "hk", "in" gives
     * "id", and a locale that matches nothing, such as "en_US", falls through to "en".
     */
    public String getPhoneLanguage() {
        String phoneLanguage = Locale.getDefault().toString();
        String language = "";
        if (phoneLanguage.contains("zh_CN")) {
            language = "zh";
        } else if (phoneLanguage.contains("zh_TW") || phoneLanguage.contains("zh_MO") || phoneLanguage.contains("zh_HK")) {
            language = "hk";
        } else if (phoneLanguage.contains("ar")) {
            language = "ar";
        } else if (phoneLanguage.contains("cs")) {
            language = "cs";
        } else if (phoneLanguage.contains("de")) {
            language = "de";
        } else if (phoneLanguage.contains("el")) {
            language = "el";
        } else if (phoneLanguage.contains("es")) {
            language = "es";
        } else if (phoneLanguage.contains("fr")) {
            language = "fr";
        } else if (phoneLanguage.contains("hi")) {
            language = "hi";
        } else if (phoneLanguage.contains("in")) {
            language = "id";
        } else if (phoneLanguage.contains("it")) {
            language = "it";
        } else if (phoneLanguage.contains("ja")) {
            language = "ja";
        } else if (phoneLanguage.contains("ko")) {
            language = "ko";
        } else if (phoneLanguage.contains("ms")) {
            language = "ms";
        }  else if (phoneLanguage.contains("pl")) {
            language = "pl";
        }  else if (phoneLanguage.contains("pt")) {
            language = "pt";
        } else if (phoneLanguage.contains("ru")) {
            language = "ru";
        } else if (phoneLanguage.contains("th")) {
            language = "th";
        } else if (phoneLanguage.contains("tr")) {
            language = "tr";
        } else if (phoneLanguage.contains("vi")) {
            language = "vi";
        } else  {
            language = "en";
        }
         return language;
    }

}
