/*
 * Maps one walk or run segment onto step_run_walk through DbTable, with key fields from
 * BaseDbInfo; the sporttype field tells the two kinds apart within one table. Start and end are
 * longs while the minute-of-day time is an int, and duration, steps, calories and distance sit
 * beside them as plain fields.
 */
package com.zensatix.orangeday.entity.stepentity;

import com.zensatix.orangeday.entity.BaseDbInfo;
import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * One walk or run segment (table step_run_walk), keyed by bt_mac + bt_time + sporttype.
 */
@DbTable("step_run_walk")
public class StepRunWalkInfo extends BaseDbInfo {

    /** 1 walk, 2 run */
    private int sporttype;
    /**
     * Start and end are stored as given; nothing here checks that end >= start or derives
     * runDurationTime from them.
     */
    private long startruntime;
    private long endRunTime;
    private int runDurationTime;
    private int runsteps;
    /** minute of the day */
    private int time;
    private double calories;
    /** kilometres */
    private double distance;

    public int getSporttype() {
        return sporttype;
    }

    /**
     * Any int is accepted; values other than the two named in the field comment are not rejected.
     */
    public void setSporttype(int sporttype) {
        this.sporttype = sporttype;
    }

    public long getStartruntime() {
        return startruntime;
    }

    public void setStartruntime(long startruntime) {
        this.startruntime = startruntime;
    }

    public long getEndRunTime() {
        return endRunTime;
    }

    public void setEndRunTime(long endRunTime) {
        this.endRunTime = endRunTime;
    }

    public int getRunDurationTime() {
        return runDurationTime;
    }

    public void setRunDurationTime(int runDurationTime) {
        this.runDurationTime = runDurationTime;
    }

    public int getRunsteps() {
        return runsteps;
    }

    public void setRunsteps(int runsteps) {
        this.runsteps = runsteps;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
