// Stand-in for the watch SDK (com.yc.utesdk) bean: one calibration (PM) data block of the cuffless blood-pressure chip. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class CSBPDevicePmInfo {
    public String csbpPmData;
    public int csbpPmSize;

    public String getCsbpPmData() { return csbpPmData; }
    public int getCsbpPmSize() { return csbpPmSize; }
}
