// Stand-in for the watch SDK (com.yc.utesdk): which reminder kinds the watch shows (SimulatedWatch.setPushDisplay).
package com.yc.utesdk.utils.open;

import com.yc.utesdk.ble.open.SimulatedWatch;

public class PushMessageUtil {
    public static boolean isPushMessageDisplay1(int mask) { return (SimulatedWatch.cap(6) & mask) == mask; }
    public static boolean isPushMessageDisplay2(int mask) { return (SimulatedWatch.cap(7) & mask) == mask; }
}
