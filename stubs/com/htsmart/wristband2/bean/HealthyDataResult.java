// Stand-in for the FitCloud SDK's live measurement reading (see WristbandManager.openHealthyRealTimeData).
package com.htsmart.wristband2.bean;

public class HealthyDataResult {
    private final int heartRate, oxygen, systolicPressure, diastolicPressure, pressure;

    public HealthyDataResult(int heartRate, int oxygen, int systolicPressure, int diastolicPressure, int pressure) {
        this.heartRate = heartRate;
        this.oxygen = oxygen;
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
        this.pressure = pressure;
    }

    public int getHeartRate() { return heartRate; }

    public int getOxygen() { return oxygen; }

    public int getSystolicPressure() { return systolicPressure; }

    public int getDiastolicPressure() { return diastolicPressure; }

    public int getPressure() { return pressure; }
}
