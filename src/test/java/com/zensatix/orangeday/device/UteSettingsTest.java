/*
 * Drives the UTE watch's settings hub and each settings screen under Robolectric. It checks what
 * each action sends to the simulated watch, read back through setting(key), and that a new
 * instance of the screen shows the stored choice again. Every test connects the watch with
 * connectUte before opening a screen. setUp puts the watch in range and tearDown calls closeAll.
 * Screen helpers come from the static Screens import, and the watch name and MAC come from
 * WatchScreens.
 */
package com.zensatix.orangeday.device;

import static com.zensatix.orangeday.Screens.*;
import static com.zensatix.orangeday.device.WatchScreens.UTE_MAC;
import static com.zensatix.orangeday.device.WatchScreens.UTE_NAME;
import static com.zensatix.orangeday.device.WatchScreens.connectUte;
import static com.yc.utesdk.ble.open.SimulatedWatch.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.yc.utesdk.bean.AlarmClockInfo;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.yc.utesdk.listener.UteListenerManager;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.UTEDeviceSetActivity;
import com.zensatix.orangeday.a_newapp.controlcenter.DevicesActivity;
import com.zensatix.orangeday.device.alarm.AlarmDetailActivity;
import com.zensatix.orangeday.device.alarm.AlarmPeriodActivity;
import com.zensatix.orangeday.device.alarm.AlarmSetActivity;
import com.zensatix.orangeday.device.dial.OnlineDialActivity;
import com.zensatix.orangeday.device.update.DeviceUpdateActivity;
import com.zensatix.orangeday.mine.GoalSetActivity;
import com.zensatix.orangeday.mine.UnitSetActivity;
import com.zensatix.orangeday.view.picker.PickerView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The UTE watch's settings hub and each settings screen, against the simulated watch. */
@RunWith(RobolectricTestRunner.class)
public class UteSettingsTest {
    @Before
    public void setUp() {
        WatchScreens.inRange();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void hubShowsTheWatchAndOpensEachScreen() throws Exception {
        // A battery level of 85 is shown with the battery_80 icon, as the assertion below expects.
        SimulatedWatch.setBattery(85);
        TestHost.signedIn("13900000011");
        connectUte();
        DevicesActivity devices = start(DevicesActivity.class);
        tap(devices.findViewById(R.id.device_img));
        UTEDeviceSetActivity hub = follow(UTEDeviceSetActivity.class);
        idle(200);
        assertEquals(UTE_NAME, text(hub, R.id.tv_ute_device_name));
        assertEquals(app().getString(R.string.connected), text(hub, R.id.tv_ute_device_connect_status));
        ImageView power = hub.findViewById(R.id.img_ute_power);
        assertEquals(View.VISIBLE, power.getVisibility());
        assertEquals(R.drawable.equipment_icon_battery_80, shadowOf(power.getDrawable()).getCreatedFromResId());

        // rows and screens are parallel arrays of eleven entries each. Every tap on the hub must
        // start the matching screen, which next checks.
        int[] rows = {R.id.rl_ute_device_watch_set, R.id.rl_ute_device_update, R.id.rl_ute_device_spo_set, R.id.rl_ute_device_call_set,
                R.id.rl_ute_device_message_set, R.id.rl_ute_device_sit_set, R.id.rl_ute_device_disturb_set, R.id.rl_ute_device_alarm_set,
                R.id.rl_ute_device_unit_set, R.id.rl_ute_device_more_set, R.id.rl_ute_device_info};
        Class<?>[] screens = {OnlineDialActivity.class, DeviceUpdateActivity.class, SpoSetActivity.class, CallSetActivity.class,
                MessageSetActivity.class, SitSetActivity.class, DisturbSetActivity.class, AlarmSetActivity.class,
                UnitSetActivity.class, MoreSetActivity.class, DeviceInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(hub.findViewById(rows[i]));
            next(screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void sitReminderGoesToTheWatchAndRefusesAStartAfterTheEnd() {
        connectUte();
        SitSetActivity sit = start(SitSetActivity.class);
        // Pressing the switch sends remindSwitch 1 and shows the other settings.
        press(sit.findViewById(R.id.cb_sit));
        assertEquals(1, setting("SedentaryRemindInfo.remindSwitch"));
        assertEquals(View.VISIBLE, sit.findViewById(R.id.ll_sit_other_set).getVisibility());
        tap(sit.findViewById(R.id.rl_sit_start_time));
        pickTime(8, 15);
        tap(sit.findViewById(R.id.rl_sit_end_time));
        pickTime(17, 45);
        assertEquals(8, setting("SedentaryRemindInfo.fromTimeHour"));
        assertEquals(15, setting("SedentaryRemindInfo.fromTimeMinute"));
        assertEquals(17, setting("SedentaryRemindInfo.toTimeHour"));
        assertEquals(45, setting("SedentaryRemindInfo.toTimeMinute"));

        // A start of 18:00, after the 17:45 end, is refused. A toast appears, the watch keeps hour
        // 8, and the label keeps 08:15.
        tap(sit.findViewById(R.id.rl_sit_start_time));
        pickTime(18, 0);
        assertEquals(app().getString(R.string.set_time_chose_tip), toast());
        assertEquals(8, setting("SedentaryRemindInfo.fromTimeHour"));
        assertEquals("08:15", text(sit, R.id.tv_sit_start_time));

        // A new instance reads the switch and both times back from the stored settings.
        SitSetActivity again = start(SitSetActivity.class);
        assertTrue(checked(again, R.id.cb_sit));
        assertEquals("08:15", text(again, R.id.tv_sit_start_time));
        assertEquals("17:45", text(again, R.id.tv_sit_end_time));
    }

    @Test
    public void doNotDisturbGoesToTheWatchAndShowsAgain() {
        connectUte();
        DisturbSetActivity disturb = start(DisturbSetActivity.class);
        press(disturb.findViewById(R.id.cb_disturb));
        tap(disturb.findViewById(R.id.rl_disturb_start_time));
        pickTime(22, 30);
        tap(disturb.findViewById(R.id.rl_disturb_end_time));
        // Unlike the sedentary reminder, this screen accepts a range that crosses midnight, 22:30
        // to 07:00.
        pickTime(7, 0);
        press(disturb.findViewById(R.id.cb_shock));
        assertEquals(1, setting("DoNotDisturbInfo.disturbTimeSwitch"));
        assertEquals(22, setting("DoNotDisturbInfo.fromTimeHour"));
        assertEquals(30, setting("DoNotDisturbInfo.fromTimeMinute"));
        assertEquals(7, setting("DoNotDisturbInfo.toTimeHour"));

        DisturbSetActivity again = start(DisturbSetActivity.class);
        assertTrue(checked(again, R.id.cb_disturb));
        assertTrue(checked(again, R.id.cb_shock));
        assertEquals("22:30", text(again, R.id.tv_disturb_start_time));
        assertEquals("07:00", text(again, R.id.tv_disturb_end_time));
    }

    @Test
    public void bloodOxygenChecksGoToTheWatchAndShowAgain() {
        connectUte();
        SpoSetActivity spo = start(SpoSetActivity.class);
        press(spo.findViewById(R.id.cb_spo));
        tap(spo.findViewById(R.id.rl_spo_interval_set));
        // Picker index 1 sends an interval of 30 and shows as the second entry of spo_interval.
        pickValue(1);
        press(spo.findViewById(R.id.cb_spo_time_slot));
        tap(spo.findViewById(R.id.rl_spo_starttime));
        pickTime(21, 0);
        // The values reach the watch asynchronously, hence the polling waits. The period is start
        // 21 × 60 = 1260 and end 510, which is 08:30; the test never picks that end.
        TestHost.waitFor("oxygen interval", 5, () -> Arrays.asList(true, 30).equals(setting("oxygenAutomaticTest")));
        TestHost.waitFor("oxygen period", 5, () -> Arrays.asList(true, 21 * 60, 510).equals(setting("oxygenTimePeriod")));

        SpoSetActivity again = start(SpoSetActivity.class);
        assertTrue(checked(again, R.id.cb_spo));
        assertTrue(checked(again, R.id.cb_spo_time_slot));
        assertEquals(app().getString(R.string.each) + app().getResources().getStringArray(R.array.spo_interval)[1], text(again, R.id.tv_spo_interval));
        assertEquals("21:00", text(again, R.id.tv_spo_starttime));
    }

    @Test
    public void alarmIsEditedSentAndRefusedWithoutRepeatDays() {
        connectUte();
        AlarmSetActivity alarms = start(AlarmSetActivity.class);
        tap(alarms.findViewById(R.id.rl_alarm_set_1));
        AlarmDetailActivity detail = follow(AlarmDetailActivity.class);
        tap(detail.findViewById(R.id.rl_alarm_time));
        pickTime(6, 45);
        tap(detail.findViewById(R.id.rl_alarm_vibration));
        // Vibration index 2 is sent as a shake count of 3.
        pickValue(2);
        tap(detail.findViewById(R.id.rl_alarm_interval));
        Intent periodIntent = next(AlarmPeriodActivity.class);
        AlarmPeriodActivity period = start(AlarmPeriodActivity.class, periodIntent);
        // After every day row is tapped, confirm is refused with a toast and the screen stays
        // open.
        for (int row : new int[]{R.id.ll_alarm_period_0, R.id.ll_alarm_period_1, R.id.ll_alarm_period_2, R.id.ll_alarm_period_3,
                R.id.ll_alarm_period_4, R.id.ll_alarm_period_5, R.id.ll_alarm_period_6}) {
            tap(period.findViewById(row));
        }
        tap(period.findViewById(R.id.btn_period_confirm));
        assertEquals(app().getString(R.string.alarm_period_set), toast());
        assertFalse(period.isFinishing());
        // Rows 1 and 3 give cycle 2 + 8 = 10, one bit 1 << i for each row i.
        tap(period.findViewById(R.id.ll_alarm_period_1));
        tap(period.findViewById(R.id.ll_alarm_period_3));
        tap(period.findViewById(R.id.btn_period_confirm));
        // returnResult hands the chosen period back to the detail screen, since Robolectric does
        // not deliver results by itself.
        returnResult(period, detail, periodIntent);
        // The head button saves the alarm and sends it to the watch as alarm1.
        tap(detail.findViewById(R.id.head_end_tv));
        idle(100);

        AlarmClockInfo sent = (AlarmClockInfo) setting("alarm1");
        assertEquals(6, sent.getAlarmHour());
        assertEquals(45, sent.getAlarmMinute());
        assertEquals(2 + 8, sent.getAlarmCycle());
        assertEquals(3, sent.getAlarmShakeCount());
        assertEquals(1, sent.getAlarmStatus());
        AlarmSetActivity again = start(AlarmSetActivity.class);
        assertEquals("06:45", text(again, R.id.tv_alarm_time_1));
        assertTrue(checked(again, R.id.cb_alarm_1));
        // Unchecking the alarm in the list sends it again with status 0.
        press(again.findViewById(R.id.cb_alarm_1));
        assertEquals(0, ((AlarmClockInfo) setting("alarm1")).getAlarmStatus());
    }

    @Test
    public void callSettingsAreKeptAndRejectGoesToTheWatch() {
        shadowOf(app()).grantPermissions(CallSetActivity.permission1);
        connectUte();
        CallSetActivity call = start(CallSetActivity.class);
        // This press leaves the call switch unchecked, as the new instance shows. The reject press
        // turns reject on and sends endCallSwitch 1.
        press(call.findViewById(R.id.cb_call));
        press(call.findViewById(R.id.cb_reject_call));
        assertEquals(1, setting("DoNotDisturbInfo.endCallSwitch"));
        CallSetActivity again = start(CallSetActivity.class);
        assertFalse(checked(again, R.id.cb_call));
        assertTrue(checked(again, R.id.cb_reject_call));
    }

    @Test
    public void messageSwitchesAreKeptAndShownOnTheHub() {
        connectUte();
        MessageSetActivity message = start(MessageSetActivity.class);
        // Only WeChat is switched on while the general message switch stays off, yet the hub still
        // reports messages as opened.
        press(message.findViewById(R.id.cb_wechat));
        MessageSetActivity again = start(MessageSetActivity.class);
        assertTrue(checked(again, R.id.cb_wechat));
        assertFalse(checked(again, R.id.cb_message));
        UTEDeviceSetActivity hub = start(UTEDeviceSetActivity.class);
        assertEquals(app().getString(R.string.has_opened), text(hub, R.id.tv_ute_switch_message));
    }

    @Test
    public void moreSetsTheHourFormatFindsTheWatchAndSetsItsLanguage() {
        connectUte();
        MoreSetActivity more = start(MoreSetActivity.class);
        // The press sends hour format 0, and the reopened screen shows the box unchecked.
        press(more.findViewById(R.id.cb_hour_format));
        assertEquals(0, setting("UnitHourFormatInfo.deviceHourFormat"));
        tap(more.findViewById(R.id.ll_more_set_find_device));
        // Find device sends a vibration value of 2. The simulated callback with 14 that follows is
        // what brings up the found toast.
        assertEquals(2, setting("makeDeviceVibration"));
        UteListenerManager.getInstance().onSimpleCallback(true, 14);
        idle(50);
        assertEquals(app().getString(R.string.watches_found), toast());

        tap(more.findViewById(R.id.ll_more_set_language));
        LanguageSetActivity language = follow(LanguageSetActivity.class);
        ListView list = language.findViewById(R.id.lv_language);
        // List position 3 sends language value 5, and the reopened list has position 3 checked.
        list.performItemClick(null, 3, 3);
        assertEquals(5, setting("setDeviceLanguage"));
        assertFalse(checked(start(MoreSetActivity.class), R.id.cb_hour_format));
        assertEquals(3, ((ListView) start(LanguageSetActivity.class).findViewById(R.id.lv_language)).getCheckedItemPosition());
    }

    @Test
    public void deviceInfoShowsTheBoundWatch() {
        connectUte();
        DeviceInfoActivity info = start(DeviceInfoActivity.class);
        assertEquals(UTE_NAME, text(info, R.id.tv_firmware_name));
        assertEquals(UTE_MAC, text(info, R.id.tv_firmware_mac));
    }

    @Test
    public void stepGoalGoesToTheWatchAndIsWhereTheWheelOpens() {
        connectUte();
        GoalSetActivity goal = start(GoalSetActivity.class);
        ((PickerView) goal.findViewById(R.id.goal_picker_view)).setSelectedItemPosition(8);
        // Wheel position 8 is saved as a step goal of 10000.
        tap(goal.findViewById(R.id.tv_goal_save));
        assertEquals(10000, setting("DeviceParametersInfo.stepTask"));
        assertTrue(goal.isFinishing());
        // After the watch is reset and reconnected, saving without touching the wheel sends 10000
        // again, so the wheel opens at the stored goal.
        SimulatedWatch.reset();
        SimulatedWatch.setWatch(UTE_NAME, UTE_MAC);
        connectUte();
        tap(start(GoalSetActivity.class).findViewById(R.id.tv_goal_save));
        assertEquals(10000, setting("DeviceParametersInfo.stepTask"));
    }

    private static boolean checked(Activity a, int id) {
        // Casts to CompoundButton, so the id must name a checkbox or switch, or the cast throws.
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }
}
