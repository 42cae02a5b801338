package com.zensatix.orangeday.sport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yc.utesdk.bean.SportsModeInfo;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.a_newapp.controlcenter.DevicesActivity;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The way to the sport tab (signed in, a watch bound, the main screen reconnecting it, its device screen) and screen helpers. */
final class SportScreens {
    static final String MAC = "C1:22:33:44:55:66";

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private SportScreens() {
    }

    /** A signed-in user (saved as the login screen saves it), Bluetooth and GPS on, location allowed. */
    static Application signedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        new UserPresenter(app, null).setUserInfo(TestHost.signIn(app, "13800138013"));
        return app;
    }

    /** The watch the app has bound: its family (1 FitCloud, 2 UTE) and MAC. */
    static void bound(Application app, int type, String mac) {
        SharedPreferencesBles.setSharedIntData(app, SharedPreferencesBles.DEVICE_TYPE, type);
        SharedPreferencesBles.setSharedStringData(app, SharedPreferencesBles.BLE_MAC, mac);
    }

    /** Signed in with a UTE watch bound (sports shown: walk, outdoor run, treadmill, badminton; hidden: cycling, yoga). */
    static Application signedInWithWatch(Object... records) throws Exception {
        SimulatedWatch.reset();
        SimulatedWatch.setWatch("W1", MAC);
        SimulatedWatch.setSportsModes(2, 8, new SportsModeInfo(9, 1, 1), new SportsModeInfo(1, 1, 2),
                new SportsModeInfo(21, 1, 3), new SportsModeInfo(5, 1, 4), new SportsModeInfo(2, 0, 0), new SportsModeInfo(19, 0, 0));
        SimulatedWatch.add(records);
        Application app = signedIn();
        bound(app, 2, MAC);
        return app;
    }

    /** The main screen reconnects and syncs the watch; its watch card opens the device screen, on the sport tab. */
    static DevicesActivity sportTab(Application app) {
        Activity main = keep(Robolectric.buildActivity(MainActivity.class)).setup().get();
        TestHost.waitFor("watch connected", 10, () -> DeviceTypeManager.getInstance().isConnect());
        idle(30_000);
        TestHost.waitFor("sync done", 10, () -> !BleManager.getInstance().isSyncData());
        tap(main.findViewById(R.id.index_watches_rl));
        DevicesActivity devices = follow(app);
        ((ViewPager) devices.findViewById(R.id.device_view_page)).setCurrentItem(1);
        idle(500);
        return devices;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("a screen was started", next != null);
        try {
            return (T) keep(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> ActivityController<T> keep(ActivityController<T> c) {
        STARTED.add(c);
        return c;
    }

    /** Ends the screens a test started, as Android would (their listeners on the app's event bus go with them). */
    static void closeAll() {
        for (ActivityController<?> c : STARTED) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        STARTED.clear();
        idle(100);
    }

    /** Comes back to a screen another one covered: Android pauses, stops, restarts and resumes it. */
    static void returnTo(Activity a) {
        for (ActivityController<?> c : STARTED) {
            if (c.get() == a) c.pause().stop().restart().start().resume();
        }
        idle(100);
    }

    /** A tap after the app's double-tap guard (500 ms) has passed. */
    static void tap(View v) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        assertTrue("clickable", v.performClick());
        idle(100);
    }

    /** The card (a child of the grid) showing the given text. */
    static View card(RecyclerView grid, int textId, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            if (text.contentEquals(((TextView) c.findViewById(textId)).getText())) return c;
        }
        throw new AssertionError("no card " + text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a grid's cards, in order. */
    static String cards(RecyclerView grid, int textId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            sb.append(sb.length() == 0 ? "" : ",").append(((TextView) grid.getChildAt(i).findViewById(textId)).getText());
        }
        return sb.toString();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
