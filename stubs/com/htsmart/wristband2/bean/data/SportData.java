// Stand-in for the FitCloud SDK's workout record (type, start in ms, seconds, km, kcal, steps, samples).
package com.htsmart.wristband2.bean.data;

import java.util.List;

public class SportData {
    private final int sportType, duration, steps;
    private final long timeStamp;
    private final float distance, calories;
    private final List<SportItem> items;

    public SportData(int sportType, long timeStamp, int duration, float distance, float calories, int steps, List<SportItem> items) {
        this.sportType = sportType;
        this.timeStamp = timeStamp;
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.steps = steps;
        this.items = items;
    }

    public int getSportType() { return sportType; }

    public long getTimeStamp() { return timeStamp; }

    public int getDuration() { return duration; }

    public float getDistance() { return distance; }

    public float getCalories() { return calories; }

    public int getSteps() { return steps; }

    public List<SportItem> getItems() { return items; }
}
