/*
 * Static helpers convert between epoch timestamps, calendar fields and display strings, using the
 * JVM default time zone. Methods taking epoch seconds multiply by 1000 before building a Date or
 * Calendar. getZeroClockTimestamp (unless given SECOND), getTimeStamp and getTimestampBeforeYears
 * return milliseconds instead. Several helpers read a long or int as a count of minutes rather
 * than a timestamp. getTimesmorning snaps a seconds value to local midnight, and the week, month,
 * half-hour and minute-of-day helpers build on it. Apart from the public SECOND key, no state is
 * shared; each call creates its own Calendar or formatter.
 */
package com.zensatix.utilslibrary.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FDTimeUtil {

    /**
     * Unit key for getZeroClockTimestamp: passing this exact string gives seconds instead of
     * milliseconds.
     */
    public static String SECOND = "second";

    public static long getZeroClockTimestamp(long time, String type) {
        long timeStamp;
        // Subtracting the local time of day gives local midnight; the offset at that time includes
        // daylight saving. A time before 1970 local gives a negative remainder and lands on the
        // next midnight. Example in UTC+8: 1000 ms →
        // (1000 + 28800000) % 86400000 = 28801000, result -28800000.
        timeStamp = time - (time + TimeZone.getDefault().getOffset(time)) % (1000 * 3600 * 24);
        // Any other type string keeps milliseconds; a null type throws NullPointerException from
        // equals.
        if (type.equals(SECOND)) {
            timeStamp = timeStamp / 1000;
        }
        return timeStamp;
    }

    /**
     * iMonth is 1-based here because Calendar months are 0-based: iMonth 2 selects 1 March, and
     * stepping back a day gives the last day of February, so the result is 28 or 29.
     */
    public static int getMonthDay(int iYear, int iMonth) {
        Calendar a = Calendar.getInstance();
        a.set(iYear, iMonth, 1);//把日期设置为该月第一天
        a.add(Calendar.DATE, -1);//日期减一天，也就是上个月最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }


    /**
     * time is a count of minutes; 125 gives hour 2, and getTimeMin gives 5.
     */
    public static int getTimeHour(long time) {
        int hour;
        hour = (int) (time / 60);
        return hour;
    }


    public static int getTimeMin(long time) {
        int min;
        min = (int) (time % 60);
        return min;
    }

    /**
     * timeStamp is in seconds and is formatted in the default time zone.
     */
    public static String getCurrentTime(long timeStamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(timeStamp * 1000);//单位转化为毫秒
        String timeString = formatter.format(date);
        return timeString;
    }

    /**
     * Locale.US symbols keep ASCII digits; 125 gives "02:05", and hours are not wrapped, so 1500
     * gives "25:00".
     */
    public static String minuteToTime(int minute) {
        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        return format.format(minute / 60) + ":" + format.format(minute % 60);
    }

    public static String minuteToTime(int hour, int minute) {
        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        return format.format(hour) + ":" + format.format(minute);
    }


    /**
     * 年月日转化成时间戳
     */
    public static long getSwitchTimeStamp(String str) {
        // Stays 0 when parsing throws, so any failure returns 0; the date is read as local
        // midnight in the default zone.
        long timeStamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date date = sdf.parse(str);
            timeStamp = date.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 年月日时分秒转换成时间戳
     */
    public static long getSwitchTimeStamp(String str, String s) {
        // s is the SimpleDateFormat pattern; the result is in seconds, or 0 after any exception.
        long timeStamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(s);
            Date date = sdf.parse(str);
            timeStamp = date.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * timeStamp is a count of minutes; 65 gives "01:05", and hours of 100 or more are printed in
     * full.
     */
    public static String getSwitchHoureMin(long timeStamp) {
        String strTime = "";
        long hour = timeStamp / 60;
        long min = timeStamp % 60;
        String strHour = "" + hour;
        String strMin = "" + min;
        if (hour < 10) {
            strHour = "0" + hour;
        }
        if (min < 10) {
            strMin = "0" + min;
        }
        strTime = strHour + ":" + strMin;
        return strTime;
    }


    public static String getHoureAndMin(long timeStamp, String s) {

        long hour = timeStamp / 60;
        long min = timeStamp % 60;
        String strHour = "" + hour;
        String strMin = "" + min;
        if (hour < 10) {
            strHour = "0" + hour;
        }
        if (min < 10) {
            strMin = "0" + min;
        }
        String strTime;
        // Only "h" selects the hour; any other key returns the padded minute part, and a null key
        // throws.
        if (s.equals("h")) {
            strTime = strHour;
        } else {
            strTime = strMin;
        }
        return strTime;
    }

    /**
     * 获取今天零点的时间戳（秒）
     */
    public static long getTimeStap() {
        // Milliseconds are not cleared here, but dividing by 1000 drops them, so the result is an
        // exact local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date date = c.getTime();
        long timeStap = date.getTime() / 1000;
        return timeStap;
    }

    /**
     * 根据时间戳返回时间格式
     *
     * @param dateFormat 当使用yyyy-MM-dd hh:mm:ss样式，根据时区变化
     */
    public static String convertUTCToUser(long date, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        // The Calendar is set from seconds and formatted in the default zone, so the same input
        // prints different clock times in different zones.
        calendar.setTimeInMillis(date * 1000);
        return sdf.format(calendar.getTime());
    }

    /**
     * 通过时间秒数获取年月日
     */
    public static int getYMD(long time, String s) {
        int i = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time * 1000);
        switch (s) {
            case "y":
                i = cal.get(Calendar.YEAR);
                break;
            case "m":
                // Calendar months are 0-based, so 1 is added; a key other than y, m or d returns
                // 0.
                i = cal.get(Calendar.MONTH) + 1;
                break;
            case "d":
                i = cal.get(Calendar.DAY_OF_MONTH);
                break;
        }
        return i;
    }


    /**
     * 获取本周一到周日每天零点的时间戳
     */
    public static List<Long> getThisWeekTime(long date) {
        List<Long> dates = new ArrayList<>();
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        // With Monday as the first day, setting DAY_OF_WEEK stays inside the Monday-to-Sunday week
        // holding date, so SUNDAY resolves to the day after Saturday, not the day before Monday.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTimeInMillis(date * 1000);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//设置为1表示周日，2表示周一，7表示周六
        // Each entry is normalized to local midnight in seconds, giving seven values, Monday
        // first.
        dates.add(getTimesmorning(cal.getTime().getTime()  / 1000));

        cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);//设置为1表示周日，2表示周一，7表示周六
        dates.add(getTimesmorning(cal.getTime().getTime() / 1000));


        cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);//设置为1表示周日，2表示周一，7表示周六
        dates.add(getTimesmorning(cal.getTime().getTime() / 1000));


        cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);//设置为1表示周日，2表示周一，7表示周六
        dates.add(getTimesmorning(cal.getTime().getTime() / 1000));


        cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);//设置为1表示周日，2表示周一，7表示周六
        dates.add(getTimesmorning(cal.getTime().getTime() / 1000));

        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);//设置为1表示周日，2表示周一，7表示周六
        dates.add(getTimesmorning(cal.getTime().getTime() / 1000));

        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//设置为1表示周日，2表示周一，7表示周六
        dates.add(getTimesmorning(cal.getTime().getTime() / 1000));
        return dates;
    }


    /**
     * Seconds in, seconds out: 13:45:30 local snaps to 00:00:00 of the same local day.
     */
    public static long getTimesmorning(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date * 1000);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * 当前年的上半年或者下半年的开始时间
     */
    public static long getYearTimeStap() {
        // The year and month come from today's local midnight; July or later selects 1 July,
        // otherwise 1 January, both at midnight in seconds.
        int year = getYMD(getTimeStap(), "y");
        int month = getYMD(getTimeStap(), "m");
        long timeStap;
        if (month > 6) {
            timeStap = getFisrtDayOfMonth(year, 7);
        } else {
            timeStap = getFisrtDayOfMonth(year, 1);
        }
        return timeStap;
    }

    /**
     * 获取当前月的第一天
     */
    public static long getFirstDayOfMonth1() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The minimum DATE is 1; the time of day is then cleared by getTimesmorning.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DATE));
        long date = calendar.getTime().getTime() / 1000;
        return getTimesmorning(date);
    }

    /**
     * 获取本月的最后一天
     */
    public static long getLastDayOfMonth1() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        long date = calendar.getTime().getTime() / 1000;
        // Adding 86399 seconds to the last day's midnight gives its 23:59:59 in seconds.
        return getTimesmorning(date) + 24 * 60 * 60 - 1;
    }

    /**
     * 获取指定年月第一天零点的时间戳
     */
    public static long getFisrtDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month is 1-based here. Calendar.set only records fields until getTime, so a current day
        // of 31 cannot roll over into a shorter target month before DAY_OF_MONTH is set to 1.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long date = calendar.getTime().getTime() / 1000;
        return getTimesmorning(date);
    }

    /**
     * 通过年月获取该月第一天零点的秒时间戳（day未使用）
     */
    public static long getDateOfMonth(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Unlike getFisrtDayOfMonth, month is passed straight through, so it is 0-based: 0 is
        // January.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DATE));
        Date date = calendar.getTime();
        // The Date setters zero the clock fields in the default zone; leftover milliseconds are
        // dropped by the division by 1000.
        date.setHours(0);
        date.setSeconds(0);
        date.setMinutes(0);
        return date.getTime() / 1000;
    }


    /**
     * 格式化时间为年月日
     */
    public static String switchYMD(long time, String s) {
        // s is the SimpleDateFormat pattern; time is in seconds.
        SimpleDateFormat df = new SimpleDateFormat(s);
        return df.format(new Date(time * 1000));
    }


    /**
     * 通过秒时间戳获取当天已过的分钟数
     */
    public static int getMinutesFromTimestamp(long selectTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectTime * 1000);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // 13:45 local gives 13 * 60 + 45 = 825.
        return hour * 60 + minute;
    }

    /**
     * 获取制定格式的时间戳
     */
    public static long getTimeStamp(String timeStr, String format) {
        long timeStamp = -1;
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            Date date = sdf.parse(timeStr);
            // Milliseconds, unlike the other parsers here; only a ParseException leaves the -1
            // result.
            timeStamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * 时间戳转化成制定日期格式  yyyy-MM
     */
    public static String switchYM(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        return df.format(new Date(time * 1000));
    }

    /**
     * 某月的天数 （可直接打印日）
     */
    public static int[] getNowMonthDays(int year, int month) {
        // month is 1-based; all fields resolve at the first get, after DAY_OF_MONTH is 1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int week = calendar.get(Calendar.DAY_OF_WEEK);//获取本月第一天是星期几
        int actualMaximum = calendar.getActualMaximum(Calendar.DATE);//获取本月所天数
        // Values run 1 to the month's length, such as 1 to 29 for a leap February.
        int[] dys = new int[actualMaximum];
        for (int i = 0; i < actualMaximum; i++) {
            dys[i] = i + 1;
        }
        return dys;
    }

    /**
     * 整形数字转化成两位数
     */
    public static String numTo2num(int num) {
        // 5 gives "05"; numbers of three or more digits keep all their digits.
        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        return format.format(num);
    }


    //秒转化成时分秒
    public static String secondToHourTime(int second) {
        DecimalFormat format = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
        // 3725 gives "01:02:05"; hours are not wrapped at 24.
        return format.format(second / 3600) + ":" + format.format((second / 60) % 60) + ":" + format.format(second % 60);
    }

    /**
     * nd is in milliseconds and a null nd throws on unboxing. Only the minute, second and
     * millisecond parts are appended, each only when above zero: 65500 gives "1分5秒500毫秒", and 0
     * gives an empty string.
     */
    public static String getMinSS(Long nd) {
        Integer ss = 1000;//一秒
        Integer mi = ss * 60;//一分钟
        Integer hh = mi * 60;//一小时
        Integer dd = hh * 24;//一天

        Long day = nd / dd;
        Long hour = (nd - day * dd) / hh;
        Long min = (nd - day * dd - hour * hh) / mi;
        Long second = (nd - day * dd - hour * hh - min * mi) / ss;
        Long milliSecond = nd - day * dd - hour * hh - min * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        if (min > 0)
            sb.append(min + "分");
        if (second > 0)
            sb.append(second + "秒");
        if (milliSecond > 0)
            sb.append(milliSecond + "毫秒");
        return sb.toString();
    }

    public static int[] get24HourTime() {
        // Entries are minutes from midnight, ending at 1440 for the end of the day.
        int[] times = {0, 60, 60 * 3, 60 * 4, 60 * 5, 60 * 6, 60 * 7, 60 * 8, 60 * 9, 60 * 10, 60 * 11, 60 * 12, 60 * 13, 60 * 14, 60 * 15, 60 * 16, 60 * 17, 60 * 18,
                60 * 19 + 20, 60 * 20 + 20, 60 * 21 + 20, 60 * 22 + 20, 60 * 24};
        return times;
    }

    public static String formatSecondsToTime(long seconds) {

        // Seconds are dropped: 3725 gives "01:02".
        long hours = TimeUnit.SECONDS.toHours(seconds);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(hours);
        return String.format("%02d:%02d", hours, minutes);
    }

    public static int convertTimestampToMinutes(long timestamp) {
        long zeroStamp = getTimesmorning(timestamp);
        // The cast binds before the division, which is safe because one day's difference fits in
        // an int; 13:45:30 gives 49530 / 60 = 825.
        return (int) (timestamp - zeroStamp) / 60;
    }

    public static List<HalfAnHourInfo> getHalfAnHourInfoList(long time) {
        List<HalfAnHourInfo> halfAnHourInfo = new ArrayList<>();
        long dayStartTime = getTimesmorning(time);
        // Slots are 1800 seconds from local midnight; each end equals the next start, and the 48th
        // ends at midnight plus 86400.
        long halfHour = 30 * 60L;
        for (int i = 0; i < 48; i++) {
            long startTime = i * halfHour + dayStartTime;
            long endTime = startTime + halfHour;
            HalfAnHourInfo info = new HalfAnHourInfo(startTime, endTime);
            halfAnHourInfo.add(info);
        }
        return halfAnHourInfo;
    }

    public static long getTimestampBeforeYears(int years) {
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // Calendar.add pins an invalid day, so 29 February minus one year lands on 28 February;
        // the result is in milliseconds.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }
}
