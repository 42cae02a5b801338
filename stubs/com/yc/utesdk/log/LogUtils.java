// Stand-in for the watch SDK (com.yc.utesdk) log helper: android.util.Log under one tag, switched by setPrintEnable.
package com.yc.utesdk.log;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "UteSdk";
    private static boolean print = true;

    public static void setPrintEnable(boolean enable) {
        print = enable;
    }

    public static void i(String msg) { if (print) Log.i(TAG, msg); }
    public static void d(String msg) { if (print) Log.d(TAG, msg); }
    public static void e(String msg) { if (print) Log.e(TAG, msg); }
    public static void i(String tag, String msg) { if (print) Log.i(TAG, tag + ": " + msg); }
    public static void e(String tag, String msg) { if (print) Log.e(TAG, tag + ": " + msg); }
}
