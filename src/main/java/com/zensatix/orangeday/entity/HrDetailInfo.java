package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * One heart rate sample (table hr_detail), keyed by bt_mac + bt_time.
 */
@DbTable("hr_detail")
public class HrDetailInfo extends BaseDbInfo {

    /** sample time, e.g. yyyyMMddHHmm */
    private String calendarTime;
    private int heartRate;
    /** minute of the day */
    private int time;

    public String getCalendarTime() {
        return calendarTime;
    }

    public void setCalendarTime(String calendarTime) {
        this.calendarTime = calendarTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Minute of the day, e.g. 14:30 is 14 × 60 + 30 = 870. The full stamp lives in calendarTime,
     * so keep the two in step.
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
