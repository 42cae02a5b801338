/*
 * Holds one sleep segment and exposes it to the wristband library through ICalculateSleepItem,
 * whose three getters return the same status, start and end fields as the plain getters. A setter
 * call therefore changes both views at once.
 */
package com.zensatix.orangeday.entity.sleep;

import com.htsmart.wristband2.bean.data.ICalculateSleepItem;

/**
 * Sleep segment of a FitCloud watch, kept as JSON in SleepDBTotalInfo.sleepStateInfoList.
 */
public class FitSleepItem implements ICalculateSleepItem {

    /** 1 deep, 2 light, 3 awake */
    private int status;
    /** seconds */
    private long startTime;
    /** seconds */
    private long endTime;

    /**
     * Passes the stored status on unchanged; values outside those the library expects are not
     * filtered here.
     */
    @Override
    public int getCalculateStatus() {
        return status;
    }

    @Override
    public long getCalculateStartTime() {
        return startTime;
    }

    @Override
    public long getCalculateEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
