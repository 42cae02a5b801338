/*
 * Tests the background upload of watch data. The home screen starts NetSyncService with the
 * command "syncAllData", and openHomeAndRunItsUpload runs that service by hand. The service sends
 * only records stored after each per-kind watermark kept in SharedPreferencesUser, and moves a
 * watermark only once the backend answers that upload. The tests seed records either from a
 * simulated watch sync or straight into BleManager's database. They then read what the backend
 * kept through TestHost.state() and check the watermark values.
 */
package com.zensatix.orangeday.netserver;

import static com.zensatix.orangeday.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.JobData;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * The services built by a test are kept here, so tearDown can destroy them after closing the
     * screens.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        JobData.fresh();
    }

    @After
    public void tearDown() {
        closeAll();
        for (ServiceController<?> s : services) s.destroy();
    }

    /** Opens the home screen and runs the upload service it starts, as Android runs a started service. */
    private MainActivity openHomeAndRunItsUpload() {
        MainActivity main = start(MainActivity.class);
        Intent started;
        // Other services may be started first; they are skipped until the upload service turns up
        // or none are left.
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (started != null && !NetSyncService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("the home screen starts the upload", started != null);
        assertEquals("syncAllData", started.getStringExtra("command"));
        ServiceController<NetSyncService> s = Robolectric.buildService(NetSyncService.class, started);
        services.add(s);
        // create and then startCommand (flags 0, start id 1) match the calls Android makes for a
        // started service.
        s.create().startCommand(0, 1);
        return main;
    }

    /** The records of one kind the backend stand-in keeps for the user. */
    private static JSONObject uploads(String uid, String kind) {
        JSONObject all = TestHost.state().optJSONObject("uploads");
        // Records are keyed by user id and kind, for example "<uid>|upload_hr". A missing key
        // gives an empty object, so its length is 0.
        return all.has(uid + "|" + kind) ? all.optJSONObject(uid + "|" + kind) : new JSONObject();
    }

    private static boolean hasHr(String uid, long time) {
        JSONObject hr = uploads(uid, "upload_hr");
        for (java.util.Iterator<String> it = hr.keys(); it.hasNext(); ) {
            // Times are compared exactly, in the same seconds the test derives from the start of
            // the day.
            if (hr.optJSONObject(it.next()).optLong("time") == time) return true;
        }
        return false;
    }

    /** The app writes each watermark when its upload is answered. */
    private static boolean watermarksSet(Application app) {
        // The six kinds the test uploads; a kind with a watermark still at 0 has had no answered
        // upload.
        for (String key : new String[]{SharedPreferencesUser.UPLOAD_TIME_STEP_SUMMARY, SharedPreferencesUser.UPLOAD_TIME_HR_DETAIL,
                SharedPreferencesUser.UPLOAD_TIME_OX_DETAIL, SharedPreferencesUser.UPLOAD_TIME_EMOTION_DETAIL,
                SharedPreferencesUser.UPLOAD_TIME_SLEEP_TOTAL, SharedPreferencesUser.UPLOAD_TIME_BP_TOTAL})
            if (SharedPreferencesUser.getSharedLongData(app, key) == 0) return false;
        return true;
    }

    @Test
    public void syncedRecordsAfterEachWatermarkReachTheBackendAndTheWatermarksMoveOn() throws Exception {
        Application app = app();
        UserInfo user = TestHost.signedIn("13800138050", "Ann", 1, 175, 70, 8000);
        String uid = user.getUserId();
        JobData.boundUte();
        SimulatedWatch.add(JobData.steps(0, 5200), JobData.steps(1, 8100), JobData.hr(0, 8 * 60, 72), JobData.hr(1, 10 * 60, 80),
                JobData.ox(0, 7 * 60, 97), JobData.ox(1, 7 * 60, 95), JobData.bp(0, 8 * 60, 121, 79), JobData.bp(1, 8 * 60, 130, 85),
                JobData.sleep(0), JobData.sleep(1), JobData.mood(0, 10 * 60, 2, 35), JobData.mood(1, 10 * 60, 1, 45));
        List<Object> synced = new ArrayList<>();
        PropertyObservable.getInstance().addListener((type, mac, args) -> synced.add(args[args.length - 1]), BleEventType.SYNC_ALL_DATA_FINISH);

        // On the first start the database is still empty, because the watch sync this screen
        // starts has not run yet.
        MainActivity main = openHomeAndRunItsUpload(); // nothing stored yet: nothing to send
        // The last argument of the finish event is true for a completed sync.
        TestHost.waitFor("watch sync", 60, () -> synced.contains(true));
        assertEquals(0, uploads(uid, "upload_hr").length());

        main.finish();
        MainActivity again = openHomeAndRunItsUpload(); // the next time the home screen opens
        // Two days of watch data give two records of each of the six kinds.
        TestHost.waitFor("uploads", 20, () -> uploads(uid, "upload_blood_pressure").length() == 2 && uploads(uid, "upload_hr").length() == 2
                && uploads(uid, "upload_ox").length() == 2 && uploads(uid, "upload_emotion").length() == 2
                && uploads(uid, "upload_sleep_summary").length() == 2 && uploads(uid, "upload_summary_step").length() == 2
                && watermarksSet(app));
        // Every uploaded kind here has a reading today, and each of its watermarks lands on the
        // start of today, in seconds.
        long today = FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000);
        assertEquals(today, SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.UPLOAD_TIME_HR_DETAIL));
        assertEquals(today, SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.UPLOAD_TIME_OX_DETAIL));
        assertEquals(today, SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.UPLOAD_TIME_SLEEP_TOTAL));
        assertEquals(today, SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.UPLOAD_TIME_STEP_SUMMARY));
        JSONObject steps = uploads(uid, "upload_summary_step");
        String yesterday = JobData.day(1, "yyyyMMdd");
        for (java.util.Iterator<String> it = steps.keys(); it.hasNext(); ) {
            JSONObject day = steps.getJSONObject(it.next());
            // Day 1 back is yesterday with 8100 steps; the other record is today with 5200.
            assertEquals(day.getString("date").equals(yesterday) ? 8100 : 5200, day.getInt("steps"));
        }

        // a later sync brings a reading of today and one from before the watermark
        long old = FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000 - 3 * 86400) + 9 * 3600;
        SimulatedWatch.add(JobData.hr(0, 8 * 60 + 5, 90), JobData.hr(3, 9 * 60, 66));
        synced.clear();
        ((SmartRefreshLayout) again.findViewById(R.id.smartrefreshlayout)).autoRefresh();
        TestHost.waitFor("second sync", 60, () -> synced.contains(true));
        again.finish();
        openHomeAndRunItsUpload();
        // 8:05 today is 485 minutes, so the reading's time is today plus 29100 seconds.
        TestHost.waitFor("today's new reading sent", 20, () -> hasHr(uid, today + (8 * 60 + 5) * 60));
        HrDetailDao hrDao = TestHost.dao(HrDetailDao.class, HrDetailInfo.class);
        // The day-3 reading is in the database, yet it falls before today's watermark, so it is
        // not sent.
        assertEquals(66, hrDao.getInfoListOneDay(old, JobData.UTE_MAC).get(0).getHeartRate()); // stored, but before the watermark
        assertFalse(hasHr(uid, old));
        // The 8:00 reading sent by the earlier upload is still held.
        assertTrue(hasHr(uid, today + 8 * 3600));
    }

    @Test
    public void aReadingWithoutValuesIsLeftOutAndTheLaterReadingsAreStillSent() throws Exception {
        Application app = app();
        UserInfo user = TestHost.signedIn("13800138052", "Cy", 1, 175, 70, 8000);
        BleManager ble = boundWatchDb(app);
        ble.insertBloodPressure(JobData.bp(2, 8 * 60, 130, 85));
        // Both values are 0 for this reading, so it is left out of the upload. The 9:00 reading on
        // the same day must still be sent.
        ble.insertBloodPressure(JobData.bp(1, 8 * 60, 0, 0)); // a measurement the watch got no value for
        ble.insertBloodPressure(JobData.bp(1, 9 * 60, 125, 80));
        openHomeAndRunItsUpload();
        TestHost.waitFor("blood-pressure upload answered", 20, () -> SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.UPLOAD_TIME_BP_TOTAL) != 0);
        JSONObject bp = uploads(user.getUserId(), "upload_blood_pressure");
        assertEquals(bp.toString(), 2, bp.length());
        // The watermark lands on JobData.at(1, 0) in seconds, not on the 9:00 reading's own time.
        assertEquals(JobData.at(1, 0) / 1000, SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.UPLOAD_TIME_BP_TOTAL));
    }

    @Test
    public void anUploadTheBackendRefusesLeavesTheWatermarks() throws Exception {
        Application app = app();
        UserInfo user = TestHost.signedIn("13800138051", "Bo", 1, 175, 70, 8000);
        BleManager ble = boundWatchDb(app);
        ble.insertHrDetail(JobData.hr(1, 10 * 60, 80));
        ble.insertBloodPressure(JobData.bp(1, 8 * 60, 130, 85));
        // The stored token is replaced, so the backend refuses every upload.
        SharedPreferencesUser.setSharedStringData(app, SharedPreferencesUser.USER_TOKEN, "expired-token");
        openHomeAndRunItsUpload();
        // A fixed wait is used, because a refusal writes nothing that could be waited for.
        TestHost.pass(4000); // the backend answers "token expired" within this
        assertEquals(0, uploads(user.getUserId(), "upload_hr").length());
        // With no answered upload, both watermarks keep 0, and the records stay eligible for the
        // next run.
        assertEquals(0, SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.UPLOAD_TIME_HR_DETAIL));
        assertEquals(0, SharedPreferencesUser.getSharedLongData(app, SharedPreferencesUser.UPLOAD_TIME_BP_TOTAL));
    }

    /** The bound UTE watch's database, open as after a bind. */
    private static BleManager boundWatchDb(Application app) {
        BleManager ble = BleManager.getInstance();
        // The watch's MAC is stored before initDB runs, as it is after a bind.
        SharedPreferencesBles.setSharedStringData(app, SharedPreferencesBles.BLE_MAC, JobData.UTE_MAC);
        ble.initDB();
        return ble;
    }
}
