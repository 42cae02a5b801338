// Stand-in for the DFU SDK (com.realsil.sdk): with debug on, the DFU stand-in logs every progress step.
package com.realsil.sdk.dfu;

import android.content.Context;

public class RtkDfu {
    private static boolean debug;

    public static void initialize(Context context, boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
