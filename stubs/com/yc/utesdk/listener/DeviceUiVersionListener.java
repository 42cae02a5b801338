// Stand-in for the watch SDK (com.yc.utesdk) listener: answer to queryDeviceUiVersion. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface DeviceUiVersionListener {
    void queryDeviceUiVersionSuccess(String deviceUiVersion);
    void queryDeviceUiVersionFail();
}
