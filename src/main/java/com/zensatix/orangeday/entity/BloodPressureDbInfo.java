package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * One blood pressure reading (table blood_detail), keyed by bt_mac + bt_time.
 */
@DbTable("blood_detail")
public class BloodPressureDbInfo extends BaseDbInfo {

    /** reading time as the watch reports it */
    private String calendarTime;
    /**
     * Systolic and diastolic values are stored as given; nothing checks their range.
     */
    private int systolicPressure;
    private int diastolicPressure;
    /** minute of the day */
    private int time;

    public String getCalendarTime() {
        return calendarTime;
    }

    public void setCalendarTime(String calendarTime) {
        this.calendarTime = calendarTime;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public void setSystolicPressure(int systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public void setDiastolicPressure(int diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }

    public int getTime() {
        return time;
    }

    /**
     * Minute of the day, e.g. 08:30 is stored as 510.
     */
    public void setTime(int time) {
        this.time = time;
    }
}
