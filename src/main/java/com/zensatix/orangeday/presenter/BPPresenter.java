/*
 * Presenter for the blood-pressure screen that turns one day's stored readings into chart entries,
 * averages and axis labels for the IBPPresenter view. It starts and stops band measurements and
 * tracks whether one is running. It also drives a multi-step VITA flow: server login, device
 * activation, and calibration with a 60-second countdown. Band results come in as events through
 * updateView. Server results come in through the IVitaModel callbacks, and each step answers by
 * sending the next command to BleManager or by notifying the view. The selected day (mCheckTime),
 * the day's readings and the chart list are shared by the date-switching, loading and selection
 * methods.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.ble.FitHealthType;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.db.dao.BloodDao;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.IBPPresenter;
import com.zensatix.orangeday.interfaces.IVitaModel;
import com.zensatix.orangeday.main.detailpage.bpressure.VitaModel;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.HttpRequest;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util.Parameter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.SdkUtils;
import com.yc.utesdk.bean.CSBPDevicePmInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Registers itself as an event listener when built, so onDestroy must be called to unregister it
 * and to cancel the countdown.
 */
public class BPPresenter implements ViewListCallback, IVitaModel, Event {
    private Context mContext;
    private BloodDao mBloodDao;
    private IBPPresenter iBpPresenter;
    private UserPresenter mUserPresenter;
    private UserInfo userInfo;
    /**
     * Selected day, compared with midnight timestamps taken from System.currentTimeMillis() /
     * 1000L, so it is in seconds; initCheckTime and changeTimeStap snap it to the start of a day.
     */
    private long mCheckTime = FDTimeUtil.getTimeStap();
    /**
     * Stays null until getToday runs; selettValue treats null the same as an empty list.
     */
    private List<ChartInfo> chartInfoList = null;
    /**
     * Readings of the selected day, replaced on each getToday call and passed on to the view by
     * showMoreItem.
     */
    private List<BloodPressureDbInfo> bloodList = new ArrayList<>();
    private Animation animation;
    private static String TAG = "BPPresenter";
    //VITA
    private VitaModel mVitaModel;
    private String vToken = "";
    /**
     * pid and vToken are cached from preferences by getVitaMsg; startVitaPco holds the wall-clock
     * milliseconds at which the calibration countdown began.
     */
    private long pid = 0, startVitaPco = 0;

    /**
     * Set true only when a start event arrives and cleared by any stop, error or disconnect event,
     * so getIsTest follows band events rather than startTestBp calls.
     */
    private boolean isTest = false;//是否正在测量

    public BPPresenter(Context mContext, IBPPresenter mIBpPresenter) {
        this.mContext = mContext;
        this.iBpPresenter = mIBpPresenter;
        // The DAO is keyed by user and queried by day and by connected MAC in getToday.
        mBloodDao = BaseDaoFactory.getInstance().getUserHelper(BloodDao.class, BloodPressureDbInfo.class);
        mUserPresenter = new UserPresenter(mContext, this);
        mVitaModel = new VitaModel(mContext, this);
        userInfo = mUserPresenter.getUserInfo();
        // Listener registration and the cached VITA credentials are both set up here, before any
        // caller can use the presenter.
        initAction();
        getVitaMsg();
    }

    private void initAction() {
        PropertyObservable.getInstance().addListener(this, new EventType[]{BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_DISCONNECTED, BleEventType.VITA_BP_OTHER_MSG, BleEventType.TEST_BP_STATE
                , BleEventType.FIT_TEST_START, BleEventType.FIT_TEST_BP_STATE, BleEventType.FIT_TEST_ERROR
                , BleEventType.BLE_REAL_BP
        });
    }

