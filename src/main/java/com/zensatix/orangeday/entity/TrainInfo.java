/*
 * Plain mutable holder pairing a training day's step count with its float distance; both read as
 * zero until set.
 */
package com.zensatix.orangeday.entity;

/**
 * Steps and distance of a training day.
 */
public class TrainInfo {

    private int step;
    private float distance;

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
}
