/*
 * Mutable holder for one chart entry: rate values with integer counterparts, kcal and distance
 * totals, a sleep breakdown into deep, light and awake parts, day and night start and end times,
 * and attached lists and a set. It has no logic of its own. Callers fill whichever fields a chart
 * needs and read them back, and any field never set keeps the Java default of 0, 0f or null.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;

import java.util.List;
import java.util.Set;

public class ChartInfo {

    /**
     * rate
     */
    private float rate;

    /**
     * low rate
     */
    private float lowRate;

    /**
     * Integer counterparts stored next to rate and lowRate; nothing here keeps value in step with
     * rate or lowvalue with lowRate.
     */
    private int value;
    private int lowvalue;


    /**
     * timestamp
     */
    private long timestamp;
    /**
     * A second time value independent of timestamp; both appear in toString, and neither setter
     * checks any ordering between them.
     */
    private long timestamp2;

    private int realIndex;

    /**
     * validity
     */
    private int validDay;

    /**
     * The explicit zero initialisers here and on the time fields below match Java's default and
     * only make the starting state visible.
     */
    private int deepVail = 0;

    private int lightVail = 0;

    /**
     * Day and night start and end times are four separate longs; no method relates them, so a
     * caller that sets a start must set its matching end itself.
     */
    private long atTheStartTime = 0;
    private long atTheNightStartTime = 0;

    private long atTheEndTime = 0;
    private long atTheNightEndTime = 0;

    private int emotionType;

    private int offsetTime;

    /**
     * Raw Set with no element type, so the compiler cannot check what callers put in or expect to
     * take out; setmDaySet stores the given set object itself.
     */
    private  Set mDaySet;

    /**
     * kcal
     */
    private float kcal;

    /**
     * distance
     */
    private float distance;

    /**
     * sleeptype
     */
    private int sleepType;
    /**
     * The rates and the times for deep, awake and light sleep are set independently; nothing here
     * derives one from the other or checks that the rates add up to any total.
     */
    private float deepRate;
    private float awakeRate;
    private float lightRate;
    private int deepTime;
    private int awakeTime;
    private int lightTime;
    /**
     * Stored and returned by reference, so edits a caller makes to the list after setSleepList, or
     * through getSleepList, show up in this object too.
     */
    private List<SleepDBTotalInfo> sleepList;
    /**
     * sleepTotal is not computed from sleepList or the three time fields; it holds whatever the
     * last setSleepTotal call gave, starting at 0.
     */
    private long sleepTotal = 0;

    /**
     * Null until setmValueList is called; like sleepList, the same list object is shared with the
     * caller.
     */
    private List<Integer> mValueList;


    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getLowRate() {
        return lowRate;
    }

    public void setLowRate(float lowRate) {
        this.lowRate = lowRate;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getLowvalue() {
        return lowvalue;
    }

    public void setLowvalue(int lowvalue) {
        this.lowvalue = lowvalue;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRealIndex() {
        return realIndex;
    }

    public void setRealIndex(int realIndex) {
        this.realIndex = realIndex;
    }

    public int getValidDay() {
        return validDay;
    }

    public void setValidDay(int validDay) {
        this.validDay = validDay;
    }

    public float getKcal() {
        return kcal;
    }

    public void setKcal(float kcal) {
        this.kcal = kcal;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public float getDeepRate() {
        return deepRate;
    }

    public void setDeepRate(float deepRate) {
        this.deepRate = deepRate;
    }

    public float getAwakeRate() {
        return awakeRate;
    }

    public void setAwakeRate(float awakeRate) {
        this.awakeRate = awakeRate;
    }

    public float getLightRate() {
        return lightRate;
    }

    public void setLightRate(float lightRate) {
        this.lightRate = lightRate;
    }

    public int getDeepTime() {
        return deepTime;
    }

    public void setDeepTime(int deepTime) {
        this.deepTime = deepTime;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public List<SleepDBTotalInfo> getSleepList() {
        return sleepList;
    }

    public void setSleepList(List<SleepDBTotalInfo> sleepList) {
        this.sleepList = sleepList;
    }

    public long getSleepTotal() {
        return sleepTotal;
    }

    public void setSleepTotal(long sleepTotal) {
        this.sleepTotal = sleepTotal;
    }

    public long getAtTheStartTime() {
        return atTheStartTime;
    }

    public void setAtTheStartTime(long atTheStartTime) {
        this.atTheStartTime = atTheStartTime;
    }

    public long getAtTheNightStartTime() {
        return atTheNightStartTime;
    }

    public void setAtTheNightStartTime(long atTheNightStartTime) {
        this.atTheNightStartTime = atTheNightStartTime;
    }

    public long getAtTheEndTime() {
        return atTheEndTime;
    }

    public void setAtTheEndTime(long atTheEndTime) {
        this.atTheEndTime = atTheEndTime;
    }

    public long getAtTheNightEndTime() {
        return atTheNightEndTime;
    }

    public void setAtTheNightEndTime(long atTheNightEndTime) {
        this.atTheNightEndTime = atTheNightEndTime;
    }

    public int getDeepVail() {
        return deepVail;
    }

    public void setDeepVail(int deepVail) {
        this.deepVail = deepVail;
    }

    public int getLightVail() {
        return lightVail;
    }

    public void setLightVail(int lightVail) {
        this.lightVail = lightVail;
    }

    public int getEmotionType() {
        return emotionType;
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public Set getmDaySet() {
        return mDaySet;
    }

    public void setmDaySet(Set mSet) {
        this.mDaySet = mSet;
    }

    public long getTimestamp2() {
        return timestamp2;
    }

    public void setTimestamp2(long timestamp2) {
        this.timestamp2 = timestamp2;
    }

    public List<Integer> getmValueList() {
        return mValueList;
    }

    public void setmValueList(List<Integer> mValueList) {
        this.mValueList = mValueList;
    }

    /**
     * Prints only rate, lowRate, value, lowvalue, both timestamps and realIndex; the sleep, kcal,
     * distance, time-window, list and set fields never appear, so a log of this output cannot show
     * them.
     */
    @Override
    public String toString() {
        return "ChartInfo{" +
                "rate=" + rate +
                ", lowRate=" + lowRate +
                ", value=" + value +
                ", lowvalue=" + lowvalue +
                ", timestamp=" + timestamp +
                ", timestamp2=" + timestamp2 +
                ", realIndex=" + realIndex +
                '}';
    }
}
