/*
 * Holds process-wide settings as static fields and sets up app-level services once at startup.
 * init must run before mContext, mHandler, versionName or FLAG_DEBUGGABLE are read, because they
 * stay null or false until then. It also creates the observable singleton, installs the crash
 * handler and, when the context is an Application, registers the activity tracker for lifecycle
 * callbacks.
 */
package com.zensatix.utilslibrary.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.zensatix.utilslibrary.events.PropertyObservable;
import com.zensatix.utilslibrary.exception.CrashExceptionHandler;
import com.zensatix.utilslibrary.tools.AppUtils;
import com.zensatix.utilslibrary.tools.RunActivityManager;

public class AppConfig {

    public static String PID = "23685";
    public static String platformid = "FDHP002";
    public static String versionName;
    public static String rootFile = "zensatix";
    public static String bleFileName;
    public static String apkFileName;

    public static boolean FLAG_DEBUGGABLE;
    public static Context mContext;
    public static Handler mHandler;

    public static boolean isRunFrontDesk;

    public static String IP;

    public static String uploadLog;

    public static boolean is_net = true;

    public static String debugLog = "1";
    public static boolean saveLog = true;

    public static boolean isIsRunFrontDesk() {
        return isRunFrontDesk;
    }

    public static void setIsRunFrontDesk(boolean isRunFrontDesk) {
        AppConfig.isRunFrontDesk = isRunFrontDesk;
    }

    public static boolean isOverseasMode;

    public static void init(Context context) {
        PropertyObservable.getInstance();
        // The no-argument Handler binds to the calling thread's Looper, so init has to be called
        // on a thread that has one, such as the main thread.
        mHandler = new Handler();
        // Keeping the application context rather than the one passed in means this static field
        // does not hold on to a short-lived component.
        mContext = context.getApplicationContext();
        versionName = getAppVersionName(mContext);
        FLAG_DEBUGGABLE = AppUtils.isApkInDebug(mContext);

        CrashExceptionHandler.getInstance().init(mContext);
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(RunActivityManager.getInstance());
        }
    }

    /**
     * Returns the installed package's version name. It returns an empty string when the lookup
     * throws or the name is null or empty, so callers never get null.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
            int versionCode = pi.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }
}
