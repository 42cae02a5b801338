package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * One chart point of a phone-tracked sport (table sport_app_chart); bt_time is the sport start,
 * currentTime the seconds into the sport.
 */
@DbTable("sport_app_chart")
public class SportAppChartInfo extends BaseDbInfo {

    private int sportsMode;
    /**
     * Seconds since the sport start held in bt_time, e.g. 90 is a minute and a half in. Rows of
     * one sport share bt_time and differ by this value.
     */
    private int currentTime;
    private float speed;
    private int altitude;

    public int getSportsMode() {
        return sportsMode;
    }

    public void setSportsMode(int sportsMode) {
        this.sportsMode = sportsMode;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }
}
