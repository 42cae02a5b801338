// Stand-in for the DFU SDK (com.realsil.sdk): what an update writes (file) to which watch (address), and its checks.
package com.realsil.sdk.dfu.model;

public class DfuConfig {
    public String address, filePath, secretKey;
    public int otaWorkMode, lowBatteryThreshold;
    public boolean versionCheckEnabled, batteryCheckEnabled;

    public void setAddress(String address) { this.address = address; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setOtaWorkMode(int mode) { otaWorkMode = mode; }
    public void setVersionCheckEnabled(boolean enabled) { versionCheckEnabled = enabled; }
    public void setBatteryCheckEnabled(boolean enabled) { batteryCheckEnabled = enabled; }
    public void setLowBatteryThreshold(int percent) { lowBatteryThreshold = percent; }
    public void setSecretKey(String key) { secretKey = key; }
}
