/*
 * Reads the debuggable flag from Android application info, either for the calling app or for
 * another installed package looked up by name. Any exception during the lookup is swallowed and
 * reported as false.
 */
package com.zensatix.utilslibrary.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    private static final String TAG = "AppUtils";
    /**
     * 判断当前应用是否是debug状态,是否支持debug模式
     *
     * @param context
     * @return bool
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断某个应用，是否开启debug模式
     *
     * @param context
     * @param pkgName
     * @return bool
     */
    public static boolean isApkDebugable(Context context, String pkgName) {
        try {
            // GET_ACTIVITIES only adds activity data to the result, while the test reads
            // applicationInfo.flags. A package name that is not installed raises
            // NameNotFoundException, which is caught so that the final return yields false.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_ACTIVITIES);
            return pinfo != null
                    && (pinfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }

        return false;
    }

}
