// Stand-in for the FitCloud SDK's workout sample (seconds from the workout start, heart rate).
package com.htsmart.wristband2.bean.data;

public class SportItem {
    private final int duration, heartRate;

    public SportItem(int duration, int heartRate) {
        this.duration = duration;
        this.heartRate = heartRate;
    }

    public int getDuration() { return duration; }

    public int getHeartRate() { return heartRate; }
}
