// Stand-in for the FitCloud SDK's live workout values the watch reports during a connected sport.
package com.htsmart.wristband2.bean.data;

public class SportRealTimeData {
    private final int duration, steps, heartRate;
    private final float distance, calories;

    public SportRealTimeData(int duration, int steps, float distance, float calories, int heartRate) {
        this.duration = duration;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.heartRate = heartRate;
    }
}
