// Stand-in for the FitCloud SDK's entry point: builds the real rxandroidble client and the simulated-watch manager (see WristbandManager).
package com.htsmart.wristband2;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

public class WristbandApplication {
    private static RxBleClient rxBleClient;
    private static WristbandManager manager;
    static volatile boolean debug;

    public static void init(Context context) {
        rxBleClient = RxBleClient.create(context.getApplicationContext());
        manager = new WristbandManager(rxBleClient);
    }

    /** Logs link states and commands. */
    public static void setDebugEnable(boolean enable) { debug = enable; }

    public static RxBleClient getRxBleClient() { return rxBleClient; }

    public static WristbandManager getWristbandManager() { return manager; }
}
