// Stand-in for the watch SDK (com.yc.utesdk) bean: a heart-rate reading (calendar yyyyMMdd, time = minute of the day). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class HeartRateInfo {
    public String calendar;
    public String calendarTime;
    public int heartRate;
    public int time;

    public String getCalendar() { return calendar; }
    public String getCalendarTime() { return calendarTime; }
    public int getHeartRate() { return heartRate; }
    public int getTime() { return time; }
}
