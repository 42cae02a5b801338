/*
 * Builds records for the simulated UTE watch, each dated daysAgo days before today, and sets up
 * the simulated-watch state that tests start from. day turns daysAgo into a date string by
 * subtracting whole 24-hour periods from now. at turns it into the millisecond time of a minute on
 * that day. Every record builder stamps its calendar field through day. The per-step multipliers
 * in steps and sport are what the home-screen tests derive their expected totals from, so changing
 * them changes those expected values.
 */
package com.zensatix.orangeday.ble;

import com.yc.utesdk.bean.BloodPressureInfo;
import com.yc.utesdk.bean.HeartRateInfo;
import com.yc.utesdk.bean.MoodPressureFatigueInfo;
import com.yc.utesdk.bean.OxygenInfo;
import com.yc.utesdk.bean.SleepInfo;
import com.yc.utesdk.bean.SleepStateInfo;
import com.yc.utesdk.bean.SportsDataInfo;
import com.yc.utesdk.bean.StepOneDayAllInfo;
import com.yc.utesdk.bean.StepOneHourInfo;
import com.yc.utesdk.bean.StepRunHourInfo;
import com.yc.utesdk.bean.StepWalkHourInfo;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.zensatix.orangeday.TestHost;
import com.zensatix.utilslibrary.db.BaseDaoFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** Records for the simulated UTE watch, dated `daysAgo` days before today, and the bound-watch state the bind screens leave. */
public final class JobData {
    /**
     * Names and MACs that the bind helpers store and that tests compare with what the screens
     * show.
     */
    public static final String UTE_MAC = "C1:02:03:04:05:06", UTE_NAME = "UTE W1";
    public static final String FIT_MAC = "D1:02:03:04:05:07", FIT_NAME = "FIT W2";

    private JobData() {
    }

    public static String day(int daysAgo, String fmt) {
        // The L makes daysAgo × 86400_000L long arithmetic, so large day counts cannot overflow
        // int. For example, daysAgo 1 gives the date 24 hours before now in the default time zone.
        return new SimpleDateFormat(fmt, Locale.US).format(new Date(System.currentTimeMillis() - daysAgo * 86400_000L));
    }

    /** Both simulated watches reset and the last user's database closed, as a new app process has them. */
    public static void fresh() {
        SimulatedWatch.reset();
        SimulatedWristband.reset();
        // Closing every helper makes the next DAO open its database files anew.
        BaseDaoFactory.getInstance().closeAllHelper();
    }

    /** The state a bound UTE watch leaves, the simulated watch in range, Bluetooth on. */
    public static void boundUte() {
        // The first argument differs by watch kind: 2 here and 1 in boundFit.
        TestHost.bound(2, UTE_NAME, UTE_MAC);
    }

    /** The state a bound FitCloud watch leaves, the simulated watch in range without step extras. */
    public static void boundFit() {
        TestHost.bound(1, FIT_NAME, FIT_MAC);
        // Only heart rate, oxygen and blood pressure are listed as features.
        SimulatedWristband.setVersion(new WristbandVersion("000000000000", "1.0.0", WristbandVersion.Feature.HEART_RATE,
                WristbandVersion.Feature.OXYGEN, WristbandVersion.Feature.BLOOD_PRESSURE));
    }

