/*
 * Maps one workout summary onto the sport_detail table through the DbTable annotation, with the
 * key fields inherited from BaseDbInfo. It holds the mode, day, start and end text, counts,
 * distance, calories, duration, heart rate and pace figures as plain fields that setters overwrite
 * without checks. Numeric fields start at 0 and strings at null, so a summary built without
 * calling a setter reports zero or null for that field rather than failing.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * One workout summary (table sport_detail), keyed by bt_mac + bt_time (the start, in seconds).
 */
@DbTable("sport_detail")
public class SportDetailInfo extends BaseDbInfo {

    /**
     * Sport kind code as given; no range is checked here.
     */
    private int sportsMode;
    /** day, yyyyMMdd */
    private String calendar;
    /**
     * Start and end are kept as strings; nothing here parses them or checks that end follows
     * start.
     */
    private String startDate;
    private String endDate;
    private int stepCount;
    private int sportsCount;
    /**
     * Kept as floats, so very large values lose precision beyond about seven significant digits.
     */
    private float distance;
    private float calories;
    /** seconds */
    private int durationTime;
    /** average heart rate */
    private int verHeartRate;
    /**
     * Max and min are stored as given; nothing enforces min <= average <= max.
     */
    private int maxHeartRate;
    private int minHeartRate;
    /** average pace, seconds */
    private int verPace;
    /**
     * Stored as a plain int with no unit fixed by this class.
     */
    private int timeInterval;
    private int heartRateCount;

    public int getSportsMode() {
        return sportsMode;
    }

    public void setSportsMode(int sportsMode) {
        this.sportsMode = sportsMode;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getSportsCount() {
        return sportsCount;
    }

    public void setSportsCount(int sportsCount) {
        this.sportsCount = sportsCount;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getVerHeartRate() {
        return verHeartRate;
    }

    public void setVerHeartRate(int verHeartRate) {
        this.verHeartRate = verHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public int getVerPace() {
        return verPace;
    }

    public void setVerPace(int verPace) {
        this.verPace = verPace;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getHeartRateCount() {
        return heartRateCount;
    }

    public void setHeartRateCount(int heartRateCount) {
        this.heartRateCount = heartRateCount;
    }
}
