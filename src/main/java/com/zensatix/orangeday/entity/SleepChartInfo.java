/*
 * Holds one sleep chart point: a rate, an offset time, a sleep type and a timestamp.
 */
package com.zensatix.orangeday.entity;

/**
 * Its four fields mirror rate, offsetTime, sleepType and timestamp in ChartInfo, but the two
 * classes share no type, so values must be copied between them by hand.
 */
public class SleepChartInfo {

    /**
     * rate
     */
    private float rate;

    /**
     * offsettime
     */
    private int offsettime;

    /**
     * sleeptype
     */
    private int sleepType;

    /**
     * timestamp
     */
    private long timestamp;

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getOffsettime() {
        return offsettime;
    }

    public void setOffsettime(int offsettime) {
        this.offsettime = offsettime;
    }

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
