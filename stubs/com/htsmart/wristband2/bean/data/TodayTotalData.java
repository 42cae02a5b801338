// Stand-in for the FitCloud SDK's today totals (time in ms; steps, metres, calories, sleep minutes, heart rate, and the change since the last sync).
package com.htsmart.wristband2.bean.data;

public class TodayTotalData {
    private final long timeStamp;
    private final int step, distance, calorie, deepSleep, lightSleep, heartRate, deltaStep, deltaDistance, deltaCalorie;

    public TodayTotalData(long timeStamp, int step, int distance, int calorie, int deepSleep, int lightSleep, int heartRate,
                          int deltaStep, int deltaDistance, int deltaCalorie) {
        this.timeStamp = timeStamp;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
        this.heartRate = heartRate;
        this.deltaStep = deltaStep;
        this.deltaDistance = deltaDistance;
        this.deltaCalorie = deltaCalorie;
    }

    public long getTimeStamp() { return timeStamp; }

    public int getStep() { return step; }

    public int getDistance() { return distance; }

    public int getCalorie() { return calorie; }

    public int getDeepSleep() { return deepSleep; }

    public int getLightSleep() { return lightSleep; }

    public int getHeartRate() { return heartRate; }

    public int getDeltaStep() { return deltaStep; }

    public int getDeltaDistance() { return deltaDistance; }

    public int getDeltaCalorie() { return deltaCalorie; }
}
