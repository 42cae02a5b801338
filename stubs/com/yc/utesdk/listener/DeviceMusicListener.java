// Stand-in for the watch SDK (com.yc.utesdk) listener: music keys pressed on the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface DeviceMusicListener {
    void onDeviceMusicStatus(boolean result, int status);
}
