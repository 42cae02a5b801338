package com.zensatix.orangeday.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.htsmart.wristband2.SimulatedWristband;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens of the watch jobs driven as a user does, with the simulated watches; one instance per test. */
public class WatchScreens {
    public static final String UTE_NAME = "G28-Sim", UTE_MAC = "C0:11:22:33:44:55";
    public static final String FIT_NAME = "E08", FIT_MAC = "D0:11:22:33:44:66";

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Bluetooth and GPS on, the permissions granted, both simulated watches reset and in range. */
    public WatchScreens() {
        bluetooth(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        SimulatedWatch.reset();
        SimulatedWatch.setWatch(UTE_NAME, UTE_MAC);
        SimulatedWristband.reset();
        SimulatedWristband.setWatch(FIT_NAME, FIT_MAC);
        // The phone knows the name of the watch it bonded with.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FIT_MAC)).setName(FIT_NAME);
    }

    /** Ends the screens this test started, so that their event listeners go. */
    public void close() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        idle(100);
    }

    public void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Real time passes before a tap: CommonUtils.isFastDoubleClick drops taps within 500 ms of the last. */
    public static void pause() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void tap(View v) {
        pause();
        v.performClick();
        idle(50);
    }

    /** A finger on a switch: pressed while it toggles, as the screens' isPressed() guards expect. */
    public static void press(CompoundButton b) {
        b.setPressed(true);
        b.performClick();
        b.setPressed(false);
        idle(50);
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        started.add(c);
        c.setup();
        idle(50);
        return c.get();
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /** The next screen the app started, which must be of the given class (null: any, e.g. another app's). */
    public Intent next(Class<? extends Activity> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (expected != null) assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Class<T> expected) {
        return start(expected, next(expected));
    }

    /** Hands the result a screen finished with back to the screen that started it for a result. */
    public void returnResult(Activity from, Activity to, Intent startedWith) {
        shadowOf(to).receiveResult(startedWith, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle(50);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** In the open time dialog: turns the wheels to hour:minute and confirms. */
    public static void pickTime(int hour, int minute) {
        Dialog d = dialog();
        ((PickerView) d.findViewById(R.id.picker_view_hour)).setSelectedItemPosition(hour);
        ((PickerView) d.findViewById(R.id.picker_view_minute)).setSelectedItemPosition(minute);
        d.findViewById(R.id.dialog_again_time_tv).performClick();
        idle(50);
    }

    /** In the open value dialog: turns the wheel to the row and confirms. */
    public static void pickValue(int row) {
        Dialog d = dialog();
        ((PickerView) d.findViewById(R.id.picker_view)).setSelectedItemPosition(row);
        d.findViewById(R.id.dialog_again_tv).performClick();
        idle(50);
    }

    /** A signed-in user whose profile the app saved, as after LoginActivity (the devices screen reads the user's database). */
    public void signIn() {
        try {
            new UserPresenter(app, null).setUserInfo(TestHost.signIn(app, "13900000011"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The bound UTE watch reconnects as at the app's start (MainActivity) and gets the settings pushed on connect; its
     * answers to that push come SYNC_TIME (800 ms) apart and are let through before the test goes on.
     */
    public void connectUte() {
        SharedPreferencesBles.setSharedIntData(app, SharedPreferencesBles.DEVICE_TYPE, 2);
        SharedPreferencesBles.setSharedStringData(app, SharedPreferencesBles.BLE_MAC, UTE_MAC);
        DeviceTypeManager.getInstance().connect(UTE_MAC);
        TestHost.waitFor("UTE watch set up", 10, () -> BleManager.getInstance().isConnect() && !BleManager.getInstance().isSyncData()
                && SimulatedWatch.setting("oxygenAutomaticTest") != null && SimulatedWatch.setting("oxygenTimePeriod") != null);
        idle(20000);
    }

    /** The bound FitCloud watch reconnects as at the app's start and its config is read. */
    public void connectFit() {
        SharedPreferencesBles.setSharedIntData(app, SharedPreferencesBles.DEVICE_TYPE, 1);
        DeviceTypeManager.getInstance().connect(FIT_MAC);
        TestHost.waitFor("FitCloud watch set up", 10, () -> FitCloudManger.getInstance().isConnect()
                && FIT_NAME.equals(SharedPreferencesBles.getSharedStringData(app, SharedPreferencesBles.BLE_NAME)));
        idle(200);
    }
}