    /*初始化选中日期*/
    public void initCheckTime(long time) {
        // Snaps the given time to the start of its day, so later comparisons with today's midnight
        // are exact.
        this.mCheckTime = FDTimeUtil.getTimesmorning(time);
        // Today or a later day disables moving forward (false); any earlier day enables it (true).
        if (mCheckTime >= FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000L)) {
            iBpPresenter.selectTime(false);
        } else {
            iBpPresenter.selectTime(true);
        }
    }

    private void getVitaMsg() {
        vToken = SharedPreferencesUser.getSharedStringData(mContext, "vita_vtoken");
        pid = SharedPreferencesUser.getSharedLongData(mContext, "vita_pid");
    }


    /*获取当天数据*/
    public void getToday() {
        int diastolicPressure;
        // Five blank labels are the default, so a day with no readings still sends a label array
        // to the view.
        String[] strings = new String[]{"", "", "", "", ""};
        chartInfoList = new ArrayList<>();
        bloodList.clear();
        // Reads only readings of the selected day for the currently connected band MAC; another
        // band's data is not shown.
        bloodList = mBloodDao.getInfoListOneDay(mCheckTime, BleManager.getInstance().getMac());
        int systolicPressureAll = 0;//收缩压
        diastolicPressure = 0;
        List<BloodPressureDbInfo> volumeList = new ArrayList<>();
        if (null != bloodList && bloodList.size() > 0) {
            // With fewer than six readings the chart is padded to six slots so the bars keep a
            // fixed layout; with six or more there is one slot per reading.
            if (bloodList.size() < 6) {

                // Creates six zeroed placeholders first; real readings then overwrite slots 0 up
                // to size-1, and the rest stay empty.
                for (int i = 0; i < 6; i++) {
                    ChartInfo info = new ChartInfo();
                    info.setRate(0f);
                    info.setLowRate(0f);
                    info.setRealIndex(i);
                    info.setTimestamp(0L);
                    info.setValue(0);
                    chartInfoList.add(info);
                }

                for (int i = 0; i < bloodList.size(); i++) {
                    BloodPressureDbInfo info = bloodList.get(i);
                    // Bar height is pressure divided by 300, so 120 mmHg gives 0.4 and 300 gives a
                    // full bar.
                    float rateI = ((float) info.getSystolicPressure() / 300);
                    chartInfoList.get(i).setRate(rateI);
                    chartInfoList.get(i).setLowRate(((float) info.getDiastolicPressure() / 300));
                    chartInfoList.get(i).setRealIndex(i);
                    chartInfoList.get(i).setTimestamp(info.getTime());
                    chartInfoList.get(i).setValue(info.getSystolicPressure());
                    chartInfoList.get(i).setLowvalue(info.getDiastolicPressure());
                    // Each padded slot gets its own HH:mm label; at most five readings reach here,
                    // which fits the five-entry array.
                    strings[i] = FDTimeUtil.getSwitchHoureMin((bloodList.get(i).getTime()));
                    systolicPressureAll = systolicPressureAll + info.getSystolicPressure();
                    diastolicPressure = diastolicPressure + info.getDiastolicPressure();
                }
            } else {
                // With six or more readings, one chart entry per reading keeps its index in
                // bloodList.
                for (int i = 0; i < bloodList.size(); i++) {
                    BloodPressureDbInfo info = bloodList.get(i);
                    ChartInfo chartInfo = new ChartInfo();
                    chartInfo.setRate((float) info.getSystolicPressure() / 300);
                    chartInfo.setLowRate((float) info.getDiastolicPressure() / 300);
                    chartInfo.setRealIndex(i);
                    chartInfo.setTimestamp(info.getTime());
                    chartInfo.setValue(info.getSystolicPressure());
                    chartInfo.setLowvalue(info.getDiastolicPressure());
                    chartInfoList.add(chartInfo);
                    systolicPressureAll = systolicPressureAll + info.getSystolicPressure();
                    diastolicPressure = diastolicPressure + info.getDiastolicPressure();
                }
                // For many readings only two axis labels are kept: the time of the first reading
                // and the time of the last.
                strings = new String[]{FDTimeUtil.getSwitchHoureMin(bloodList.get(0).getTime())
                        , FDTimeUtil.getSwitchHoureMin(bloodList.get(bloodList.size() - 1).getTime())};
            }

            // Collects at most the first ten readings into volumeList; the list is not passed on
            // anywhere in this method.
            for (int i = 0; i < bloodList.size(); i++) {
                if (i < 10) {
                    volumeList.add(bloodList.get(i));
                } else {
                    break;
                }
            }
            // Averages use float division before StepUtil.inValue; for example readings of 120,
            // 130 and 125 sum to 375, and 375 / 3 gives 125.0. When the day is empty both totals
            // stay 0.
            systolicPressureAll = StepUtil.inValue(systolicPressureAll / ((float) bloodList.size()));
            diastolicPressure = StepUtil.inValue(diastolicPressure / ((float) bloodList.size()));

        }

        // An empty result list flags no data; the day, chart list, readings, labels and both
        // averages are then sent together.
        iBpPresenter.noData(bloodList != null && bloodList.size() == 0);
        iBpPresenter.getToday(mCheckTime, chartInfoList, bloodList, strings, systolicPressureAll, diastolicPressure);
    }

    /**
     * 显示更多item
     */
    public void showMoreItem() {
        // Only shows the extra list when the last loaded day has at least one reading.
        if (bloodList.size() > 0 && null != bloodList) {
            iBpPresenter.showItemMore(bloodList);
        }
    }

    public void playAnimation(ImageView imgAnimation) {
        // The rotate animation is loaded once and reused on later calls.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(imgAnimation.getContext(), R.anim.anim_rotate_img);
        }
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        imgAnimation.startAnimation(animation);
    }

    public void pauseAnimation(ImageView imgAnimation) {
        // Stops the rotation by clearing whatever animation the view is running.
        imgAnimation.clearAnimation();
    }


    /*按天数切换选中日期，不能超过今天*/
    public void changeTimeStap(int date) {
        // Normalises to the start of the day before stepping, so a timestamp set through the long
        // overload lands on a day boundary.
        mCheckTime = FDTimeUtil.getTimesmorning(mCheckTime);
        Log.e(TAG, "changeTimeStap: " + mCheckTime);
        // Each step is date × 86400 seconds; moving past today is refused, forward moves are
        // disabled, and no data is reloaded.
        if ((mCheckTime + (long) 60 * 60 * 24 * date) > FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000L)) {
            iBpPresenter.selectTime(false);
            return;
        }
        // For example, date = -1 from a Tuesday midnight moves to Monday midnight, and date = 0
        // keeps the day but still reloads it.
        mCheckTime = mCheckTime + (long) 60 * 60 * 24 * date;

        //判断是不是今天
        if (mCheckTime == FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000L)) {
            iBpPresenter.selectTime(false);
        } else {
            iBpPresenter.selectTime(true);
        }
        getToday();

    }


    /**
     * Jumps to any timestamp, then reuses the stepping path with zero days to normalise it, update
     * the buttons and reload.
     */
    public void changeTimeStap(long timestap) {
        mCheckTime = timestap;
        changeTimeStap(0);
    }

    public long getmCheckTime() {
        return mCheckTime;
    }

    /**
     * Shows the chart slot the user touched as "systolic-diastolic" with its time, or "--" and 0
     * when the list is empty or the index is out of range.
     */
    public void selettValue(int position) {
        String value;
        long time;
        boolean isThisDay = false;
        if (chartInfoList == null || chartInfoList.size() <= 0) {
            value = "--";
            time = 0;
        } else {
            if (position >= chartInfoList.size() || position < 0) {
                value = "--";
                time = 0;
            } else {
                value = chartInfoList.get(position).getValue() + "-" + chartInfoList.get(position).getLowvalue();
                time = chartInfoList.get(position).getTimestamp();

                // Marks the touched slot as the latest reading of today only if it is the last
                // non-empty slot and mCheckTime equals FDTimeUtil.getTimeStap().
                isThisDay = position == StepUtil.getLastNotNullIndex(chartInfoList)
                        && mCheckTime == FDTimeUtil.getTimeStap() ? true : false;
            }
        }
        iBpPresenter.selectPosition(value, time, isThisDay);
    }


    //开始及停止测量血压
    public void startTestBp(boolean isTest) {
        // Type 1 bands measure through FitCloudManger and type 2 through BleManager; for any other
        // type nothing is sent.
        int deviceType = DeviceTypeManager.getInstance().getDeviceType();
        if (deviceType == 1) {
            if (isTest) {
                FitCloudManger.getInstance().startHealthyTesting(FitHealthType.TEST_BP, 1);
            } else {
                FitCloudManger.getInstance().stopHealthyTesting();
            }
        } else if (deviceType == 2) {
            BleManager.getInstance().startTestBp(isTest);
        }
    }


