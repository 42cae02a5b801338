// Stand-in for the watch SDK (com.yc.utesdk) listener: the watch's classic-Bluetooth (BT3) link. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.DeviceBt3StateInfo;

public interface DeviceBt3Listener {
    void onDeviceBt3Switch(boolean result, int status);
    void onDeviceBt3State(boolean result, DeviceBt3StateInfo info);
}