    /** Milliseconds of the given minute of the day `daysAgo` days before today. */
    public static long at(int daysAgo, int minute) {
        try {
            // Parsing the day string gives midnight of that day, and minute × 60_000L adds the
            // time, so 8 × 60 gives 08:00. The parse reads a string made with the same pattern, so
            // its checked exception is rethrown unchecked.
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day(daysAgo, "yyyyMMdd")).getTime() + minute * 60_000L;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    public static StepOneDayAllInfo steps(int daysAgo, int step) {
        StepOneDayAllInfo s = new StepOneDayAllInfo();
        s.calendar = day(daysAgo, "yyyyMMdd");
        s.step = step;
        // Distance is 0.0007 and calories 0.04 per step, so 5200 steps give 3.64 and 208.
        s.distance = step * 0.0007f;
        s.calories = step * 0.04f;
        s.stepOneHourArrayInfo = new ArrayList<>();
        // Two hourly entries, at minute 480 and minute 1080, each get half the steps.
        for (int h : new int[]{8 * 60, 18 * 60}) {
            StepOneHourInfo one = new StepOneHourInfo();
            one.time = h;
            one.step = step / 2;
            s.stepOneHourArrayInfo.add(one);
        }
        // a walk 08:00-08:40 and a run 18:00-18:30, half the steps each
        StepWalkHourInfo walk = new StepWalkHourInfo();
        walk.time = walk.startWalkTime = 8 * 60;
        walk.endWalkTime = 8 * 60 + 40;
        walk.walkDurationTime = 40;
        s.walkSteps = walk.walkSteps = step / 2;
        StepRunHourInfo run = new StepRunHourInfo();
        run.time = run.startRunTime = 18 * 60;
        run.endRunTime = 18 * 60 + 30;
        run.runDurationTime = 30;
        // The run takes step - step / 2, so an odd count loses no step: 5201 splits into 2600
        // walked and 2601 run.
        s.runSteps = run.runSteps = step - step / 2;
        s.stepWalkHourArrayInfo = new ArrayList<>(Arrays.asList(walk));
        s.stepRunHourArrayInfo = new ArrayList<>(Arrays.asList(run));
        return s;
    }

    public static HeartRateInfo hr(int daysAgo, int minute, int bpm) {
        HeartRateInfo h = new HeartRateInfo();
        h.calendar = day(daysAgo, "yyyyMMdd");
        // calendarTime appends HHmm of the minute to the date, so minute 540 gives 0900. ox and bp
        // build theirs the same way.
        h.calendarTime = h.calendar + String.format(Locale.US, "%02d%02d", minute / 60, minute % 60);
        h.time = minute;
        h.heartRate = bpm;
        return h;
    }

    public static OxygenInfo ox(int daysAgo, int minute, int value) {
        OxygenInfo o = new OxygenInfo();
        o.calendar = day(daysAgo, "yyyyMMdd");
        o.calendarTime = o.calendar + String.format(Locale.US, "%02d%02d", minute / 60, minute % 60);
        o.time = minute;
        o.oxygen = value;
        return o;
    }

    public static BloodPressureInfo bp(int daysAgo, int minute, int sbp, int dbp) {
        BloodPressureInfo b = new BloodPressureInfo();
        b.calendar = day(daysAgo, "yyyyMMdd");
        b.calendarTime = b.calendar + String.format(Locale.US, "%02d%02d", minute / 60, minute % 60);
        b.time = minute;
        b.systolicPressure = sbp;
        b.diastolicPressure = dbp;
        return b;
    }

    /** A night ending on the morning of that day: light 23:00-01:00 (the evening before), deep 01:00-04:00, light 04:00-06:30. */
    public static SleepInfo sleep(int daysAgo) {
        SleepInfo s = new SleepInfo();
        s.calendar = day(daysAgo, "yyyyMMdd");
        s.startSleepTime = 23 * 60;
        s.endSleepTime = 6 * 60 + 30;
        s.totalDeepSleepTime = 180;
        s.totalLightSleepTime = 270;
        s.totalSleepTime = 450;
        // The first segment runs from 1380 to 1500, which seg stores as end 60 with duration 120
        // across midnight. Adding 180 deep minutes and 150 more light ones gives 180 deep, 270
        // light and 450 overall, the 07h30min the health card shows. Status 2 marks the light
        // segments and 1 the deep one, as the doc comment orders them.
        s.sleepStateInfoList = new ArrayList<>(Arrays.asList(seg(s.calendar, 23 * 60, 24 * 60 + 60, 2),
                seg(s.calendar, 60, 240, 1), seg(s.calendar, 240, 390, 2)));
        return s;
    }

    private static SleepStateInfo seg(String calendar, int start, int end, int status) {
        SleepStateInfo i = new SleepStateInfo();
        i.calendar = calendar;
        i.startTime = start;
        // end % 1440 folds an end past midnight back into the day, while the duration uses the
        // unfolded end.
        i.endTime = end % 1440;
        i.durationTime = end - start;
        i.sleepStatus = status;
        return i;
    }

    public static MoodPressureFatigueInfo mood(int daysAgo, int minute, int mood, int pressure) {
        MoodPressureFatigueInfo m = new MoodPressureFatigueInfo();
        m.calendar = day(daysAgo, "yyyyMMdd");
        // startDate is the date plus HHmm00, so minute 600 gives 100000. Fatigue is always 30.
        m.startDate = m.calendar + String.format(Locale.US, "%02d%02d00", minute / 60, minute % 60);
        m.time = minute;
        m.moodValue = mood;
        m.pressureValue = pressure;
        m.fatigueValue = 30;
        return m;
    }

    public static SportsDataInfo sport(int daysAgo, int mode, int minute, int steps) {
        SportsDataInfo s = new SportsDataInfo();
        s.calendar = day(daysAgo, "yyyyMMdd");
        s.startDate = s.calendar + String.format(Locale.US, "%02d%02d00", minute / 60, minute % 60);
        // The end is 30 minutes after the start, so minute 1080 gives 180000 to 183000.
        s.endDate = s.calendar + String.format(Locale.US, "%02d%02d00", (minute + 30) / 60, (minute + 30) % 60);
        s.sportsMode = mode;
        s.stepCount = steps;
        // Distance is steps × 0.7, a thousand times the per-step factor in steps(). 3000 steps
        // give 2100, which the home test counts as 2.10 km.
        s.distance = steps * 0.7f;
        s.calories = steps * 0.04f;
        // 1800 equals the 30 minutes between startDate and endDate, counted in seconds.
        s.durationTime = 1800;
        s.verHeartRate = 120;
        s.maxHeartRate = 150;
        s.minHeartRate = 90;
        s.heartRateInfoList = new ArrayList<>();
        return s;
    }
}
