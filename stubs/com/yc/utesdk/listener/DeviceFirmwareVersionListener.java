// Stand-in for the watch SDK (com.yc.utesdk) listener: answer to queryFirmwareVersion. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface DeviceFirmwareVersionListener {
    void queryFirmwareVersionSuccess(String firmwareVersion);
    void queryFirmwareVersionFail();
}
