// Stand-in for the watch SDK (com.yc.utesdk) bean: one running segment (times in minutes of the day). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class StepRunHourInfo {
    public int time;
    public int startRunTime;
    public int endRunTime;
    public int runDurationTime;
    public int runSteps;

    public int getTime() { return time; }
    public int getStartRunTime() { return startRunTime; }
    public int getEndRunTime() { return endRunTime; }
    public int getRunDurationTime() { return runDurationTime; }
    public int getRunSteps() { return runSteps; }
}
