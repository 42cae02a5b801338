package com.zensatix.orangeday.entity.sleep;

/**
 * Sleep segment read back from SleepDBTotalInfo.sleepStateInfoList: minutes of the day for UTE
 * watches, seconds (10 digits) for FitCloud ones.
 */
public class UploadSleepDetailDayInfo {

    private String calendar;
    private Long startTime;
    private Long endTime;
    /** minutes */
    private int durationTime;
    private int sleepStatus;

    public String getCalendar() {
        return calendar;
    }

    /**
     * Boxed Long, so it is null when the JSON lacks the key. Tell units apart by size: 480 is
     * 08:00 in minutes, and ten digits mean seconds.
     */
    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }
}
