// Stand-in for the watch SDK (com.yc.utesdk) bean: one walking segment (times in minutes of the day). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class StepWalkHourInfo {
    public int time;
    public int startWalkTime;
    public int endWalkTime;
    public int walkDurationTime;
    public int walkSteps;

    public int getTime() { return time; }
    public int getStartWalkTime() { return startWalkTime; }
    public int getEndWalkTime() { return endWalkTime; }
    public int getWalkDurationTime() { return walkDurationTime; }
    public int getWalkSteps() { return walkSteps; }
}
