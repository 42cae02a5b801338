// Stand-in for the watch SDK (com.yc.utesdk) bean: one workout recorded by the watch (dates yyyyMMddHHmmss). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

import java.util.List;

public class SportsDataInfo {
    public String calendar;
    public String startDate;
    public String endDate;
    public int sportsMode;
    public int stepCount;
    public int sportsCount;
    public float distance;
    public float calories;
    public int durationTime;
    public float verPace;
    public int verHeartRate;
    public int maxHeartRate;
    public int minHeartRate;
    public int timeTnterval;
    public int heartRateCount;
    public List<SportsHeartRateInfo> heartRateInfoList;

    public String getCalendar() { return calendar; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public int getSportsMode() { return sportsMode; }
    public int getStepCount() { return stepCount; }
    public int getSportsCount() { return sportsCount; }
    public float getDistance() { return distance; }
    public float getCalories() { return calories; }
    public int getDurationTime() { return durationTime; }
    public float getVerPace() { return verPace; }
    public int getVerHeartRate() { return verHeartRate; }
    public int getMaxHeartRate() { return maxHeartRate; }
    public int getMinHeartRate() { return minHeartRate; }
    public int getTimeTnterval() { return timeTnterval; }
    public int getHeartRateCount() { return heartRateCount; }
    public List<SportsHeartRateInfo> getHeartRateInfoList() { return heartRateInfoList; }
}
