// Stand-in for the watch SDK (com.yc.utesdk) bean: a day's highest, lowest and average heart rate. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class HeartRateBestValueInfo {
    public String calendar;
    public int highestRate;
    public int lowestRate;
    public int verageRate;

    public String getCalendar() { return calendar; }
    public int getHighestRate() { return highestRate; }
    public int getLowestRate() { return lowestRate; }
    public int getVerageRate() { return verageRate; }
}
