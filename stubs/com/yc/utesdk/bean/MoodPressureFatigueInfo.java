// Stand-in for the watch SDK (com.yc.utesdk) bean: a mood / pressure / fatigue reading (calendar yyyyMMdd, time = minute of the day). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class MoodPressureFatigueInfo {
    public String calendar;
    public String startDate;
    public int time;
    public int moodValue;
    public String moodDes;
    public int pressureValue;
    public String pressureDes;
    public int fatigueValue;
    public String fatigueDes;
    public int testResultStatus;

    public String getCalendar() { return calendar; }
    public String getStartDate() { return startDate; }
    public int getTime() { return time; }
    public int getMoodValue() { return moodValue; }
    public String getMoodDes() { return moodDes; }
    public int getPressureValue() { return pressureValue; }
    public String getPressureDes() { return pressureDes; }
    public int getFatigueValue() { return fatigueValue; }
    public String getFatigueDes() { return fatigueDes; }
    public int getTestResultStatus() { return testResultStatus; }
}
