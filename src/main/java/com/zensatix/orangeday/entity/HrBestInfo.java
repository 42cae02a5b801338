/*
 * Record carrying the DbTable annotation, built on BaseDbInfo, that holds a calendar string with
 * highestRate, lowestRate and verageRate.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

@DbTable("hr_bestinfo")
public class HrBestInfo extends BaseDbInfo {

    private String calendar;
    /**
     * The rate fields are boxed Integers and start as null; unboxing a getter result into an int
     * before its setter has run throws NullPointerException.
     */
    private Integer highestRate;
    private Integer lowestRate;
    private Integer verageRate;

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public Integer getHighestRate() {
        return highestRate;
    }

    public void setHighestRate(Integer highestRate) {
        this.highestRate = highestRate;
    }

    public Integer getLowestRate() {
        return lowestRate;
    }

    public void setLowestRate(Integer lowestRate) {
        this.lowestRate = lowestRate;
    }

    public Integer getVerageRate() {
        return verageRate;
    }

    public void setVerageRate(Integer verageRate) {
        this.verageRate = verageRate;
    }

    /**
     * Lists only this class's four fields; inherited base fields are left out, and unset rates
     * print as null.
     */
    @Override
    public String toString() {
        return "HrBestInfo{" +
                "calendar='" + calendar + '\'' +
                ", highestRate=" + highestRate +
                ", lowestRate=" + lowestRate +
                ", verageRate=" + verageRate +
                '}';
    }
}
