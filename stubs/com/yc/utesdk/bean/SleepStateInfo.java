// Stand-in for the watch SDK (com.yc.utesdk) bean: one sleep segment (minutes of the day). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class SleepStateInfo {
    public String calendar;
    public int startTime;
    public int endTime;
    public int durationTime;
    public int sleepStatus;

    public String getCalendar() { return calendar; }
    public int getStartTime() { return startTime; }
    public int getEndTime() { return endTime; }
    public int getDurationTime() { return durationTime; }
    public int getSleepStatus() { return sleepStatus; }
}
