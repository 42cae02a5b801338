/*
 * Maps one night's sleep summary onto sleep_total through DbTable, with key fields from
 * BaseDbInfo. Alongside start and end minutes and totals for each state, it carries the night's
 * segments as a single string, which this class only stores and never parses. The totals are
 * stored, not derived from that string, so the two can differ if only one is updated.
 */
package com.zensatix.orangeday.entity.sleep;

import com.zensatix.orangeday.entity.BaseDbInfo;
import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * One night summary (table sleep_total), keyed by bt_mac + bt_time (the day).
 * sleepStateInfoList holds the segments as JSON (UploadSleepDetailDayInfo or FitSleepItem items).
 */
@DbTable("sleep_total")
public class SleepDBTotalInfo extends BaseDbInfo {

    private String calendar;
    /** minute of the day */
    private int startsleeptime;
    /** minute of the day */
    private int endsleeptime;
    /** minutes */
    private int totalsleeptime;
    /**
     * Deep, light and awake totals are independent ints; nothing here makes them add up to
     * totalsleeptime, e.g. 120 + 300 + 15 = 435 is accepted beside any total.
     */
    private int totaldeepsleeptime;
    private int totallightsleeptime;
    private int totalawakesleeptime;
    /**
     * Count of awake spells, kept apart from the awake minutes above.
     */
    private int totalawakecount;
    /**
     * Null until set; a reader must handle a null or malformed string before parsing it.
     */
    private String sleepStateInfoList;

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public int getStartsleeptime() {
        return startsleeptime;
    }

    public void setStartsleeptime(int startsleeptime) {
        this.startsleeptime = startsleeptime;
    }

    public int getEndsleeptime() {
        return endsleeptime;
    }

    public void setEndsleeptime(int endsleeptime) {
        this.endsleeptime = endsleeptime;
    }

    public int getTotalsleeptime() {
        return totalsleeptime;
    }

    public void setTotalsleeptime(int totalsleeptime) {
        this.totalsleeptime = totalsleeptime;
    }

    public int getTotaldeepsleeptime() {
        return totaldeepsleeptime;
    }

    public void setTotaldeepsleeptime(int totaldeepsleeptime) {
        this.totaldeepsleeptime = totaldeepsleeptime;
    }

    public int getTotallightsleeptime() {
        return totallightsleeptime;
    }

    public void setTotallightsleeptime(int totallightsleeptime) {
        this.totallightsleeptime = totallightsleeptime;
    }

    public int getTotalawakesleeptime() {
        return totalawakesleeptime;
    }

    public void setTotalawakesleeptime(int totalawakesleeptime) {
        this.totalawakesleeptime = totalawakesleeptime;
    }

    public int getTotalawakecount() {
        return totalawakecount;
    }

    public void setTotalawakecount(int totalawakecount) {
        this.totalawakecount = totalawakecount;
    }

    public String getSleepStateInfoList() {
        return sleepStateInfoList;
    }

    public void setSleepStateInfoList(String sleepStateInfoList) {
        this.sleepStateInfoList = sleepStateInfoList;
    }
}
