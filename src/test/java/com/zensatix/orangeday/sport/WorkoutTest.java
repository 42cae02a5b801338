/*
 * Drives whole workouts through the app's screens under Robolectric. Each test binds the simulated
 * UTE watch, opens the sport tab and starts a sport whose screen class is read from the launched
 * intent. It then feeds GPS fixes or watch live reports, ends the workout with the press-and-hold
 * control and reads back what SportPresenter stored. The helpers depend on two clocks: the main
 * looper clock, which idle advances, and the real wall clock, which Thread.sleep advances, so
 * fixes need real seconds between them while countdowns and timers need idled time. Stored rows
 * are looked up over the range from 0 to one second past now, in seconds, together with the
 * sport's type number.
 */
package com.zensatix.orangeday.sport;

import static com.zensatix.orangeday.Screens.*;
import static com.zensatix.orangeday.sport.SportScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.yc.utesdk.bean.SportsModeControlInfo;
import com.yc.utesdk.bean.SportsRealDataInfo;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.controlcenter.DevicesActivity;
import com.zensatix.orangeday.db.dao.SportTrackDao;
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.sport.activity.SportMapActivity;
import com.zensatix.orangeday.unit.SpeechUtils;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Workouts run from the sport tab with the watch, the GPS fixes given here, and what they leave behind. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    /**
     * STEP is in degrees of latitude. Fix i lies i steps north of LAT at a fixed LON, so six fixes
     * span five steps. Each fix's altitude is 40 + i, which gives a range of 40 to 45 m.
     */
    static final double LAT = 22.5430, LON = 113.9500, STEP = 0.000225; // ~25 m north per fix

    /** A GPS fix at 3 m/s, 5 m accuracy; fixes are taken a real second apart (the app times points by the wall clock). */
    static void fix(int i) throws InterruptedException {
        Thread.sleep(1000);
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(LAT + i * STEP);
        l.setLongitude(LON);
        l.setAccuracy(5);
        // The stored pace and chart speed in the tests follow from this 3 m/s. 1000 / 3 gives 333
        // s per km, shown as 5′33″. 3 × 3.6 gives 10.8 km/h.
        l.setSpeed(3);
        l.setAltitude(40 + i);
        // Fixes enter the app through AMapLocationClient.pushLocation, the way every test here
        // supplies positions.
        AMapLocationClient.pushLocation(l);
        // Idling 2 s lets the looper deliver this fix to the workout screen before the next
        // real-time sleep.
        idle(2000);
    }

    /** Holds a press-and-hold control down until it completes. */
    static void hold(View v) {
        // Only ACTION_DOWN is sent, never ACTION_UP, so the control sees a finger still down. The
        // 2 s idle lets the hold run its full length and fire.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(2000);
    }

    /** Presses a press-and-hold control and lets the system cancel the touch (a call, the notification shade) before it completes. */
    static void cancelledHold(View v) {
        // Both events share the down time t, so the cancel belongs to the same gesture. The 500 ms
        // before it is shorter than the 2 s hold() allows. The 3 s idle afterwards shows that
        // nothing completes late.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(500);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 1, 1, 0));
        idle(3000);
    }

    /**
     * Fills one watch live-data report with metres, kcal, heart rate, steps and pace in minutes,
     * then passes it to SimulatedWatch.report. The 100 ms idle lets the open workout screen take
     * the report before the caller reads its views.
     */
    static SportsRealDataInfo live(float metres, float kcal, int hr, int steps, float paceMin) {
        SportsRealDataInfo d = new SportsRealDataInfo();
        d.distance = metres;
        d.calories = kcal;
        d.currentHeartRate = hr;
        d.stepCount = steps;
        d.verPace = paceMin;
        SimulatedWatch.report(d);
        idle(100);
        return d;
    }

    /** Starts the selected sport from the tab (the watch is idle), through its countdown (one stretch of 4 s from onCreate). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(DevicesActivity devices, String sport) {
        // The sport is chosen by its label in the tab's card grid. The start button then launches
        // that sport's screen, and the 2 s idle lets the launch be recorded.
        tap(card(devices.findViewById(R.id.sport_edit_card_rcv), R.id.item_sport_card_edit_tv, sport).findViewById(R.id.item_sport_card_edit_li));
        tap(devices.findViewById(R.id.ll_start_sport));
        idle(2000);
        // next(null) returns the intent the app started. Its component names the screen for this
        // sport, such as SportMapActivity for Walking or the indoor and free-training screens
        // checked below. That class is loaded by name and built with the same intent.
        Intent next = next(null);
        T screen;
        try {
            // The unchecked cast lets each caller receive the screen as the type it expects. A
            // wrong T fails with ClassCastException where the result is assigned.
            screen = (T) build(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A component naming a class that cannot be loaded becomes a test failure instead of a
            // checked exception.
            throw new AssertionError(e);
        }
        // The 4 s idle after setup covers the countdown, so callers get the screen with the
        // workout already running.
        idle(4000);
        return screen;
    }

    /** Pauses, then holds the end control. */
    static void end(Activity screen, int pause, int end) {
        // Every workout here is paused before the end control is held. isFinishing is asserted
        // right after the hold, then 3 s are idled so work queued while finishing runs before the
        // caller reads the database.
        tap(screen.findViewById(pause));
        hold(screen.findViewById(end));
        assertTrue(screen.isFinishing());
        idle(3000);
    }

    /** A walk with six fixes (130 m) over 72 s, ended from the phone; returns the record the watch hands back. */
    static SportDetailInfo walk(Application app, DevicesActivity devices) throws Exception {
        SportMapActivity map = start(devices, "Walking");
        for (int i = 0; i < 6; i++) fix(i);
        // After the 60 s idle, six fixes make a walk long enough to keep. The too-short test shows
        // that two fixes after the same idle are not enough.
        idle(60_000);
        end(map, R.id.sport_pause, R.id.sport_end);
        // The range ends one second past now, in seconds, so a record stamped in the current
        // second is included. 9 is the type number these tests use to read walks, and get(0) takes
        // the first row returned.
        return new SportPresenter(app, null).getSportRecordInfo(0, System.currentTimeMillis() / 1000 + 1, 9).get(0);
    }

    @After
    public void tearDown() {
        // Runs Screens.closeAll after every test, whether it passed or failed.
        closeAll();
    }

    @Test
    public void outdoorWorkoutMakesTrackDistanceAndPaceAndStoresItsRows() throws Exception {
        Application app = signedInWithWatch();
        DevicesActivity devices = sportTab();
        SportMapActivity map = start(devices, "Walking");
        // The last sendSportsDataToBle setting is read back from the simulated watch. gPSModes
        // being true shows the phone sent data for a GPS-led workout.
        SportsModeControlInfo sent = (SportsModeControlInfo) SimulatedWatch.setting("sendSportsDataToBle");
        assertTrue("the phone leads the watch's workout with GPS", sent != null && sent.gPSModes);
        for (int i = 0; i < 6; i++) fix(i);
        // After six fixes, the watch has been told 130 m and a pace of 5.55, which is 5′33″
        // written as minutes.seconds.
        assertEquals(130f, sent.sportsDistance, 0.01f);
        assertEquals(5.55f, sent.sportsPace, 0.001f);
        tap(map.findViewById(R.id.sport_pause));
        // The duration text read at pause must be unchanged after a 5 s idle, which proves the
        // timer stopped. Tapping sport_start resumes it.
        String paused = text(map, R.id.tv_sport_duration);
        idle(5000);
        assertEquals(paused, text(map, R.id.tv_sport_duration));
        tap(map.findViewById(R.id.sport_start));
        idle(60_000);
        end(map, R.id.sport_pause, R.id.sport_end);

        SportPresenter sports = new SportPresenter(app, null);
        List<SportDetailInfo> rows = sports.getSportRecordInfo(0, System.currentTimeMillis() / 1000 + 1, 9);
        // signedIn starts from an empty database, so only this walk is found.
        assertEquals(1, rows.size());
        SportDetailInfo d = rows.get(0);
        assertEquals(130f, d.getDistance(), 0.01f);
        assertEquals(72, d.getDurationTime());
        // This pace comes from the fixes' 3 m/s (1000 / 3 = 333). Distance over duration would
        // give 72 × 1000 / 130 = 553, which is what the watchless test expects instead.
        assertEquals(333, d.getVerPace());
        assertTrue(d.getCalories() > 0);
        // Track and chart rows are keyed by the record's bt_time. There is one track point per
        // fix, with latitudes matching fix() to 1e-9.
        List<SportTrackInfo> track = sports.getSportTrackInfo(d.getBt_time());
        assertEquals(6, track.size());
        for (int i = 0; i < 6; i++) assertEquals(LAT + i * STEP, track.get(i).getLatitude(), 1e-9);
        List<SportAppChartInfo> chart = sports.getSportAppChartInfo(d.getBt_time());
        assertEquals(6, chart.size());
        // The last chart row belongs to fix 5: its speed is 3 m/s as 3 × 3.6 = 10.8 km/h, and its
        // altitude is 40 + 5 = 45.
        assertEquals(10.8f, chart.get(5).getSpeed(), 0.01f);
        assertEquals(45, chart.get(5).getAltitude());
    }

    @Test
    public void indoorWorkoutShowsTheWatchLiveDataAndIsStoredOnStop() throws Exception {
        Application app = signedInWithWatch();
        Activity run = start(sportTab(), "Treadmill");
        // Treadmill opens a different screen class, which is compared by simple name because that
        // class is not imported here.
        assertEquals("SportIndoorActivity", run.getClass().getSimpleName());
        // Two live reports, a minute of idle time apart: 400 m at 128 bpm, then 1200 m at 136 bpm.
        live(400, 30, 128, 600, 6f);
        idle(60_000);
        live(1200, 70, 136, 1700, 5.5f);
        // The screen shows the latest report. 1200 m appears as 1.20, the heart rate as 136, and a
        // pace of 5.5 min as 5′30″.
        assertEquals("1.20", text(run, R.id.tv_sport_indoor_distance));
        assertEquals("136", text(run, R.id.tv_sport_indoor_hr));
        assertEquals("5\u203230\u2033", text(run, R.id.tv_sport_indoor_pace));
        assertEquals("00:01:01", text(run, R.id.tv_sport_indoor_duration));
        end(run, R.id.sport_indoor_pause, R.id.sport_indoor_end);
        SportDetailInfo d = new SportPresenter(app, null).getSportRecordInfo(0, System.currentTimeMillis() / 1000 + 1, 21).get(0);
        assertEquals(1200f, d.getDistance(), 0.01f);
        assertEquals(70f, d.getCalories(), 0.01f);
        assertEquals(1700, d.getStepCount());
        assertEquals(61, d.getDurationTime());
        // The average heart rate of 132 is (128 + 136) / 2 over the two reports, and the maximum
        // is 136. There are as many chart rows as reports, two.
        assertEquals(132, d.getVerHeartRate());
        assertEquals(136, d.getMaxHeartRate());
        assertEquals(2, new SportPresenter(app, null).getSportChartInfo(d.getBt_time()).size());
    }

    @Test
    public void freeTrainingShowsTheWatchLiveDataAndIsStoredOnStop() throws Exception {
        Application app = signedInWithWatch();
        Activity free = start(sportTab(), "Badminton");
        assertEquals("SportFreeTrainingActivity", free.getClass().getSimpleName());
        // Only one report is sent, after the 61 s idle, with zero distance, steps and pace. The
        // screen shows its 45 kcal to two decimals.
        idle(61_000);
        live(0, 45, 112, 0, 0);
        assertEquals("45.00", text(free, R.id.tv_sport_free_train_cal));
        assertEquals("112", text(free, R.id.tv_sport_free_train_hr));
        end(free, R.id.sport_free_train_pause, R.id.sport_free_train_end);
        SportDetailInfo d = new SportPresenter(app, null).getSportRecordInfo(0, System.currentTimeMillis() / 1000 + 1, 5).get(0);
        assertEquals(45f, d.getCalories(), 0.01f);
        assertEquals(112, d.getVerHeartRate());
        assertEquals(62, d.getDurationTime());
    }

    /** The app's speech engine (one for the process) as Robolectric records it. */
    static ShadowTextToSpeech tts(Application app) throws Exception {
        // SpeechUtils keeps its engine in a private field named tts. The field is read by
        // reflection so that Robolectric's shadow can list what was spoken.
        Field f = SpeechUtils.class.getDeclaredField("tts");
        f.setAccessible(true);
        return shadowOf((TextToSpeech) f.get(SpeechUtils.getInstance(app)));
    }

    @Test
    public void voiceAndGoalSettingsAreKeptAndShapeWhatIsSpokenDuringAWorkout() throws Exception {
        Application app = signedInWithWatch();
        // The app's init listener is called with SUCCESS, so the app treats the engine as ready
        // before any workout speaks.
        tts(app).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        DevicesActivity devices = sportTab();
        tap(devices.findViewById(R.id.bt_sport_set));
        Activity set = follow(null);
        // Both voice checkboxes end up off, as the preference checks below confirm.
        press(set.findViewById(R.id.cb_voice_pace));
        press(set.findViewById(R.id.cb_voice_hr));
        tap(set.findViewById(R.id.rl_voice_rate));
        Dialog rate = ShadowDialog.getLatestDialog();
        // The first click in the rate dialog picks the 10 min interval and the second confirms it.
        // The settings row then shows 10 min.
        rate.findViewById(R.id.tv_voice_rate_duration).performClick();
        rate.findViewById(R.id.dialog_again_voice_rate_tv).performClick();
        assertEquals("10 min", text(set, R.id.tv_voice_rate));
        tap(set.findViewById(R.id.ll_sport_goal));
        Activity goal = follow(null);
        tap(goal.findViewById(R.id.tv_sport_duration_goal));
        tap(goal.findViewById(R.id.tv_goal_custom));
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.et_duration)).setText("12");
        // The custom goal of 12 min is saved as 12 × 60 = 720 s with goal type 1, as the
        // preference checks below show.
        custom.findViewById(R.id.dialog_custom_duration_confirm).performClick();
        tap(goal.findViewById(R.id.head_end_tv));
        assertTrue(goal.isFinishing());
        // returnTo brings the settings screen back after the goal screen finishes, so its goal row
        // can be read.
        returnTo(set);
        assertEquals("12 min", text(set, R.id.tv_sport_goal));
        assertFalse(SharedPreferencesBles.getSharedBooleanData(app, SharedPreferencesBles.SPORT_VOICE_PACE, true));
        assertFalse(SharedPreferencesBles.getSharedBooleanData(app, SharedPreferencesBles.SPORT_VOICE_HR, true));
        assertFalse(SharedPreferencesBles.getSharedBooleanData(app, SharedPreferencesBles.SPORT_VOICE_RATE_STATUS, true));
        assertEquals(10, SharedPreferencesBles.getSharedIntData(app, SharedPreferencesBles.SPORT_VOICE_RATE_DURATION, 0));
        assertEquals(1, SharedPreferencesBles.getSharedIntData(app, SharedPreferencesBles.SPORT_GOAL_TYPE, -1));
        assertEquals(720, SharedPreferencesBles.getSharedIntData(app, SharedPreferencesBles.SPORT_GOAL_DURATION, 0));
        set.finish();

        // The treadmill run gets one live report of 1500 m, then 12 min of idle. That passes both
        // the 10 min voice interval and the 12 min goal.
        start(devices, "Treadmill");
        live(1500, 80, 140, 2000, 6f);
        // before marks the length of the spoken list right after the countdown. Its last three
        // entries are the countdown words.
        int before = tts(app).getSpokenTextList().size();
        idle(12 * 60_000);
        List<String> said = tts(app).getSpokenTextList();
        assertEquals(List.of("Three", "Two", "One"), said.subList(before - 3, before));
        // Exactly two utterances follow: the 10 min progress report with 1.50 km, then the goal
        // message. Neither mentions pace or heart rate, whose voice switches were turned off
        // above.
        assertEquals(List.of("You have done Treadmill 1.50 kilometres, duration 10\u52060\u79d2", "Well done, you reached your goal. "),
                said.subList(before, said.size()));
    }

    @Test
    public void recordsByTypeAndMonthOpenTheWorkoutWithTrackSummaryAndCharts() throws Exception {
        // A date 40 days before the start of this month always falls in an earlier month than the
        // walk. That is why the records list opens with two month groups.
        long lastMonth = SportJobsTest.thisMonth() - 40L * 86_400_000L;
        // The run is stored on the simulated watch, so it arrives with the sync that sportTab
        // waits for.
        Application app = signedInWithWatch(SportJobsTest.workout(lastMonth, 1, 5000, 300, 2400));
        DevicesActivity devices = sportTab();
        SportDetailInfo walk = walk(app, devices);
        tap(devices.findViewById(R.id.tv_sport_month_record));
        Activity records = follow(null);
        RecyclerView months = records.findViewById(R.id.exercise_record_recycle_view);
        assertEquals(2, months.getChildCount());
        // The first group is the walk's month, formatted as yyyy-MM from its bt_time in seconds.
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(walk.getBt_time() * 1000L);
        assertEquals(month, text(months.getChildAt(0), R.id.tv_sport_record_time));
        RecyclerView first = months.getChildAt(0).findViewById(R.id.sport_record_time_recycle_view);
        assertEquals("\uff08Walking\uff09", text(first.getChildAt(0), R.id.tv_sport_record_type));
        // 130 m shows as 0.13km in the month's first row.
        assertEquals("0.13km", text(first.getChildAt(0), R.id.tv_sport_record_value));

        tap(records.findViewById(R.id.tv_exercise_record));
        // The type filter opens a popup window, whose list is found through the latest popup.
        // idle(100) lets that list lay out its rows before card searches them.
        RecyclerView types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sport_pop_rcv);
        idle(100);
        tap(card(types, R.id.item_sport_pop_tv, "Outdoor run"));
        // Filtering to Outdoor run leaves only last month's group, whose row shows 5.00km.
        assertEquals(1, months.getChildCount());
        RecyclerView runs = months.getChildAt(0).findViewById(R.id.sport_record_time_recycle_view);
        assertEquals("5.00km", text(runs.getChildAt(0), R.id.tv_sport_record_value));
        tap(runs.getChildAt(0).findViewById(R.id.item_layout));
        Activity run = follow(null);
        TestHost.waitFor("run shown", 10, () -> "Outdoor run".equals(text(run, R.id.tv_sport_show_type)));
        idle(500);
        assertEquals("a workout the watch recorded alone has no track", View.GONE, run.findViewById(R.id.tv_sport_show_track).getVisibility());
        assertEquals("5.00km", text(run, R.id.tv_sport_details_distance));
        assertEquals("00:40:00", text(run, R.id.tv_sport_details_duration));
        // Reopening the filter and choosing Walking brings the walk back as the first row of the
        // first group.
        tap(records.findViewById(R.id.tv_exercise_record));
        types = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sport_pop_rcv);
        idle(100);
        tap(card(types, R.id.item_sport_pop_tv, "Walking"));
        RecyclerView walks = months.getChildAt(0).findViewById(R.id.sport_record_time_recycle_view);
        tap(walks.getChildAt(0).findViewById(R.id.item_layout));
        Activity show = follow(null);
        TestHost.waitFor("workout shown", 10, () -> "Walking".equals(text(show, R.id.tv_sport_show_type)));
        idle(500);
        assertEquals(View.VISIBLE, show.findViewById(R.id.tv_sport_show_track).getVisibility());
        assertEquals("0.13km", text(show, R.id.tv_sport_track_distance));
        // The walk's detail shows the 5′33″ pace that 3 m/s gives. Its altitude chart spans the
        // fixes' 40 to 45.
        assertEquals("5\u203233\u2033", text(show, R.id.tv_sport_track_pace));
        assertEquals("00:01:12", text(show, R.id.tv_sport_details_duration));
        assertEquals("5\u203233\u2033/km", text(show, R.id.tv_sport_details_avg_pace));
        assertEquals("45", text(show, R.id.tv_sport_chart_max_altitude));
        assertEquals("40", text(show, R.id.tv_sport_chart_min_altitude));
    }

    /** The records screen's newest workout, opened. */
    static Activity openNewest(DevicesActivity devices, String type) {
        // Row 0 of group 0 is taken as the newest workout, as in the records test, where the
        // walk's month comes first. The wait holds until the detail screen shows the expected
        // type.
        tap(devices.findViewById(R.id.tv_sport_month_record));
        Activity records = follow(null);
        RecyclerView month = ((RecyclerView) records.findViewById(R.id.exercise_record_recycle_view)).getChildAt(0).findViewById(R.id.sport_record_time_recycle_view);
        tap(month.getChildAt(0).findViewById(R.id.item_layout));
        Activity show = follow(null);
        TestHost.waitFor("workout shown", 10, () -> type.equals(text(show, R.id.tv_sport_show_type)));
        idle(500);
        return show;
    }

    @Test
    public void shareMakesTheWorkoutImageAndSendsTheShareIntent() throws Exception {
        Application app = signedInWithWatch();
        DevicesActivity devices = sportTab();
        walk(app, devices);
        Activity show = openNewest(devices, "Walking");
        // The share button opens a share screen. Its intent carries the sport_map extra, the path
        // of a map image that must be a non-empty file.
        tap(show.findViewById(R.id.img_sport_show_shared));
        idle(500);
        Activity share = follow(null);
        idle(1500);
        assertEquals("Walking", text(share, R.id.tv_sport_share_type1));
        assertEquals("0.13km", text(share, R.id.tv_sport_track_share_distance));
        assertEquals("the map taken from the track", View.VISIBLE, share.findViewById(R.id.img_map).getVisibility());
        assertTrue(new File(share.getIntent().getStringExtra("sport_map")).length() > 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(share.findViewById(R.id.img_sport_share_shared));
        // Sharing starts a chooser that wraps an ACTION_SEND of a PNG. The stream URI is opened
        // through the content resolver and decoded, and its size must equal the ll_sport_share
        // card's size.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        View card = share.findViewById(R.id.ll_sport_share);
        Bitmap image;
        try (java.io.InputStream in = app.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            image = BitmapFactory.decodeStream(in);
        }
        assertEquals(card.getWidth(), image.getWidth());
        assertEquals(card.getHeight(), image.getHeight());
    }

    @Test
    public void withoutTheWatchAWalkIsTimedAndStoredByThePhone() throws Exception {
        Application app = signedInWithWatch();
        DevicesActivity devices = sportTab();
        // The watch is made absent and 5 s are idled before the workout starts. The screen is then
        // launched with sport_status 1.
        SimulatedWatch.setPresent(false);
        idle(5000);
        SportMapActivity map = start(devices, "Walking");
        assertEquals(1, map.getIntent().getIntExtra("sport_status", 0));
        for (int i = 0; i < 6; i++) fix(i);
        idle(60_000);
        // The title shows the distance measured by the phone, 0.13.
        assertEquals("0.13", text(map, R.id.tv_sport_title));
        end(map, R.id.sport_pause, R.id.sport_end);
        SportPresenter sports = new SportPresenter(app, null);
        SportDetailInfo d = sports.getSportRecordInfo(0, System.currentTimeMillis() / 1000 + 1, 9).get(0);
        // The record still carries the bound watch's MAC. Its pace is duration over distance in
        // integer arithmetic: 72 × 1000 / 130 = 553 s per km.
        assertEquals(MAC, d.getBt_mac());
        assertEquals(130f, d.getDistance(), 0.01f);
        assertEquals(72, d.getDurationTime());
        assertEquals(72 * 1000 / 130, d.getVerPace());
        assertEquals(6, sports.getSportTrackInfo(d.getBt_time()).size());
    }

    @Test
    public void aWorkoutTooShortToKeepIsConfirmedAndLeavesNoTrack() throws Exception {
        signedInWithWatch();
        DevicesActivity devices = sportTab();
        SportMapActivity map = start(devices, "Walking");
        // With only two fixes, holding end does not finish the screen. It shows the too-short
        // dialog instead, and that dialog's OK ends the workout.
        fix(0);
        fix(1);
        idle(60_000);
        tap(map.findViewById(R.id.sport_pause));
        hold(map.findViewById(R.id.sport_end));
        assertFalse(map.isFinishing());
        Dialog tooShort = ShadowDialog.getLatestDialog();
        tooShort.findViewById(R.id.dialog_distance_short_ok).performClick();
        idle(3000);
        assertTrue(map.isFinishing());
        // The track table for this watch, over 0 to one second past now, has no rows, so nothing
        // of the discarded walk was kept.
        SportTrackDao tracks = BaseDaoFactory.getInstance().getUserHelper(SportTrackDao.class, SportTrackInfo.class);
        assertEquals(0, tracks.getSportTrackInfoList(0, System.currentTimeMillis() / 1000 + 1, MAC).size());
    }

    @Test
    public void aCancelledHoldNeitherUnlocksNorEndsTheWorkout() throws Exception {
        signedInWithWatch();
        SportMapActivity map = start(sportTab(), "Walking");
        for (int i = 0; i < 6; i++) fix(i);
        idle(60_000);
        // img_lock shows the lock cover. A cancelled hold on sport_lock must leave the cover
        // visible, and a full hold then unlocks it so that pause can be tapped.
        tap(map.findViewById(R.id.img_lock));
        cancelledHold(map.findViewById(R.id.sport_lock));
        assertEquals("still locked", View.VISIBLE, map.findViewById(R.id.sport_lock_rl).getVisibility());
        hold(map.findViewById(R.id.sport_lock));
        tap(map.findViewById(R.id.sport_pause));
        // The end control behaves the same way: a cancelled hold leaves the screen open, and only
        // a completed hold finishes it.
        cancelledHold(map.findViewById(R.id.sport_end));
        assertFalse(map.isFinishing());
        hold(map.findViewById(R.id.sport_end));
        assertTrue(map.isFinishing());
    }
}
