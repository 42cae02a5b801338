/*
 * Small helpers: an 11-digit mobile number format check, a click debouncer built on one shared
 * timestamp, and a lookup of whether a package is installed.
 */
package com.zensatix.orangeday.unit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

public class OtherUtil {
    /**
     * Shared by every isFastClick caller in the process; it starts at 0, so the first call is
     * never reported as fast.
     */
    private static long lastClickTime;
    /**
     * 判断两次点击的间隔，如果小于500毫秒，则认为是快速操作
     */
    private static final long DEFAULT_CLICK_THRESHOLD = 500;

    /**
     * 验证是否是手机号
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return false;
        }

        // 这里使用正则表达式来验证手机号码的格式
        // 假设手机号码是11位数字，并且以1开头
        String regex = "^1[3-9]\\d{9}$";
        // Requires exactly 11 digits, a leading 1 and a second digit from 3 to 9: "13000000000"
        // passes, while "12000000000" fails on the 2.
        return Pattern.matches(regex, phoneNumber);
    }

    /**
     * 验证是否快速操作
     * @param threshold 两次点击间有效地时间间隔，单位毫秒
     * @return 这两次有效间隔内做的操作是否是快速
     */
    public static boolean isFastClick(long threshold) {
        long currentTime = System.currentTimeMillis();
        // A fast click does not update lastClickTime, so spacing is measured from the last
        // accepted click. With threshold 500 and the last accept at 1000, calls at 1300 and 1400
        // are both fast and 1600 is accepted.
        if (currentTime - lastClickTime < threshold) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 验证是否快速操作,默认时间为 500毫秒
     */
    public static boolean isFastClick() {
        return isFastClick(DEFAULT_CLICK_THRESHOLD);
    }

    /**
     * 检测某应用是否已安装
     */
    public static boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // uri must be a package name; an unknown package throws NameNotFoundException, which
            // is caught below and reported as not installed.
            PackageInfo packageInfo = pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }
}
