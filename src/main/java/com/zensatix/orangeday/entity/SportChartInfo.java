/*
 * Record extending BaseDbInfo that adds a sports mode, a current time and an hr value; the fields
 * are public and declared between their accessors.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

@DbTable("sport_chart")
public class SportChartInfo extends BaseDbInfo{
    /**
     *   运动模式
     */
    public int sportsMode;

    public int getSportsMode() {
        return sportsMode;
    }

    public void setSportsMode(int sportsMode) {
        this.sportsMode = sportsMode;
    }

    public long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * HR
     */
    public int hr;

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    /**
     * Omits the inherited base fields, so two rows from different watches can print identically.
     */
    @Override
    public String toString() {
        return "SportChartInfo{" +
                "sportsMode=" + sportsMode +
                ", currentTime=" + currentTime +
                ", hr=" + hr +
                '}';
    }
}
