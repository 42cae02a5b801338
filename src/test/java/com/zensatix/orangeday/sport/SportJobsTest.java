/*
 * Exercises the sport tab of DevicesActivity with simulated UTE and FitCloud watches. It checks
 * the sport cards, the month totals built from synced workouts, and which sport screen a start
 * opens. It also checks that edits to the card order are stored and sent to the watch, and that
 * only sport types both the backend and the watch have are offered for push. The static helpers
 * from Screens and SportScreens do the signing in, binding, tapping and reading. tearDown closes
 * what each test opened.
 */
package com.zensatix.orangeday.sport;

import static com.zensatix.orangeday.Screens.*;
import static com.zensatix.orangeday.sport.SportScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.SportPush;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.yc.utesdk.bean.SportsDataInfo;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.controlcenter.DevicesActivity;
import com.zensatix.orangeday.sport.activity.SportIndoorActivity;
import com.zensatix.orangeday.sport.activity.SportMapActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The sport tab: carousel and month totals, starting a sport, editing the watch's list, pushing a sport type to a FitCloud watch. */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest {
    /**
     * The MAC bound for the FitCloud watch in the push test.
     */
    static final String FIT_MAC = "D0:22:33:44:55:77";

    /** A workout the watch recorded, starting at the given time (ms). */
    static SportsDataInfo workout(long startMs, int mode, float metres, float kcal, int seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        SportsDataInfo s = new SportsDataInfo();
        // Start and end are written as yyyyMMddHHmmss, and the calendar day is their first eight
        // characters.
        s.startDate = f.format(startMs);
        // The product is taken as a long before being added to the start time.
        s.endDate = f.format(startMs + seconds * 1000L);
        s.calendar = s.startDate.substring(0, 8);
        s.sportsMode = mode;
        s.distance = metres;
        s.calories = kcal;
        s.durationTime = seconds;
        // The list is left empty, so the workout carries no heart-rate samples.
        s.heartRateInfoList = new java.util.ArrayList<>();
        return s;
    }

    /** A time this month at least an hour before now (the month's first second when the month is younger). */
    static long thisMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        // Taking the later time keeps the result inside this month. For example, at 00:30 on the
        // 1st, an hour ago lies in last month, so the month's first second is used.
        return Math.max(c.getTimeInMillis(), System.currentTimeMillis() - 3_600_000L);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void sportTabShowsTheWatchListAndMonthTotalsAndStartsTheChosenSport() throws Exception {
        long month = thisMonth();
        // Two workouts fall in this month; the third starts 40 days earlier, which is always
        // before the month began.
        signedInWithWatch(workout(month, 1, 3000, 200, 1800), workout(month + 60_000, 9, 1500, 80, 1200),
                workout(month - 40L * 86_400_000L, 1, 5000, 300, 2400));
        DevicesActivity devices = sportTab();
        assertEquals("Walking,Outdoor run,Treadmill,Badminton", cards(devices.findViewById(R.id.sport_edit_card_rcv), R.id.item_sport_card_edit_tv));
        // 3000 plus 1500 metres gives "4.50", presumably shown in kilometres; 200 plus 80 kcal
        // gives "280.00"; and 1800 plus 1200 seconds is 50 minutes, "00:50:00". The 40-day-old
        // workout counts toward none of these.
        assertEquals("4.50", text(devices, R.id.tv_total_distance));
        assertEquals("280.00", text(devices, R.id.tv_total_calories));
        assertEquals("00:50:00", text(devices, R.id.tv_total_duration));
        tap(devices.findViewById(R.id.ll_start_sport));
        idle(1000);
        Intent next = next(SportMapActivity.class);
        // 9 is the mode that the stored order in the edit test gives Walking.
        assertEquals(9, next.getIntExtra("sport_type", 0));
        assertEquals(0, next.getIntExtra("sport_status", -1));
    }

    @Test
    public void editModeStoresTheOrderAndSendsItToTheWatch() throws Exception {
        Application app = signedInWithWatch();
        DevicesActivity devices = sportTab();
        RecyclerView shown = devices.findViewById(R.id.sport_edit_card_rcv), hidden = devices.findViewById(R.id.sport_edit_card_del_rcv);
        tap(devices.findViewById(R.id.tv_ute_sport_edit));
        // Removing a card moves it to the hidden list; adding one from there puts it at the front.
        tap(card(shown, R.id.item_sport_card_edit_tv, "Outdoor run").findViewById(R.id.item_sport_card_edit_img));
        tap(card(hidden, R.id.item_sport_add_card_edit_tv, "Yoga").findViewById(R.id.item_sport_add_card_edit_rl));
        tap(devices.findViewById(R.id.tv_edit_again));
        assertEquals("Yoga,Walking,Treadmill,Badminton", cards(shown, R.id.item_sport_card_edit_tv));
        assertEquals("Outdoor run,Cycling", cards(hidden, R.id.item_sport_add_card_edit_tv));
        // Positions start at 1 in the shown order: Yoga 19, Walking 9, Treadmill 21, Badminton 5.
        String order = "[{\"sportsMode\":19,\"displayStatus\":1,\"position\":1},{\"sportsMode\":9,\"displayStatus\":1,\"position\":2},"
                + "{\"sportsMode\":21,\"displayStatus\":1,\"position\":3},{\"sportsMode\":5,\"displayStatus\":1,\"position\":4}]";
        SportTypeInfo stored = new SportPresenter(app, null).getSportTypeInfo();
        assertEquals(order, stored.getSportChoseType());
        // Hidden sports are stored with displayStatus 0 and position 0.
        assertEquals("[{\"sportsMode\":1,\"displayStatus\":0,\"position\":0},{\"sportsMode\":2,\"displayStatus\":0,\"position\":0}]", stored.getSportNotChoseType());
        // The watch receives the same list that was stored.
        assertEquals(order, new Gson().toJson(SimulatedWatch.setting("setSportsModeList")));
    }

    @Test
    public void fitCloudPushSendsTheChosenSportTypeTheBackendAndWatchShare() throws Exception {
        Application app = signedIn();
        SimulatedWristband.reset();
        SimulatedWristband.setVersion(new WristbandVersion("FC-HW-1", "1.0.0", WristbandVersion.Feature.SPORT_PUSH));
        // The watch lists types 10, 20 and 30, while the backend below has files for 20, 30 and
        // 40. Only 20 (Yoga) and 30 (Skiing) are on both, so only they are offered.
        SimulatedWristband.setSportPushes(new SportPush(10, false, 1), new SportPush(20, false, 2), new SportPush(30, true, 3));
        byte[] yoga = "yoga-bin".getBytes(), ski = "ski-bin".getBytes();
        TestHost.backend().addSportBin(20, "Yoga", "Yoga", "FC-HW-1", yoga, null);
        TestHost.backend().addSportBin(30, "Skiing", "Skiing", "FC-HW-1", ski, null);
        TestHost.backend().addSportBin(40, "Golf", "Golf", "FC-HW-1", "golf-bin".getBytes(), null);
        TestHost.bound(1, "E08", FIT_MAC);
        DevicesActivity devices = sportTab();
        assertEquals(View.VISIBLE, devices.findViewById(R.id.ll_fit_sport).getVisibility());
        tap(devices.findViewById(R.id.img_fit_push_sport));
        Activity push = follow(null);
        TestHost.waitFor("sport list", 10, () -> ((RecyclerView) push.findViewById(R.id.sport_push_card_rcv)).getChildCount() > 0);
        idle(100);
        RecyclerView list = push.findViewById(R.id.sport_push_card_rcv);
        assertEquals("Yoga,Skiing", cards(list, R.id.item_tv_sport_name));
        tap(card(list, R.id.item_tv_sport_name, "Skiing").findViewById(R.id.item_ll_sport_push));
        tap(push.findViewById(R.id.ll_sport_push_btn));
        // The file for Skiing goes to the watch under sportPush:3, the last value given with type
        // 30.
        TestHost.waitFor("pushed", 10, () -> SimulatedWristband.received("sportPush:3") != null);
        idle(100);
        assertArrayEquals(ski, (byte[]) SimulatedWristband.received("sportPush:3"));
        // Nothing is sent under Yoga's key, so only the chosen type was pushed.
        assertNull(SimulatedWristband.received("sportPush:2"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // The success dialog has no retry button, while the failure dialog does.
        assertNull("not the failure dialog", done.findViewById(R.id.btn_sport_push_again));
        assertEquals(app.getString(R.string.push_sport), text(push, R.id.tv_push_sport));
    }

    @Test
    public void startNeedsGpsAnIdleWatchAndWithoutTheWatchATrackedSport() throws Exception {
        Application app = signedInWithWatch();
        DevicesActivity devices = sportTab();
        TestHost.gps(false);
        tap(devices.findViewById(R.id.ll_start_sport));
        // With GPS off, a start stops at the dialog that asks for GPS.
        assertEquals(app.getString(R.string.text_request_gps), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestHost.gps(true);

        BleManager.getInstance().startSport(1, 1);
        idle(1000);
        tap(devices.findViewById(R.id.ll_start_sport));
        idle(1000);
        // While the watch is already in a sport, a start shows a tips dialog instead.
        assertEquals(app.getString(R.string.sport_start_tips), text(dialog(), R.id.dialog_content_tv));
        BleManager.getInstance().stopSport(1);

        SimulatedWatch.setPresent(false);
        // The watch is made absent, and time passes until the app sees it as disconnected.
        idle(5000);
        tap(card(devices.findViewById(R.id.sport_edit_card_rcv), R.id.item_sport_card_edit_tv, "Badminton").findViewById(R.id.item_sport_card_edit_li));
        tap(devices.findViewById(R.id.ll_start_sport));
        // Badminton cannot start without the watch, so only a toast shows and no screen opens.
        assertEquals(app.getString(R.string.ble_disconnect), toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void editKeepsTheWatchMinimumAndCancelRestoresTheStoredOrder() throws Exception {
        signedInWithWatch();
        DevicesActivity devices = sportTab();
        RecyclerView shown = devices.findViewById(R.id.sport_edit_card_rcv);
        tap(devices.findViewById(R.id.tv_ute_sport_edit));
        for (String sport : new String[]{"Walking", "Outdoor run", "Treadmill"}) {
            tap(card(shown, R.id.item_sport_card_edit_tv, sport).findViewById(R.id.item_sport_card_edit_img));
        }
        // Walking and Outdoor run are removed; removing Treadmill is refused because 2 cards must
        // stay.
        assertEquals("Treadmill,Badminton", cards(shown, R.id.item_sport_card_edit_tv));
        assertEquals("Keep at least 2 sports", toast());
        tap(devices.findViewById(R.id.tv_edit_cancel));
        // Cancel brings back the order stored before the edit, and nothing is sent to the watch.
        assertEquals("Walking,Outdoor run,Treadmill,Badminton", cards(shown, R.id.item_sport_card_edit_tv));
        assertNull(SimulatedWatch.setting("setSportsModeList"));
    }

    @Test
    public void aCancelledEditStartsTheTappedSport() throws Exception {
        signedInWithWatch();
        DevicesActivity devices = sportTab();
        // Treadmill is chosen before the edit starts, and the cancelled edit keeps that choice.
        tap(card(devices.findViewById(R.id.sport_edit_card_rcv), R.id.item_sport_card_edit_tv, "Treadmill").findViewById(R.id.item_sport_card_edit_li));
        tap(devices.findViewById(R.id.tv_ute_sport_edit));
        tap(devices.findViewById(R.id.tv_edit_cancel));
        tap(devices.findViewById(R.id.ll_start_sport));
        idle(1000);
        // 21 is Treadmill, which opens the indoor screen instead of the map screen.
        assertEquals(21, next(SportIndoorActivity.class).getIntExtra("sport_type", 0));
    }
}
