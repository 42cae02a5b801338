/*
 * Record extending BaseDbInfo that adds a date string, an oxygen reading and an int time to the
 * shared base fields.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * 血氧数据
 */
@DbTable("ox_detail")
public class OxDetailDbInfo extends BaseDbInfo {

    private String calendarTime;  //日期
    private int oxygen;  //血氧值
    /**
     * time is an int separate from the inherited long bt_time; no toString is defined, so printing
     * falls back to Object's.
     */
    private int time;

    public String getCalendarTime() {
        return calendarTime;
    }

    public void setCalendarTime(String calendarTime) {
        this.calendarTime = calendarTime;
    }

    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
