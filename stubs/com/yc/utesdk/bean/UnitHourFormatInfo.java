// Stand-in for the watch SDK (com.yc.utesdk) bean: length unit and hour format sent to the watch; fields left null are not changed on the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class UnitHourFormatInfo {
    public Integer deviceUnit;
    public Integer deviceHourFormat;

    public void setDeviceUnit(int deviceUnit) { this.deviceUnit = deviceUnit; }
    public void setDeviceHourFormat(int deviceHourFormat) { this.deviceHourFormat = deviceHourFormat; }
}
