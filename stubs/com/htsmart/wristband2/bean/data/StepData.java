// Stand-in for the FitCloud SDK's step record (time in ms, steps, km, kcal; the last two are 0 from firmware without the step-extra feature).
package com.htsmart.wristband2.bean.data;

public class StepData {
    private final long timeStamp;
    private final int step;
    private float distance, calories;

    public StepData(long timeStamp, int step, float distance, float calories) {
        this.timeStamp = timeStamp;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
    }

    public long getTimeStamp() { return timeStamp; }

    public int getStep() { return step; }

    public float getDistance() { return distance; }

    public void setDistance(float distance) { this.distance = distance; }

    public float getCalories() { return calories; }

    public void setCalories(float calories) { this.calories = calories; }
}
