// Stand-in for the watch SDK (com.yc.utesdk) bean: steps of one hour (time = minute of the day). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class StepOneHourInfo {
    public int time;
    public int step;

    public int getTime() { return time; }
    public int getStep() { return step; }
}
