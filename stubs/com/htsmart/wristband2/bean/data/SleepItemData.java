// Stand-in for the FitCloud SDK's sleep segment (status 1 deep, 2 light, 3 awake; times in ms).
package com.htsmart.wristband2.bean.data;

public class SleepItemData {
    private final int status;
    private final long startTime, endTime;

    public SleepItemData(int status, long startTime, long endTime) {
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStatus() { return status; }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }
}
