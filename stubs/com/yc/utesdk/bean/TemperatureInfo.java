// Stand-in for the watch SDK (com.yc.utesdk) bean: a temperature reading. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class TemperatureInfo {
    public int type;

    public int getType() { return type; }
}
