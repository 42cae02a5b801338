/*
 * Builds device alarm records for three fixed alarm slots and turns their seven-bit repeat masks
 * into readable day names. Each slot's switch, time, interval and vibration values are read from
 * shared preferences, with resource defaults as fallback, and packed into an AlarmClockInfo with
 * the fixed id 1, 2 or 3. getAlarmList returns all three slots, and each single-slot getter
 * rebuilds one slot the same way, so any change to the packing has to be made in all four places.
 * getWeekDate and getFitWeekDate format the mask in two bit layouts, and UTEToFitPeriod and
 * fitToUTEPeriod convert between those layouts. Every method except the two converters can reach
 * AppConfig.mContext, so it must be set before they are called.
 */
package com.zensatix.orangeday.unit;

import com.zensatix.orangeday.R;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.yc.utesdk.bean.AlarmClockInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmUtils {

    /**
     * Reads all twelve stored values first and then builds the slots in order, so the list always
     * has exactly three entries, with index i holding alarm id i+1. A switched-off alarm is still
     * included, with status 0.
     */
    public static List<AlarmClockInfo> getAlarmList() {

        List<AlarmClockInfo> list = new ArrayList<>();

        // Each read passes the bundled resource value as its fallback, so an alarm that was never
        // saved shows that default rather than false or zero.
        boolean switch1 = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_1, AppConfig.mContext.getResources().getBoolean(R.bool.default_alarm_switch_1));
        boolean switch2 = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_2, AppConfig.mContext.getResources().getBoolean(R.bool.default_alarm_switch_2));
        boolean switch3 = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_3, AppConfig.mContext.getResources().getBoolean(R.bool.default_alarm_switch_3));

        // Each time is kept as a single minute count, for example 450, which is later split into
        // hour 7 and minute 30.
        int time1 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_TIME_1, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_time_1));
        int time2 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_TIME_2, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_time_2));
        int time3 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_TIME_3, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_time_3));

        // The interval values go into setAlarmCycle unchanged; nothing here checks their range.
        int interval1 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_INTERVAL_1, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_interval_1));
        int interval2 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_INTERVAL_2, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_interval_2));
        int interval3 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_INTERVAL_3, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_interval_3));

        int vibration1 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_VIBRATION_1, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_vibration_1));
        int vibration2 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_VIBRATION_2, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_vibration_2));
        int vibration3 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_VIBRATION_3, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_vibration_3));

        AlarmClockInfo info = new AlarmClockInfo();
        info.setAlarmId(1);
        info.setAlarmCycle(interval1);
        // The SDK object takes the switch as an int, so true becomes 1 and false becomes 0.
        info.setAlarmStatus(switch1 ? 1 : 0);
        // Integer division and remainder split the minute count, so 1439 gives hour 23 and minute
        // 59. Nothing here clamps the value, so 1440 or more gives an hour of 24 or above.
        info.setAlarmHour(time1 / 60);
        info.setAlarmMinute(time1 % 60);
        info.setAlarmShakeCount(vibration1);
        list.add(info);

        AlarmClockInfo info1 = new AlarmClockInfo();
        info1.setAlarmId(2);
        info1.setAlarmCycle(interval2);
        info1.setAlarmStatus(switch2 ? 1 : 0);
        info1.setAlarmHour(time2 / 60);
        info1.setAlarmMinute(time2 % 60);
        info1.setAlarmShakeCount(vibration2);
        list.add(info1);

        AlarmClockInfo info2 = new AlarmClockInfo();
        info2.setAlarmId(3);
        info2.setAlarmCycle(interval3);
        info2.setAlarmStatus(switch3 ? 1 : 0);
        info2.setAlarmHour(time3 / 60);
        info2.setAlarmMinute(time3 % 60);
        info2.setAlarmShakeCount(vibration3);
        list.add(info2);

        return list;
    }

    /**
     * Uses the same keys, defaults and packing as the first entry of getAlarmList, so for the same
     * stored data both return equal field values.
     */
    public static AlarmClockInfo getFirstAlarm() {

        boolean switch1 = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_1, AppConfig.mContext.getResources().getBoolean(R.bool.default_alarm_switch_1));

        int time1 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_TIME_1, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_time_1));

        int interval1 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_INTERVAL_1, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_interval_1));

        int vibration1 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_VIBRATION_1, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_vibration_1));

        AlarmClockInfo info = new AlarmClockInfo();
        info.setAlarmId(1);
        info.setAlarmCycle(interval1);
        info.setAlarmStatus(switch1 ? 1 : 0);
        info.setAlarmHour(time1 / 60);
        info.setAlarmMinute(time1 % 60);
        info.setAlarmShakeCount(vibration1);

        return info;
    }

    /**
     * Rebuilds only slot 2, matching the second entry of getAlarmList field for field.
     */
    public static AlarmClockInfo getSecondAlarm() {

        boolean switch2 = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_2, AppConfig.mContext.getResources().getBoolean(R.bool.default_alarm_switch_2));

        int time2 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_TIME_2, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_time_2));

        int interval2 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_INTERVAL_2, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_interval_2));

        int vibration2 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_VIBRATION_2, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_vibration_2));

        AlarmClockInfo info1 = new AlarmClockInfo();
        info1.setAlarmId(2);
        info1.setAlarmCycle(interval2);
        info1.setAlarmStatus(switch2 ? 1 : 0);
        info1.setAlarmHour(time2 / 60);
        info1.setAlarmMinute(time2 % 60);
        info1.setAlarmShakeCount(vibration2);

        return info1;
    }

    /**
     * Rebuilds only slot 3, matching the third entry of getAlarmList field for field.
     */
    public static AlarmClockInfo getThirdAlarm() {

        boolean switch3 = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_3, AppConfig.mContext.getResources().getBoolean(R.bool.default_alarm_switch_3));

        int time3 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_TIME_3, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_time_3));

        int interval3 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_INTERVAL_3, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_interval_3));

        int vibration3 = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_VIBRATION_3, AppConfig.mContext.getResources().getInteger(R.integer.default_alarm_vibration_3));

        AlarmClockInfo info2 = new AlarmClockInfo();
        info2.setAlarmId(3);
        info2.setAlarmCycle(interval3);
        info2.setAlarmStatus(switch3 ? 1 : 0);
        info2.setAlarmHour(time3 / 60);
        info2.setAlarmMinute(time3 % 60);
        info2.setAlarmShakeCount(vibration3);

        return info2;
    }

    /**
     * Turns a mask in which bit 0 is Sunday and bit 6 is Saturday into localized day names joined
     * by single spaces. The names always appear in Sunday-to-Saturday order.
     */
    public static String getWeekDate(int period) {

        String week = "";

        // The two special values are checked before any bit is read: all seven bits set gives the
        // every_day text and no bits gives no_repetition. Only an exact 0x7f matches, so 0xff
        // falls through and lists all seven names one by one.
        if (period == 0x7f) {
            week = AppConfig.mContext.getResources().getString(R.string.every_day);
            return week;
        } else if (period == 0) {
            week = AppConfig.mContext.getResources().getString(R.string.no_repetition);
            return week;
        }

        boolean sundayChoose = false;
        boolean mondayChoose = false;
        boolean tuesdayChoose = false;
        boolean wednesdayChoose = false;
        boolean thursdayChoose = false;
        boolean fridayChoose = false;
        boolean saturdayChoose = false;

        // Bits above 6 are never read, so a value such as 0x80 sets no day and returns an empty
        // string rather than no_repetition.
        if (((period >> 0) & 0x01) == 1) {
            sundayChoose = true;
        }

        if (((period >> 1) & 0x01) == 1) {
            mondayChoose = true;
        }

        if (((period >> 2) & 0x01) == 1) {
            tuesdayChoose = true;
        }

        if (((period >> 3) & 0x01) == 1) {
            wednesdayChoose = true;
        }

        if (((period >> 4) & 0x01) == 1) {
            thursdayChoose = true;
        }

        if (((period >> 5) & 0x01) == 1) {
            fridayChoose = true;
        }

        if (((period >> 6) & 0x01) == 1) {
            saturdayChoose = true;
        }

        // For example, period 3 sets Sunday and Monday and gives the Sunday text, a space, then
        // the Monday text.
        if (sundayChoose) {
            week += AppConfig.mContext.getResources().getString(R.string.sunday);
        }

        if (mondayChoose) {
            // The separator is added only when week already holds text, so the result never starts
            // with a space or contains two spaces in a row.
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.monday);
        }

        if (tuesdayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.tuesday);
        }

        if (wednesdayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.wednesday);
        }

        if (thursdayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.thursday);
        }

        if (fridayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.friday);
        }

        if (saturdayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.saturday);
        }

        return week;
    }

    /**
     * Produces the same kind of text as getWeekDate, but for the fit layout: bit 0 is Monday
     * through bit 5 Saturday, and Sunday sits in bit 6. The names still come out Sunday first.
     */
    public static String getFitWeekDate(int period) {

        String week = "";
        // The zero and all-set checks run in the opposite order to getWeekDate; the result is the
        // same because the two values cannot both match.
        if (period == 0) {
            week = AppConfig.mContext.getResources().getString(R.string.no_repetition);
            return week;
        } else if (period == 0x7f) {
            week = AppConfig.mContext.getResources().getString(R.string.every_day);
            return week;
        }

        boolean sundayChoose = false;
        boolean mondayChoose = false;
        boolean tuesdayChoose = false;
        boolean wednesdayChoose = false;
        boolean thursdayChoose = false;
        boolean fridayChoose = false;
        boolean saturdayChoose = false;

        // For example, 0x41 has bits 6 and 0 set, so it reads as Sunday and Monday, the same days
        // that UTE value 3 gives in getWeekDate.
        if (((period >> 6) & 0x01) == 1) {
            sundayChoose = true;
        }

        if (((period >> 0) & 0x01) == 1) {
            mondayChoose = true;
        }

        if (((period >> 1) & 0x01) == 1) {
            tuesdayChoose = true;
        }

        if (((period >> 2) & 0x01) == 1) {
            wednesdayChoose = true;
        }

        if (((period >> 3) & 0x01) == 1) {
            thursdayChoose = true;
        }

        if (((period >> 4) & 0x01) == 1) {
            fridayChoose = true;
        }

        if (((period >> 5) & 0x01) == 1) {
            saturdayChoose = true;
        }

        if (sundayChoose) {
            week += AppConfig.mContext.getResources().getString(R.string.sunday);
        }

        if (mondayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.monday);
        }

        if (tuesdayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.tuesday);
        }

        if (wednesdayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.wednesday);
        }

        if (thursdayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.thursday);
        }

        if (fridayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.friday);
        }

        if (saturdayChoose) {
            if (week.length() != 0) {
                week += " ";
            }
            week += AppConfig.mContext.getResources().getString(R.string.saturday);
        }

        return week;
    }

    // UTE stores Sunday in bit 0, the fit format stores it in bit 6
    public static int UTEToFitPeriod(int period) {
        // Bit 0 moves up to bit 6 and the remaining bits shift down one place. UTE 3 (Sunday and
        // Monday) becomes 64 + 1 = 65, which is 0x41 in the fit layout. For inputs within 0..0x7f
        // the two terms never share a bit, so the addition behaves like a bitwise or.
        int p = ((period & 0x01) << 6) + (period >> 1);
        return p;
    }

    public static int fitToUTEPeriod(int period) {
        // Reverses UTEToFitPeriod: bit 6 drops to bit 0 and bits 0 to 5 move up one place. Fit
        // 0x41 gives 1 + 2 = 3, and 0x7f gives 1 + 0x7e = 0x7f, so every day stays every day in
        // both directions.
        int p = (period >> 6) + ((period & 0x3f) << 1);
        return p;
    }

}
