/*
 * Converts between epoch milliseconds, pattern-formatted strings and yyyyMMdd integers. Some
 * methods use UTC and others the device's default zone. It also splits a week or a month into day
 * ranges. An instance carries only one range, as the yyyyMMdd ints mStartTime and mEndTime, which
 * getTimeSectionOfWeek and getTimeSectionOfMonth fill in and return. Each call builds its own
 * SimpleDateFormat. Parse failures are printed and the method continues with a fallback value.
 */
package com.zensatix.utilslibrary.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateConvertUtils {

    /**
     * A fixed 24-hour day in ms. WEEK_OF_MILL and the week helpers add it regardless of
     * daylight-saving changes.
     */
    public static final long DAY_OF_MILL = 86400000;
    public static final long WEEK_OF_MILL = DAY_OF_MILL * 7;

    public static long getCurrentTimeMillis(){
        // Drops the millisecond part, so 1234567 becomes 1234000.
        return  (System.currentTimeMillis()/1000*1000);
    }

    static public Date getDate(long val)  {
        // The HH pattern and the UTC zone match the string built below.
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formats and reparses in UTC, so the result is val with its milliseconds dropped. It is
        // null only if parsing fails.
        String dateStr =  convertTimeToString(val,"yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int getMonthDay( int val){
        Date date = getDate(val);
        int year = date.getYear();
        int month = date.getMonth();

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        month = c.get(Calendar.MONTH);
        return 1;
    }


    /**
     * The second argument is a date pattern, not a zone name. Output is rendered in UTC.
     */
    public static String convertTimeToString(long val,String timeZone){
        SimpleDateFormat format1 =  new SimpleDateFormat(timeZone);
        format1.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  format1.format(new Date(val));
    }

    public static long convertStringToMill(String val,String timeZone)
    {
        SimpleDateFormat format =  new SimpleDateFormat(timeZone);
        // Reads the text as UTC wall time. A failed parse also returns 0, which cannot be told
        // apart from the epoch.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        long utcMill = 0;
        try {
            Date date = format.parse(val);
            utcMill = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return utcMill;
    }

    public static String convertUserToUTC(String val,String timeZone)  {
        //获取本地时区偏移量

        SimpleDateFormat format =  new SimpleDateFormat(timeZone);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        long utcMill = 0;
        try {
            Date date = format.parse(val);
            // The offset at that time includes daylight saving.
            utcMill = date.getTime() - TimeZone.getDefault().getOffset(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format.format(utcMill);
    }

    public static String convertUTCToUser(long val,String timeZone){
        // No zone is set on the formatter, so the time is shown in the device's default zone.
        SimpleDateFormat format =  new SimpleDateFormat(timeZone);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(val);
        return format.format(cal.getTime());
    }

    public static long convertUserToUTCMill(String val,String timeZone){

        // Parses in the default zone, so the result is the instant of that local wall time.
        SimpleDateFormat format =  new SimpleDateFormat(timeZone);
        long utcMill = 0;
        try {
            Date date = format.parse(val);
            utcMill = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return utcMill;
    }

    public static int getDayOfWeek(int date,String timeZone){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format =  new SimpleDateFormat(timeZone);
        try {
            // The int is parsed with the given pattern, for example yyyyMMdd. On failure cal stays
            // at the current time. Subtracting 1 maps Sunday to 0 through Saturday to 6.
            Date goalDay = format.parse(""+date);
            cal.setTimeInMillis(goalDay.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (cal.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public static DateConvertUtils getTimeSectionOfWeek(long millSeconds){
        DateConvertUtils week = new DateConvertUtils();
        // The Calendar below applies the local zone itself.
        long localTime = millSeconds;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(localTime);

        // The result is relative to the locale's first day of week, from 0 to 6.
        int weekOfDay  = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        // Steps back weekOfDay days to the week's first day and forward 6 − weekOfDay days to its
        // last, packing each as yyyyMMdd. For a Wednesday where weeks start on Sunday, weekOfDay
        // is 3, so the range is 3 days back to 3 days ahead.
        cal.setTimeInMillis(localTime - DAY_OF_MILL * weekOfDay);
        week.mStartTime = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);

        cal.setTimeInMillis(localTime + DAY_OF_MILL * (7- weekOfDay -1 ));
        week.mEndTime = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
        return week;
    }

    /**
     *  按自然周分
     * @param date
     * @return
     */
    public static ArrayList<DateConvertUtils> getTimeSectionOfMonth(int date){
        ArrayList<DateConvertUtils> weeks = new ArrayList<DateConvertUtils>();
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat format =  new SimpleDateFormat("yyyyMMdd");
        try {
            Date mothDay = format.parse(""+date);
            cal.setTimeInMillis(mothDay.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int  curMonthMaxDayCount = cal.getActualMaximum(Calendar.DATE);

        // These replace the day digits with 01 and with the month's day count, giving the first
        // and last day as yyyyMMdd.
        int monthStart =  ((date / 100) * 100 ) + 1;
        int monthEnd = ((date / 100) * 100 ) + curMonthMaxDayCount;
        // 是否需要合併开始

        int year = date / (10000);
        int month =  date / 100 % 100 - 1;
        cal.set(year,month,1);
        // Counts Sunday as day 0, unlike getTimeSectionOfWeek, which uses the locale's first day.
        // A month that starts on Sunday gets no leading partial week.
        int weekOfDay =  (cal.get(Calendar.DAY_OF_WEEK) - 1);
        int firstWeekCount = 0;

        SimpleDateFormat format1 =  new SimpleDateFormat("yyyyMMdd");
        if(weekOfDay > 0) {

            int sTem = monthStart;
            try {
                // The leading week runs from the Sunday before the 1st, which may be in the
                // previous month, to the following Saturday.
                cal.add(Calendar.DAY_OF_MONTH,-weekOfDay);
                sTem = Integer.parseInt(format1.format(cal.getTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            int eTem = monthEnd;
            try {
                cal.add(Calendar.DAY_OF_MONTH, 6);
                eTem = Integer.parseInt(format1.format(cal.getTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            DateConvertUtils weekBefore = new DateConvertUtils();
            weekBefore.mStartTime = sTem;
            weekBefore.mEndTime = eTem;
            weeks.add(weekBefore);
            firstWeekCount = 1;
        }
        // 計算本月中間的週
        for(int i = 0;i < 4; i ++){
            DateConvertUtils week = new DateConvertUtils();
            if( firstWeekCount == 0 ){
                week.mStartTime = monthStart;
            }else {
                // Plain int addition on yyyyMMdd works here because these weeks stay inside the
                // month. The loop stops at the first week that would pass monthEnd. For a 30-day
                // month starting on Wednesday, the first week ends on the 4th, the full weeks are
                // 5–11, 12–18 and 19–25, and 26 + 6 = 32 breaks the loop.
                week.mStartTime = weeks.get(firstWeekCount - 1).mEndTime + 1;
            }
            week.mEndTime = week.mStartTime + 6;
            if(week.mEndTime <= monthEnd) {
                weeks.add(week);
                firstWeekCount++;
            }else {
                break;
            }
        }

        // 是否需要合併剩餘
        cal.set(year,month,curMonthMaxDayCount);
        // Sunday gives 6 and Saturday gives 0. When the last day is not a Saturday, a trailing
        // week runs from the day after the last full week to the Saturday in the next month, so in
        // the example above it covers the 26th to the 2nd.
        int weekOfDay2 =  (7 - cal.get(Calendar.DAY_OF_WEEK));
        if(weekOfDay2 > 0){

            int eTem = monthEnd;
            try {
                cal.add(Calendar.DAY_OF_MONTH, weekOfDay2);
                eTem = Integer.parseInt(format1.format(cal.getTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            DateConvertUtils weekAfter = new DateConvertUtils();
            weekAfter.mStartTime = weeks.get(weeks.size()-1).mEndTime + 1;
            weekAfter.mEndTime = eTem;
            weeks.add(weekAfter);
        }

        return weeks;
    }

    public static int getPreMonth(int month,int preCount){
        int year1 = month / (10000);
        int month1 = (month / 100 % 100) - preCount;
        if(month1 <= 0) {
            // Going back before January borrows whole years: month 3 minus 5 gives month 10 of the
            // previous year, and month 3 minus 15 gives month 12 two years back. The day is set to
            // 01.
            int change = (preCount - (month / 100 % 100)) / 12 + 1;
            if (month1 == 0) {
                year1--;
                month1 = 12;
            }else if (month1 < 0) {
                year1 -= change;
                month1 = 12 - (preCount - (month / 100 % 100)) % 12;
            }
        }
        return (year1 * 10000) + (month1 * 100) + 1;
    }

    public static int getNextMonth(int month ,int nextCount){
        int year1 = month / (10000);
        int month1 =  month / 100 % 100 + nextCount;
        // Month 11 plus 3 is 14, which gives month 2 of the next year. Month 9 plus 3 is 12, which
        // stays month 12 of the same year.
        int change = month1 / 12;
        if( month1 >= 12 ) {
            month1 = month1 % 12;
            if(month1 == 0){
                year1 = year1 + (change - 1);
                month1 = 12;
            }else {
                year1 = year1 + change;
            }
        }

        return (year1 * 10000) + (month1 * 100) + 1;
    }

    public static String getNextOrPreDay(int date,int nextCount){
        String dateTime = "";
        int year , month , day;
        year = date/10000;
        month = (date%10000)/100-1;
        day = date%100;
        SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
        Calendar date1 = Calendar.getInstance();
        date1.set(year,month,day);
        // Calendar.add rolls across month and year ends, and a negative count moves back. The
        // result is a yyyyMMdd string.
        date1.add(Calendar.DATE,nextCount);
        dateTime = dft.format(date1.getTime());
        return dateTime;
    }

    public static int getWeekOfDay(long date){
        int year , month , day;
        year = (int) (date/10000);
        month = (int) ((date%10000)/100-1);
        day = (int) (date%100);
        SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
        Calendar date1 = Calendar.getInstance();
        date1.set(year,month,day);

        // Sunday maps to 0 through Saturday to 6 for a yyyyMMdd value.
        return  date1.get(Calendar.DAY_OF_WEEK) - 1;
    }

    //判断日期是否晚于今天
    public static boolean isNextDay(String date){
        // Both sides go through yyyy/MM/dd in the default zone, so only whole days are compared:
        // today returns false and tomorrow true. A date that fails to parse gives 0 and returns
        // false.
        long currentTime = convertUserToUTCMill(convertUTCToUser(getCurrentTimeMillis(),"yyyy/MM/dd"),"yyyy/MM/dd");
        long time= convertUserToUTCMill(date,"yyyy/MM/dd");
        if (time > currentTime)
            return true;
        return false;
    }

    //将返回数据里面的时间格式 秒 转换成时间的样式：时：分：秒，数据为int类型，06：20：10如过没有09：20：00,补位符为0
    public static String secondToTime(int time){
        int h,m,s;
        DecimalFormat decimalFormat = new DecimalFormat("00",new DecimalFormatSymbols(Locale.US));//补0样式

        // For example, 3725 s gives 01:02:05. Hours above 99 print with more digits.
        h=time/3600;
        m=time%3600/60;
        s=time%60;
        return decimalFormat.format(h)+":"+decimalFormat.format(m)+":"+decimalFormat.format(s);
    }
    //将(2016，1),转成 2016/01样式
    public static String timeToMonthForYear(int year, int month){
        DecimalFormat decimalFormat = new DecimalFormat("00",new DecimalFormatSymbols(Locale.US));
        return year + "/" + decimalFormat.format(month);
    }

    public static String getLastMonthOfYear(int year, int month) {
        // Months are 1-based and not zero-padded, unlike timeToMonthForYear. Month 1 rolls back to
        // 12 of the previous year.
        if (month == 1) {
            year = year - 1;
            month = 12;
        } else {
            month--;
        }

        return year + "/" + month;
    }

    public static String getNextMonthOfYear(int year, int month) {
        if (month == 12) {
            year = year + 1;
            month = 1;
        } else {
            month++;
        }

        return year + "/" + month;
    }
    //当前时间转2000格式
    public static byte[] getTimeData(){
        byte[] datetime;
        int year = Calendar.getInstance().get(Calendar.YEAR)-2000;
        int month = (Calendar.getInstance().get(Calendar.MONTH) + 1);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minutes = Calendar.getInstance().get(Calendar.MINUTE);
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // The byte order is day, month, year minus 2000, hour, minute and second, each read from
        // the local calendar.
        datetime = new byte[]{(byte) day, (byte) month, (byte) year, (byte) hour, (byte) minutes, (byte) second};
        return datetime;
    }
    public static String timeToDataFormat(int year,int month,int day,int hour,int minute,int second){
        DecimalFormat decimalFormat = new DecimalFormat("0000",new DecimalFormatSymbols(Locale.US));//补0样式
        DecimalFormat decimalFormat2 = new DecimalFormat("00",new DecimalFormatSymbols(Locale.US));
        // Zero-pads to yyyy/MM/dd HH:mm:ss, so hour 7 prints as 07.
        return decimalFormat.format(year)+"/"+decimalFormat2.format(month)+"/"+decimalFormat2.format(day)+" "
                +decimalFormat2.format(hour)+":"+decimalFormat2.format(minute)+":"+decimalFormat2.format(second);
    }

    //最小分钟数,返回数据为秒
    public static int getTimesmorning(long time) {
        Calendar cal = Calendar.getInstance();
        // Input and output are epoch seconds. Clearing the time fields in the default zone gives
        // that day's local midnight.
        cal.setTimeInMillis(time*1000);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int)(cal.getTimeInMillis()/1000);
    }

    //最大分钟数,返回数据为秒
    public static int getTimesnight(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time*1000);
        // HOUR_OF_DAY 24 carries leniently into the next day, so the result is the following local
        // midnight.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int)(cal.getTimeInMillis()/1000);
    }

    public static String getFormatedDateStringByTimeZoneOffset(Long time,float offset, String format) {
        float timeZone = offset;
        // Offsets outside −12 to 13 hours fall back to 0.
        if (timeZone > 13 || timeZone < -12) {
            timeZone = 0;
        }
        //   convert to ms
        int timezoneOffset = (int) (timeZone * 60f * 60f * 1000f);
        // For example, an offset of 5.5 gives 19,800,000 ms. When an ID matches, the zone takes
        // the first ID's name but keeps a fixed offset with no daylight saving.
        String[] ids = TimeZone.getAvailableIDs(timezoneOffset);
        TimeZone timeZone2 ;
        if (ids.length == 0){
            timeZone2 = TimeZone.getDefault();
        }
        else{
            timeZone2 =  new SimpleTimeZone(timezoneOffset, ids[0]);
        }
        // if no ids were returned, something is wrong. get default to avoid crash

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(timeZone2);
        return simpleDateFormat.format(new Date(time));
    }

    public static long getNextWeek(long curStartMill){
        // Adds a fixed seven days in milliseconds.
        return curStartMill + WEEK_OF_MILL;
    }

    public static long getPreWeek(long curStartMill){
        return curStartMill - WEEK_OF_MILL;
    }

    /**
     * yyyyMMdd bounds filled in by getTimeSectionOfWeek and getTimeSectionOfMonth.
     */
    public int mStartTime;
    public int mEndTime;
}
