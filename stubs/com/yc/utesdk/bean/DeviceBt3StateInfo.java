// Stand-in for the watch SDK (com.yc.utesdk) bean: the watch's classic-Bluetooth (BT3) state. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class DeviceBt3StateInfo {
    public String deviceAddressBt3;
    public int deviceBtConnectStatus;

    public String getDeviceAddressBt3() { return deviceAddressBt3; }
    public int getDeviceBtConnectStatus() { return deviceBtConnectStatus; }
}
