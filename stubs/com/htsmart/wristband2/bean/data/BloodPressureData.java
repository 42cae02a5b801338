// Stand-in for the FitCloud SDK's blood-pressure record (time in ms, systolic/diastolic mmHg).
package com.htsmart.wristband2.bean.data;

public class BloodPressureData {
    private final long timeStamp;
    private final int sbp, dbp;

    public BloodPressureData(long timeStamp, int sbp, int dbp) {
        this.timeStamp = timeStamp;
        this.sbp = sbp;
        this.dbp = dbp;
    }

    public long getTimeStamp() { return timeStamp; }

    public int getSbp() { return sbp; }

    public int getDbp() { return dbp; }
}
