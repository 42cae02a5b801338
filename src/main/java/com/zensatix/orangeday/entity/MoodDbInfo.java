/*
 * Record extending BaseDbInfo that stores fatigue, mood and pressure readings, each as a
 * description string paired with an int value, plus a start date, a test result status and a time.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

@DbTable("mood_detail")
public class MoodDbInfo extends BaseDbInfo {

    /** fatigue**/
    private String fatigueDes;
    /**
     * Each value field is set apart from its description field; nothing here derives one from the
     * other, so a caller updating fatigueValue must also update fatigueDes to keep them matched.
     */
    private int fatigueValue;

    /** mood**/
    private String moodDes;
    private int moodValue;

    /** pressure**/
    private String pressureDes;
    private int pressureValue;

    /**
     * startDate is an unparsed string and time an int, both separate from the inherited long
     * bt_time; no method links the three.
     */
    private String startDate;
    /**
     * testResultStatus is an int code whose values are not defined in this class.
     */
    private int testResultStatus;
    private int time;

    public String getFatigueDes() {
        return fatigueDes;
    }

    public void setFatigueDes(String fatigueDes) {
        this.fatigueDes = fatigueDes;
    }

    public int getFatigueValue() {
        return fatigueValue;
    }

    public void setFatigueValue(int fatigueValue) {
        this.fatigueValue = fatigueValue;
    }

    public String getMoodDes() {
        return moodDes;
    }

    public void setMoodDes(String moodDes) {
        this.moodDes = moodDes;
    }

    public int getMoodValue() {
        return moodValue;
    }

    public void setMoodValue(int moodValue) {
        this.moodValue = moodValue;
    }

    public String getPressureDes() {
        return pressureDes;
    }

    public void setPressureDes(String pressureDes) {
        this.pressureDes = pressureDes;
    }

    public int getPressureValue() {
        return pressureValue;
    }

    public void setPressureValue(int pressureValue) {
        this.pressureValue = pressureValue;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getTestResultStatus() {
        return testResultStatus;
    }

    public void setTestResultStatus(int testResultStatus) {
        this.testResultStatus = testResultStatus;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Prints every field declared here, strings quoted, but none of the inherited bt_mac, bt_time,
     * upload or source_id values.
     */
    @Override
    public String toString() {
        return "MoodDbInfo{" +
                "fatigueDes='" + fatigueDes + '\'' +
                ", fatigueValue=" + fatigueValue +
                ", moodDes='" + moodDes + '\'' +
                ", moodValue=" + moodValue +
                ", pressureDes='" + pressureDes + '\'' +
                ", pressureValue=" + pressureValue +
                ", startDate='" + startDate + '\'' +
                ", testResultStatus=" + testResultStatus +
                ", time=" + time +
                '}';
    }
}
