/*
 * Holds one day's totals from a FitCloud watch as a plain data row with a getter and setter per
 * field. Both the table name and the base fields come from the class annotation and BaseDbInfo.
 * Nothing here computes or checks the values: each setter stores what it is given.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * Day totals of a FitCloud watch (table fit_daily_data), one row per device and day start.
 */
@DbTable("fit_daily_data")
public class FitDailyDataInfo extends BaseDbInfo {

    private int step;
    private float distance;
    /** in small calories (shown / 1000) */
    private float calorie;
    /** minutes */
    private int deepSleep;
    /** minutes */
    private int lightSleep;
    private int heartRate;
    /**
     * The delta fields sit beside the totals as their own values. This class doesn't derive them
     * from, or check them against, step, distance and calorie.
     */
    private int deltaStep;
    private float deltaDistance;
    private float deltaCalorie;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getDeltaStep() {
        return deltaStep;
    }

    public void setDeltaStep(int deltaStep) {
        this.deltaStep = deltaStep;
    }

    public float getDeltaDistance() {
        return deltaDistance;
    }

    public void setDeltaDistance(float deltaDistance) {
        this.deltaDistance = deltaDistance;
    }

    public float getDeltaCalorie() {
        return deltaCalorie;
    }

    public void setDeltaCalorie(float deltaCalorie) {
        this.deltaCalorie = deltaCalorie;
    }
}
