// Stand-in for the watch SDK (com.yc.utesdk) listener: camera mode and shutter key of the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface DeviceCameraListener {
    void onDeviceCameraStatus(boolean result, int status);
}
