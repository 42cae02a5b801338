/*
 * Maps one GPS track point onto the sport_track table through DbTable, inheriting its key fields
 * from BaseDbInfo; the coordinates are doubles and the speed a float, each set freely.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * One GPS point of a phone-tracked sport (table sport_track); bt_time is the sport start.
 */
@DbTable("sport_track")
public class SportTrackInfo extends BaseDbInfo {

    /**
     * Latitude and longitude are stored as given, with no check on the ±90 and ±180 degree ranges.
     */
    private double latitude;
    private double longitude;
    private float speed;
    /** seconds */
    private long currentUtcTime;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getCurrentUtcTime() {
        return currentUtcTime;
    }

    public void setCurrentUtcTime(long currentUtcTime) {
        this.currentUtcTime = currentUtcTime;
    }
}