/*VITA*/

    /* 是否支持VITA 登录注册*/
    public void ISSupportVITALogin() {
        // Logs in to VITA only when the connected band supports VITA blood pressure and a user
        // profile was loaded.
        if (BleManager.getInstance().checkVitaBp()) {
            if (userInfo == null) {
                return;
            }
            // The login call runs on a pool thread; its result comes back through vitaLoginSuccess
            // or vitaError.
            HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> {
                        mVitaModel.vitaLogin(userInfo, false);
                    }
            );
        }
    }

    /*检查是否支持VITA 方案*/
    public boolean ISSupportVITA() {
        // Only type 2 bands can report VITA support; every other type returns false.
        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            return BleManager.getInstance().checkVitaBp();
        }
        return false;
    }

    /*校验标定Co状态*/

    public void checkCalibrationStatus() {
        BleManager.getInstance().checkCalibrationStatus();
    }

    /*开始标定*/
    public void startVitaCalibrate() {
        BleManager.getInstance().startVitaCalibrate();
    }

    /*停止标定*/
    public void stopVitaCalibrate() {
        BleManager.getInstance().stopVitaCalibrate();
    }

    /*VITA协议 需要测量血压60s*/
    private long mTimer = 61;
    /**
     * Drives the 60-second calibration countdown on the thread that built the presenter; mTimer
     * starts at 61 because each tick decrements before reporting.
     */
    private Handler mTimeHandler = new Handler();
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mTimer--;
            iBpPresenter.testTimer(mTimer);
            // For example, after startTime the view receives 60, 59, … down to 0, one per second;
            // at 0 the counter resets to 61 and no further tick is posted.
            if (mTimer == 0) {
                mTimer = 61;
                mTimeHandler.removeCallbacks(mTimeRunnable);
            } else {
                mTimeHandler.postDelayed(mTimeRunnable, 1000);
            }
        }
    };

    /**
     * Removing pending ticks first keeps two countdowns from running at once when startTime is
     * called again.
     */
    public void startTime() {
        mTimeHandler.removeCallbacks(mTimeRunnable);
        // Records the start in milliseconds; uploadBpValue later sends it as "sts" with the
        // current time as "ets".
        startVitaPco = System.currentTimeMillis();
        mTimer = 61;
        mTimeHandler.post(mTimeRunnable);
    }

    /**
     * Resets the counter so the next startTime begins again from 60.
     */
    public void stopTime() {
        mTimer = 61;
        mTimeHandler.removeCallbacks(mTimeRunnable);
    }

    public boolean getIsTest() {
        return isTest;
    }

    //未标定状态
    public void noCalibrateState() {
        iBpPresenter.calibrateState(true, "未标定");
    }

    /*校准上传血压值*/
    public void uploadBpValue(List<CSBPDevicePmInfo> pmDataList, int systolic, int diastolic) {
        // Reloads the profile so height, weight, birth date and gender reflect any edits made
        // since the presenter was built.
        userInfo = mUserPresenter.getUserInfo();
        // Saves the reference systolic and diastolic values the user entered for calibration.
        SharedPreferencesUser.setSharedIntData(mContext, "vita_height", systolic);
        SharedPreferencesUser.setSharedIntData(mContext, "vita_low", diastolic);
        Boolean isHighBp = SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.IS_HIGHTBP,
                mContext.getResources().getBoolean(R.bool.default_is_hightbp));
        int bloodPressureHigh = 0;
        // Stored booleans are sent as 0/1 flags; the defaults come from boolean resources when
        // nothing is saved.
        if (isHighBp) {
            bloodPressureHigh = 1;
        }
        Boolean isTakeMedication = SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.IS_TAKEMEDICATION,
                mContext.getResources().getBoolean(R.bool.default_is_takemedication));
        int takeMedication = 0;
        if (isTakeMedication) {
            takeMedication = 1;
        }
        Parameter parameter = new Parameter();
        // The first Parameter holds only the vtoken; the second holds the calibration body.
        parameter.add("vtoken", HttpRequest.getVtoken());
        String birth = userInfo.getBirth();
        // Missing profile values fall back to resources: a blank birth date, a zero height or a
        // zero weight each takes the matching default.
        if (birth == null || TextUtils.isEmpty(birth)) {
            birth = mContext.getResources().getString(R.string.default_birth);
        }
        int height = userInfo.getHeight();
        if (height == 0) {
            height = mContext.getResources().getInteger(R.integer.default_height);
        }
        double weight = userInfo.getWeight();
        if (weight == 0) {
            // The weight default is stored in tenths, so an integer resource of 650 becomes 65.0.
            weight = mContext.getResources().getInteger(R.integer.default_weight) / 10d;
        }
        Parameter parameter1 = new Parameter();
        // The pid is read straight from preferences rather than from the cached field, so a pid
        // saved by a later login is used.
        parameter1.add("pid", SharedPreferencesUser.getSharedLongData(mContext, "vita_pid"));
        parameter1.add("sn", SdkUtils.getVitaDeviceSn(BleManager.getInstance().getMac()));
        parameter1.add("appkey", "YOUR_VITA_APP_KEY");
        parameter1.add("data_source", 453);
        parameter1.add("age", ToolUtils.birthToAge(birth));//用户年龄
        parameter1.add("agent", userInfo.getGender() == 1 ? 107 : 108);//用户性别,1为男
        parameter1.add("height", height);//身高
        parameter1.add("weight", weight);//体重
        parameter1.add("drug", takeMedication);//是否服药（0否、1是）
        parameter1.add("posture", 0);//姿势
        parameter1.add("isHeight", bloodPressureHigh);//是否高血压（0否、1是）
        parameter1.add("sys", systolic);
        parameter1.add("dia", diastolic);
        // Requires a non-empty pmDataList; only its last entry's size and data are uploaded.
        parameter1.add("pco_size", pmDataList.get(pmDataList.size() - 1).getCsbpPmSize());
        parameter1.add("pco", (pmDataList.get(pmDataList.size() - 1).getCsbpPmData()));
        parameter1.add("sts", startVitaPco);
        parameter1.add("ets", System.currentTimeMillis());
        Log.e(TAG, "uploadCalibration: " + parameter1.toParameterJson());
        //提交校验
        mVitaModel.getServerCalibration(parameter, parameter1);
    }

    public void noEditBpValue() {
        iBpPresenter.stopVitaCalibrate(true, "标定失败");
    }

    

    /*注销事件监听*/
    public void onDestroy() {
        // Unregisters from PropertyObservable and cancels any pending countdown tick.
        PropertyObservable.getInstance().removeListener(this);
        mTimeHandler.removeCallbacks(mTimeRunnable);
    }

    /**
     * 事件监听接口
     */
    @Override
    public void updateView(EventType eventType, String keys, Object... values) {
        // Dispatches band events by type; each measurement-related branch sets isTest before
        // notifying the view.
        if (eventType == BleEventType.BLUETOOTH_OFF) {
            isTest = false;
            iBpPresenter.otherError(mContext.getResources().getString(R.string.device_disconnected));
        } else if (eventType == BleEventType.STATE_DISCONNECTED) {
            isTest = false;
            iBpPresenter.otherError(mContext.getResources().getString(R.string.device_disconnected));
        } else if (eventType == BleEventType.TEST_BP_STATE) {
            // values[0] is read but unused here; values[1] is the measurement state.
            boolean testType = ((boolean) values[0]);
            int bpState = ((int) values[1]);//血压状态
            // Cleared first so only state 1 leaves a measurement marked as running; states other
            // than 1–4 change nothing else.
            isTest = false;
            if (bpState == 1) {
                isTest = true;
                iBpPresenter.startBpTest();
            } else if (bpState == 2) {
                iBpPresenter.stopBpTest();
            } else if (bpState == 3) {
                iBpPresenter.errorBpTest(mContext.getResources().getString(R.string.emotion_error_9));
            } else if (bpState == 4) {
                iBpPresenter.errorBpTest(mContext.getResources().getString(R.string.emotion_error_9));
            }
        } else if (eventType == BleEventType.VITA_BP_OTHER_MSG) {
            // The first value chooses the success branch (true) or the failure branch (false); the
            // second is a status code.
            isTest = false;
            boolean vitaTestType = ((boolean) values[0]);
            if (vitaTestType) {
                int vitaStateOrType = (int) values[1];//VITA状态
                // This code asks the band for its activation state; values[2] is only logged.
                if (vitaStateOrType == 20200) {
                    int dataSource = ((int) values[2]);
                    Log.e(TAG, "updateView: dataSource" + dataSource);
                    BleManager.getInstance().checkVitaDeviceActivate();
                } else if (vitaStateOrType == 16) {
                    //查询激活功能  未激活
                    Log.e(TAG, "updateView: 查询激活功能  未激活");
                    // When the band is not activated, the view is told and the module id is
                    // requested; the id returns as the failure-branch event 20400 below.
                    iBpPresenter.vitaNoActivate();
                    BleManager.getInstance().checkVitaDeviceID();
                } else if (vitaStateOrType == 17) {
                    //查询激活功能  不支持查询  激活  功能
                    Log.e(TAG, "updateView: 查询激活功能  不支持查询  激活  功能");
                    iBpPresenter.checkVitaMsg(mContext.getResources().getString(R.string.bp_check_activity));
                } else if (vitaStateOrType == 19) {
                    //激活  激活成功
                    Log.e(TAG, "updateView: 激活 激活成功");
                    iBpPresenter.vitaActivateSuccess();
                } else if (vitaStateOrType == 4) {
                    //开始标定命令发送到设备
                    Log.e(TAG, "updateView: 开始标定命令发送到设备");
                    iBpPresenter.startVitaCalibrate(true);
                    isTest = true;
                } else if (vitaStateOrType == 20500) {
                    //成功返回标定list
                    Log.e(TAG, "updateView: 成功返回标定list");
                    // The calibration data list arrives as values[2]; an unchecked cast is needed
                    // because events carry plain Objects.
                    List<CSBPDevicePmInfo> pmDataList = (List<CSBPDevicePmInfo>) values[2];
                    iBpPresenter.showEditBpValue(pmDataList);
                } else if (vitaStateOrType == 5) {
                    //true 停止测量血压成功
                    Log.e(TAG, "updateView: ture 停止测量血压成功");
                    iBpPresenter.stopVitaCalibrate(true, mContext.getResources().getString(R.string.text_check_demarcate_error));
                } else if (vitaStateOrType == 9) {
                    //发送CO参数成功
                    Log.e(TAG, "updateView: ture 发送CO参数成功");
                    iBpPresenter.calibrateSuccess(mContext.getResources().getString(R.string.text_check_demarcate_success));
                } else if (vitaStateOrType == 8) {
                    //重置CO参数
                    Log.e(TAG, "updateView: ture 重置CO参数");
                    // Clears the locally stored calibration flag when the band reports this code;
                    // nothing is shown to the user.
                    SharedPreferencesUser.setSharedBooleanData(mContext, "vita_is_calibrate", false);
                } else if (vitaStateOrType == 2) {
                    //已标定，不需要标定
                    Log.e(TAG, "updateView: ture 已标定，不需要标定");
                } else if (vitaStateOrType == 3) {
                    // This is the only success code that tells the view calibration is still
                    // needed.
                    Log.e(TAG, "updateView: ture 未标定，需要标定");
                    iBpPresenter.calibrateState(true, mContext.getResources().getString(R.string.text_check_no_demarcate));
                }
            } else {
                // In the failure branch several codes carry data rather than errors, such as the
                // serial number (20300) and the module id (20400).
                isTest = false;
                int vitaState = ((int) values[1]);//VITA状态
                if (vitaState == 15) {
                    // 查询芯片功能失败 或者 查询激活状态失败
                    Log.e(TAG, "updateView: 查询芯片功能失败 或者 查询激活状态失败");
                    iBpPresenter.checkVitaMsg(mContext.getResources().getString(R.string.text_check_demarcate_error_1));
                } else if (vitaState == 20300) {
                    //查询激活状态  已激活
                    String sn = (String) values[2];
                    Log.e(TAG, "updateView: 查询激活状态 已激活 sn码 " + sn);
                    // The serial number reported by the band is saved to preferences before
                    // activation is reported as successful.
                    SharedPreferencesUser.setSharedStringData(mContext, "vita_sn", sn);
                    iBpPresenter.vitaActivateSuccess();
                } else if (vitaState == 20400) {
                    String mid = (String) values[2];
                    Log.e(TAG, "updateView: 模块id " + mid);
                    // Requests an activation code on a pool thread; the result returns through
                    // vitaGetCodeSuccess, which forwards it to the band.
                    HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> {
                        // Reloads credentials from preferences when the cached token is empty,
                        // since vitaLoginSuccess saves them without updating these fields.
                        if (vToken.equals("")) {
                            getVitaMsg();
                        }
                        mVitaModel.getActivateCode(vToken, pid, "YOUR_VITA_APP_KEY", 453, mid, "");
                    });
                } else if (vitaState == 12) {
                    //标定过程中设备端异常(设备脱手)
                    Log.e(TAG, "updateView: false 标定过程中设备端异常(设备脱手)");
                    iBpPresenter.stopVitaCalibrate(true, mContext.getResources().getString(R.string.emotion_error_3_1));
                } else if (vitaState == 19) {
                    //激活 激活失败
                    Log.e(TAG, "updateView: 激活 激活失败");
                    iBpPresenter.checkVitaMsg("激活失败");
                } else if (vitaState == 4) {
                    //开始标定命令发送到设备 失败
                    Log.e(TAG, "updateView: 开始标定命令发送到设备 失败");
                    iBpPresenter.startVitaCalibrate(false);
                } else if (vitaState == 10 || vitaState == 6 || vitaState == 11 || vitaState == 9) {
                    iBpPresenter.calibrateState(false, mContext.getResources().getString(R.string.text_check_demarcate_error));
                } else if (vitaState == 1) {
                    //查询失败
                    Log.e(TAG, "updateView: false 查询失败");
                } else {
                    //其它异常
                    iBpPresenter.calibrateState(false, mContext.getResources().getString(R.string.emotion_error_9));
                }
            }
        } else if (eventType == BleEventType.FIT_TEST_START) {
            // Events from type 1 bands use their own types: start marks a measurement running, and
            // a result stops it and asks the view to reload.
            isTest = true;
            iBpPresenter.startBpTest();
        } else if (eventType == BleEventType.FIT_TEST_BP_STATE) {
            isTest = false;
            iBpPresenter.stopBpTest();
            iBpPresenter.refreshData();
        } else if (eventType == BleEventType.FIT_TEST_ERROR) {
            isTest = false;
            iBpPresenter.errorBpTest(mContext.getResources().getString(R.string.emotion_error_9));
        } else if (eventType == BleEventType.BLE_REAL_BP) {
            // A live reading only asks the view to refresh; isTest is left unchanged.
            iBpPresenter.refreshData();
        }
    }

    /**
     * List callback from UserPresenter; this presenter ignores it.
     */
    @Override
    public void updataView(int viewType, long time, BaseInfo t, Collection<? extends BaseInfo> list, Object... objects) {

    }


    @Override
    public void vitaLoginSuccess(long pid, String vToken, Object... objects) {
        // Stores the new pid and token, then asks the band for its VITA state; the reply arrives
        // as a VITA_BP_OTHER_MSG event.
        SharedPreferencesUser.setSharedLongData(mContext, "vita_pid", pid);
        SharedPreferencesUser.setSharedStringData(mContext, "vita_vtoken", vToken);
        BleManager.getInstance().checkVitaBpOtherMsg();
        Log.e(TAG, "vitaLoginSuccess: 登录注册完毕");
    }

    @Override
    public void vitaGetCodeSuccess(String code) {
        Log.e(TAG, "vitaGetCodeSuccess: code " + code);
        // Forwards the server-issued activation code to the band; its result comes back as code 19
        // on either branch.
        BleManager.getInstance().sendVitaActivateCode(code);
    }

    @Override
    public void vitaGetServerPcoSuccess(String pco) {
        Log.e(TAG, "vitaGetServerPcoSuccess: " + pco);
        // Sends the server-computed calibration parameters to the band; success is reported as
        // code 9 on the success branch.
        BleManager.getInstance().sendVitaCalibrate(pco);
    }

    @Override
    public void vitaError(String error, Object... objects) {
        Log.e(TAG, "vitaError: " + error);
        // Server-side VITA errors go to the same view message used for activation failures.
        iBpPresenter.checkVitaMsg(error);
    }

    /**
     * The callback for clearing calibration parameters is implemented with an empty body.
     */
    @Override
    public void vitaClearPco(boolean clearPcoSuccess, Object... objects) {

    }


}
