/*
 * Robolectric tests for the menstrual cycle and the walking training plan, reached from the Me
 * tab. The cycle is checked on the simulated UTE watch and on the simulated FitCloud wristband.
 * setUp resets the watch, signs in a user for whom the cycle entry is shown, and binds a UTE
 * watch. The FitCloud test rebinds to a FitCloud wristband instead. The training test first loads
 * one day of walking onto the watch, so the plan's progress can be read after sync.
 */
package com.zensatix.orangeday.mine;

import static com.zensatix.orangeday.Screens.*;
import static com.zensatix.orangeday.mine.MineSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;

import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.config.WomenHealthyConfig;
import com.yc.utesdk.bean.StepOneDayAllInfo;
import com.yc.utesdk.bean.StepWalkHourInfo;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenstrualTrainTest {

    @Before
    public void setUp() throws Exception {
        SimulatedWatch.reset();
        TestHost.signedIn("13800151531", "Yan", 0, 165, 60, 8000);
        boundWatch();
    }

    /**
     * Formats a day as an eight-digit year, month, day string in the US locale, the form the
     * watch's cycle setting holds.
     */
    static String day(Calendar c) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    @Test
    public void menstrualCycleSetUpRemindedAndEditedOnTheWatch() {
        MainActivity main = mine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_physiological_cycle).getVisibility());
        MenstrualFirstSetActivity first = open(main, R.id.ll_physiological_cycle, MenstrualFirstSetActivity.class);
        Calendar start = Calendar.getInstance();
        // The period starts two days ago, so today falls inside a six-day period.
        start.add(Calendar.DATE, -2);
        tap(first.findViewById(R.id.ll_menstrual_start_time));
        // Picker indexes are offsets from each picker's first item: years count from 2020, months
        // follow Calendar's zero-based MONTH, and days start at 1.
        pick(R.id.picker_view_year, start.get(Calendar.YEAR) - 2020);
        pick(R.id.picker_view_month, start.get(Calendar.MONTH));
        pick(R.id.picker_view_day, start.get(Calendar.DATE) - 1);
        confirm(R.id.dialog_menstrual_date_again_tv);
        tap(first.findViewById(R.id.ll_menstrual_length));
        // The length picker starts at 3, so index 6 - 3 selects 6 days; the cycle picker below
        // starts at 24, so index 6 selects 30.
        pick(R.id.menstrual_picker_view, 6 - 3);
        confirm(R.id.dialog_menstrual_again_tv);
        tap(first.findViewById(R.id.ll_menstrual_period));
        pick(R.id.menstrual_picker_view, 30 - 24);
        confirm(R.id.dialog_menstrual_again_tv);
        first.findViewById(R.id.tv_menstrual_first_set).performClick();
        idle(300);
        // Right after the first setup the watch holds the reminder off, the start day, a length of
        // 6 and a cycle of 30.
        assertEquals(Arrays.asList(false, day(start), 6, 30), SimulatedWatch.setting("femaleMenstrualCycle"));

        MenstrualManagerActivity manager = follow(MenstrualManagerActivity.class);
        boolean remind = manager.getResources().getBoolean(R.bool.default_menstrual_switch);
        // Once the manager screen opens, the reminder flag sent to the watch becomes the
        // default_menstrual_switch resource value.
        assertEquals(Arrays.asList(remind, day(start), 6, 30), SimulatedWatch.setting("femaleMenstrualCycle"));

        View calendar = manager.findViewById(R.id.menstrual_calendar_view);
        Calendar today = Calendar.getInstance();
        Calendar first1 = Calendar.getInstance();
        first1.set(Calendar.DATE, 1);
        // Locates today in a 7 by 6 month grid whose first column is Sunday. If the 1st is a
        // Wednesday (DAY_OF_WEEK 4, offset 3) and today is the 10th, the cell is 3 + 9 = 12, which
        // is row 1, column 5.
        int cell = first1.get(Calendar.DAY_OF_WEEK) - 1 + today.get(Calendar.DATE) - 1;
        float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 6f;
        // Touches the centre of today's cell, and the tip then shows the in-period text.
        touch(calendar, (cell % 7) * w + w / 2, (cell / 7) * h + h / 2);
        assertEquals(manager.getString(R.string.menstrual_period_tips), text(manager, R.id.tv_menstrual_tip));

        CheckBox box = manager.findViewById(R.id.cb_menstrual_remind);
        // Toggling the reminder flips both the stored switch and the flag on the watch, while the
        // dates and lengths stay unchanged.
        touch(box, box.getWidth() / 2f, box.getHeight() / 2f);
        assertEquals(!remind, SharedPreferencesBles.getSharedBooleanData(app(), SharedPreferencesBles.MENSTRUAL_SWITCH));
        assertEquals(Arrays.asList(!remind, day(start), 6, 30), SimulatedWatch.setting("femaleMenstrualCycle"));

        MenstrualSetActivity edit = open(manager, R.id.head_end_img, MenstrualSetActivity.class);
        tap(edit.findViewById(R.id.ll_menstrual_length));
        // Index 4 - 3 sets a length of 4, which is stored locally and sent to the watch together
        // with the toggled reminder.
        pick(R.id.menstrual_picker_view, 4 - 3);
        confirm(R.id.dialog_menstrual_again_tv);
        idle(300);
        assertEquals(4, SharedPreferencesBles.getSharedIntData(app(), SharedPreferencesBles.MENSTRUAL_LENGTH));
        assertEquals(Arrays.asList(!remind, day(start), 4, 30), SimulatedWatch.setting("femaleMenstrualCycle"));
    }

    @Test
    public void fitCloudWatchGetsTheCycleAndUnits() {
        // Resets the UTE watch that setUp bound; boundFitWatch then binds a FitCloud wristband
        // that advertises women's health support.
        SimulatedWatch.reset();
        boundFitWatch();
        MainActivity main = mine();
        // Waits until the app has read the wristband's version; backToMain then pauses and resumes
        // the main screen before the cycle entry is opened.
        TestHost.waitFor("watch config read", 10, () -> FitCloudManger.getInstance().mWristbandVersion != null);
        backToMain();
        MenstrualFirstSetActivity first = open(main, R.id.ll_physiological_cycle, MenstrualFirstSetActivity.class);
        tap(first.findViewById(R.id.ll_menstrual_period));
        // Index 32 - 24 selects a 32-day cycle; start date and length are left at the screen's
        // defaults.
        pick(R.id.menstrual_picker_view, 32 - 24);
        confirm(R.id.dialog_menstrual_again_tv);
        first.findViewById(R.id.tv_menstrual_first_set).performClick();
        follow(MenstrualManagerActivity.class);
        TestHost.waitFor("cycle on the watch", 10, () -> SimulatedWristband.getConfig().getWomenHealthyConfig().getMenstruationCycle() == 32);
        WomenHealthyConfig cycle = SimulatedWristband.getConfig().getWomenHealthyConfig();
        // The untouched default length reaches the wristband as 5 days.
        assertEquals(5, cycle.getMenstruationDuration());
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // The untouched start date is today. It is compared with today's midnight in whole
        // seconds, which discards the milliseconds left in both times.
        assertEquals(today.getTimeInMillis() / 1000, cycle.getMenstruationLatest().getTime() / 1000);

        SetActivity set = open(main, R.id.ll_mine_set, SetActivity.class);
        UnitSetActivity units = open(set, R.id.ll_mine_unit, UnitSetActivity.class);
        units.findViewById(R.id.ll_length_inch).performClick();
        // Choosing inch sets function flag 3 on the wristband, the flag this wait names as
        // imperial.
        TestHost.waitFor("imperial on the watch", 10, () -> SimulatedWristband.getConfig().getFunctionConfig().isFlagEnable(3));
    }

    /** Today's walking on the watch: 3000 steps at 08:00, 4000 at 10:30, 2500 at 14:00. */
    static StepOneDayAllInfo walkedToday() {
        StepOneDayAllInfo s = new StepOneDayAllInfo();
        s.calendar = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The totals are the sum of the three segments below: 3000 + 4000 + 2500 = 9500 steps.
        s.step = s.walkSteps = 9500;
        s.distance = s.walkDistance = 6.6f;
        s.calories = s.walkCalories = 380f;
        s.stepOneHourArrayInfo = new ArrayList<>();
        s.stepRunHourArrayInfo = new ArrayList<>();
        s.stepWalkHourArrayInfo = new ArrayList<>();
        // Each pair is a start in minutes after midnight and a step count: 480 is 08:00, 630 is
        // 10:30 and 840 is 14:00, each lasting 30 minutes.
        for (int[] seg : new int[][]{{480, 3000}, {630, 4000}, {840, 2500}}) {
            StepWalkHourInfo w = new StepWalkHourInfo();
            w.time = w.startWalkTime = seg[0];
            w.endWalkTime = seg[0] + 30;
            w.walkDurationTime = 30;
            w.walkSteps = seg[1];
            s.stepWalkHourArrayInfo.add(w);
        }
        return s;
    }

    @Test
    public void trainingPlanCountsStepsAfterItsStartTime() {
        // The day is loaded onto the watch before the main screen starts, so the connection sync
        // can fetch it.
        SimulatedWatch.add(walkedToday());
        MainActivity main = mine();
        StepPreviewAllDao steps = TestHost.dao(StepPreviewAllDao.class, StepPreviewAllInfo.class);
        // Waits until the synced preview for today is stored under this watch's MAC.
        TestHost.waitFor("steps synced", 20, () -> steps.getInfoListOneDay(System.currentTimeMillis() / 1000, MAC) != null);

        TrainActivity wizard = open(main, R.id.ll_mine_train, TrainActivity.class);
        ((com.zensatix.orangeday.view.picker.PickerView) wizard.findViewById(R.id.train_picker_view)).setSelectedItemPosition(6000 / 1000 - 2);
        // The goal picker counts from 2000 in steps of 1000, so position 4 selects 6000. The
        // second Next, with no day checked yet, only shows the train_date_chose_tip toast.
        wizard.findViewById(R.id.ll_train_next).performClick();
        wizard.findViewById(R.id.ll_train_next).performClick();
        assertEquals(wizard.getString(R.string.train_date_chose_tip), toast());
        // Maps DAY_OF_WEEK so Monday becomes 0 and Sunday 6; on a Wednesday (4), (4 + 5) % 7 = 2
        // checks cb_train_day3 and the stored period is 1 << 2 = 4.
        int bit = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int[] days = {R.id.cb_train_day1, R.id.cb_train_day2, R.id.cb_train_day3, R.id.cb_train_day4, R.id.cb_train_day5,
                R.id.cb_train_day6, R.id.cb_train_day7};
        ((CheckBox) wizard.findViewById(days[bit])).setChecked(true);
        wizard.findViewById(R.id.ll_train_next).performClick();
        ((com.zensatix.orangeday.view.picker.PickerView) wizard.findViewById(R.id.train_hour_picker_view)).setSelectedItemPosition(10);
        // Hour position 10 sets the start to 10:00, stored as 600 minutes.
        wizard.findViewById(R.id.ll_train_next).performClick();
        assertEquals(6000, SharedPreferencesBles.getSharedIntData(app(), SharedPreferencesBles.TRAIN_SET_STEP_GOAL));
        assertEquals(1 << bit, SharedPreferencesBles.getSharedIntData(app(), SharedPreferencesBles.TRAIN_SET_PERIOD));
        assertEquals(600, SharedPreferencesBles.getSharedIntData(app(), SharedPreferencesBles.TRAIN_START_TIME));

        TrainScheduleActivity schedule = follow(TrainScheduleActivity.class);
        assertEquals("1", text(schedule, R.id.tv_train_total_days));
        assertEquals("1", text(schedule, R.id.tv_train_complete_days));
        // Only steps from 10:00 onward count, so 4000 at 10:30 plus 2500 at 14:00 gives 6500, and
        // today counts as one completed day out of one.
        assertEquals("6500", text(schedule, R.id.tv_train_step));

        TrainSetActivity set = open(schedule, R.id.tv_train_set, TrainSetActivity.class);
        assertEquals("6000", text(set, R.id.tv_train_set_goal));
        set.findViewById(R.id.rl_train_set_remind_time).performClick();
        pick(R.id.picker_view_hour, 11);
        confirm(R.id.dialog_again_time_tv);
        // With hour 11 picked, the screen shows device_remind_set_tip, and the stored reminder
        // time is 510 minutes (08:30).
        assertEquals(set.getString(R.string.device_remind_set_tip), toast());
        assertEquals(510, SharedPreferencesBles.getSharedIntData(app(), SharedPreferencesBles.TRAIN_REMIND_START_TIME));
        pick(R.id.picker_view_hour, 9);
        pick(R.id.picker_view_minute, 15);
        confirm(R.id.dialog_again_time_tv);
        // Picking 9:15 stores 9 * 60 + 15 = 555 minutes.
        assertEquals(555, SharedPreferencesBles.getSharedIntData(app(), SharedPreferencesBles.TRAIN_REMIND_START_TIME));

        set.findViewById(R.id.tv_train_delete).performClick();
        // Deleting the plan closes both the settings and schedule screens, and the Me entry then
        // leads back to the setup wizard.
        assertTrue(set.isFinishing() && schedule.isFinishing());
        open(main, R.id.ll_mine_train, TrainActivity.class);
    }
}
