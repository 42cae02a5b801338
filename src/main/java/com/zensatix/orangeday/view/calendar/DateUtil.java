package com.zensatix.orangeday.view.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar arithmetic for the menstrual and training calendars. Months are 1 to 12 unless a method
 * says otherwise; 0 and 13 roll into the year before or after.
 */
public class DateUtil {

    private static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time, so results are local midnight. Months are shifted to
        // Calendar's zero base, and the lenient Calendar rolls month 13 into January of the next
        // year and day 0 into the last day of the previous month.
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Today's day of the month. */
    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Today's Calendar.DAY_OF_WEEK (1 = Sunday ... 7 = Saturday). */
    public static int getWeekDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int getMonthDays(int year, int month) {
        return day(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Column of the month's first day in a Sunday-first week (0 = Sunday). */
    public static int getWeekDayFromDate(int year, int month) {
        // A month starting on Sunday gives 0, and one starting on Saturday gives 6.
        return day(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Calendar.DAY_OF_WEEK of a date whose month is zero-based (0 = January), as in Calendar. */
    public static int getWeekStartDay(int year, int zeroBasedMonth, int day) {
        // Adding 1 undoes the shift in day(), so 0 means January.
        return day(year, zeroBasedMonth + 1, day).get(Calendar.DAY_OF_WEEK);
    }

    /** Local midnight of the given date. */
    public static Date getDateFromString(int year, int month, int day) {
        return day(year, month, day).getTime();
    }
}
