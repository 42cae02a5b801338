// Stand-in for the DFU SDK (com.realsil.sdk): the watch an update is prepared for (address, battery percent).
package com.realsil.sdk.dfu.model;

public class OtaDeviceInfo {
    public final String address;
    public final int battery;

    public OtaDeviceInfo(String address, int battery) {
        this.address = address;
        this.battery = battery;
    }
}
