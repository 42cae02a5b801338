package com.zensatix.orangeday.sport;

import static com.zensatix.orangeday.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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
import com.zensatix.utilslibrary.db.BaseDaoFactory;

/** The way to the sport tab (signed in, a watch bound, the main screen reconnecting it, its device screen) and its cards. */
final class SportScreens {
    static final String MAC = "C1:22:33:44:55:66";

    private SportScreens() {
    }

    /** A signed-in user (saved as the login screen saves it) with an empty database, Bluetooth and GPS on, location allowed. */
    static Application signedIn() throws Exception {
        BaseDaoFactory.getInstance().closeAllHelper(); // an earlier test's workout may lie within the 15 s a track is looked up by
        TestHost.bluetooth(true);
        TestHost.gps(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        TestHost.signedIn("13800138013");
        return app();
    }

    /** Signed in with a UTE watch bound (sports shown: walk, outdoor run, treadmill, badminton; hidden: cycling, yoga). */
    static Application signedInWithWatch(Object... records) throws Exception {
        SimulatedWatch.reset();
        SimulatedWatch.setSportsModes(2, 8, new SportsModeInfo(9, 1, 1), new SportsModeInfo(1, 1, 2),
                new SportsModeInfo(21, 1, 3), new SportsModeInfo(5, 1, 4), new SportsModeInfo(2, 0, 0), new SportsModeInfo(19, 0, 0));
        SimulatedWatch.add(records);
        Application app = signedIn();
        TestHost.bound(2, "W1", MAC);
        return app;
    }

    /** The main screen reconnects and syncs the watch; its watch card opens the device screen, on the sport tab. */
    static DevicesActivity sportTab() {
        Activity main = start(MainActivity.class);
        TestHost.waitFor("watch connected", 10, () -> DeviceTypeManager.getInstance().isConnect());
        idle(30_000);
        TestHost.waitFor("sync done", 10, () -> !BleManager.getInstance().isSyncData());
        DevicesActivity devices = open(main, R.id.index_watches_rl, DevicesActivity.class);
        ((ViewPager) devices.findViewById(R.id.device_view_page)).setCurrentItem(1);
        idle(500);
        return devices;
    }

    /** The card (a child of the grid) showing the given text. */
    static View card(RecyclerView grid, int textId, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            if (text.contentEquals(((TextView) c.findViewById(textId)).getText())) return c;
        }
        throw new AssertionError("no card " + text);
    }

    /** The texts of a grid's cards, in order. */
    static String cards(RecyclerView grid, int textId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            sb.append(sb.length() == 0 ? "" : ",").append(((TextView) grid.getChildAt(i).findViewById(textId)).getText());
        }
        return sb.toString();
    }
}
