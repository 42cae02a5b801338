/*
 * Robolectric tests of the health detail pages (heart rate, oxygen, stress, mood, blood pressure,
 * sleep, steps, calories and temperature) over records written with BleManager's insert calls.
 * setUp signs in a fresh user with a bound UTE watch and writes records for today and yesterday.
 * Each test opens a page through open(), steps one day back and forward, and for sleep, steps and
 * calories also checks the week and month tabs through weekAndMonth. Most tests end by choosing an
 * empty day with pickEmptyDay. Views are read with text(), which reports hidden views as
 * "(hidden)", and rows(), which walks a list's view tree.
 */
package com.zensatix.orangeday.main.detailpage;

import static com.zensatix.orangeday.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.yc.utesdk.bean.HeartRateInfo;
import com.yc.utesdk.bean.StepOneDayAllInfo;
import com.yc.utesdk.bean.StepWalkHourInfo;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.Screens;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.JobData;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.main.detailpage.bpressure.BPDetailActivity;
import com.zensatix.orangeday.main.detailpage.kcal.KcalDetailActivity;
import com.zensatix.orangeday.main.detailpage.sleep.SleepDetailActivity;
import com.zensatix.orangeday.main.detailpage.step.StepDetailActivity;
import com.zensatix.orangeday.main.detailpage.hr.HrExplainActivity;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * All tests run on a 400 by 1800 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class DetailPagesTest {
    /**
     * Incremented at each setUp, so tests that share this static value sign in with different
     * phones, e.g. 13800138030 and then 13800138031.
     */
    private static int users;

    /** Records of today and yesterday for a signed-in user with a bound UTE watch, written through the app's own insert calls of the watch sync. */
    @Before
    public void setUp() throws Exception {
        // Data is reset before sign-in, and the watch is bound after it; initDB runs before any
        // insert. The second argument of the timed records is in minutes of the day, e.g. 8 * 60
        // for 08:00.
        JobData.fresh();
        TestHost.signedIn("1380013803" + users++, "Ann", 1, 175, 70, 8000);
        JobData.boundUte();
        BleManager ble = BleManager.getInstance();
        ble.initDB();
        ble.insertStepPreview(JobData.steps(0, 5200), false);
        ble.insertStepPreview(JobData.steps(1, 8100), false);
        // Heart rate is 72 and 95 today and 80 and 84 yesterday; these feed the maxima checked
        // later (95 and 84).
        for (HeartRateInfo hr : new HeartRateInfo[]{JobData.hr(0, 8 * 60, 72), JobData.hr(0, 9 * 60, 95), JobData.hr(1, 10 * 60, 80), JobData.hr(1, 11 * 60, 84)})
            ble.insertHrDetail(hr);
        ble.insertOxDetail(JobData.ox(0, 7 * 60, 97));
        ble.insertOxDetail(JobData.ox(0, 8 * 60, 99));
        ble.insertOxDetail(JobData.ox(1, 7 * 60, 95));
        ble.insertBloodPressure(JobData.bp(0, 8 * 60, 121, 79));
        ble.insertBloodPressure(JobData.bp(1, 8 * 60, 130, 85));
        ble.insertSleep(JobData.sleep(0));
        ble.insertSleep(JobData.sleep(1));
        // Today has two mood records with stress values 35 and 55, giving min 35, max 55 and
        // average (35 + 55) / 2 = 45; yesterday has a single record of 45.
        ble.insertMood(JobData.mood(0, 10 * 60, 2, 35));
        ble.insertMood(JobData.mood(0, 12 * 60, 1, 55));
        ble.insertMood(JobData.mood(1, 10 * 60, 0, 45));
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** A tap, then the page redrawn with what it shows. */
    static void tap(Activity a, int id) {
        Screens.tap(a.findViewById(id));
        settle(800);
        render(a);
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Returns "(hidden)" for a view that is not shown, so asserts can tell a hidden view from
        // an empty one; the view must be a TextView.
        return v.isShown() ? ((TextView) v).getText().toString() : "(hidden)";
    }

    /** Opens the page as its home card does: "currentTime" is the day start of the shown record, or now for steps and calories. */
    <A extends Activity> A open(Class<A> type, boolean dayStart) throws Exception {
        // The time is in seconds; dayStart passes it through FDTimeUtil.getTimesmorning, and 1500
        // ms of settling lets the page load its records.
        long now = System.currentTimeMillis() / 1000;
        Intent i = new Intent(app(), type).putExtra("currentTime", dayStart ? FDTimeUtil.getTimesmorning(now) : now);
        A a = start(type, i);
        settle(1500);
        render(a);
        return a;
    }

    /**
     * Opens the calendar popup with the given button, goes one month back and closes it; opened again, it shows this month
     * with today's records marked. Then it goes one month back and taps its first day (no records there).
     */
    static void pickEmptyDay(Activity a, int calendarButton) throws Exception {
        tap(a, calendarButton);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue("calendar popup shown", pop != null && pop.isShowing());
        pop.getContentView().findViewById(R.id.pop_time_sub).performClick();
        pop.dismiss();
        tap(a, calendarButton);
        assertTrue("calendar popup shown again", pop.isShowing());
        CalendarView cal = pop.getContentView().findViewById(R.id.pop_calendarview);
        // The calendar's "marked" field is read by reflection and must hold today's date as
        // yyyy-MM-dd.
        assertTrue("today marked", ((Set<?>) field(cal, "marked")).contains(JobData.day(0, "yyyy-MM-dd")));
        // This moves the calendar to last month, so the cell computed next falls in that month.
        pop.getContentView().findViewById(R.id.pop_time_sub).performClick();
        // The cell is the weekday of the 1st counted from Sunday as 0, in a grid of seven columns
        // and seven rows whose first row sits above the days. Since the cell is at most 6, cell /
        // 7 is 0; if the 1st is a Wednesday, the cell is 3 and the touch lands at width / 7 × 3.5
        // and height / 7 × 1.5.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(cal.getYear(), cal.getMonth() - 1, 1);
        int cell = c.get(Calendar.DAY_OF_WEEK) - 1;
        float x = cal.getWidth() / 7f * (cell % 7 + 0.5f), y = cal.getHeight() / 7f * (cell / 7 + 1.5f);
        touch(cal, x, y);
        assertTrue("popup closed after the pick", !pop.isShowing());
        settle(1000);
        render(a);
    }

    /**
     * The date in the pages' title format, e.g. one day ago in yyyy/M/d.
     */
    static String day(int daysAgo) {
        return JobData.day(daysAgo, "yyyy/M/d");
    }

    /**
     * Calendar.add rolls the year back, so a January run returns the previous year's month 12, day
     * 1.
     */
    static String firstOfLastMonth() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/1";
    }

    @Test
    public void heartRateDaysCalendarEmptyDayAndExplanation() throws Exception {
        HrDetailActivity a = open(HrDetailActivity.class, true);
        assertEquals(day(0), text(a, R.id.hr_detail_time_tv));
        assertEquals("95 bpm", text(a, R.id.hr_detail_value));
        // Yesterday's list below reads 84, 80 and 84 for the same rows.
        assertEquals(Arrays.asList("72 bpm", "72 bpm", "95 bpm"), rows(a, R.id.hr_detail_day_sta_rcv, R.id.item_hr_statistics_value));
        tap(a, R.id.hr_detail_time_sub);
        assertEquals(day(1), text(a, R.id.hr_detail_time_tv));
        assertEquals("84 bpm", text(a, R.id.hr_detail_value));
        assertEquals(Arrays.asList("84 bpm", "80 bpm", "84 bpm"), rows(a, R.id.hr_detail_day_sta_rcv, R.id.item_hr_statistics_value));
        tap(a, R.id.hr_detail_time_add);
        assertEquals("95 bpm", text(a, R.id.hr_detail_value));
        // Back on today, the forward button is gone, so the page cannot move past today.
        assertEquals(View.GONE, a.findViewById(R.id.hr_detail_time_add).getVisibility());
        tap(a, R.id.hr_detail_day_go_explain);
        Intent explain = next(null);
        // The explanation page receives today's lowest reading, 72, as "resting" and shows it
        // without a space, as "72bpm".
        assertEquals(72, explain.getIntExtra("resting", 0));
        assertEquals("72bpm", text(start(HrExplainActivity.class, explain), R.id.hr_explain_resting));

        pickEmptyDay(a, R.id.hr_detail_calendar);
        assertEquals(firstOfLastMonth(), text(a, R.id.hr_detail_time_tv));
        // On an empty day, the no-data text names sync_in_2 and the value is hidden.
        assertEquals(a.getString(R.string.no_data, a.getString(R.string.sync_in_2)), text(a, R.id.hr_detail_day_no_data));
        assertEquals("(hidden)", text(a, R.id.hr_detail_value));
    }

    @Test
    public void oxygenDaysAndEmptyDay() throws Exception {
        OxDetailActivity a = open(OxDetailActivity.class, true);
        assertEquals(day(0), text(a, R.id.ox_detail_time_tv));
        assertEquals("99%", text(a, R.id.ox_detail_value));
        assertEquals("97%", text(a, R.id.ox_detail_min));
        // The rows list the 08:00 reading (99) before the 07:00 one (97).
        assertEquals(Arrays.asList("99%", "97%"), rows(a, R.id.ox_detail_day_rcv, R.id.item_ox_value));
        tap(a, R.id.ox_detail_time_sub);
        assertEquals(day(1), text(a, R.id.ox_detail_time_tv));
        assertEquals(Arrays.asList("95%"), rows(a, R.id.ox_detail_day_rcv, R.id.item_ox_value));
        tap(a, R.id.ox_detail_time_add);
        assertEquals(day(0), text(a, R.id.ox_detail_time_tv));
        pickEmptyDay(a, R.id.ox_detail_calendar);
        assertEquals(firstOfLastMonth(), text(a, R.id.ox_detail_time_tv));
        assertEquals("(hidden)", text(a, R.id.ox_detail_value));
        assertTrue(a.findViewById(R.id.ox_detail_day_no_data).isShown());
    }

    @Test
    public void stressAndMoodDaysAndEmptyDay() throws Exception {
        PressureDetailActivity p = open(PressureDetailActivity.class, true);
        assertEquals("55", text(p, R.id.pressure_detail_value));
        assertEquals("45", text(p, R.id.pressure_detail_vail_value));
        assertEquals("35", text(p, R.id.pressure_detail_min_value));
        tap(p, R.id.pressure_detail_time_sub);
        assertEquals(day(1), text(p, R.id.pressure_detail_time_tv));
        assertEquals("45", text(p, R.id.pressure_detail_max_value));
        tap(p, R.id.pressure_detail_time_add);
        assertEquals(day(0), text(p, R.id.pressure_detail_time_tv));
        pickEmptyDay(p, R.id.pressure_detail_calendar);
        assertTrue(p.findViewById(R.id.pressure_detail_day_no_data).isShown());
        // On an empty day, the average shows "0" rather than being hidden.
        assertEquals("0", text(p, R.id.pressure_detail_vail_value));

        EmotionActivity m = open(EmotionActivity.class, true);
        // The two mood records today split 50% and 50% between two kinds; yesterday's single
        // record makes 100% passive.
        assertEquals(m.getString(R.string.emotion_positive), text(m, R.id.sleep_day_detail_value));
        assertEquals(Arrays.asList("50%", "50%", "0%"), Arrays.asList(text(m, R.id.emotion_detail_day_positive_tv),
                text(m, R.id.emotion_detail_day_gentle_tv), text(m, R.id.emotion_detail_day_passive_tv)));
        tap(m, R.id.emotion_detail_time_sub);
        assertEquals(day(1), text(m, R.id.emotion_detail_time_tv));
        assertEquals("100%", text(m, R.id.emotion_detail_day_passive_tv));
        pickEmptyDay(m, R.id.emotion_detail_calendar);
        assertEquals(firstOfLastMonth(), text(m, R.id.emotion_detail_time_tv));
        assertEquals(Arrays.asList("0%", "0%", "0%"), Arrays.asList(text(m, R.id.emotion_detail_day_positive_tv),
                text(m, R.id.emotion_detail_day_gentle_tv), text(m, R.id.emotion_detail_day_passive_tv)));
    }

    @Test
    public void bloodPressureDaysAndEmptyDay() throws Exception {
        BPDetailActivity a = open(BPDetailActivity.class, true);
        assertEquals("121-79mmHg", text(a, R.id.bp_detail_value));
        assertEquals("121mmHg", text(a, R.id.bp_detail_day_sys));
        tap(a, R.id.bp_detail_time_sub);
        assertEquals(day(1), text(a, R.id.bp_detail_time_tv));
        assertEquals("130-85mmHg", text(a, R.id.bp_detail_value));
        // The list row holds only the systolic value.
        assertEquals(Arrays.asList("130"), rows(a, R.id.bp_detail_day_rcv, R.id.item_bp_value_1));
        tap(a, R.id.bp_detail_time_add);
        assertEquals(day(0), text(a, R.id.bp_detail_time_tv));
        pickEmptyDay(a, R.id.bp_detail_calendar);
        // The blood pressure page shows its empty state in a view whose id has a "pressure"
        // prefix, with sync_in_4.
        assertEquals(a.getString(R.string.no_data, a.getString(R.string.sync_in_4)), text(a, R.id.pressure_detail_day_no_data));
        assertEquals("(hidden)", text(a, R.id.bp_detail_value));
    }

    @Test
    public void sleepDayWeekMonthAndEmptyDay() throws Exception {
        SleepDetailActivity a = open(SleepDetailActivity.class, true);
        assertEquals("3h00min", text(a, R.id.sleep_detail_day_deep_tv));
        assertEquals("4h30min", text(a, R.id.sleep_detail_day_light_tv));
        tap(a, R.id.sleep_detail_time_sub);
        assertEquals(day(1), text(a, R.id.sleep_detail_time_tv));
        assertEquals("3h00min", text(a, R.id.sleep_detail_day_deep_tv));
        tap(a, R.id.sleep_detail_time_add);
        assertEquals(day(0), text(a, R.id.sleep_detail_time_tv));
        weekAndMonth(a, R.id.sleep_detail_tab, R.id.sleep_week_detail_time_tv, R.id.sleep_week_detail_no_data, R.id.sleep_week_detail_time_sub,
                R.id.sleep_month_detail_time_tv, R.id.sleep_month_detail_no_data);
        pickEmptyDay(a, R.id.sleep_detail_calendar);
        assertEquals(firstOfLastMonth(), text(a, R.id.sleep_detail_time_tv));
        assertEquals(a.getString(R.string.no_data, a.getString(R.string.sync_in_5)), text(a, R.id.sleep_day_detail_no_data));
    }

    @Test
    public void stepsDayWeekMonthAndEmptyDay() throws Exception {
        StepDetailActivity a = open(StepDetailActivity.class, false);
        assertEquals("5200steps", text(a, R.id.step_detail_day_step));
        // Today's 5200 steps appear as two hour rows of 2600 each.
        assertEquals(Arrays.asList("2600", "2600"), rows(a, R.id.step_day_rcv, R.id.item_step_day_step));
        tap(a, R.id.step_detail_time_sub);
        assertEquals(day(1), text(a, R.id.step_detail_time_tv));
        assertEquals("8100steps", text(a, R.id.step_detail_day_step));
        tap(a, R.id.step_detail_time_add);
        assertEquals("5200steps", text(a, R.id.step_detail_day_step));
        weekAndMonth(a, R.id.step_detail_tab, R.id.step_detail_week_time_tv, R.id.step_detail_week_no_data, R.id.step_detail_week_time_sub,
                R.id.step_detail_month_time_tv, R.id.step_detail_month_no_data);
        pickEmptyDay(a, R.id.step_detail_calendar);
        assertEquals(firstOfLastMonth(), text(a, R.id.step_detail_time_tv));
        assertEquals(a.getString(R.string.no_data, a.getString(R.string.sync_in_1)), text(a, R.id.step_detail_day_no_data));
    }

    @Test
    public void aWalkStartingAtTheDaysEndKeepsTheDaysHourBars() throws Exception {
        StepOneDayAllInfo steps = JobData.steps(0, 5200);
        StepWalkHourInfo late = new StepWalkHourInfo();
        // A walk hour at minute 24 × 60, the end of the day, with 100 steps is added to today's
        // record and inserted again.
        late.time = late.startWalkTime = late.endWalkTime = 24 * 60;
        late.walkSteps = 100;
        steps.stepWalkHourArrayInfo.add(late);
        BleManager.getInstance().insertStepPreview(steps, false);
        StepDetailActivity a = open(StepDetailActivity.class, false);
        // The total stays 5200, and the last hour bar still reads 2600 at 18:00.
        assertEquals("5200steps", text(a, R.id.step_detail_day_step));
        assertEquals("2600steps", text(a, R.id.step_detail_day_value));
        assertEquals(a.getString(R.string.today_new) + "(18:00)", text(a, R.id.step_detail_day_time));
    }

    @Test
    public void caloriesDayWeekMonthAndEmptyDay() throws Exception {
        KcalDetailActivity a = open(KcalDetailActivity.class, false);
        String today = text(a, R.id.kcal_detail_day_kcal);
        tap(a, R.id.kcal_detail_time_sub);
        assertEquals(day(1), text(a, R.id.kcal_detail_time_tv));
        String yesterday = text(a, R.id.kcal_detail_day_kcal);
        // Today's and yesterday's calories must differ, and today's must end in "kcal" and not
        // start with "0".
        assertTrue(today + " / " + yesterday, !today.equals(yesterday) && today.endsWith("kcal") && !today.startsWith("0"));
        tap(a, R.id.kcal_detail_time_add);
        assertEquals(today, text(a, R.id.kcal_detail_day_kcal));
        weekAndMonth(a, R.id.kcal_detail_tab, R.id.kcal_detail_week_time_tv, R.id.kcal_detail_week_no_data, R.id.kcal_detail_week_time_sub,
                R.id.kcal_detail_month_time_tv, R.id.kcal_detail_month_no_data);
        pickEmptyDay(a, R.id.kcal_detail_calendar);
        assertEquals(firstOfLastMonth(), text(a, R.id.kcal_detail_time_tv));
        assertTrue(a.findViewById(R.id.kcal_detail_day_no_data).isShown());
    }

    /**
     * Week tab: this week (from its Monday) with data, two weeks back the empty state; month tab: the months up to this
     * one with data; then back to the day tab.
     */
    static void weekAndMonth(Activity a, int tabs, int weekTitle, int weekNoData, int weekSub, int monthTitle, int monthNoData) throws Exception {
        TabLayout tab = a.findViewById(tabs);
        tab.getTabAt(1).select();
        settle(1000);
        render(a);
        Calendar monday = Calendar.getInstance();
        // Steps back to Monday: (DAY_OF_WEEK + 5) % 7 gives 6 for Sunday, 0 for Monday and 5 for
        // Saturday.
        monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        assertTrue(text(a, weekTitle), text(a, weekTitle).startsWith(new SimpleDateFormat("yyyy/M/d", Locale.US).format(monday.getTime()) + "-"));
        assertEquals("(hidden)", text(a, weekNoData));
        // Two steps back land on a week with no records, so the no-data view must show.
        tap(a, weekSub);
        tap(a, weekSub);
        assertTrue(a.findViewById(weekNoData).isShown());
        tab.getTabAt(2).select();
        settle(1000);
        render(a);
        assertTrue(text(a, monthTitle), text(a, monthTitle).endsWith(JobData.day(0, "yyyy/M")));
        assertEquals("(hidden)", text(a, monthNoData));
        // Returns to the day tab so that a following pickEmptyDay works on day data.
        tab.getTabAt(0).select();
        settle(1000);
    }

    @Test
    public void temperaturePageDrawsItsChart() throws Exception {
        TempDetailActivity a = open(TempDetailActivity.class, true);
        // setUp writes no temperature records; the test checks only that the chart view is shown.
        assertTrue(a.findViewById(R.id.temp_detail_chart).isShown());
    }

    /** Texts of one view in each row of a list, in row order. */
    static List<String> rows(Activity a, int list, int id) {
        List<String> out = new ArrayList<>();
        collect(a.findViewById(list), id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        // Depth-first and parent before children, so the rows come in child order; only views
        // present in the tree are seen, and any view with the id must be a TextView.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }
}
