// Stand-in for the FitCloud SDK's blood-oxygen record (time in ms, SpO2 %).
package com.htsmart.wristband2.bean.data;

public class OxygenData {
    private final long timeStamp;
    private final int oxygen;

    public OxygenData(long timeStamp, int oxygen) {
        this.timeStamp = timeStamp;
        this.oxygen = oxygen;
    }

    public long getTimeStamp() { return timeStamp; }

    public int getOxygen() { return oxygen; }
}
