// Stand-in for the FitCloud SDK's heart-rate record (time in ms, bpm).
package com.htsmart.wristband2.bean.data;

public class HeartRateData {
    private final long timeStamp;
    private final int heartRate;

    public HeartRateData(long timeStamp, int heartRate) {
        this.timeStamp = timeStamp;
        this.heartRate = heartRate;
    }

    public long getTimeStamp() { return timeStamp; }

    public int getHeartRate() { return heartRate; }
}
