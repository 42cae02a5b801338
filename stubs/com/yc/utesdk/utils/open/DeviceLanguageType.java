// Stand-in for the watch SDK (com.yc.utesdk): which languages the watch shows (SimulatedWatch.setLanguageDisplay).
package com.yc.utesdk.utils.open;

import com.yc.utesdk.ble.open.SimulatedWatch;

public class DeviceLanguageType {
    public static boolean isBandLanguageDisplay1(int mask) { return (SimulatedWatch.cap(8) & mask) == mask; }
}
