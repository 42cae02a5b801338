// Stand-in for the watch SDK (com.yc.utesdk): one device seen by UteBleClient.scanDevice. See ble/open/SimulatedWatch.
package com.yc.utesdk.scan;

import android.bluetooth.BluetoothDevice;

public class UteScanDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public UteScanDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() { return device; }
    public int getRssi() { return rssi; }
}
