/*
 * Maps one day's step totals onto step_preview through DbTable, with key fields from BaseDbInfo.
 * It has the same eleven numeric fields as StepPreviewAllInfo but no calendar text and no JSON
 * lists, so it holds only the figures. Every accessor passes values straight through, and unset
 * fields read as 0.
 */
package com.zensatix.orangeday.entity.stepentity;

import com.zensatix.orangeday.entity.BaseDbInfo;
import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * Day step totals (table step_preview), keyed by bt_mac + bt_time (the day start).
 */
@DbTable("step_preview")
public class StepPreviewInfo extends BaseDbInfo {

    /**
     * Step counts are ints, and calories and distances are doubles; the overall and run or walk
     * figures are independent, e.g. step 8000 beside runSteps 3000 and walkSteps 4000 is stored as
     * is.
     */
    private int step;
    private double calories;
    private double distance;
    private int runSteps;
    private double runCalories;
    private double runDistance;
    private int runDurationTime;
    private int walkSteps;
    private double walkcalories;
    private double walkDistance;
    private int walkDurationTime;

    public int getStep() {
        return step;
    }

    /**
     * Overwrites the total only; the run and walk parts keep their values.
     */
    public void setStep(int step) {
        this.step = step;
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

    public int getRunSteps() {
        return runSteps;
    }

    public void setRunSteps(int runSteps) {
        this.runSteps = runSteps;
    }

    public double getRunCalories() {
        return runCalories;
    }

    public void setRunCalories(double runCalories) {
        this.runCalories = runCalories;
    }

    public double getRunDistance() {
        return runDistance;
    }

    public void setRunDistance(double runDistance) {
        this.runDistance = runDistance;
    }

    public int getRunDurationTime() {
        return runDurationTime;
    }

    /**
     * Duration is stored as given; nothing derives it from the step counts.
     */
    public void setRunDurationTime(int runDurationTime) {
        this.runDurationTime = runDurationTime;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(int walkSteps) {
        this.walkSteps = walkSteps;
    }

    public double getWalkcalories() {
        return walkcalories;
    }

    public void setWalkcalories(double walkcalories) {
        this.walkcalories = walkcalories;
    }

    public double getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(double walkDistance) {
        this.walkDistance = walkDistance;
    }

    public int getWalkDurationTime() {
        return walkDurationTime;
    }

    public void setWalkDurationTime(int walkDurationTime) {
        this.walkDurationTime = walkDurationTime;
    }
}
