/*
 * Holds a date with a 1-based month, plus a week field that the week view sets to the clicked
 * column, and supplies the date arithmetic the view relies on. The constructors and
 * modifiDayForObject build dates for other days or adjacent months. The roll methods shift the
 * date by seven days in place. getText formats it for parsing as yyyy-MM-dd.
 */
package com.zensatix.orangeday.view.calendar;

import java.io.Serializable;
import java.util.Calendar;

public class CustomDate implements Serializable {
    private static final long serialVersionUID = 1L;
    public int year;
    public int month;
    public int day;
    public int week;

    public CustomDate(int year, int month, int day) {
        // Only one year of wrap is handled: any month above 12 becomes January of the next year
        // and any below 1 becomes December of the previous one; the day is kept as given, even if
        // it lies outside the month.
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CustomDate() {
        this.year = DateUtil.getYear();
        this.month = DateUtil.getMonth();
        this.day = DateUtil.getCurrentMonthDay();

    }

    /**
     * isMonthOf true picks the previous month and false the next, wrapping the year at January and
     * December, e.g. month 1 with true gives December of year - 1.
     */
    public static CustomDate modifiDayForObject(CustomDate date, int day, boolean isMonthOf) {
        CustomDate modifiDate = null;

        int month = date.month;
        if (isMonthOf) {//上一月
            if (month == 1) {
                modifiDate = new CustomDate(date.year - 1, 12, day);
            } else {
                modifiDate = new CustomDate(date.year, month - 1, day);
            }

        } else {//下一月
            if (month == 12) {

                modifiDate = new CustomDate(date.year + 1, 1, day);
            } else {
                modifiDate = new CustomDate(date.year, month + 1, day);

            }
        }
        return modifiDate;
    }

    /**
     * Keeps year and month and stores day unchecked, so it may be zero, negative or past the month
     * end.
     */
    public static CustomDate modifiDayForObject(CustomDate date, int day) {
        CustomDate modifiDate = new CustomDate(date.year, date.month, day);
        return modifiDate;
    }

    /**
     * 该日期在一周中的位置
     */
    public int getDayOfWeek() {

        // Passes the month minus one, the 0-based form that getWeekDay also hands to Calendar.
        return DateUtil.getWeekStartDay(year, month - 1, day);
    }

    /**
     * 上一周
     */
    public void rollLastWeek() {
        // Converts to epoch seconds, subtracts 604800 (seven days) and reads the fields back
        // through a default-zone Calendar, so month and year roll over as needed.
        long dv = DateUtil.getDateFromString(year, month, day).getTime() / 1000 - 24 * 60 * 60 * 7;//时间差（这里是7天）
        //往前移动7天
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dv * 1000);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 右滑下一周
     */
    public void rollNextWeek() {
        // Same as rollLastWeek but adds the seven days.
        long dv = DateUtil.getDateFromString(year, month, day).getTime() / 1000 + 24 * 60 * 60 * 7;//时间差（这里是7天）
        //往后移动7天
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dv * 1000);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public String toString() {
        // Unpadded, unlike getText.
        return year + "-" + month + "-" + day;

    }

    public int getWeekDay() {
        Calendar c = Calendar.getInstance();
        // clear resets every field so no current time of day carries over; the result follows
        // Calendar, where Sunday is 1.
        c.clear();
        c.set(year, month - 1, day);

        return c.get(Calendar.DAY_OF_WEEK);

    }


    /**
     * Zero-pads month and day, e.g. month 7 and day 5 end the text in -07-05, matching the pattern
     * the view parses.
     */
    public String getText() {
        String tMonth;
        String tDay;
        if (month < 10) {
            tMonth = "0" + month;
        } else {
            tMonth = String.valueOf(month);
        }
        if (day < 10) {
            tDay = "0" + day;
        } else {
            tDay = String.valueOf(day);
        }
        return year + "-" + tMonth + "-" + tDay;
    }


    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
