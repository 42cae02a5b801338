// Stand-in for the watch SDK (com.yc.utesdk): the watch's capability masks, as given by SimulatedWatch.setFunctions.
package com.yc.utesdk.ble.open;

public class DeviceMode {
    private static boolean has(int group, int mask) {
        return (SimulatedWatch.cap(group) & mask) == mask;
    }

    public static boolean isHasFunction_1(int mask) { return has(0, mask); }
    public static boolean isHasFunction_2(int mask) { return has(1, mask); }
    public static boolean isHasFunction_3(int mask) { return has(2, mask); }
    public static boolean isHasFunction_4(int mask) { return has(3, mask); }
    public static boolean isHasFunction_5(int mask) { return has(4, mask); }
    public static boolean isHasFunction_6(int mask) { return has(5, mask); }
}
