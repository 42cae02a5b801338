// Stand-in for the watch SDK (com.yc.utesdk) listener: alarm set acknowledgements (status = alarm id). See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface DeviceAlarmListener {
    void onDeviceAlarmStatus(boolean result, int status);
}
