// Stand-in for the FitCloud SDK's respiratory-rate record (time in ms, breaths per minute).
package com.htsmart.wristband2.bean.data;

public class RespiratoryRateData {
    private final long timeStamp;
    private final int rate;

    public RespiratoryRateData(long timeStamp, int rate) {
        this.timeStamp = timeStamp;
        this.rate = rate;
    }

    public long getTimeStamp() { return timeStamp; }

    public int getRate() { return rate; }
}
