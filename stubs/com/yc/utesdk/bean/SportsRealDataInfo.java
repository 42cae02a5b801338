// Stand-in for the watch SDK (com.yc.utesdk) bean: live values of a workout reported by the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class SportsRealDataInfo {
    public float distance;
    public float calories;
    public int currentHeartRate;
    public int stepCount;
    public float verPace;

    public float getDistance() { return distance; }
    public float getCalories() { return calories; }
    public int getCurrentHeartRate() { return currentHeartRate; }
    public int getStepCount() { return stepCount; }
    public float getVerPace() { return verPace; }
}
