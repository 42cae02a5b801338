package com.zensatix.orangeday.customview.calendar;

/**
 * A day picked in a CalendarView: its day of month and its time in milliseconds.
 */
public class Day {
    /**
     * CalendarView.setCheckDay reads only time; day is not checked against it.
     */
    private int day;
    private long time;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "Day{day=" + day + ", time=" + time + "}";
    }
}
