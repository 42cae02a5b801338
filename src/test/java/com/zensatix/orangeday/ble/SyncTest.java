/*
 * Drives a full data sync from a simulated watch into the local database through MainActivity and
 * checks both the progress the user sees and the rows each table receives. One test uses the watch
 * bound by JobData.boundUte, fed through SimulatedWatch. The other uses the watch bound by
 * JobData.boundFit, fed through SimulatedWristband. In each test the records are queued on the
 * simulated watch first, and the MainActivity controller is built without being set up. A listener
 * on PropertyObservable is registered before setup, so no sync event is missed; it turns each
 * event into a "label|value" string. The test waits for the finish event, compares the whole event
 * list, then reads each table back by day and MAC.
 */
package com.zensatix.orangeday.ble;

import static com.zensatix.orangeday.Screens.build;
import static com.zensatix.orangeday.Screens.closeAll;
import static com.zensatix.orangeday.TestHost.dao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SleepItemData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.StepData;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.db.dao.BloodDao;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.MoodPressureDao;
import com.zensatix.orangeday.db.dao.OxDetailDao;
import com.zensatix.orangeday.db.dao.SportDetailDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepTotalDao;
import com.zensatix.orangeday.db.dao.stepdao.FitDailyDataDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.db.dao.stepdao.StepRunWalkDao;
import com.zensatix.orangeday.entity.FitDailyDataInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Every UTE-side DAO lookup below is keyed by this address, so it has to be the one
     * JobData.boundUte binds.
     */
    static final String MAC = JobData.UTE_MAC;

    @Before
    public void setUp() {
        // Runs before every test, ahead of the sign-in and binding that each test then does for
        // itself.
        JobData.fresh();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the screens opened by one test are closed
        // before the next test starts.
        closeAll();
    }

    /**
     * Unix seconds, pushed back a whole number of days from now; for example, day(1) is now −
     * 86400. The result lands inside the target day and is passed to getInfoListOneDay. Because of
     * the L suffix, the product is computed in long.
     */
    static long day(int daysAgo) {
        return System.currentTimeMillis() / 1000 - daysAgo * 86400L;
    }

    static String headerTitle(MainActivity main) {
        // Looks up the classic header's title view by the library's ID_TEXT_TITLE inside the
        // header container. This returns whatever text the header shows at the moment an event
        // arrives.
        TextView title = main.findViewById(R.id.smartrefreshlayout_header).findViewById(ClassicsAbstract.ID_TEXT_TITLE);
        return title.getText().toString();
    }

    @Test
    public void uteSyncAfterConnectFillsEveryTableAndTheHeaderShowsTheProgress() throws Exception {
        // The height 175 and weight 70 given here are the ones the Fit test's distance and calorie
        // formulas are built from.
        TestHost.signedIn("13800138012", "Ann", 1, 175, 70, 8000);
        JobData.boundUte();
        // Queues two days of each kind of record, today (0) and yesterday (1), so that each table
        // gets checked for both days.
        SimulatedWatch.add(JobData.steps(0, 5200), JobData.steps(1, 8100),
                JobData.hr(0, 8 * 60, 72), JobData.hr(0, 9 * 60, 95), JobData.hr(1, 10 * 60, 80),
                JobData.ox(0, 7 * 60, 97), JobData.ox(1, 7 * 60, 95),
                JobData.bp(0, 8 * 60, 121, 79), JobData.bp(1, 8 * 60, 130, 85),
                JobData.sleep(0), JobData.sleep(1),
                JobData.mood(0, 10 * 60, 60, 35), JobData.mood(1, 10 * 60, 50, 45),
                JobData.sport(0, 1, 7 * 60, 3000), JobData.sport(1, 9, 18 * 60, 2000));
        // The controller is only built here, not set up, so the listener below is in place before
        // setup starts the connect and sync.
        ActivityController<MainActivity> controller = build(MainActivity.class, null);
        MainActivity main = controller.get();
        List<String> progress = new ArrayList<>();
        // An in-progress event is recorded as the step label in args[1] plus the header title at
        // that instant. Start and finish events are recorded as the type name plus their last
        // argument.
        PropertyObservable.getInstance().addListener((type, mac, args) -> progress.add(type == BleEventType.SYNC_ALL_DATA_IN
                        ? args[1] + "|" + headerTitle(main) : type + "|" + args[args.length - 1]),
                BleEventType.SYNC_ALL_DATA_START, BleEventType.SYNC_ALL_DATA_IN, BleEventType.SYNC_ALL_DATA_FINISH);

        controller.setup();
        // Waits specifically for a finish whose last argument is true, which is the value the
        // expected list requires.
        TestHost.waitFor("sync finished", 60, () -> progress.contains("SYNC_ALL_DATA_FINISH|true"));
        SmartRefreshLayout refresh = main.findViewById(R.id.smartrefreshlayout);
        // The header must be back to RefreshState.None, not just past the finish event, before the
        // sync is counted as fully over on screen.
        TestHost.waitFor("header closed", 10, () -> refresh.getState() == RefreshState.None);
        // Each in-progress step must find the header in its refreshing state. Its title is the
        // library's own srl_header_refreshing string, not the step label.
        String refreshing = "|" + main.getString(com.scwang.smart.refresh.header.classics.R.string.srl_header_refreshing);
        // The list must match exactly: start with false, then steps sync_in_1 to sync_in_7 in
        // order, each formatted into sync_in, then finish with true. A missing, extra or reordered
        // event fails the test.
        assertEquals(Arrays.asList("SYNC_ALL_DATA_START|false", main.getString(R.string.sync_in, main.getString(R.string.sync_in_1)) + refreshing,
                main.getString(R.string.sync_in, main.getString(R.string.sync_in_2)) + refreshing,
                main.getString(R.string.sync_in, main.getString(R.string.sync_in_3)) + refreshing,
                main.getString(R.string.sync_in, main.getString(R.string.sync_in_4)) + refreshing,
                main.getString(R.string.sync_in, main.getString(R.string.sync_in_5)) + refreshing,
                main.getString(R.string.sync_in, main.getString(R.string.sync_in_6)) + refreshing,
                main.getString(R.string.sync_in, main.getString(R.string.sync_in_7)) + refreshing,
                "SYNC_ALL_DATA_FINISH|true"), progress);

        // Each of the following checks reads one table for one day and MAC, and compares it with a
        // value queued above.
        StepPreviewAllDao steps = dao(StepPreviewAllDao.class, StepPreviewAllInfo.class);
        assertEquals(5200, steps.getInfoListOneDay(day(0), MAC).getStep());
        assertEquals(8100, steps.getInfoListOneDay(day(1), MAC).getStep());
        // Both of today's heart-rate records, at 8:00 and 9:00, must be kept as separate rows.
        assertEquals(2, dao(HrDetailDao.class, HrDetailInfo.class).getInfoListOneDay(day(0), MAC).size());
        assertEquals(80, dao(HrDetailDao.class, HrDetailInfo.class).getInfoListOneDay(day(1), MAC).get(0).getHeartRate());
        assertEquals(97, dao(OxDetailDao.class, OxDetailDbInfo.class).getInfoListOneDay(day(0), MAC).get(0).getOxygen());
        assertEquals(95, dao(OxDetailDao.class, OxDetailDbInfo.class).getInfoListOneDay(day(1), MAC).get(0).getOxygen());
        assertEquals(130, dao(BloodDao.class, BloodPressureDbInfo.class).getInfoListOneDay(day(1), MAC).get(0).getSystolicPressure());
        assertEquals(79, dao(BloodDao.class, BloodPressureDbInfo.class).getInfoListOneDay(day(0), MAC).get(0).getDiastolicPressure());
        SleepTotalDao sleep = dao(SleepTotalDao.class, SleepDBTotalInfo.class);
        // Yesterday's deep-sleep total is not compared, but its summary row must exist.
        assertEquals(180, sleep.getInfoListOneDay(day(0), MAC).getTotaldeepsleeptime());
        assertNotNull(sleep.getInfoListOneDay(day(1), MAC));
        assertEquals(60, dao(MoodPressureDao.class, MoodDbInfo.class).getInfoListOneDay(day(0), MAC).get(0).getMoodValue());
        assertEquals(45, dao(MoodPressureDao.class, MoodDbInfo.class).getInfoListOneDay(day(1), MAC).get(0).getPressureValue());
        SportDetailDao sports = dao(SportDetailDao.class, SportDetailInfo.class);
        assertEquals(3000, sports.getInfoListOneDay(day(0), MAC).get(0).getStepCount());
        assertEquals(9, sports.getInfoListOneDay(day(1), MAC).get(0).getSportsMode());

        // Adds one more heart-rate record for today, then starts a second sync from the
        // pull-to-refresh gesture.
        SimulatedWatch.add(JobData.hr(0, 11 * 60, 101));
        // Clearing the list means the wait below can only be satisfied by the second sync's finish
        // event.
        progress.clear();
        refresh.autoRefresh();
        TestHost.waitFor("pull-to-refresh sync", 60, () -> progress.contains("SYNC_ALL_DATA_FINISH|true"));
        // Three rows are expected: the two kept from the first sync plus the 11:00 reading.
        assertEquals(3, dao(HrDetailDao.class, HrDetailInfo.class).getInfoListOneDay(day(0), MAC).size());
    }

    @Test
    public void fitSyncFillsTheTablesAndComputesDistanceAndCalories() throws Exception {
        // Uses the same height 175 and weight 70 as the UTE test, and the distance and calorie
        // formulas below rely on them.
        TestHost.signedIn("13800138013", "Bo", 1, 175, 70, 8000);
        JobData.boundFit();
        // Yesterday's step records are 4000 + 1000 = 5000 and today's are 3000 + 600 = 3600. Each
        // sleep record lists its stages as (type, start, end).
        SimulatedWristband.addRecords(new StepData(JobData.at(1, 9 * 60), 4000, 0, 0), new StepData(JobData.at(1, 10 * 60), 1000, 0, 0),
                new StepData(JobData.at(0, 8 * 60), 3000, 0, 0), new StepData(JobData.at(0, 9 * 60), 600, 0, 0),
                new HeartRateData(JobData.at(1, 10 * 60), 77), new HeartRateData(JobData.at(0, 8 * 60), 88),
                new OxygenData(JobData.at(1, 7 * 60), 96), new OxygenData(JobData.at(0, 7 * 60), 98),
                new BloodPressureData(JobData.at(1, 8 * 60), 118, 76), new BloodPressureData(JobData.at(0, 8 * 60), 125, 82),
                new SleepData(JobData.at(1, 0), Arrays.asList(new SleepItemData(2, JobData.at(2, 23 * 60), JobData.at(1, 60)),
                        new SleepItemData(1, JobData.at(1, 60), JobData.at(1, 240)), new SleepItemData(2, JobData.at(1, 240), JobData.at(1, 390)))),
                new SleepData(JobData.at(0, 0), Arrays.asList(new SleepItemData(2, JobData.at(1, 23 * 60), JobData.at(0, 120)),
                        new SleepItemData(1, JobData.at(0, 120), JobData.at(0, 200)), new SleepItemData(2, JobData.at(0, 200), JobData.at(0, 400)))),
                new SportData(1, JobData.at(1, 18 * 60), 1800, 3.2f, 210f, 4000, new ArrayList<>()),
                new SportData(5, JobData.at(0, 7 * 60), 1200, 6.5f, 180f, 0, new ArrayList<>()));
        // The first value, 3600, equals today's step total, and it is checked against the daily
        // table at the end.
        SimulatedWristband.setToday(3600, 2500, 140000, 80, 200, 88);
        ActivityController<MainActivity> controller = build(MainActivity.class, null);
        MainActivity main = controller.get();
        List<String> progress = new ArrayList<>();
        // Only the type is recorded for events that are not in-progress events. The fail event is
        // listened to as well, so a failed sync is captured in the list too.
        PropertyObservable.getInstance().addListener((type, mac, args) -> progress.add(type == BleEventType.SYNC_ALL_DATA_IN
                        ? args[1] + "|" + headerTitle(main) : String.valueOf(type)),
                BleEventType.SYNC_ALL_DATA_START, BleEventType.SYNC_ALL_DATA_IN, BleEventType.SYNC_ALL_DATA_FINISH, BleEventType.SYNC_ALL_DATA_FAIL);

        controller.setup();
        TestHost.waitFor("sync finished", 30, () -> progress.contains("SYNC_ALL_DATA_FINISH"));
        String refreshing = "|" + main.getString(com.scwang.smart.refresh.header.classics.R.string.srl_header_refreshing);
        // The Fit sync reports only steps 2, 3, 4 and 8, and the header shows the bare step
        // strings, not the sync_in format used in the UTE test.
        assertEquals(Arrays.asList("SYNC_ALL_DATA_START", main.getString(R.string.sync_in_2) + refreshing, main.getString(R.string.sync_in_3) + refreshing,
                main.getString(R.string.sync_in_4) + refreshing, main.getString(R.string.sync_in_8) + refreshing, "SYNC_ALL_DATA_FINISH"), progress);

        String mac = JobData.FIT_MAC;
        // One row per step record for yesterday, hence two rows whose steps add up to 4000 + 1000.
        List<StepRunWalkInfo> yesterday = dao(StepRunWalkDao.class, StepRunWalkInfo.class).getInfoListOneDay(day(1), mac);
        assertEquals(2, yesterday.size());
        assertEquals(5000, yesterday.get(0).getRunsteps() + yesterday.get(1).getRunsteps());
        double km = yesterday.get(0).getDistance() + yesterday.get(1).getDistance();
        // Worked example: 5000 × 0.415 × 175 / 100000 = 3.63125 km.
        assertEquals(5000 * 0.415 * 175 / 100000, km, 1e-4);
        // Worked example: 70 × 3.63125 × 1.036 ≈ 263.338, summed over the two rows.
        assertEquals(70 * km * 1.036, yesterday.get(0).getCalories() + yesterday.get(1).getCalories(), 1e-3);
        List<StepRunWalkInfo> today = dao(StepRunWalkDao.class, StepRunWalkInfo.class).getInfoListOneDay(day(0), mac);
        // Worked example: 3600 × 0.415 × 175 / 100000 = 2.6145 km, from the 3000-step and 600-step
        // rows.
        assertEquals(3600 * 0.415 * 175 / 100000, today.get(0).getDistance() + today.get(1).getDistance(), 1e-4);
        assertEquals(3600, dao(FitDailyDataDao.class, FitDailyDataInfo.class).getInfoListOneDay(day(0), mac).getStep());
        // A one-day window is opened from the value getTimesmorning returns for yesterday, up to
        // 86400 seconds later.
        long yesterdayStart = FDTimeUtil.getTimesmorning(day(1));
        assertEquals(5000, dao(StepPreviewAllDao.class, StepPreviewAllInfo.class).getStepWeekFromDB(yesterdayStart, yesterdayStart + 86400, mac).get(0).getStep());
        assertEquals(77, dao(HrDetailDao.class, HrDetailInfo.class).getInfoListOneDay(day(1), mac).get(0).getHeartRate());
        assertEquals(88, dao(HrDetailDao.class, HrDetailInfo.class).getInfoListOneDay(day(0), mac).get(0).getHeartRate());
        assertEquals(96, dao(OxDetailDao.class, OxDetailDbInfo.class).getInfoListOneDay(day(1), mac).get(0).getOxygen());
        assertEquals(98, dao(OxDetailDao.class, OxDetailDbInfo.class).getInfoListOneDay(day(0), mac).get(0).getOxygen());
        assertEquals(118, dao(BloodDao.class, BloodPressureDbInfo.class).getInfoListOneDay(day(1), mac).get(0).getSystolicPressure());
        assertEquals(82, dao(BloodDao.class, BloodPressureDbInfo.class).getInfoListOneDay(day(0), mac).get(0).getDiastolicPressure());
        SleepTotalDao sleep = dao(SleepTotalDao.class, SleepDBTotalInfo.class);
        // The only type-1 item yesterday spans minute 60 to minute 240 = 180 minutes, and today's
        // spans 120 to 200 = 80 minutes. These match the two deep-sleep totals checked here.
        assertEquals(180, sleep.getInfoListOneDay(day(1), mac).getTotaldeepsleeptime());
        assertEquals(80, sleep.getInfoListOneDay(day(0), mac).getTotaldeepsleeptime());
        SportDetailDao sports = dao(SportDetailDao.class, SportDetailInfo.class);
        // Yesterday's mode-1 session carried 4000 steps.
        assertEquals(4000, sports.getInfoListOneDay(day(1), mac).get(0).getStepCount());
        // The session's 6.5f is expected back as a distance of 6500.
        assertEquals(6500, sports.getInfoListOneDay(day(0), mac).get(0).getDistance(), 0.01);
    }
}
