package com.zensatix.orangeday.mine;

import static com.zensatix.orangeday.Screens.app;
import static com.zensatix.orangeday.Screens.idle;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Me-tab jobs' common steps: a bound UTE or FitCloud watch, the way in through MainActivity. */
public final class MineSteps {
    /**
     * Separate MACs keep the UTE and FitCloud bindings apart in stored data.
     */
    public static final String MAC = "C1:15:15:15:15:15", FIT_MAC = "D1:15:15:15:15:15";

    private MineSteps() {
    }

    /** A bound UTE watch (type 2) in range with Bluetooth on, as the bind screen leaves it. */
    public static void boundWatch() {
        TestHost.bound(2, "UTE J15", MAC);
    }

    /** A bound FitCloud watch (type 1) in range, telling the app it keeps menstrual cycles. */
    public static void boundFitWatch() {
        // Clears FitCloud state left by an earlier test before binding.
        SimulatedWristband.reset();
        TestHost.bound(1, "FIT J15", FIT_MAC);
        SimulatedWristband.setVersion(new WristbandVersion("000000000105", "1.0.5", WristbandVersion.Feature.WOMEN_HEALTHY));
    }

    /** Starts the app's main screen, connecting the bound watch if any, and switches to the Me tab. */
    public static MainActivity mine() {
        // The controller is kept so that backToMain can pause and resume this same activity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return onMine(main.get());
    }

    private static ActivityController<MainActivity> main;

    /** Back on the main screen (it pauses and resumes, as when a screen it opened closes). */
    public static void backToMain() {
        // Pause then resume runs the screen's resume work again, as it would when a child screen
        // closes.
        main.pause().resume();
        idle(300);
    }

    /** The main screen the app started: waits for the bound watch, switches to the Me tab. */
    public static MainActivity onMine(MainActivity main) {
        // A guest has no stored MAC, so waiting for a connection would only time out.
        if (SharedPreferencesBles.getSharedStringData(app(), SharedPreferencesBles.BLE_MAC) != null) {
            TestHost.waitFor("watch connected", 10, () -> DeviceTypeManager.getInstance().isConnect());
        }
        idle(1000);
        main.findViewById(R.id.mine_rb).performClick();
        idle(500);
        // Empties the started-activity queue, so a test's next getNextStartedActivity sees only
        // what that test asked for.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens MainActivity itself asked for are not the job's
        }
        return main;
    }

    /** Taps the shown view with this text (screens that build their buttons in code). */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        v.performClick();
        idle(100);
    }

    private static View find(View v, String text) {
        // contentEquals compares the shown CharSequence, styled text included, without turning it
        // into a String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        // Depth-first search; the first matching view in child order wins.
        return null;
    }
}
