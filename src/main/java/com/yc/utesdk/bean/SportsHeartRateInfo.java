/*
 * Pairs one heart-rate reading with its timestamp string. The constructor takes both values, and
 * the accessors read or overwrite them unchanged, with no validation.
 */
package com.yc.utesdk.bean;

public class SportsHeartRateInfo {
    public String dateTime;
    public int heartRate;

    public SportsHeartRateInfo(String dateTime, int heartRate) {
        this.dateTime = dateTime;
        this.heartRate = heartRate;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}
