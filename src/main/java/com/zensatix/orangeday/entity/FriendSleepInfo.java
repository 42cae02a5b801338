package com.zensatix.orangeday.entity;

/**
 * A day of a friend's sleep, as the friend week data returns it.
 */
public class FriendSleepInfo {

    /** seconds */
    private long startTime;
    /** seconds */
    private long endTime;
    /** minutes */
    private int duration;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Units differ: start and end are seconds, duration is minutes, so don't compare them without
     * converting.
     */
    public int getDuration() {
        return duration;
    }
}
