/*
 * Robolectric tests for the FitCloud watch's settings screens, each run against
 * SimulatedWristband. Almost every test connects first with connectFit. It then drives screens
 * through the Screens helpers: start, tap, follow, next, dialog, pickTime and toast. Finally it
 * checks what reached the watch, through getConfig, getAlarms, getContacts or received, or what
 * the app stored in SharedPreferencesBles. Several tests reopen a screen afterwards to prove that
 * it shows the written value again. The file also has local helpers for toggling switches and
 * swiping rows, and a content provider that stands in for the phone's address book.
 */
package com.zensatix.orangeday.device.fit;

import static com.zensatix.orangeday.Screens.*;
import static com.htsmart.wristband2.SimulatedWristband.getConfig;
import static com.zensatix.orangeday.device.WatchScreens.FIT_NAME;
import static com.zensatix.orangeday.device.WatchScreens.connectFit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.FitDeviceSetActivity;
import com.zensatix.orangeday.a_newapp.controlcenter.DevicesActivity;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.device.CallSetActivity;
import com.zensatix.orangeday.device.DeviceInfoActivity;
import com.zensatix.orangeday.device.DisturbSetActivity;
import com.zensatix.orangeday.device.LanguageSetActivity;
import com.zensatix.orangeday.device.MessageSetActivity;
import com.zensatix.orangeday.device.MoreSetActivity;
import com.zensatix.orangeday.device.SitSetActivity;
import com.zensatix.orangeday.device.WatchScreens;
import com.zensatix.orangeday.device.alarm.AlarmPeriodActivity;
import com.zensatix.orangeday.device.dial.fit.OnlineFitDialActivity;
import com.zensatix.orangeday.view.SwipeItemLayout;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The FitCloud watch's settings hub, its settings screens, unpairing and factory reset, against the simulated watch. */
@RunWith(RobolectricTestRunner.class)
public class FitSettingsTest {
    @Before
    public void setUp() {
        // Runs WatchScreens.inRange before every test; each test connects for itself afterwards.
        WatchScreens.inRange();
    }

    @After
    public void tearDown() {
        // @After runs even after a failure, so screens opened by one test don't reach the next.
        closeAll();
    }

