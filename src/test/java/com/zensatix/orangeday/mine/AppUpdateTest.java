/*
 * Tests the app's self-update. The backend is given a newer APK, and the about screen reached from
 * settings shows its notes and size, downloads it on tap and opens the package installer. The main
 * screen offers it only once three days have passed since the time stored in APP_CHECK_UPDATA.
 * That stored time, in seconds, is state both tests read and set.
 */
package com.zensatix.orangeday.mine;

import static com.zensatix.orangeday.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.FileUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * One day in seconds, the same unit as the time stored in APP_CHECK_UPDATA.
     */
    private static final long DAY = 24 * 60 * 60;
    private Application app;
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        app = app();
        TestHost.signedIn("13800138014");
        backend = TestHost.backend();
    }

    @Test
    public void aboutScreenFromSettingsDownloadsTheNewerAppAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[300 * 1024];
        // 300 KiB of seeded random bytes; the size line shows 0.29 because 300 / 1024 ≈ 0.293 MB.
        new Random(5).nextBytes(apk);
        backend.addApp("9.1.0", "orangeday-9.1.0.apk", apk, "Faster sync");

        AppAboutActivity about = open(start(SetActivity.class), R.id.ll_mine_about, AppAboutActivity.class);
        TestHost.waitFor("update panel", 10, () -> about.findViewById(R.id.ll_app_update).getVisibility() == View.VISIBLE);
        assertEquals("Faster sync", text(about, R.id.tv_app_version_tip));
        assertEquals(app.getString(R.string.app_version_size, "0.29"), text(about, R.id.tv_app_version_size));

        about.findViewById(R.id.tv_app_update).performClick();
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda hand back the started intent.
        TestHost.waitFor("installer", 10, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file must match the served APK byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtils.getDownLoadPath(), AppConfig.apkFileName).toPath()));
        TestHost.waitFor("button reset", 5, () -> app.getString(R.string.update_now).equals(text(about, R.id.tv_app_update)));
        // A check time is recorded once the about screen has checked for updates.
        assertTrue(SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.APP_CHECK_UPDATA, 0) > 0);
    }

    @Test
    public void mainScreenOffersTheUpdateOnlyOnceThreeDaysHavePassed() throws Exception {
        backend.addApp("9.2.0", "orangeday-9.2.0.apk", new byte[2048], "Fixes");
        long now = System.currentTimeMillis() / 1000;
        // Two days since the last check is too soon.
        SharedPreferencesUser.setSharedLongData(app, SharedPreferencesUser.APP_CHECK_UPDATA, now - 2 * DAY);
        start(MainActivity.class);
        TestHost.pass(1500);
        // With too little time passed, APP_SERVICE_VERSION stays unset and no dialog is shown.
        assertNull(SharedPreferencesBles.getSharedStringData(app, SharedPreferencesBles.APP_SERVICE_VERSION));
        assertNull(ShadowDialog.getLatestDialog());

        // Exactly three days qualifies, so the limit includes the third day.
        SharedPreferencesUser.setSharedLongData(app, SharedPreferencesUser.APP_CHECK_UPDATA, now - 3 * DAY);
        start(MainActivity.class);
        TestHost.waitFor("update dialog", 10, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("9.2.0", SharedPreferencesBles.getSharedStringData(app, SharedPreferencesBles.APP_SERVICE_VERSION));
        // Clearing earlier recorded starts lets next() see the one started from the dialog.
        shadowOf(app).clearNextStartedActivities();
        dialog.findViewById(R.id.update_dialog_confirm_tv).performClick();
        next(AppAboutActivity.class);
        // After the offer, the check time is moved to now or later, which starts the three-day
        // wait again.
        assertTrue(SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.APP_CHECK_UPDATA, 0) >= now);
    }
}
