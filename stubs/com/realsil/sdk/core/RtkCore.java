// Stand-in for the DFU SDK (com.realsil.sdk): keeps the RtkConfigure; debug() logs through it.
package com.realsil.sdk.core;

import android.content.Context;
import android.util.Log;

public class RtkCore {
    private static RtkConfigure configure;

    public static void initialize(Context context, RtkConfigure rtkConfigure) {
        configure = rtkConfigure;
    }

    /** Logged when the configure enables both debug and printing. */
    public static void debug(String msg) {
        if (configure != null && configure.debug && configure.printLog) Log.d(configure.logTag, msg);
    }
}
