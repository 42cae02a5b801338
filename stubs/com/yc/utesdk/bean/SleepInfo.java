// Stand-in for the watch SDK (com.yc.utesdk) bean: one night's sleep (calendar yyyyMMdd, times in minutes). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

import java.util.List;

public class SleepInfo {
    public String calendar;
    public int startSleepTime;
    public int endSleepTime;
    public int totalSleepTime;
    public int totalDeepSleepTime;
    public int totalLightSleepTime;
    public int totalAwakeSleepTime;
    public int totalAwakeCount;
    public List<SleepStateInfo> sleepStateInfoList;

    public String getCalendar() { return calendar; }
    public int getStartSleepTime() { return startSleepTime; }
    public int getEndSleepTime() { return endSleepTime; }
    public int getTotalSleepTime() { return totalSleepTime; }
    public int getTotalDeepSleepTime() { return totalDeepSleepTime; }
    public int getTotalLightSleepTime() { return totalLightSleepTime; }
    public int getTotalAwakeSleepTime() { return totalAwakeSleepTime; }
    public int getTotalAwakeCount() { return totalAwakeCount; }
    public List<SleepStateInfo> getSleepStateInfoList() { return sleepStateInfoList; }
}
