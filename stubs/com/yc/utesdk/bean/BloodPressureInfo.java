// Stand-in for the watch SDK (com.yc.utesdk) bean: a blood-pressure reading (calendar yyyyMMdd, time = minute of the day). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class BloodPressureInfo {
    public String calendar;
    public String calendarTime;
    public int systolicPressure;
    public int diastolicPressure;
    public int time;

    public String getCalendar() { return calendar; }
    public String getCalendarTime() { return calendarTime; }
    public int getSystolicPressure() { return systolicPressure; }
    public int getDiastolicPressure() { return diastolicPressure; }
    public int getTime() { return time; }
}
