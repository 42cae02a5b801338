package com.zensatix.orangeday.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Me-tab jobs' common steps: a signed-in user with a profile, a bound UTE watch, the way in through MainActivity. */
public final class MineSteps {
    public static final String MAC = "C1:15:15:15:15:15", FIT_MAC = "D1:15:15:15:15:15";

    private MineSteps() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in through the app's calls and saves the profile as the profile screens do: backend, then local DB. */
    public static UserInfo signedIn(String phone, String nickname, int gender) throws Exception {
        UserInfo user = TestHost.signIn(app(), phone);
        user.setUserName(nickname);
        user.setGender(gender);
        user.setHeight(165);
        user.setWeight(60);
        user.setGoalStep(8000);
        user.setBirth("19900501");
        AtomicLong saved = new AtomicLong(-1);
        UserPresenter users = new UserPresenter(app(), (vid, code, info, list, args) -> saved.set(code));
        users.saveUserToNet(1, user);
        TestHost.waitFor("profile saved", 10, () -> saved.get() >= 0);
        assertEquals(10, saved.get());
        users.setUserInfo(user);
        return user;
    }

    /** A bound UTE watch (type 2) in range with Bluetooth on, as the bind screen leaves it. */
    public static void boundWatch() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SimulatedWatch.setWatch("UTE J15", MAC);
        SharedPreferencesBles.setSharedIntData(app(), SharedPreferencesBles.DEVICE_TYPE, 2);
        SharedPreferencesBles.setSharedStringData(app(), SharedPreferencesBles.BLE_MAC, MAC);
        SharedPreferencesBles.setSharedStringData(app(), SharedPreferencesBles.BLE_NAME, "UTE J15");
    }

    /** A bound FitCloud watch (type 1) in range, telling the app it keeps menstrual cycles. */
    public static void boundFitWatch() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SimulatedWristband.reset();
        SimulatedWristband.setWatch("FIT J15", FIT_MAC);
        SimulatedWristband.setVersion(new WristbandVersion("000000000105", "1.0.5", WristbandVersion.Feature.WOMEN_HEALTHY));
        SharedPreferencesBles.setSharedIntData(app(), SharedPreferencesBles.DEVICE_TYPE, 1);
        SharedPreferencesBles.setSharedStringData(app(), SharedPreferencesBles.BLE_MAC, FIT_MAC);
        SharedPreferencesBles.setSharedStringData(app(), SharedPreferencesBles.BLE_NAME, "FIT J15");
    }

    /** Starts the app's main screen, connecting the bound watch if any, and switches to the Me tab. */
    public static MainActivity mine() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return onMine(main.get());
    }

    private static ActivityController<MainActivity> main;

    /** Back on the main screen (it pauses and resumes, as when a screen it opened closes). */
    public static void backToMain() {
        main.pause().resume();
        idle(300);
    }

    /** The main screen the app started: waits for the bound watch, switches to the Me tab. */
    public static MainActivity onMine(MainActivity main) {
        if (SharedPreferencesBles.getSharedStringData(app(), SharedPreferencesBles.BLE_MAC) != null) {
            TestHost.waitFor("watch connected", 10, () -> DeviceTypeManager.getInstance().isConnect());
        }
        idle(1000);
        main.findViewById(R.id.mine_rb).performClick();
        idle(500);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens MainActivity itself asked for are not the job's
        }
        return main;
    }

    /** Taps a view of the screen and starts the screen it asks for, as Android would. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        return open(from.getWindow().getDecorView(), viewId, expected);
    }

    public static <T extends Activity> T open(View from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        idle(300);
        return follow(expected);
    }

    public static <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        idle(300);
        return screen;
    }

    /** The backend stand-in's state (its dump). */
    public static JSONObject backend() {
        try {
            return new JSONObject(TestHost.backend().dump());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user's profile as the backend keeps it. */
    public static JSONObject profile(String userId) {
        return backend().optJSONObject("users").optJSONObject(userId).optJSONObject("profile");
    }

    /** Taps the shown view with this text (screens that build their buttons in code). */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        v.performClick();
        idle(100);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The screens drop a second tap within 500 ms of wall time (CommonUtils.isFastDoubleClick): wait it out. */
    public static void pause() {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The dialog on top; fails when none shows. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Turns a wheel of the dialog to a row, as a finger would, and confirms with the given button. */
    public static void pick(int wheel, int row) {
        ((PickerView) dialog().findViewById(wheel)).setSelectedItemPosition(row);
    }

    public static void confirm(int button) {
        dialog().findViewById(button).performClick();
        idle(100);
    }
}
