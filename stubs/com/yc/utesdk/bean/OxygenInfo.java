// Stand-in for the watch SDK (com.yc.utesdk) bean: an SpO2 reading (calendar yyyyMMdd, time = minute of the day). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class OxygenInfo {
    public String calendar;
    public String calendarTime;
    public int oxygen;
    public int time;

    public String getCalendar() { return calendar; }
    public String getCalendarTime() { return calendarTime; }
    public int getOxygen() { return oxygen; }
    public int getTime() { return time; }
}
