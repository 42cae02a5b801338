/*
 * Maps one sleep segment onto sleep_detail through DbTable, with key fields from BaseDbInfo; day
 * text, start, end, duration and a status code are plain settable fields.
 */
package com.zensatix.orangeday.entity.sleep;

import com.zensatix.orangeday.entity.BaseDbInfo;
import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * One sleep segment (table sleep_detail), keyed by bt_mac + bt_time (segment start).
 */
@DbTable("sleep_detail")
public class SleepDBDetailInfo extends BaseDbInfo {

    private String calendar;
    /** minute of the day */
    private int startTime;
    /** minute of the day */
    private int endTime;
    /** minutes */
    private int durationTime;
    /**
     * Status code as given; no set of allowed values is enforced here.
     */
    private int sleepStatus;

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Duration is stored on its own, not computed, so nothing keeps it equal to end minus start; a
     * segment from 1380 to 30 that crosses midnight gives 30 - 1380 = -1350.
     */
    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }
}
