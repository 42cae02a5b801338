/*
 * Reports whether an app was built debuggable by testing FLAG_DEBUGGABLE in its ApplicationInfo
 * flags. It can check the calling app or any installed package looked up by name, and both methods
 * return false when any exception occurs.
 */
package com.zensatix.orangeday.unit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * 判断app是否在开发者调试模式下
     */
    public static boolean isApkInDebug(Context context) {
        boolean result = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            result = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 通过包名判断任何app是否在开发者调试模式下
     */
    public static boolean isApkDebugable(Context context, String packageName) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            // If the package is not installed, getPackageInfo throws NameNotFoundException; the
            // catch turns that into false. GET_ACTIVITIES only adds activity details and does not
            // affect the flag test.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if(info != null){
                if((info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                    result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
