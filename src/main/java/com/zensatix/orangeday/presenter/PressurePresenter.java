/*
 * Drives a stress-test screen: it builds one day's pressure chart and four band shares from stored
 * records, and runs a live test against the connected watch. The constructor registers this object
 * with the shared PropertyObservable, so every instance must later be released through onDestroy.
 * A test starts with checkEmotionSupport; state codes then come back through updateView, which
 * starts or stops the countdown runnable and forwards results to the IPressurePresenter view. Each
 * new reading runs checkNewPressure, which shows the latest value and reloads the selected day
 * through getToday. The shared state is mCheckTime (the day shown), isTest, mTimer and the chart
 * lists.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.db.dao.MoodPressureDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.HrSectionInfo;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.IPressurePresenter;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.yc.utesdk.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PressurePresenter implements Event {
    private List<ChartInfo> chartInfoList = null;
    private List<HrSectionInfo> sectionInfoList = null;
    private MoodPressureDao mMoodPressureDao;
    private Context mContext;
    private long mCheckTime = FDTimeUtil.getTimeStap();
    private IPressurePresenter iPressurePresenter;
    private Animation animation;

    private boolean isTest = false;
    /**
     * Countdown value handed to the view on each tick; it is set back to 150 whenever a test
     * (re)starts, so a second run does not resume from a lower number.
     */
    private long mTimer = 150;
    private Handler mTimeHandler = new Handler();
    /**
     * Countdown tick, one per second from 150. At 85 it fires TEST_EMOTION_STATE with code 242,
     * which reaches updateView's default branch and shows the generic error. It returns after the
     * removeCallbacks, before the repost below, so the ticking stops here.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {

            mTimer--;
            //通知更新view
            iPressurePresenter.testTimer(mTimer);
            if (mTimer == 85) {
                PropertyObservable.getInstance().fireEvent(BleEventType.TEST_EMOTION_STATE, BleManager.getInstance().getMac(), true, 242);
                mTimeHandler.removeCallbacks(mTimeRunnable);
                return;
            }
            //1s之后再次执行当前任务
            mTimeHandler.postDelayed(mTimeRunnable, 1000);
        }
    };

    public PressurePresenter(Context mContext, IPressurePresenter iPressurePresenter) {
        this.mContext = mContext;
        this.iPressurePresenter = iPressurePresenter;

        mMoodPressureDao =
                BaseDaoFactory.getInstance().getUserHelper(MoodPressureDao.class, MoodDbInfo.class);

        // Order matters: index 0 to 3 must match the 0-40, 40-60, 60-80 and 80-100 bands that
        // getToday fills by position.
        pressure_detail = new String[]{
                mContext.getResources().getString(R.string.pressure_1),
                mContext.getResources().getString(R.string.pressure_2),
                mContext.getResources().getString(R.string.pressure_3),
                mContext.getResources().getString(R.string.pressure_4),
        };
        // Runs last so no event can reach updateView before the DAO and labels exist.
        initAction();
    }

    private void initAction() {
        EventType[] eventTypes = new EventType[]{BleEventType.TEST_EMOTION_STATE, BleEventType.BLE_REAL_PRESSURE_MOOD};
        PropertyObservable.getInstance().addListener(this, eventTypes);
    }

    private String[] pressure_detail;
    private static String TAG = "PressurePresenter";

    public void getToday() {
        // Built fresh on each call, so a day with no data still yields four bands at value 0.
        sectionInfoList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            HrSectionInfo info = new HrSectionInfo();
            info.setTitle(pressure_detail[i]);
            info.setValue(0);
            sectionInfoList.add(info);
        }


        List<MoodDbInfo> infoListOneDay = mMoodPressureDao.getInfoListOneDay(
                mCheckTime,
                BleManager.getInstance().getMac());

        // 压力值总和
        int total_pressure = 0;
        // 平均精神压力
        int average_pressure = 0;
        // 第一条记录的压力值
        int max_pressure = 0;
        // 最后一条记录的压力值
        int min_pressure = 0;
        //40-60范围的压力值之和
        int relax_value_size = 0;
        //60-80范围的压力值之和
        int centre_value_size = 0;
        //80-100范围的压力值之和
        int normal_value_size = 0;
        //0-40范围的压力值之和
        int light_value_size = 0;

        int max_position = 0;
        // 图表数据
        chartInfoList = new ArrayList<>();
        // One slot per index 0 to 1439; a record's getTime() is used directly as its slot index,
        // so a later record with the same index overwrites the earlier one in the chart but both
        // still add to the totals.
        for (int i = 0; i < 1440; i++) {
            ChartInfo info = new ChartInfo();
            info.setRealIndex(i);
            info.setRate(0);
            info.setValue(0);
            chartInfoList.add(info);
        }

        if (infoListOneDay != null && infoListOneDay.size() > 0) {
            // These take the first and last record as returned by the DAO, not the largest and
            // smallest values.
            max_pressure = infoListOneDay.get(0).getPressureValue();
            min_pressure = infoListOneDay.get(infoListOneDay.size() - 1).getPressureValue();
            for (int i = 0; i < infoListOneDay.size(); i++) {
                MoodDbInfo info = infoListOneDay.get(i);

                if (info.getTime() < chartInfoList.size()) {
                    int pressure_value = info.getPressureValue();
                    chartInfoList.get(info.getTime()).setRate(pressure_value / 100f);
                    chartInfoList.get(info.getTime()).setTimestamp(info.getTime());
                    chartInfoList.get(info.getTime()).setRealIndex(info.getTime());
                    chartInfoList.get(info.getTime()).setValue(pressure_value);

                    // Every in-range record adds to the total, including values of 0 or above 100
                    // that fall into no band, so band shares can sum to less than 100.
                    total_pressure += pressure_value;
                    if (pressure_value > 0 && pressure_value <= 40) {
                        light_value_size += pressure_value;
                    }
                    if (pressure_value > 40 && pressure_value <= 60) {
                        relax_value_size += pressure_value;
                    }
                    if (pressure_value > 60 && pressure_value <= 80) {
                        centre_value_size += pressure_value;
                    }
                    if (pressure_value > 80 && pressure_value <= 100) {
                        normal_value_size += pressure_value;
                    }
                } else {
                    Log.e(TAG, "==\u8d85\u51fa\u8303\u56f4=>" + info.getTime());
                }


            }
            // Leaves max_position at the last slot holding a value above zero, or 0 when none
            // does.
            for (int i = 0; i < chartInfoList.size(); i++) {
                if (chartInfoList.get(i).getValue() > 0) {
                    max_position = i;
                }
            }

            // 平均值
            average_pressure = StepUtil.inValue(total_pressure / (float) infoListOneDay.size());

        }

        // A band's share is its part of the summed pressure, not of the record count: readings 30
        // and 70 give total 100, so band 0 gets about 30 and band 2 about 70.
        if (light_value_size > 0 && total_pressure > 0) {
            int curvalue = StepUtil.inValue(StepUtil.inValue_2(light_value_size / (float) total_pressure) * 100.0);
            sectionInfoList.get(0).setValue(curvalue);
        }
        if (relax_value_size > 0 && total_pressure > 0) {
            int curvalue = StepUtil.inValue(StepUtil.inValue_2(relax_value_size / (float) total_pressure) * 100.0);
            sectionInfoList.get(1).setValue(curvalue);
        }
        if (centre_value_size > 0 && total_pressure > 0) {
            int curvalue = StepUtil.inValue(StepUtil.inValue_2(centre_value_size / (float) total_pressure) * 100.0);
            sectionInfoList.get(2).setValue(curvalue);
        }
        if (normal_value_size > 0 && total_pressure > 0) {
            int curvalue = StepUtil.inValue(StepUtil.inValue_2(normal_value_size / (float) total_pressure) * 100.0);
            sectionInfoList.get(3).setValue(curvalue);
        }

        iPressurePresenter.today(mCheckTime, chartInfoList, sectionInfoList, average_pressure, max_pressure, min_pressure, max_position);
        // True only when the query returned a list that is non-null and empty.
        iPressurePresenter.noData(!(infoListOneDay == null || infoListOneDay.size() != 0));

    }

    /**
     * status is a day offset (-1 back, +1 forward). A move past the start of today is refused with
     * selectTime(false) and no reload; landing exactly on today also disables the forward control.
     */
    public void changeTimeStap(int status) {
        if (mCheckTime + 86400L * status > FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            iPressurePresenter.selectTime(false);
            return;
        }

        mCheckTime += 86400L * status;

        if (mCheckTime == FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            iPressurePresenter.selectTime(false);
        } else {
            iPressurePresenter.selectTime(true);
        }

        getToday();


    }

    /**
     * Sets the day directly, then the zero offset reuses the same bounds check, control toggle and
     * reload.
     */
    public void changeTimeStap(long timeStap) {
        mCheckTime = timeStap;

        changeTimeStap(0);

    }

    public long getmCheckTime() {
        return mCheckTime;
    }

    /**
     * Only positions 1 to size-1 show a value; 0, negatives and positions past the end send "--"
     * with time 0, and nothing is sent before getToday has built the chart.
     */
    public void selettValue(int position) {

        if (chartInfoList != null && chartInfoList.size() > 0) {
            if (position < chartInfoList.size() && position > 0) {
                iPressurePresenter.selectPosition(chartInfoList.get(position).getValue() + "",
                        chartInfoList.get(position).getTimestamp());
            } else {
                iPressurePresenter.selectPosition("--",
                        0);
            }
        }
    }

    public void playAnimation(ImageView imageView) {
        // Loaded once and reused for later calls.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.anim_rotate_img);
        }
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        imageView.startAnimation(animation);
    }

    public void pauseAnimation(ImageView imageView) {
        imageView.clearAnimation();
    }

    //开始测试
    public void checkEmotionSupport() {
        // A test is refused while data is syncing; otherwise support is checked first and
        // activation is requested, with the outcome arriving later as a TEST_EMOTION_STATE event.
        if(!BleManager.getInstance().isSyncData()){
            if (!BleManager.getInstance().checkSupport()) {
                iPressurePresenter.isNoPressureSuppory();
            } else {
                BleManager.getInstance().checkEmotionActive();
            }
        }else{
            iPressurePresenter.testPressureError(mContext.getString(R.string.in_sync_data));
        }

    }

    public boolean getIsTest() {
        return isTest;
    }

    public void stopCheckEmotion() {
        // A disconnected watch cannot answer the stop, so the test ends here as a manual stop
        // (247) would end it.
        if (!DeviceTypeManager.getInstance().isConnect()) {
            isTest = false;
            mTimeHandler.removeCallbacks(mTimeRunnable);
            iPressurePresenter.testStopPressure();
            return;
        }
        // When connected, isTest and the countdown are left as they are; they change only when
        // updateView receives a state code.
        BleManager.getInstance().stopCheckEmotion();
    }

    /**
     * Must be called when the screen goes away, or the shared observable keeps this presenter and
     * a pending tick can still call the view.
     */
    public void onDestroy() {
        //取消监听器
        PropertyObservable.getInstance().removeListener(this);
        mTimeHandler.removeCallbacks(mTimeRunnable);
    }

    @Override
    public void updateView(EventType type, String mac, Object... values) {
        if (type == BleEventType.TEST_EMOTION_STATE) {
            // values[0] false means the command did not reach the device: the test is ended at
            // once and emotion_error_9 is shown.
            boolean isPY = (boolean) values[0];
            int test_code = (int) values[1];
            if (!isPY) {
                isTest = false;
                mTimeHandler.removeCallbacks(mTimeRunnable);
                LogUtils.e("\u547d\u4ee4\u672a\u901a\u77e5\u5230\u8bbe\u5907\u7aef");
                iPressurePresenter.testPressureError(mContext.getString(R.string.emotion_error_9));
                return;
            }
            LogUtils.i("\u547d\u4ee4\u5df2\u901a\u77e5\u5230\u8bbe\u5907\u7aef");
            // Code 100 starts the test: post() runs the first tick right away, which takes mTimer
            // from 150 to 149.
            if (test_code == 100) {
                isTest = true;
                mTimer = 150;
                iPressurePresenter.testPressureStart();
                mTimeHandler.post(mTimeRunnable);
            } else if(test_code==0){
                isTest = false;
                mTimeHandler.removeCallbacks(mTimeRunnable);
            } else {
                switch (test_code) {
                    case 107:
                        // Codes 107 and 109 resend the check command and 108 requests activation;
                        // none of them touches isTest or the countdown.
                        BleManager.getInstance().checkEmotion("YOUR_EMOTION_AUTH_KEY", 1);
                        break;
                    case 108:
                        BleManager.getInstance().activeEmotion();
                        break;
                    case 109:
                        BleManager.getInstance().checkEmotion("YOUR_EMOTION_AUTH_KEY", 1);
                        break;
                    default:
                        // Every remaining code first ends the test and cancels the countdown, so
                        // each branch below starts from a stopped state.
                        isTest = false;
                        mTimeHandler.removeCallbacks(mTimeRunnable);

                        if (test_code == 243) {
                            iPressurePresenter.testPressureError(mContext.getString(R.string.emotion_error_3_1));
                        } else if (test_code == 245) {
                            iPressurePresenter.testStopPressure();
                        } else if (test_code == 246) {
                            // Code 246 restarts the countdown from 150 but leaves isTest false,
                            // unlike code 100.
                            mTimer = 150;
                            iPressurePresenter.testPressureStart();
                            mTimeHandler.post(mTimeRunnable);
                        } else if (test_code == 247) {
                            iPressurePresenter.testStopPressure();
                        } else {
                            // Any other code, including 242 sent by the countdown, falls through
                            // to the generic error.
                            iPressurePresenter.testPressureError(mContext.getString(R.string.emotion_error_9));
                        }
                        break;
                }
            }
        } else if (type == BleEventType.BLE_REAL_PRESSURE_MOOD) {
            checkNewPressure();
        }
    }

    private void checkNewPressure(){
        // Fetches the latest test record relative to the current time, independent of the day
        // currently displayed.
        MoodDbInfo info = mMoodPressureDao.getInfoTestNew(
                System.currentTimeMillis()/1000,
                BleManager.getInstance().getMac());
        if (info != null) {
            String titme_pressure = "-  -";
            String result = "-  -";

            // Values at or below 40, including 0 or negatives, take the first band; a value above
            // 100 keeps the "-  -" placeholders.
            if (info.getPressureValue() <= 40) {
                titme_pressure = mContext.getResources().getString(R.string.pressure_1);
                result = mContext.getResources().getString(R.string.pressure_data_tips_1);
            } else if (info.getPressureValue() > 40 && info.getPressureValue() <= 60) {
                titme_pressure = mContext.getResources().getString(R.string.pressure_2);
                result = mContext.getResources().getString(R.string.pressure_data_tips_2);
            } else if (info.getPressureValue() > 60 && info.getPressureValue() <= 80) {
                titme_pressure = mContext.getResources().getString(R.string.pressure_3);
                result = mContext.getResources().getString(R.string.pressure_data_tips_3);
            } else if (info.getPressureValue() > 80 && info.getPressureValue() <= 100) {
                titme_pressure = mContext.getResources().getString(R.string.pressure_4);
                result = mContext.getResources().getString(R.string.pressure_data_tips_4);
            }
            iPressurePresenter.testPressureSuccess(info.getPressureValue(), titme_pressure, result);
        }

        // Runs even when no record is found, reloading the chart for mCheckTime, which may be a
        // past day rather than today.
        getToday();
    }
}
