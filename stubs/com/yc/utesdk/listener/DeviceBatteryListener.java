// Stand-in for the watch SDK (com.yc.utesdk) listener: answer to queryDeviceBattery. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface DeviceBatteryListener {
    void queryDeviceBatterySuccess(int battery);
    void queryDeviceBatteryFail();
}
