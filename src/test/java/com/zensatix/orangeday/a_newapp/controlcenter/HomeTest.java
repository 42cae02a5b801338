/*
 * Drives the home screen and its health tab under Robolectric against a simulated UTE watch. It
 * checks today's totals, the health cards and the detail pages they open, the card editor, and the
 * weather that goes to the watch. Every test begins with homeAfterSync, which signs a user in,
 * binds the watch, loads two days of records and waits for the sync-finished event before any
 * assertion runs. setUp resets state through JobData.fresh before each test, and tearDown calls
 * closeAll after it. The card and title readers take text only from views the lists have laid out.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import static com.zensatix.orangeday.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yc.utesdk.bean.WeatherInfoResult;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.ble.JobData;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.PropertyObservable;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.customview.StepProgessView;
import com.zensatix.orangeday.main.activity.EditCardActivity;
import com.zensatix.orangeday.main.detailpage.EmotionActivity;
import com.zensatix.orangeday.main.detailpage.HrDetailActivity;
import com.zensatix.orangeday.main.detailpage.OxDetailActivity;
import com.zensatix.orangeday.main.detailpage.PressureDetailActivity;
import com.zensatix.orangeday.main.detailpage.kcal.KcalDetailActivity;
import com.zensatix.orangeday.main.detailpage.sleep.SleepDetailActivity;
import com.zensatix.orangeday.main.detailpage.step.StepDetailActivity;
import com.zensatix.orangeday.shared.SharedPreferencesUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tall screen qualifier matters to cards and titles. A RecyclerView has child views only for
 * the items it lays out, so the height lets every card be read and clicked by its index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class HomeTest {
    @Before
    public void setUp() {
        JobData.fresh();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Texts of the shown card views, "title=value" in list order. */
    static List<String> cards(RecyclerView rcv) {
        // getChildCount counts attached child views, not adapter items, so the list reflects what
        // is on screen. Each card must hold both text views, or the chained getText throws.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rcv.getChildCount(); i++) {
            View card = rcv.getChildAt(i);
            out.add(((TextView) card.findViewById(R.id.item_health_type_name)).getText() + "=" + ((TextView) card.findViewById(R.id.item_health_value)).getText());
        }
        return out;
    }

    /** A signed-in user with a bound UTE watch holding two days of records; the home screen after the sync on connect. */
    private MainActivity homeAfterSync(String phone) throws Exception {
        // The last argument, 8000, is the step goal that the first test reads back and uses for
        // the ring angle. Each test passes its own phone number.
        TestHost.signedIn(phone, "Ann", 1, 175, 70, 8000);
        JobData.boundUte();
        // Each kind of record comes once for today (0) and once for yesterday (1). An assertion
        // that finds only today's values therefore shows that the screen selects by day.
        SimulatedWatch.add(JobData.steps(0, 5200), JobData.steps(1, 8100),
                JobData.hr(0, 8 * 60, 72), JobData.hr(0, 9 * 60, 95), JobData.hr(1, 10 * 60, 80),
                JobData.ox(0, 7 * 60, 97), JobData.ox(1, 7 * 60, 95),
                JobData.bp(0, 8 * 60, 121, 79), JobData.bp(1, 8 * 60, 130, 85),
                JobData.sleep(0), JobData.sleep(1),
                JobData.mood(0, 10 * 60, 2, 35), JobData.mood(1, 10 * 60, 1, 45),
                JobData.sport(0, 1, 7 * 60, 3000), JobData.sport(1, 9, 18 * 60, 2000));
        List<Object> done = new ArrayList<>();
        // The listener is added before the activity starts, so the sync-finished event cannot fire
        // before anything listens. Any event it records ends the wait below.
        PropertyObservable.getInstance().addListener((type, mac, args) -> done.add(type), BleEventType.SYNC_ALL_DATA_FINISH);
        MainActivity main = start(MainActivity.class);
        TestHost.waitFor("sync", 60, () -> !done.isEmpty());
        settle(1000);
        return main;
    }

    @Test
    public void homeShowsTheUserTodaysTotalsAndTheBoundWatch() throws Exception {
        MainActivity main = homeAfterSync("13800138020");
        assertEquals("Hi, Ann", text(main, R.id.index_user_name));
        assertEquals(main.getString(R.string.main_goal_step, "8000"), text(main, R.id.index_target));
        // today's watch summary plus today's outdoor run (yesterday's 8100 steps and walk do not count)
        assertEquals("5.74km", text(main, R.id.index_today_dis));
        // Totals add today's summary to today's run. Distance is 5200 × 0.0007 = 3.64 plus 3000 ×
        // 0.7 = 2100 read as 2.10, giving 5.74. Calories are 5200 × 0.04 + 3000 × 0.04 = 208 + 120
        // = 328. The 95 bpm is today's 09:00 reading, not 08:00's 72 or yesterday's 80.
        assertEquals("328.00kcal", text(main, R.id.index_today_kcal));
        assertEquals("95bpm", text(main, R.id.index_today_hr));
        StepProgessView ring = main.findViewById(R.id.index_step_progress);
        // The ring counts both sources: 5200 + 3000 = 8200 steps, and 8200 / 8000 × 360 = 369
        // degrees, past one full turn. field reads private members by name, so renaming them in
        // StepProgessView breaks these lines.
        assertEquals("8200", field(ring, "stepValue"));
        assertEquals(8200 / 8000.0 * 360, (Double) field(ring, "sweepAngle"), 0.01);
        assertEquals(JobData.UTE_NAME, text(main, R.id.index_watches_name));
        // With the bound watch connected, the watch row shows while the add-device and reconnect
        // rows stay hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_watches_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.index_add_device_rl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.index_ble_reconnect_li).getVisibility());
    }

    @Test
    public void healthCardsShowTodaysValuesOfWhatTheWatchSupportsAndOpenTheirPages() throws Exception {
        // Each ~ mask keeps every bit but one and -1 keeps all, so the watch reports every
        // function except the two the comment names.
        SimulatedWatch.setFunctions(~1048576, -1, -1, -1, ~8, -1); // no blood pressure, no temperature
        MainActivity main = homeAfterSync("13800138021");
        main.findViewById(R.id.index_watches_rl).performClick();
        DevicesActivity devices = follow(DevicesActivity.class);
        settle(2000);
        RecyclerView rcv = devices.findViewById(R.id.main_rcv);
        // The health tab shows today's watch summary alone: 5200 steps and 5200 × 0.04 = 208.00
        // kcal, without the run the home totals add. Oxygen 97, stress 35 and the mood string come
        // from today's records, and sleep of 450 minutes reads 07h30min. No blood-pressure or
        // temperature card appears.
        assertEquals(Arrays.asList("Steps=5200steps", "Calories=208.00kcal", "Heart rate=95bpm", "Blood oxygen=97%", "Stress=35",
                "Sleep=07h30min", "Mood=" + devices.getString(R.string.emotion_positive)), cards(rcv));
        // pages lines up with the card order above, so the Stress card opens
        // PressureDetailActivity.
        Class<?>[] pages = {StepDetailActivity.class, KcalDetailActivity.class, HrDetailActivity.class, OxDetailActivity.class,
                PressureDetailActivity.class, SleepDetailActivity.class, EmotionActivity.class};
        for (int i = 0; i < pages.length; i++) {
            rcv.getChildAt(i).performClick();
            Intent page = next(pages[i].asSubclass(Activity.class));
            long day = page.getLongExtra("currentTime", 0);
            // currentTime holds seconds, hence the × 1000. The page name is put in front of both
            // sides so that a failing assertion names the page. Every page must open on today's
            // date.
            assertEquals(pages[i].getSimpleName() + " " + JobData.day(0, "yyyyMMdd"), pages[i].getSimpleName() + " " + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(day * 1000)));
        }
    }

    @Test
    public void editCardsSavesTheListAndTheHealthTabRebuildsItsCardsInTheFixedOrder() throws Exception {
        MainActivity main = homeAfterSync("13800138022");
        main.findViewById(R.id.index_watches_rl).performClick();
        DevicesActivity devices = follow(DevicesActivity.class);
        settle(2000);
        devices.findViewById(R.id.main_card_edit).performClick();
        EditCardActivity edit = follow(EditCardActivity.class);
        RecyclerView shown = edit.findViewById(R.id.edit_card_rcv), hidden = edit.findViewById(R.id.edit_card_del_rcv);
        // All seven editable titles start out shown, with none hidden. Steps and calories are not
        // offered in the editor at all.
        assertEquals(Arrays.asList("Heart rate", "Blood oxygen", "Stress", "Blood pressure", "Sleep", "Temperature", "Mood"), titles(shown));
        assertEquals(0, hidden.getChildCount());
        shown.getChildAt(5).findViewById(R.id.item_card_edit_img).performClick(); // temperature out: never offered back
        settle(500);
        // Temperature sat after Blood oxygen, so index 1 is still Blood oxygen after the first
        // removal.
        shown.getChildAt(1).findViewById(R.id.item_card_edit_img).performClick(); // blood oxygen out
        settle(500);
        assertEquals(Arrays.asList("Blood oxygen"), titles(hidden));
        hidden.getChildAt(0).findViewById(R.id.item_card_edit_img).performClick(); // blood oxygen back, at the end
        settle(500);
        assertEquals(Arrays.asList("Heart rate", "Stress", "Blood pressure", "Sleep", "Mood", "Blood oxygen"), titles(shown));
        edit.findViewById(R.id.edit_card_save).performClick();
        // The saved string has one character per shown card, six for the six titles above, in
        // their order.
        assertEquals("034162", SharedPreferencesUser.getSharedStringData(edit, SharedPreferencesUser.ITEM_CARD_LIST));
        // The editor finishes with result code 10081. The health tab is then given that same code
        // below.
        assertEquals(10081, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        // Robolectric does not deliver activity results by itself, so the request the health tab
        // started is taken back and its result is fed in by hand.
        Intent request = shadowOf(devices).getNextStartedActivityForResult().intent;
        shadowOf(devices).receiveResult(request, 10081, null);
        settle(2000);
        // the home cards follow their fixed default order again, temperature included
        assertEquals(9, ((RecyclerView) devices.findViewById(R.id.main_rcv)).getAdapter().getItemCount());
        // After the rebuild the stored list has nine characters, one for each of the nine adapter
        // items.
        assertEquals("780234156", SharedPreferencesUser.getSharedStringData(edit, SharedPreferencesUser.ITEM_CARD_LIST));
    }

    @Test
    public void weatherOfTheLocationFixGoesToTheWatchAtTheNextSync() throws Exception {
        // The backend answers with 26 degrees and weather code 3 for a spot close to the fix
        // pushed below: 22.54/114.06 against 22.55/114.05.
        TestHost.backend().setWeather("Shenzhen", 22.54, 114.06, 26, 3);
        // Fine location is granted before the home screen starts, so the health tab can ask for a
        // fix once it opens.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = homeAfterSync("13800138023");
        // After the first sync no weather has reached the watch yet, because no fix existed during
        // that sync.
        assertEquals(null, SimulatedWatch.setting("setDeviceWeather"));
        List<Object[]> weather = new ArrayList<>();
        // Both the success event and the error event fill the list. A weather error therefore ends
        // the wait as well and fails on the city check instead of timing out.
        PropertyObservable.getInstance().addListener((type, mac, args) -> weather.add(args), BleEventType.WEATHER_INFO, BleEventType.WEATHER_ERROR);
        main.findViewById(R.id.index_watches_rl).performClick();
        follow(DevicesActivity.class); // the health tab asks for a location fix
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(22.55);
        fix.setLongitude(114.05);
        fix.setCity("Shenzhen");
        AMapLocationClient.pushLocation(fix);
        TestHost.waitFor("weather", 10, () -> !weather.isEmpty());
        // The first event argument is the city name.
        assertEquals("Shenzhen", weather.get(0)[0]);

        // Pulling the refresh layout starts another sync. Only once that sync finishes does the
        // watch hold the weather, carrying the backend's temperature and code.
        List<Object> done = new ArrayList<>();
        PropertyObservable.getInstance().addListener((type, mac, args) -> done.add(type), BleEventType.SYNC_ALL_DATA_FINISH);
        ((SmartRefreshLayout) main.findViewById(R.id.smartrefreshlayout)).autoRefresh();
        TestHost.waitFor("sync", 60, () -> !done.isEmpty());
        WeatherInfoResult sent = (WeatherInfoResult) SimulatedWatch.setting("setDeviceWeather");
        assertEquals(26, sent.todayTmpCurrent);
        assertEquals(3, sent.getNowWeatherCode());
    }

    /**
     * Reads the title of each laid-out editor row, in list order, for comparing the shown and
     * hidden lists.
     */
    private static List<String> titles(RecyclerView rcv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rcv.getChildCount(); i++) out.add(text(rcv.getChildAt(i), R.id.item_card_edit_tv));
        return out;
    }
}
