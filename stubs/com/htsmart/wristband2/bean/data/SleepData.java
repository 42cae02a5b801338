// Stand-in for the FitCloud SDK's night of sleep (time in ms and its segments).
package com.htsmart.wristband2.bean.data;

import java.util.List;

public class SleepData {
    private final long timeStamp;
    private final List<SleepItemData> items;

    public SleepData(long timeStamp, List<SleepItemData> items) {
        this.timeStamp = timeStamp;
        this.items = items;
    }

    public long getTimeStamp() { return timeStamp; }

    public List<SleepItemData> getItems() { return items; }
}
