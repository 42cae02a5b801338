package com.zensatix.utilslibrary.tools;

/**
 * One half-hour slot of a day (as FDTimeUtil.getHalfAnHourInfoList builds them).
 */
public class HalfAnHourInfo {
    /**
     * Taken as given; nothing checks that startTime precedes endTime.
     */
    private final long startTime;
    private final long endTime;

    public HalfAnHourInfo(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