    @Test
    public void hubShowsTheWatchSendsItsSwitchesAndOpensEachScreen() throws Exception {
        // The battery level must be set before connecting; at 45 the hub is expected to show the
        // equipment_icon_battery_40 drawable.
        SimulatedWristband.setBattery(45);
        TestHost.signedIn("13900000011");
        connectFit();
        DevicesActivity devices = start(DevicesActivity.class);
        // The hub is reached the way a user would reach it, by tapping the device image on the
        // devices list. follow then asserts which screen opened.
        tap(devices.findViewById(R.id.device_img));
        FitDeviceSetActivity hub = follow(FitDeviceSetActivity.class);
        // Gives queued work time to run before the hub's name, status and battery views are read.
        idle(200);
        assertEquals(FIT_NAME, text(hub, R.id.tv_fit_device_name));
        assertEquals(app().getString(R.string.connected), text(hub, R.id.tv_fit_device_connect_status));
        ImageView power = hub.findViewById(R.id.img_fit_power);
        assertEquals(View.VISIBLE, power.getVisibility());
        assertEquals(R.drawable.equipment_icon_battery_40, shadowOf(power.getDrawable()).getCreatedFromResId());
        CompoundButton weather = hub.findViewById(R.id.cb_fit_weather);
        // Whatever state the weather switch starts in, one press must flip it and write the new
        // state as function flag 5.
        boolean on = !weather.isChecked();
        press(weather);
        assertEquals(on, getConfig().getFunctionConfig().isFlagEnable(5));

        // This list and screens below are parallel: row i must open screens[i]. An insert into one
        // list needs the matching insert into the other.
        int[] rows = {R.id.rl_fit_device_watch_set, R.id.rl_fit_device_check_set, R.id.rl_fit_device_contacts_set, R.id.rl_fit_device_call_set,
                R.id.rl_fit_device_message_set, R.id.rl_fit_device_sit_set, R.id.rl_fit_device_disturb_set, R.id.rl_fit_device_bright_set,
                R.id.rl_fit_device_alarm_set, R.id.rl_fit_device_drink_set, R.id.rl_fit_device_wear, R.id.rl_fit_device_more_set,
                R.id.rl_fit_device_update, R.id.rl_fit_device_info};
        Class<?>[] screens = {OnlineFitDialActivity.class, AlwaysCheckSetActivity.class, ContactsSetActivity.class, CallSetActivity.class,
                MessageSetActivity.class, SitSetActivity.class, DisturbSetActivity.class, FitBrightSetActivity.class,
                FitAlarmSetActivity.class, DrinkSetActivity.class, WearSetActivity.class, MoreSetActivity.class,
                FitDeviceUpdateActivity.class, DeviceInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(hub.findViewById(rows[i]));
            // next checks that the tapped row started this class; asSubclass fails at once if an
            // Activity class is not given.
            next(screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void connectLeavesTheWeatherOnAsTheAppHasIt() {
        connectFit();
        // With no user action at all, connecting must leave function flag 5 (the one the weather
        // switch writes) enabled.
        assertTrue(getConfig().getFunctionConfig().isFlagEnable(5));
    }

    @Test
    public void unpairForgetsTheWatchAndClosesTheDevicesScreen() {
        connectFit();
        DevicesActivity devices = start(DevicesActivity.class);
        FitDeviceSetActivity hub = start(FitDeviceSetActivity.class);
        tap(hub.findViewById(R.id.bt_fit_unpair));
        // The confirm dialog must show unpair_note; dialog_again_tv is its confirm button.
        assertEquals(app().getString(R.string.unpair_note), text(dialog(), R.id.dialog_content_tv));
        dialog().findViewById(R.id.dialog_again_tv).performClick();
        idle(100);
        // After confirming, the watch must be disconnected and the stored MAC and name cleared to
        // null. The device type must go back to 0, and both the devices screen and the hub must
        // finish.
        assertFalse(FitCloudManger.getInstance().isConnect());
        assertNull(SharedPreferencesBles.getSharedStringData(app(), SharedPreferencesBles.BLE_MAC));
        assertNull(SharedPreferencesBles.getSharedStringData(app(), SharedPreferencesBles.BLE_NAME));
        assertEquals(0, SharedPreferencesBles.getSharedIntData(app(), SharedPreferencesBles.DEVICE_TYPE));
        assertTrue(devices.isFinishing());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void factoryResetWipesTheWatchAndForgetsIt() {
        connectFit();
        // Proves that the user info reached the watch on connect, so the null checked after the
        // reset shows that the wipe cleared it.
        assertNotNull(SimulatedWristband.received("userInfo"));
        DevicesActivity devices = start(DevicesActivity.class);
        FitDeviceSetActivity hub = start(FitDeviceSetActivity.class);
        tap(hub.findViewById(R.id.rl_fit_device_restore_set));
        dialog().findViewById(R.id.dialog_again_tv).performClick();
        idle(100);
        assertNull(SimulatedWristband.received("userInfo"));
        assertNull(SharedPreferencesBles.getSharedStringData(app(), SharedPreferencesBles.BLE_MAC));
        assertEquals(0, SharedPreferencesBles.getSharedIntData(app(), SharedPreferencesBles.DEVICE_TYPE));
        assertTrue(devices.isFinishing());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void alarmsAreAddedEditedAndSwipeDeletedOnTheWatch() {
        connectFit();
        FitAlarmSetActivity alarms = start(FitAlarmSetActivity.class);
        // With no alarms on the watch, the empty-state row is shown, and it doubles as the add
        // button.
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.ll_no_alarm).getVisibility());
        tap(alarms.findViewById(R.id.ll_no_alarm));
        Intent addIntent = next(FitAlarmDetailActivity.class);
        FitAlarmDetailActivity add = start(FitAlarmDetailActivity.class, addIntent);
        tap(add.findViewById(R.id.rl_alarm_time));
        pickTime(7, 20);
        tap(add.findViewById(R.id.rl_alarm_label));
        ((EditText) dialog().findViewById(R.id.et_alarm_label)).setText("");
        dialog().findViewById(R.id.dialog_edit_label_confirm).performClick();
        assertEquals(app().getString(R.string.noFull), toast());
        ((EditText) dialog().findViewById(R.id.et_alarm_label)).setText("Run");
        dialog().findViewById(R.id.dialog_edit_label_confirm).performClick();
        tap(add.findViewById(R.id.rl_alarm_interval));
        Intent periodIntent = next(AlarmPeriodActivity.class);
        AlarmPeriodActivity period = start(AlarmPeriodActivity.class, periodIntent);
        // Choosing period row 1 is expected to reach the watch as repeat value 1.
        tap(period.findViewById(R.id.ll_alarm_period_1));
        tap(period.findViewById(R.id.btn_period_confirm));
        // Delivers the period screen's result to the detail screen. A second returnResult then
        // hands the saved alarm back to the list.
        returnResult(period, add, periodIntent);
        tap(add.findViewById(R.id.head_end_tv));
        returnResult(add, alarms, addIntent);
        List<WristbandAlarm> onWatch = SimulatedWristband.getAlarms();
        assertEquals(1, onWatch.size());
        assertEquals(7, onWatch.get(0).getHour());
        assertEquals(20, onWatch.get(0).getMinute());
        assertEquals("Run", onWatch.get(0).getLabel());
        assertEquals(1, onWatch.get(0).getRepeat());
        assertTrue(onWatch.get(0).isEnable());

        // layout forces a layout pass, so the RecyclerView has child rows to tap.
        RecyclerView list = layout(alarms.findViewById(R.id.device_alarm_recycler_view));
        tap(list.getChildAt(0).findViewById(R.id.rl_alarm_fit));
        Intent editIntent = next(FitAlarmDetailActivity.class);
        FitAlarmDetailActivity edit = start(FitAlarmDetailActivity.class, editIntent);
        tap(edit.findViewById(R.id.rl_alarm_time));
        pickTime(8, 5);
        tap(edit.findViewById(R.id.head_end_tv));
        returnResult(edit, alarms, editIntent);
        assertEquals(8, SimulatedWristband.getAlarms().get(0).getHour());

        // A fresh list screen reads the alarms back. The edited time is shown as "8:05", with the
        // hour not zero-padded and the minute zero-padded.
        FitAlarmSetActivity again = start(FitAlarmSetActivity.class);
        list = layout(again.findViewById(R.id.device_alarm_recycler_view));
        assertEquals("8:05", text(list.getChildAt(0), R.id.tv_alarm_time_fit));
        // With the watch absent, toggling the alarm's switch must fail and show the fail toast.
        // The watch is then brought back and reconnected before the delete.
        SimulatedWristband.setPresent(false);
        tap(list.getChildAt(0).findViewById(R.id.cb_alarm_fit));
        assertEquals("a write the watch misses is reported", app().getString(R.string.fail), toast());
        SimulatedWristband.setPresent(true);
        connectFit();
        SwipeItemLayout row = (SwipeItemLayout) list.getChildAt(0);
        // The swipe must leave the row open, so that its delete button can be tapped. Deleting the
        // last alarm brings back the empty-state row.
        swipeLeft(list, row);
        assertTrue(row.isOpen());
        tap(row.findViewById(R.id.tv_delete));
        assertTrue(SimulatedWristband.getAlarms().isEmpty());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_no_alarm).getVisibility());
    }

    @Test
    public void contactsPickedFromThePhoneGoToTheWatchOnce() {
        // Grants READ_CONTACTS and registers the fake provider below under the contacts authority,
        // so the app's lookup of the picked contact reads from it.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        connectFit();
        ContactsSetActivity contacts = start(ContactsSetActivity.class);
        // Picks the same contact, id 7, twice: the first time through the empty-state row and the
        // second time through the add button. The second pick must be refused with
        // has_add_contacts, and the watch must keep exactly one contact.
        for (int i = 0; i < 2; i++) {
            tap(contacts.findViewById(i == 0 ? R.id.ll_no_contacts : R.id.tv_contacts_add));
            // next(null) takes the started intent without checking its class; the action must be
            // ACTION_PICK.
            Intent pick = next(null);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
            idle(50);
        }
        assertEquals(app().getString(R.string.has_add_contacts), toast());
        assertEquals(1, SimulatedWristband.getContacts().size());
        assertEquals("Alice", SimulatedWristband.getContacts().get(0).getName());
        // The provider gives the number as "138 0013 8000", and the watch must get it with the
        // spaces removed.
        assertEquals("13800138000", SimulatedWristband.getContacts().get(0).getNumber());

        ContactsSetActivity again = start(ContactsSetActivity.class);
        RecyclerView list = layout(again.findViewById(R.id.device_contacts_recycler_view));
        assertEquals(1, list.getAdapter().getItemCount());
        // Enters edit mode, selects all, removes, and leaves edit mode; the watch's contact list
        // must then be empty.
        tap(again.findViewById(R.id.head_end_tv));
        tap(again.findViewById(R.id.tv_contacts_all_chose));
        tap(again.findViewById(R.id.tv_contacts_remove));
        tap(again.findViewById(R.id.head_end_tv));
        assertTrue(SimulatedWristband.getContacts().isEmpty());
    }

    @Test
    public void drinkReminderGoesToTheWatchAndRefusesAnEndBeforeTheStart() {
        connectFit();
        DrinkSetActivity drink = start(DrinkSetActivity.class);
        switchOn(drink.findViewById(R.id.cb_drink));
        tap(drink.findViewById(R.id.rl_drink_starttime));
        // Times reach the watch as minutes after midnight: 10:00 → 600 and 20:30 → 1230.
        pickTime(10, 0);
        tap(drink.findViewById(R.id.rl_drink_endtime));
        pickTime(20, 30);
        tap(drink.findViewById(R.id.rl_drink_interval));
        // Picking interval entry 3 is expected to reach the watch as 120.
        pickValue(3);
        tap(drink.findViewById(R.id.rl_drink_endtime));
        // An end of 9:00, earlier than the 10:00 start, must be refused with set_time_chose_tip,
        // leaving the watch's end at 1230.
        pickTime(9, 0);
        assertEquals(app().getString(R.string.set_time_chose_tip), toast());
        assertTrue(getConfig().getDrinkWaterConfig().isEnable());
        assertEquals(600, getConfig().getDrinkWaterConfig().getStart());
        assertEquals(1230, getConfig().getDrinkWaterConfig().getEnd());
        assertEquals(120, getConfig().getDrinkWaterConfig().getInterval());

        DrinkSetActivity again = start(DrinkSetActivity.class);
        assertTrue(checked(again, R.id.cb_drink));
        assertEquals("10:00", text(again, R.id.tv_drink_starttime));
        assertEquals("20:30", text(again, R.id.tv_drink_endtime));
        // The reopened screen must show entry 3 of drink_interval, the same index that was picked.
        assertEquals(app().getResources().getStringArray(R.array.drink_interval)[3], text(again, R.id.tv_drink_interval));
    }

    @Test
    public void raiseToWakeGoesToTheWatchAndShowsAgain() {
        connectFit();
        FitBrightSetActivity bright = start(FitBrightSetActivity.class);
        switchOn(bright.findViewById(R.id.cb_bright));
        tap(bright.findViewById(R.id.rl_bright_start_time));
        pickTime(6, 30);
        assertTrue(getConfig().getTurnWristLightingConfig().isEnable());
        // Worked example: 6:30 → 6 × 60 + 30 = 390 minutes.
        assertEquals(390, getConfig().getTurnWristLightingConfig().getStart());
        FitBrightSetActivity again = start(FitBrightSetActivity.class);
        assertTrue(checked(again, R.id.cb_bright));
        assertEquals("06:30", text(again, R.id.tv_bright_start_time));
    }

    @Test
    public void wearHandGoesToTheWatchAndShowsOnTheHub() {
        connectFit();
        WearSetActivity wear = start(WearSetActivity.class);
        tap(wear.findViewById(R.id.ll_right_hand));
        // Choosing the right hand must clear function flag 0. The choice must then show both on a
        // reopened wear screen and on the hub.
        assertFalse(getConfig().getFunctionConfig().isFlagEnable(0));
        assertTrue(checked(start(WearSetActivity.class), R.id.cb_right_hand));
        assertEquals(app().getString(R.string.right_hand), text(start(FitDeviceSetActivity.class), R.id.tv_fit_switch_wear));
    }

    @Test
    public void allDayHealthCheckGoesToTheWatchAndRefusesAnEndBeforeTheStart() {
        connectFit();
        AlwaysCheckSetActivity check = start(AlwaysCheckSetActivity.class);
        switchOn(check.findViewById(R.id.cb_always_check));
        tap(check.findViewById(R.id.rl_always_check_start_time));
        pickTime(8, 0);
        tap(check.findViewById(R.id.rl_always_check_end_time));
        pickTime(20, 0);
        tap(check.findViewById(R.id.rl_always_check_end_time));
        // 8:00 → 480 and 20:00 → 1200 minutes. The later 7:00 end comes before the start, so it is
        // refused and 1200 stays.
        pickTime(7, 0);
        assertEquals(app().getString(R.string.set_time_chose_tip), toast());
        assertTrue(getConfig().getHealthyConfig().isEnable());
        assertEquals(480, getConfig().getHealthyConfig().getStart());
        assertEquals(1200, getConfig().getHealthyConfig().getEnd());
        AlwaysCheckSetActivity again = start(AlwaysCheckSetActivity.class);
        assertTrue(checked(again, R.id.cb_always_check));
        assertEquals("08:00", text(again, R.id.tv_always_check_start_time));
    }

    @Test
    public void sharedScreensTalkToTheFitWatch() {
        connectFit();
        SitSetActivity sit = start(SitSetActivity.class);
        // The sit, disturb, more, language and info screens are shared with other watch types;
        // here each one must write to or read from the Fit watch.
        switchOn(sit.findViewById(R.id.cb_sit));
        tap(sit.findViewById(R.id.rl_sit_end_time));
        // Worked example: 16:00 → 960 minutes as the sedentary end.
        pickTime(16, 0);
        assertTrue(getConfig().getSedentaryConfig().isEnable());
        assertEquals(960, getConfig().getSedentaryConfig().getEnd());

        DisturbSetActivity disturb = start(DisturbSetActivity.class);
        switchOn(disturb.findViewById(R.id.cb_disturb));
        assertTrue(getConfig().getNotDisturbConfig().isEnableAllDay());

        MoreSetActivity more = start(MoreSetActivity.class);
        // One press is expected to leave function flag 2 enabled.
        press(more.findViewById(R.id.cb_hour_format));
        assertTrue(getConfig().getFunctionConfig().isFlagEnable(2));
        tap(more.findViewById(R.id.ll_more_set_find_device));
        // The find command must have reached the watch exactly once.
        assertEquals(1, SimulatedWristband.received("find"));
        tap(more.findViewById(R.id.ll_more_set_language));
        // Tapping list position 3 is expected to send language value 4 to the watch.
        follow(LanguageSetActivity.class).<ListView>findViewById(R.id.lv_language).performItemClick(null, 3, 3);
        assertEquals((byte) 4, SimulatedWristband.received("language"));

        DeviceInfoActivity info = start(DeviceInfoActivity.class);
        assertEquals(FIT_NAME, text(info, R.id.tv_firmware_name));
    }

    /** Turns a switch on by touch, whatever the watch's config left it at. */
    private static void switchOn(CompoundButton b) {
        // Presses only when the switch is off. The assert then catches a press that failed to turn
        // it on.
        if (!b.isChecked()) press(b);
        assertTrue(b.isChecked());
    }

    private static boolean checked(Activity a, int id) {
        // The view is cast, so an id that is not a CompoundButton throws ClassCastException.
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /** A finger swipes the row from right to left. */
    private static void swipeLeft(RecyclerView list, View row) {
        // The touch runs along the row's vertical centre, so the list routes it to that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Moves from x = 1000 to 700 in 100-pixel steps, 20 ms apart, then lifts at 700 at +100
        // ms, for a 300-pixel leftward drag in total.
        float[] xs = {1000, 900, 800, 700};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 700, y, 0));
        // Gives the row time to settle open before the caller checks isOpen.
        idle(500);
    }

    /** The phone's address book: one contact, id 7, with one number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready once Robolectric sets it up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A path under /contacts is the picked-contact lookup, which returns id 7 named Alice.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name"});
                c.addRow(new Object[]{7, "Alice"});
                return c;
            }
            // Any other path is the phone-number lookup. It returns the row only when the first
            // selection argument is "7"; null args or any other id give an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[]{"contact_id", "data1", "display_name"});
            if (args != null && "7".equals(args[0])) c.addRow(new Object[]{7, "138 0013 8000", "Alice"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return null or 0; the tests only query this provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
