/*
 * Carries the display data for one device row: an id, a name, a descriptive text and an icon
 * drawable resource id, open both as public fields and through getters and setters.
 * DeviceRecycleViewAdapter reads the name, text and icon when binding a row, and toString prints
 * all four fields.
 */
package com.zensatix.orangeday.a_newapp;

public class DeviceViewInfo {

    public String deviceId;
    public String deviceName;
    public String deviceText;
    /**
     * Boxed, so it stays null until set; the adapter unboxes it when a row is bound.
     */
    public Integer devicesIcon;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceText() {
        return deviceText;
    }

    public void setDeviceText(String deviceText) {
        this.deviceText = deviceText;
    }

    public Integer getDevicesIcon() {
        return devicesIcon;
    }

    public void setDevicesIcon(Integer devicesIcon) {
        this.devicesIcon = devicesIcon;
    }

    @Override
    public String toString() {
        return "DeviceViewInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceText='" + deviceText + '\'' +
                ", devicesIcon=" + devicesIcon +
                '}';
    }
}
