/*
 * Exercises the live measurement pages (oxygen, blood pressure, heart rate, stress and mood)
 * against a simulated UTE watch. Each test starts from fresh job data, a newly signed-in user and
 * a bound watch preloaded with earlier records. connect() links the watch and waits for its setup
 * to end, and open() starts a detail page for the start of today. Readings are injected through
 * SimulatedWatch.setMeasurement or report and checked both on the page and in the DAO rows keyed
 * by the watch MAC. dialogs() reads tip dialogs back, and tearDown disconnects so the next test
 * starts unlinked.
 */
package com.zensatix.orangeday.main.detailpage;

import static com.zensatix.orangeday.Screens.*;
import static com.zensatix.orangeday.TestHost.dao;
import static com.zensatix.orangeday.TestHost.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yc.utesdk.bean.BloodPressureInfo;
import com.yc.utesdk.bean.HeartRateInfo;
import com.yc.utesdk.bean.OxygenInfo;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.JobData;
import com.zensatix.orangeday.db.dao.BloodDao;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.OxDetailDao;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.main.detailpage.bpressure.BPDetailActivity;
import com.zensatix.orangeday.main.detailpage.bpressure.BpUserMsgActivity;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class LiveMeasureTest {
    /**
     * Static and incremented on each setUp, so every test signs in with a different phone number
     * and therefore a different user.
     */
    private static int users;

    /** A signed-in user whose bound UTE watch holds yesterday's records. */
    @Before
    public void setUp() throws Exception {
        JobData.fresh();
        // Height 175 and weight 70 given here are the values the blood pressure profile test later
        // expects on the screen and on the watch.
        TestHost.signedIn("1380013804" + users++, "Ann", 1, 175, 70, 8000);
        JobData.boundUte();
        BleManager.getInstance().initDB();
        // Arguments are day offset, minute of day and value: one day back at 10:00, 07:00 and
        // 08:00. The heart-rate step below uses offset 0 for today.
        SimulatedWatch.add(JobData.hr(1, 10 * 60, 80), JobData.ox(1, 7 * 60, 95), JobData.bp(1, 8 * 60, 130, 85));
    }

    @After
    public void tearDown() {
        closeAll();
        BleManager.getInstance().disconnect();
        // Idling after the disconnect runs queued main-thread callbacks before the next test
        // builds its own state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The watch connects as the home screen connects it, and its setup after the link ends. */
    static void connect() throws InterruptedException {
        BleManager.getInstance().connect(JobData.UTE_MAC);
        // isSyncData turning false marks the end of the post-connect sync; reading before then
        // would race the setup traffic.
        TestHost.waitFor("watch connected and set up", 30, () -> BleManager.getInstance().isConnect() && !BleManager.getInstance().isSyncData());
        settle(30000); // the watch answers the settings sent at setup, 800 ms apart
    }

    <A extends Activity> A open(Class<A> type) throws Exception {
        // currentTime is the start of today in seconds, computed by FDTimeUtil.getTimesmorning
        // from the current time in seconds.
        Intent i = new Intent(app(), type).putExtra("currentTime", FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000));
        A a = start(type, i);
        settle(1000);
        return a;
    }

    /** Texts of the last dialog shown (the tips close themselves after a second or two). */
    static String dialogs() {
        StringBuilder out = new StringBuilder();
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog shown yet, the result is an empty string, so contains() checks fail with
        // that empty message.
        if (d != null) texts(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Depth-first walk that appends each TextView's text followed by '|', so one contains()
        // can match any message anywhere in the dialog.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void oxygenBloodPressureAndHeartRateFromTheWatchAreShownAndStored() throws Exception {
        connect();
        String mac = JobData.UTE_MAC;
        OxDetailActivity ox = open(OxDetailActivity.class);
        OxygenInfo spo2 = new OxygenInfo();
        spo2.oxygen = 96;
        SimulatedWatch.setMeasurement(spo2);
        DetailPagesTest.tap(ox, R.id.ox_detail_check_start);
        settle(1500);
        render(ox);
        // An oxygen reading of 96 must be labelled with the pressure_1 state text.
        assertEquals(ox.getString(R.string.ox_detail_test_value_state, ox.getString(R.string.pressure_1)), DetailPagesTest.text(ox, R.id.ox_detail_test_value_state));
        // The value view is checked through its value field rather than a displayed text.
        assertEquals("96", field(ox.findViewById(R.id.ox_detail_test_value), "value"));
        // The newest oxygen row for this MAC must hold the measured 96.
        assertEquals(96, dao(OxDetailDao.class, OxDetailDbInfo.class).getNewLimit(mac).getOxygen());

        BPDetailActivity bp = open(BPDetailActivity.class);
        BloodPressureInfo reading = new BloodPressureInfo();
        reading.systolicPressure = 118;
        reading.diastolicPressure = 76;
        SimulatedWatch.setMeasurement(reading);
        DetailPagesTest.tap(bp, R.id.bp_detail_test);
        settle(1500);
        render(bp);
        assertEquals("118-76mmHg", DetailPagesTest.text(bp, R.id.bp_detail_value));
        // Today's rows for this MAC come back in order, so the last one is the reading just taken.
        List<BloodPressureDbInfo> today = dao(BloodDao.class, BloodPressureDbInfo.class).getInfoListOneDay(System.currentTimeMillis() / 1000, mac);
        assertEquals(76, today.get(today.size() - 1).getDiastolicPressure());

        // Epoch minutes modulo 1440 give the current minute of the day in UTC, and day offset 0
        // places the record today.
        HeartRateInfo now = JobData.hr(0, (int) ((System.currentTimeMillis() / 60000) % 1440), 88);
        SimulatedWatch.report(now);
        settle(500);
        // The reported rate is stored before the page opens, so the page must read 88 back from
        // the database.
        assertEquals(88, dao(HrDetailDao.class, HrDetailInfo.class).getNewHrInfo(System.currentTimeMillis() / 1000, mac).getHeartRate());
        HrDetailActivity hr = open(HrDetailActivity.class);
        render(hr);
        assertEquals("88 bpm", DetailPagesTest.text(hr, R.id.hr_detail_value));
    }

    @Test
    public void stressAndMoodStopAtTheWatchsAlgorithmKeyCheck() throws Exception {
        online();
        connect();
        PressureDetailActivity p = open(PressureDetailActivity.class);
        DetailPagesTest.tap(p, R.id.ox_detail_start_check);
        settle(3000);
        // The stress check ends on emotion_error_9 and its button returns to the emotion_check
        // text.
        assertTrue(dialogs(), dialogs().contains(p.getString(R.string.emotion_error_9)));
        assertEquals(p.getString(R.string.emotion_check), DetailPagesTest.text(p, R.id.ox_detail_start_check));

        // Even with the mood algorithm marked active, the mood check below still ends on
        // emotion_error_9.
        SimulatedWatch.setMoodAlgorithmActive(true);
        EmotionActivity m = open(EmotionActivity.class);
        DetailPagesTest.tap(m, R.id.emotion_detail_startcheck);
        settle(3000);
        assertTrue(dialogs(), dialogs().contains(m.getString(R.string.emotion_error_9)));
        assertEquals(m.getString(R.string.emotion_check), DetailPagesTest.text(m, R.id.emotion_detail_startcheck));
    }

    @Test
    public void aDisconnectedWatchGetsTheDisconnectMessage() throws Exception {
        // With no connect(), every measurement start must answer with the ble_disconnect tip.
        OxDetailActivity ox = open(OxDetailActivity.class);
        DetailPagesTest.tap(ox, R.id.ox_detail_check_start);
        assertTrue(dialogs(), dialogs().contains(ox.getString(R.string.ble_disconnect)));
        BPDetailActivity bp = open(BPDetailActivity.class);
        DetailPagesTest.tap(bp, R.id.bp_detail_test);
        assertTrue(dialogs(), dialogs().contains(bp.getString(R.string.ble_disconnect)));
        PressureDetailActivity p = open(PressureDetailActivity.class);
        DetailPagesTest.tap(p, R.id.ox_detail_start_check);
        assertTrue(dialogs(), dialogs().contains(p.getString(R.string.ble_disconnect)));
        EmotionActivity m = open(EmotionActivity.class);
        DetailPagesTest.tap(m, R.id.emotion_detail_startcheck);
        assertTrue(dialogs(), dialogs().contains(m.getString(R.string.ble_disconnect)));
        // No oxygen test command reached the watch.
        assertEquals(null, SimulatedWatch.setting("startTestOxygen"));
    }

    @Test
    public void bloodPressureProfileGoesToTheWatchAndTheVitaCloudRefusesTheAppsPlaceholderKey() throws Exception {
        online();
        connect();
        BPDetailActivity bp = open(BPDetailActivity.class);
        DetailPagesTest.tap(bp, R.id.bp_detail_msg);
        BpUserMsgActivity profile = follow(BpUserMsgActivity.class);
        // The height shown comes from the 175 given at sign-in.
        assertEquals("175" + profile.getString(R.string.cm), DetailPagesTest.text(profile, R.id.bp_user_msg_height_tv));
        ((RadioButton) profile.findViewById(R.id.bp_user_msg_sex_2)).performClick();
        ((RadioButton) profile.findViewById(R.id.bp_user_msg_bp_1)).performClick();
        ((RadioButton) profile.findViewById(R.id.bp_user_msg_take_medicine_2)).performClick();
        DetailPagesTest.tap(profile, R.id.bp_user_msg_save);
        // The cloud save fails and shows bp_user_msg_save_error, yet the checks below show the
        // watch and the backend still receive the profile.
        TestHost.waitFor("VITA answer", 10, () -> dialogs().contains(profile.getString(R.string.bp_user_msg_save_error)));
        settle(1500);
        // The watch receives height 175, weight 70 and gender 0 from the second sex option, then
        // the medication and high-blood-pressure pair [false, true].
        assertEquals(175, SimulatedWatch.setting("DeviceParametersInfo.bodyHeight"));
        assertEquals(70f, (Float) SimulatedWatch.setting("DeviceParametersInfo.bodyWeight"), 0.01f);
        assertEquals(0, SimulatedWatch.setting("DeviceParametersInfo.bodyGender"));
        assertEquals(Arrays.asList(false, true), SimulatedWatch.setting("csbpSetMedicationHightBp"));
        assertTrue(SharedPreferencesBles.getSharedBooleanData(profile, SharedPreferencesBles.IS_HIGHTBP, false));
        // The backend update arrives asynchronously, so this waits for gender 0 to appear in the
        // backend state.
        TestHost.waitFor("profile on the backend", 10, () -> TestHost.state().toString().contains("\"gender\":0"));

        DetailPagesTest.tap(profile, R.id.bp_user_msg_clear_demarcate);
        settle(500);
        // Clearing the calibration shows bp_clear_cc_ture and resets the VITA height field to
        // "--".
        assertTrue(dialogs(), dialogs().contains(profile.getString(R.string.bp_clear_cc_ture)));
        assertEquals("--", DetailPagesTest.text(profile, R.id.bp_user_msg_vita_height));
    }
}
