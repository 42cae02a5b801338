// Stand-in for the FitCloud SDK's ECG record (time in ms, samples).
package com.htsmart.wristband2.bean.data;

public class EcgData {
    private final long timeStamp;
    private final int[] items;

    public EcgData(long timeStamp, int[] items) {
        this.timeStamp = timeStamp;
        this.items = items;
    }

    public long getTimeStamp() { return timeStamp; }

    public int[] getItems() { return items; }
}
