/*
 * Keeps one process-wide bridge between the app and a Bluetooth wrist device driven through
 * UteBleConnection. init attaches the device callbacks and a Bluetooth on/off receiver, and initDB
 * opens the per-user DAOs. The public setters turn app preferences into device commands. Device
 * readings arrive in the listener fields, are copied into database rows tagged with the remembered
 * MAC, and are announced as PropertyObservable events. A full sync is a chain of stages: steps,
 * heart rate, oxygen, blood pressure, sleep, mood and sports. While IS_SYNC_DATA is true, each
 * stage's success or failure callback starts the next one, and mTimeOutRunnable moves past a stage
 * that stays silent.
 */
package com.zensatix.orangeday.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.db.dao.BloodDao;
import com.zensatix.orangeday.db.dao.HrBestDao;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.MoodPressureDao;
import com.zensatix.orangeday.db.dao.OxDetailDao;
import com.zensatix.orangeday.db.dao.SportAppChartDao;
import com.zensatix.orangeday.db.dao.SportChartDao;
import com.zensatix.orangeday.db.dao.SportDetailDao;
import com.zensatix.orangeday.db.dao.SportTrackDao;
import com.zensatix.orangeday.db.dao.SportTypeDao;
import com.zensatix.orangeday.db.dao.UserDao;
import com.zensatix.orangeday.db.dao.WatchDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepDetailDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepTotalDao;
import com.zensatix.orangeday.db.dao.stepdao.StepHourDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewDao;
import com.zensatix.orangeday.db.dao.stepdao.StepRunWalkDao;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.HrBestInfo;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.orangeday.entity.SportChartInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.entity.WatchInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBDetailInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.entity.stepentity.StepHourInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.netserver.NetSyncService;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.AlarmUtils;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.LanguageUtil;
import com.zensatix.orangeday.unit.ServiceUtils;
import com.zensatix.orangeday.unit.SpeechUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.phoneutil.caller.CallHelper;
import com.zensatix.phoneutil.music.MusicContrl;
import com.zensatix.phoneutil.music.SoundPoolUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.google.gson.Gson;
import com.yc.utesdk.bean.AlarmClockInfo;
import com.yc.utesdk.bean.BloodPressureInfo;
import com.yc.utesdk.bean.BodyInfo;
import com.yc.utesdk.bean.BreatheInfo;
import com.yc.utesdk.bean.CSBPDevicePmInfo;
import com.yc.utesdk.bean.DeviceBt3StateInfo;
import com.yc.utesdk.bean.DeviceParametersInfo;
import com.yc.utesdk.bean.DoNotDisturbInfo;
import com.yc.utesdk.bean.EcgInfo;
import com.yc.utesdk.bean.HeartRateBestValueInfo;
import com.yc.utesdk.bean.HeartRateInfo;
import com.yc.utesdk.bean.MoodPressureFatigueInfo;
import com.yc.utesdk.bean.MoodSensorInterfaceInfo;
import com.yc.utesdk.bean.MusicPushInfo;
import com.yc.utesdk.bean.OxygenInfo;
import com.yc.utesdk.bean.SedentaryRemindInfo;
import com.yc.utesdk.bean.SleepInfo;
import com.yc.utesdk.bean.SleepStateInfo;
import com.yc.utesdk.bean.SportsDataInfo;
import com.yc.utesdk.bean.SportsHeartRateInfo;
import com.yc.utesdk.bean.SportsModeControlInfo;
import com.yc.utesdk.bean.SportsModeInfo;
import com.yc.utesdk.bean.SportsRealDataInfo;
import com.yc.utesdk.bean.StandingTimeInfo;
import com.yc.utesdk.bean.StepOneDayAllInfo;
import com.yc.utesdk.bean.StepOneHourInfo;
import com.yc.utesdk.bean.StepRunHourInfo;
import com.yc.utesdk.bean.StepWalkHourInfo;
import com.yc.utesdk.bean.TemperatureInfo;
import com.yc.utesdk.bean.UnitHourFormatInfo;
import com.yc.utesdk.bean.WeatherInfoResult;
import com.yc.utesdk.ble.open.DeviceMode;
import com.yc.utesdk.ble.open.UteBleClient;
import com.yc.utesdk.ble.open.UteBleConnection;
import com.yc.utesdk.listener.BleConnectStateListener;
import com.yc.utesdk.listener.BloodPressureChangeListener;
import com.yc.utesdk.listener.BodyFatChangeListener;
import com.yc.utesdk.listener.BreathingRateChangeListener;
import com.yc.utesdk.listener.CallSmsAppRemindListener;
import com.yc.utesdk.listener.CommonInterfaceListener;
import com.yc.utesdk.listener.ContactsSyncListener;
import com.yc.utesdk.listener.CsbpChangeListener;
import com.yc.utesdk.listener.DeviceAlarmListener;
import com.yc.utesdk.listener.DeviceBatteryListener;
import com.yc.utesdk.listener.DeviceBt3Listener;
import com.yc.utesdk.listener.DeviceCameraListener;
import com.yc.utesdk.listener.DeviceFirmwareVersionListener;
import com.yc.utesdk.listener.DeviceLanguageListener;
import com.yc.utesdk.listener.DeviceMusicListener;
import com.yc.utesdk.listener.DeviceShortcutSwitchListener;
import com.yc.utesdk.listener.DeviceUiVersionListener;
import com.yc.utesdk.listener.EcgChangeListener;
import com.yc.utesdk.listener.HeartRateChangeListener;
import com.yc.utesdk.listener.MoodPressureListener;
import com.yc.utesdk.listener.MultiSportsListener;
import com.yc.utesdk.listener.OxygenChangeListener;
import com.yc.utesdk.listener.SimpleCallbackListener;
import com.yc.utesdk.listener.SleepChangeListener;
import com.yc.utesdk.listener.StepChangeListener;
import com.yc.utesdk.listener.TemperatureChangeListener;
import com.yc.utesdk.listener.TodayTargetListener;
import com.yc.utesdk.log.LogUtils;
import com.yc.utesdk.scan.UteScanCallback;
import com.yc.utesdk.scan.UteScanDevice;
import com.yc.utesdk.utils.open.DeviceLanguageType;
import com.yc.utesdk.utils.open.PushMessageUtil;
import com.yc.utesdk.utils.open.UteCalculator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * All state lives in the single instance returned by getInstance. The fields hold the SDK client
 * and connection, the DAOs that initDB fills, and a cached copy of the user's body and display
 * settings. The setters update that cache before sending, and setDeviceParametersInfo resends it
 * in one message.
 */
public class BleManager {
    private String TAG = "BleManager";
    private static BleManager instance;
    private Context mContext;
    private UteBleClient uteBleClient;
    private UteBleConnection uteBleConnection;
    /**
     * The SDK calculator behind switchDistance, switchKcal, the mile conversion and the
     * per-segment run and walk distance and calories in insertStepPreview. It is taken in init, so
     * those methods need init to have run.
     */
    private UteCalculator mCalculator;

    /**
     * Every DAO below stays null until initDB runs. Later code tests watchDao alone as a sign that
     * all of them are ready.
     */
    private WatchDao watchDao;
    private SportAppChartDao sportAppChartDao;
    private SportTrackDao sportTrackDao;
    private SportTypeDao sportTypeDao;
    private SportChartDao sportChartDao;
    private SportDetailDao sportDetailDao;
    private SleepDetailDao mSleepDetailDao;
    private SleepTotalDao mSleepTotalDao;
    private BloodDao mBloodDao;
    private MoodPressureDao mMoodPressureDao;
    private OxDetailDao mOxDetailDao;
    private HrDetailDao mHrDetailDao;
    private HrBestDao mHrBestDao;
    private StepRunWalkDao mStepRunWalkDao;
    private StepHourDao mStepHourDao;
    private StepPreviewDao mStepPreviewDao;
    private StepPreviewAllDao mStepPreviewAllDao;
    private UserDao userDao;
    //用户信息
    private int height;
    /**
     * Weight is kept in tenths. initDB multiplies the stored user weight by 10, and every device
     * message multiplies by 0.1f again, so 65.5 is held here as 655 and reaches the device as
     * 65.5. setPersonalInfo expects this same tenths unit.
     */
    private int weight;
    private int age;
    private int stepGoal;
    /**
     * lightTime, wristBright, isTempC and stepGoal are seeded in init from saved preferences,
     * falling back to resource defaults. The single-field setters replace them, so a later
     * setDeviceParametersInfo sends the newest values.
     */
    private int lightTime;
    private boolean wristBright;
    private boolean isTempC;
    private boolean isMale;

    /**
     * Remembers the intent used to start NetSyncService. stopUploadServer does nothing while it is
     * null, so only a service this instance started is stopped here.
     */
    private Intent service;
    private final String testKey1 = "YOUR_TEST_KEY";

    private final String universalKey = "YOUR_UNIVERSAL_KEY";

    /**
     * Cached by syncWeather and pushed to the device only at the start of syncAllStep. While it is
     * null, no weather is sent.
     */
    private WeatherInfoResult weatherInfo = null;

    //是否正在同步数据，同步第一条数据的时候设置为true，同步到最后一条数据设置为false
    private boolean IS_SYNC_DATA = false;
    /**
     * Codes placed in the third VITA_BP_OTHER_MSG argument by csbpChangeListener's query replies.
     * onCsbpStatus puts the device's own status in that slot, so subscribers tell the replies
     * apart by these values.
     */
    public static final int CSBP_QUERY_DEVICE_ACTIVATE_STATUS_YES = 20200;
    public static final int CSBP_DEVICE_ACTIVATE_STATUS_YES = 20300;
    public static final int CSBP_DEVICE_ACTIVATE_STATUS_ID_YES = 20400;
    public static final int CSBP_DEVICE_CALIBRATE_SUCCESS_LIST = 20500;
    /**
     * True from connect() or a connecting callback until the device connects or disconnects,
     * Bluetooth turns off, or connect() gives up after its retry limit.
     */
    public boolean isConnecting() {
        return isConnecting;
    }

    private boolean isConnecting = false;
    /**
     * Set only by the connection-state callback. isConnect() needs this flag as well as the SDK's
     * own report for the remembered MAC.
     */
    private boolean isConnect = false;

    /**
     * Reads the flag through the static instance. That is the same object as this once getInstance
     * has run.
     */
    public boolean isSyncData() {
        return instance.IS_SYNC_DATA;
    }

    /**
     * Returns the sync chain to idle: no current stage, the flag cleared and pending countdown
     * ticks dropped. After this, stage callbacks that check IS_SYNC_DATA no longer start the next
     * stage. The connected branch calls it before starting a fresh run.
     */
    public void removeSync() {
        SYNC_POSITION = -1;
        IS_SYNC_DATA = false;
        mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
    }

    /**
     * Creates the instance lazily under the class lock. Its constructor builds mTimeOutHandler
     * with Handler(Callback), which binds to the calling thread's Looper, so the first caller must
     * be on a thread that has one (for example the main thread) or construction throws.
     */
    public static BleManager getInstance() {
        synchronized (BleManager.class) {
            if (instance == null) {
                instance = new BleManager();
            }
            return instance;
        }
    }

    /**
     * Must run once before any command, initDB or onDestroy. It creates the SDK client from the
     * context, takes the connection and calculator, attaches the listeners that drive storage and
     * the sync chain, registers the Bluetooth state receiver and loads the cached display
     * settings.
     */
    public void init(Context mContext) {
        this.mContext = mContext;
        this.uteBleClient = UteBleClient.initialize(mContext);
        this.uteBleConnection = uteBleClient.getUteBleConnection();
        this.mCalculator = UteBleClient.getUteBleClient().getUteCalculator();
        uteBleConnection.setConnectStateListener(mBleConnectStateListener);
        uteBleConnection.setDeviceMusicListener(mDeviceMusicListener);
        uteBleConnection.setDeviceCameraListener(mDeviceCameraListener);
        uteBleConnection.setCallSmsAppRemindListener(mCallSmsAppRemindListener);
        uteBleConnection.setSimpleCallbackListener(mSimpleCallbackListener);
        uteBleConnection.setStepChangeListener(mStepChangeListener);
        uteBleConnection.setHeartRateChangeListener(mHeartRateChangeListener);
        uteBleConnection.setOxygenChangeListener(mOxygenChangeListener);
        uteBleConnection.setCsbpChangeListener(csbpChangeListener);//注册 Vita Bp Family 手环血压事件回调监听
        uteBleConnection.setBloodPressureChangeListener(mBloodPressureChangeListener);
        uteBleConnection.setSleepChangeListener(mSleepChangeListener);
        uteBleConnection.setMoodPressureListener(mMoodPressureListener);
        uteBleConnection.setMultiSportsListener(mMultiSportsListener);
        uteBleConnection.setDeviceShortcutSwitchListener(mDeviceShortcutSwitchListener);
        uteBleConnection.setDeviceLanguageListener(mDeviceLanguageListener);
        uteBleConnection.setDeviceBt3Listener(mDeviceBt3Listener);
        uteBleConnection.setDeviceAlarmListener(mDeviceAlarmListener);
        // The receiver is registered on the given context. onDestroy unregisters it from the same
        // context, so the two calls must be paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBluetoothStateBroadcastReceiver, intentFilter);
        // Each preference read passes a resource default, so a fresh install still has a step
        // goal, screen time, wrist-raise switch and temperature unit to send.
        stepGoal = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL, mContext.getResources().getInteger(R.integer.default_goal_step));
        lightTime = SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.LIGHT_SCREEN_TIME, mContext.getResources().getInteger(R.integer.default_light_time));
        wristBright = SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.WRIST_BRIGHT_SWITCH, mContext.getResources().getBoolean(R.bool.default_wrist_bright));
        isTempC = SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.TEMP_UNIT, mContext.getResources().getBoolean(R.bool.default_tmp_unit));
        SpeechUtils.getInstance(AppConfig.mContext).speakText("");
    }

    /**
     * Counts calls to connect() since the last success. The connected state resets it to 0, and so
     * does the sixth call.
     */
    private int connectTime = 0;

    /**
     * Turns a message from mTimeOutRunnable into the next sync stage. message.what is the
     * SYNC_POSITION just advanced to, so a stalled heart-rate stage (2) sends what 3 and syncAllOx
     * runs. Values outside 1 to 7 do nothing.
     */
    private final Handler mTimeOutHandler = new Handler(message -> {
        switch (message.what) {
            case 1:
                syncAllStep();
                break;
            case 2:
                syncAllHr();
                break;
            case 3:
                syncAllOx();
                break;
            case 4:
                syncBloodPressure();
                break;
            case 5:
                syncAllSleep();
                break;
            case 6:
                syncAllMoodPressure();
                break;
            case 7:
                syncSportData(0);
                break;
        }
        return false;
    });

    /**
     * 同步时间 800ms
     */
    public static int SYNC_TIME = 800;
    /**
     * 同步超时时间 10s
     */
    public static int SYNC_TIME_OUT = 10000;
    /**
     * 用来记录当前同步的阶段位置 -1为没有数据在同步 1为开始同步步数 2同步心率 3同步血氧 4同步血压 5同步睡眠 6同步情绪压力 7同步运动数据
     */
    public static int SYNC_POSITION = -1;
    /**
     * 超时验证
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // One tick each second. initTimeOut resets the count to 10000 and posts this at once,
            // so the first run leaves 9000 and the tenth run, about nine seconds later, reaches 0
            // and treats the stage as stalled. A stage callback that starts the next stage goes
            // through initTimeOut, which removes pending ticks and restarts the count.
            SYNC_TIME_OUT = SYNC_TIME_OUT - 1000;
            Log.e(TAG, " 计算时间 " + SYNC_TIME_OUT + "== " + " ==" + SYNC_POSITION);
            LoggerUtil.i(TAG, "倒计时：" + SYNC_TIME_OUT + " 同步类型：" + SYNC_POSITION, "ble/timeOut.txt", false);
            if (SYNC_TIME_OUT <= 0) {
                LoggerUtil.i(TAG, "超时：" + SYNC_TIME_OUT + " 超时类型：" + SYNC_POSITION, "ble/timeOut.txt", false);
                Message message = new Message();
                // Before the last stage, the position advances and the handler starts that stage;
                // for example, position 5 (sleep) becomes 6 and message 6 runs
                // syncAllMoodPressure. At 7 (sports) there is nothing left, so the chain ends with
                // SYNC_ALL_DATA_FINISH carrying false.
                if (SYNC_POSITION < 7) {
                    SYNC_POSITION++;
                    message.what = SYNC_POSITION;
                    mTimeOutHandler.sendMessage(message);
                } else {
                    IS_SYNC_DATA = false;
                    PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_FINISH, getMac(), IS_SYNC_DATA);
                }
                // The runnable is not reposted here, so the countdown stays stopped until the
                // stage just started calls initTimeOut again.
                mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
            } else {
                mTimeOutHandler.postDelayed(mTimeOutRunnable, 1000);
            }
        }
    };

    /**
     * 蓝牙连接状态回调
     */
    BleConnectStateListener mBleConnectStateListener = new BleConnectStateListener() {
        @Override
        public void onConnecteStateChange(int status) {
            LogUtils.i("onConnecteStateChange" + status);
            // Returns at once unless DeviceTypeManager reports device type 2. For any other type,
            // none of the flags, preferences or events below change.
            if (DeviceTypeManager.getInstance().getDeviceType() != 2) {
                return;
            }
            switch (status) {
                // Disconnected: both connection flags are cleared. The sync flag and timeout are
                // left as they are.
                case 0:
                    LogUtils.i("disconnected");
                    isConnecting = false;
                    isConnect = false;
                    PropertyObservable.getInstance().fireEvent(BleEventType.STATE_DISCONNECTED, uteBleClient.getDeviceAddress());
                    break;
                case 1:
                    LogUtils.i("connecting");
                    isConnecting = true;
                    PropertyObservable.getInstance().fireEvent(BleEventType.STATE_CONNECTING, uteBleClient.getDeviceAddress());
                    break;
                // Connected. The retry counter is cleared and the address is saved as BLE_MAC,
                // which getMac and every stored row use. A non-empty name is saved, and
                // reconnecting is marked as wanted.
                case 2:
                    isConnecting = false;
                    isConnect = true;
                    connectTime = 0;
                    SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_MAC, uteBleClient.getDeviceAddress());
                    String name = uteBleClient.getDeviceName();
                    if (!CommonUtils.isEmtype(name)) {
                        SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_NAME, name);
                    }
                    BluetoothDevice bluetoothDevice = uteBleClient.getBluetoothDevice();
                    LogUtils.i("connected," + uteBleClient.getDeviceName() + "," + uteBleClient.getDeviceAddress() + bluetoothDevice.getName());
                    PropertyObservable.getInstance().fireEvent(BleEventType.STATE_CONNECTED, uteBleClient.getDeviceAddress());
                    SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, true);
                    // Any earlier run is reset before the flag is raised, so a stale timeout
                    // cannot advance stages for the new connection.
                    removeSync();
                    IS_SYNC_DATA = true;
                    // syncDeviceSet runs on a pooled worker thread that first gets its own Looper.
                    // Looper.loop() then blocks, so the thread keeps serving its queue and this
                    // lambda does not return. syncDeviceSet clears IS_SYNC_DATA and fires
                    // SYNC_ALL_DATA_START when it finishes.
                    HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> {
                        Looper.prepare();
                        syncDeviceSet();
                        Looper.loop();
                    });
                    break;
            }
        }
    };

    /**
     * Every status is logged. Status 1 is answered with sendAccountId, 14 becomes FIND_DEVICE, 18
     * reports the sedentary-reminder result as BLE_SEND_RESULT text, and 8 plays a sound through
     * SoundPoolUtils. 2 to 6 and any other value are only logged.
     */
    SimpleCallbackListener mSimpleCallbackListener = new SimpleCallbackListener() {
        @Override
        public void onSimpleCallback(boolean result, int status) {
            LoggerUtil.i(TAG, "onSimpleCallback result = " + result + ",status =" + status, "ble/SimpleData.txt", false);
            if (status == 1) {
                LogUtils.d("发送用户ID");
                uteBleConnection.sendAccountId(12345);
            } else if (status == 2) {
                LogUtils.d("配对成功");
            } else if (status == 3) {
                LogUtils.d("请在设备端点下确定按钮");
            } else if (status == 4) {
                LogUtils.d("设备已经存在有效 ID,即密码正确");
            } else if (status == 5) {
                LogUtils.d("设备不存在有效 ID,即密码错误");
            } else if (status == 6) {
                LogUtils.d("在设备端点了取消按钮");
            } else if (status == 14) {
                PropertyObservable.getInstance().fireEvent(BleEventType.FIND_DEVICE, getMac());
            } else if (status == 18) {
                PropertyObservable.getInstance().fireEvent(BleEventType.BLE_SEND_RESULT, getMac(), "设置久坐提醒" + (result ? "成功" : "失败"));
            } else if (status == 8) {
                SoundPoolUtils.getInstance().playVideo();
            }
        }
    };

    /**
     * Passed to queryFirmwareVersion in syncDeviceSet. A reported version is stored under
     * BLE_VERSION, and a failure leaves the previous value in place.
     */
    DeviceFirmwareVersionListener mDeviceFirmwareVersionListener = new DeviceFirmwareVersionListener() {
        @Override
        public void queryFirmwareVersionSuccess(String firmwareVersion) {
            LogUtils.i("queryFirmwareVersionSuccess firmwareVersion =" + firmwareVersion);
            SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_VERSION, firmwareVersion);
        }

        @Override
        public void queryFirmwareVersionFail() {
            LogUtils.i("queryFirmwareVersionFail");
        }
    };
    /**
     * Used only when syncDeviceSet finds the UI-version capability. The value is stored under
     * BLE_UI_VERSION.
     */
    DeviceUiVersionListener mDeviceUiVersionListener = new DeviceUiVersionListener() {
        @Override
        public void queryDeviceUiVersionSuccess(String deviceUiVersion) {
            LogUtils.i("queryDeviceUiVersionSuccess uiVersion =" + deviceUiVersion);
            SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_UI_VERSION, deviceUiVersion);
        }

        @Override
        public void queryDeviceUiVersionFail() {
            LogUtils.i("queryDeviceUiVersionFail");
        }
    };
    /**
     * Serves both queryDeviceBattery and syncDeviceSet. The level is saved under BLE_POWER and
     * fired as BLE_POWER with a null MAC, so subscribers must not rely on the address argument.
     */
    DeviceBatteryListener mDeviceBatteryListener = new DeviceBatteryListener() {
        @Override
        public void queryDeviceBatterySuccess(int battery) {
            LogUtils.i("queryDeviceBatterySuccess battery =" + battery);
            SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.BLE_POWER, battery);
            PropertyObservable.getInstance().fireEvent(BleEventType.BLE_POWER, null, battery);
        }

        @Override
        public void queryDeviceBatteryFail() {
            LogUtils.i("queryDeviceBatteryFail");
        }
    };

    /**
     * Deletes the rows stored for one MAC from every table this class writes. watchDao is the last
     * DAO that initDB assigns, so when it is non-null all the others are set; before initDB the
     * call does nothing.
     */
    public void cleanDataFrom(String bleMac) {
        if (watchDao != null) {
            LoggerUtil.i(TAG, "BleManager cleanDataFrom, bleMac-->" + bleMac, "LogData/sportShow.txt", false);
            watchDao.cleanData(bleMac);
            sportAppChartDao.cleanData(bleMac);
            sportTrackDao.cleanData(bleMac);
            sportTypeDao.cleanData(bleMac);
            sportChartDao.cleanData(bleMac);
            sportDetailDao.cleanData(bleMac);
            mSleepDetailDao.cleanData(bleMac);
            mSleepTotalDao.cleanData(bleMac);
            mBloodDao.cleanData(bleMac);
            mMoodPressureDao.cleanData(bleMac);
            mOxDetailDao.cleanData(bleMac);
            mHrDetailDao.cleanData(bleMac);
            mHrBestDao.cleanData(bleMac);
            mStepRunWalkDao.cleanData(bleMac);
            mStepHourDao.cleanData(bleMac);
            mStepPreviewDao.cleanData(bleMac);
            mStepPreviewAllDao.cleanData(bleMac);
        }
    }

    /**
     * Needs init first, because mContext supplies the resource defaults. It loads the current
     * user's body data into the cached fields and opens the per-user DAOs. With no user, every
     * field comes from resources.
     */
    public void initDB() {
        userDao = BaseDaoFactory.getInstance().getDataHelper(UserDao.class, UserInfo.class);
        UserInfo userInfo = userDao.getCurrentUserInfo();
        if (userInfo != null) {
            height = userInfo.getHeight();
            // Each zero field is replaced by its own default, so a user with height 0 but a real
            // weight keeps the weight.
            if (height == 0) {
                height = mContext.getResources().getInteger(R.integer.default_height);
            }
            // The cast to int truncates, so 65.57 becomes 655 tenths rather than 656.
            weight = (int) (userInfo.getWeight() * 10.0);
            if (weight == 0) {
                weight = mContext.getResources().getInteger(R.integer.default_weight);
            }
            age = userInfo.getAge();
            if (age == 0) {
                age = mContext.getResources().getInteger(R.integer.default_age);
            }
            // Gender code 1 maps to male; any other code maps to female.
            isMale = userInfo.getGender() == 1;
        } else {
            height = mContext.getResources().getInteger(R.integer.default_height);
            weight = mContext.getResources().getInteger(R.integer.default_weight);
            age = mContext.getResources().getInteger(R.integer.default_age);
            isMale = mContext.getResources().getBoolean(R.bool.default_is_male);
        }
        // The DAOs must exist before any sync callback arrives. The sync-success handlers call
        // their delete methods without null checks, and insertSleep also writes directly. Most
        // insert* methods skip a null DAO instead.
        mStepPreviewDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewDao.class, StepPreviewInfo.class);
        mStepPreviewAllDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewAllDao.class, StepPreviewAllInfo.class);
        mStepHourDao = BaseDaoFactory.getInstance().getUserHelper(StepHourDao.class, StepHourInfo.class);
        mStepRunWalkDao = BaseDaoFactory.getInstance().getUserHelper(StepRunWalkDao.class, StepRunWalkInfo.class);
        mHrDetailDao = BaseDaoFactory.getInstance().getUserHelper(HrDetailDao.class, HrDetailInfo.class);
        mHrBestDao = BaseDaoFactory.getInstance().getUserHelper(HrBestDao.class, HrBestInfo.class);
        mOxDetailDao = BaseDaoFactory.getInstance().getUserHelper(OxDetailDao.class, OxDetailDbInfo.class);
        mMoodPressureDao = BaseDaoFactory.getInstance().getUserHelper(MoodPressureDao.class, MoodDbInfo.class);
        mBloodDao = BaseDaoFactory.getInstance().getUserHelper(BloodDao.class, BloodPressureDbInfo.class);
        mSleepTotalDao = BaseDaoFactory.getInstance().getUserHelper(SleepTotalDao.class, SleepDBTotalInfo.class);
        mSleepDetailDao = BaseDaoFactory.getInstance().getUserHelper(SleepDetailDao.class, SleepDBDetailInfo.class);
        sportDetailDao = BaseDaoFactory.getInstance().getUserHelper(SportDetailDao.class, SportDetailInfo.class);
        sportChartDao = BaseDaoFactory.getInstance().getUserHelper(SportChartDao.class, SportChartInfo.class);
        sportTypeDao = BaseDaoFactory.getInstance().getUserHelper(SportTypeDao.class, SportTypeInfo.class);
        sportTrackDao = BaseDaoFactory.getInstance().getUserHelper(SportTrackDao.class, SportTrackInfo.class);
        sportAppChartDao = BaseDaoFactory.getInstance().getUserHelper(SportAppChartDao.class, SportAppChartInfo.class);
        watchDao = BaseDaoFactory.getInstance().getUserHelper(WatchDao.class, WatchInfo.class);
    }

    /**
     * Receives live step totals and the results of the step stage, the first stage of the sync
     * chain.
     */
    StepChangeListener mStepChangeListener = new StepChangeListener() {
        @Override
        public void onStepChange(StepOneDayAllInfo stepOneDayAllInfo) {
            LoggerUtil.i(TAG, "接收到步数实时数据：" + new Gson().toJson(stepOneDayAllInfo), "ble/realtime.txt", false);
            // During a sync, the reading is saved without MONITOR_STEP. Outside a sync it is saved
            // and MONITOR_STEP fires so screens can refresh.
            if (IS_SYNC_DATA) {
                insertStepPreview(stepOneDayAllInfo, false);
            } else {
                insertStepPreview(stepOneDayAllInfo, true);
            }
        }

        @Override
        public void onStepSyncSuccess(List<StepOneDayAllInfo> list) {
            LogUtils.i("onStepSyncSuccess =" + new Gson().toJson(list));
            LoggerUtil.i(TAG, "步数同步成功：" + new Gson().toJson(list), "ble/syncData.txt", false);
            for (int i = 0; i < list.size(); i++) {
                StepOneDayAllInfo stepOneDayAllInfo = list.get(i);
                LogUtils.i("onStepSyncSuccess =" + new Gson().toJson(stepOneDayAllInfo));
                // An entry with zero steps and an empty calendar string clears the four step
                // tables through delStep with getTimeStap() and the current MAC. The entry is then
                // still passed on, because insertStepPreview skips only the calendar "0".
                if (stepOneDayAllInfo.getStep() == 0 && stepOneDayAllInfo.getCalendar().equals("")) {
                    mStepPreviewDao.delStep(FDTimeUtil.getTimeStap(), getMac());
                    mStepPreviewAllDao.delStep(FDTimeUtil.getTimeStap(), getMac());
                    mStepHourDao.delStep(FDTimeUtil.getTimeStap(), getMac());
                    mStepRunWalkDao.delStep(FDTimeUtil.getTimeStap(), getMac());
                }
                insertStepPreview(stepOneDayAllInfo, false);
            }
            // An empty list clears the same tables. The log text names this as removing the
            // current day's step data, so a day the device no longer reports does not keep old
            // totals.
            if (list.size() == 0) {
                LoggerUtil.i(TAG, "删除当天步数数据", "ble/syncData.txt", false);
                mStepPreviewDao.delStep(FDTimeUtil.getTimeStap(), getMac());
                mStepPreviewAllDao.delStep(FDTimeUtil.getTimeStap(), getMac());
                mStepHourDao.delStep(FDTimeUtil.getTimeStap(), getMac());
                mStepRunWalkDao.delStep(FDTimeUtil.getTimeStap(), getMac());
            }
            // Success and failure both advance to heart rate, so one failed stage never stops the
            // chain. Outside a sync, nothing further starts.
            if (IS_SYNC_DATA) {
                syncAllHr();
            }
        }

        @Override
        public void onStepSyncing() {
            LogUtils.i("onStepSyncing");
            LoggerUtil.i(TAG, "步数正在同步：onStepSyncing", "ble/syncData.txt", false);
        }

        @Override
        public void onStepSyncFail() {
            LogUtils.i("onStepSyncFail");
            if (IS_SYNC_DATA) {
                LoggerUtil.i(TAG, "步数同步失败", "ble/syncData.txt", false);
                syncAllHr();
            }
        }

    };
    HeartRateChangeListener mHeartRateChangeListener = new HeartRateChangeListener() {
        @Override
        public void onHeartRateStatus(boolean result, int status) {
            LogUtils.i("onHeartRateStatus result =" + result + ",status =" + status);
        }

        @Override
        public void onHeartRateRealTime(HeartRateInfo heartRateInfo) {
            // The live reading is announced before it is stored, so a subscriber that queries the
            // database at once may not find it yet.
            PropertyObservable.getInstance().fireEvent(BleEventType.BLE_REAL_HR, getMac(), heartRateInfo);
            LogUtils.i("onHeartRateRealTime info =" + new Gson().toJson(heartRateInfo));
            insertHrDetail(heartRateInfo);
        }

        @Override
        public void onHeartRateBestValue(HeartRateBestValueInfo heartRateBestValueInfo) {
            LogUtils.i("onHeartRateBestValue info =" + new Gson().toJson(heartRateBestValueInfo));
            LoggerUtil.i(TAG, "心率同步成功-最高-最低-平均：" + new Gson().toJson(heartRateBestValueInfo), "ble/syncData.txt", false);
            // The day's highest, lowest and average rates are stored against the day stamp of
            // their calendar. The row is skipped while initDB has not run.
            if (mHrBestDao != null) {
                HrBestInfo hrBestInfo = new HrBestInfo();
                hrBestInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(heartRateBestValueInfo.getCalendar()));
                hrBestInfo.setBt_mac(getMac());
                hrBestInfo.setUpload(0);
                hrBestInfo.setCalendar(heartRateBestValueInfo.getCalendar());
                hrBestInfo.setHighestRate(heartRateBestValueInfo.getHighestRate());
                hrBestInfo.setLowestRate(heartRateBestValueInfo.getLowestRate());
                hrBestInfo.setVerageRate(heartRateBestValueInfo.getVerageRate());
                hrBestInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
                mHrBestDao.insertOrReplace(hrBestInfo);
            }
        }

        @Override
        public void onHeartRateSyncSuccess(List<HeartRateInfo> list) {
            LogUtils.i("onHeartRateSyncSuccess list =" + new Gson().toJson(list));
            LoggerUtil.i(TAG, "心率同步成功：" + new Gson().toJson(list), "ble/syncData.txt", false);
            // isToDay turns true when any record's calendar equals the yyyyMMdd date of
            // getTimeStap(). If none does, the detail and best tables are cleared for that time
            // stamp, so values left over from an earlier sync are not shown for a day the device
            // no longer reports.
            boolean isToDay = false;
            long timeStap = FDTimeUtil.getTimeStap();
            String nowTime = FDTimeUtil.convertUTCToUser(timeStap, "yyyyMMdd");
            for (int i = 0; i < list.size(); i++) {
                HeartRateInfo hrInfo = list.get(i);
                if (hrInfo.getCalendar().equals(nowTime)) {
                    isToDay = true;
                }
                insertHrDetail(hrInfo);
            }
            if (!isToDay) {
                mHrDetailDao.delStep(timeStap, getMac());
                mHrBestDao.delStep(timeStap, getMac());
            }
            // Advances to the oxygen stage on success and failure alike, but only while
            // IS_SYNC_DATA is set.
            if (IS_SYNC_DATA) {
                syncAllOx();
            }
        }

        @Override
        public void onHeartRateSyncing() {
            LogUtils.i("onHeartRateSyncing");
            LoggerUtil.i(TAG, "心率正在同步：onHeartRateSyncing", "ble/syncData.txt", false);
        }

        @Override
        public void onHeartRateSyncFail() {
            LogUtils.i("onHeartRateSyncFail");
            if (IS_SYNC_DATA) {
                LoggerUtil.i(TAG, "心率同步失败", "ble/syncData.txt", false);
                syncAllOx();
            }
        }
    };

    /**
     * This is the same capability check that initTimeOut uses to skip the heart-rate stage.
     */
    public boolean isHasHeartRateFunction() {
        return DeviceMode.isHasFunction_1(524288);
    }

    /**
     * 是否测试血氧
     */
    private boolean isTestOx = false;

    /**
     * isTestOx links the status and real-time callbacks. Status 4 sets it, and the next real-time
     * reading is then stored and reported as a finished test instead of being shown as a live
     * value.
     */
    OxygenChangeListener mOxygenChangeListener = new OxygenChangeListener() {
        @Override
        public void onOxygenStatus(boolean result, int status) {
            LoggerUtil.i(TAG, "onOxygenStatus result =" + result + ",status =" + status, "ble/SimpleData.txt", false);
            // On success, statuses 6 and 7 report the automatic-test switch and the interval as
            // text, and 4 arms isTestOx. 5, 1 and 3 are forwarded as TEST_OX_STATE. Other values
            // are ignored.
            if (result) {
                if (status == 6) {
                    PropertyObservable.getInstance().fireEvent(BleEventType.BLE_SEND_RESULT, getMac(), "血氧自动开关设置成功");
                } else if (status == 7) {
                    PropertyObservable.getInstance().fireEvent(BleEventType.BLE_SEND_RESULT, getMac(), "血氧自动测量间隔时间设置成功");
                } else {
                    if (status == 4) {
                        isTestOx = true;
                    } else {
                        if (status == 5 || status == 1 || status == 3) {
                            PropertyObservable.getInstance().fireEvent(BleEventType.TEST_OX_STATE, getMac(), result, status);
                        }
                    }
                }
            } else {
                // On failure, the same 6 and 7 texts report failure and 5, 1 and 3 are still
                // forwarded. Status 4 does not arm the test flag here.
                if (status == 6) {
                    PropertyObservable.getInstance().fireEvent(BleEventType.BLE_SEND_RESULT, getMac(), "血氧自动开关设置失败");
                } else if (status == 7) {
                    PropertyObservable.getInstance().fireEvent(BleEventType.BLE_SEND_RESULT, getMac(), "血氧自动测量间隔时间设置失败");
                } else {
                    if (status == 5 || status == 1 || status == 3) {
                        PropertyObservable.getInstance().fireEvent(BleEventType.TEST_OX_STATE, getMac(), result, status);
                    }
                }
            }
        }

        @Override
        public void onOxygenRealTime(OxygenInfo info) {
            LogUtils.i("onOxygenRealTime info =" + new Gson().toJson(info));
            // The flag is cleared after one reading. A reading outside a test is only announced as
            // BLE_REAL_OX and is never written to the database.
            if (isTestOx) {
                LogUtils.i("血氧测试结束，插入数据库" + new Gson().toJson(info));
                insertOxDetail(info);
                PropertyObservable.getInstance().fireEvent(BleEventType.TEST_OX_STATE, getMac(), isTestOx, 4);
                isTestOx = false;
            } else {
                PropertyObservable.getInstance().fireEvent(BleEventType.BLE_REAL_OX, getMac(), info);
            }
        }

        @Override
        public void onOxygenSyncSuccess(List<OxygenInfo> list) {
            LogUtils.i("onOxygenSyncSuccess list =" + new Gson().toJson(list));
            LoggerUtil.i(TAG, "血氧同步成功：" + new Gson().toJson(list), "ble/syncData.txt", false);
            boolean isToDay = false;
            long timeStap = FDTimeUtil.getTimeStap();
            String nowTime = FDTimeUtil.convertUTCToUser(timeStap, "yyyyMMdd");
            // Each record is stored before its date is compared. If no record matches the date of
            // getTimeStap(), the oxygen rows for that time stamp are deleted, and then blood
            // pressure follows while syncing.
            for (int i = 0; i < list.size(); i++) {
                OxygenInfo oxygenInfo = list.get(i);
                insertOxDetail(oxygenInfo);
                if (oxygenInfo.getCalendar().equals(nowTime)) {
                    isToDay = true;
                }
            }
            if (!isToDay) {
                mOxDetailDao.delOx(timeStap, getMac());
            }
            if (IS_SYNC_DATA) {
                syncBloodPressure();
            }
        }

        @Override
        public void onOxygenSyncing() {
            LogUtils.i("onOxygenSyncing");
            LoggerUtil.i(TAG, "血氧正在同步：onOxygenSyncing", "ble/syncData.txt", false);
        }

        @Override
        public void onOxygenSyncFail() {
            LogUtils.i("onOxygenSyncFail");
            if (IS_SYNC_DATA) {
                LoggerUtil.i(TAG, "血氧同步失败", "ble/syncData.txt", false);
                syncBloodPressure();
            }
        }
    };

    /**
     * This check also decides whether initTimeOut runs or skips the oxygen stage, and whether
     * startOxSupport sends anything.
     */
    public boolean isHasOxygen() {
        return DeviceMode.isHasFunction_5(64);
    }

    /**
     * Forwards every CSBP reply under the one VITA_BP_OTHER_MSG event. Nothing here is stored in
     * the database.
     */
    CsbpChangeListener csbpChangeListener = new CsbpChangeListener() {
        @Override
        public void onCsbpStatus(boolean isSuccess, int status) {
            PropertyObservable.getInstance().fireEvent(BleEventType.VITA_BP_OTHER_MSG, getMac(), isSuccess, status);
        }

        @Override
        public void onDevicePmSuccess(List<CSBPDevicePmInfo> list) {
            Log.e(TAG, "onDevicePmSuccess: " + new Gson().toJson(list));
            // The calibration list is forwarded as the fourth argument, after success true and
            // CSBP_DEVICE_CALIBRATE_SUCCESS_LIST.
            PropertyObservable.getInstance().fireEvent(BleEventType.VITA_BP_OTHER_MSG, getMac(), true, CSBP_DEVICE_CALIBRATE_SUCCESS_LIST, list);

        }

        @Override
        public void onQueryDeviceChipSuccess(int chipType, int alg, String version) {
            // Only alg is forwarded from the chip reply. chipType and version are logged nowhere
            // and passed nowhere.
            PropertyObservable.getInstance().fireEvent(BleEventType.VITA_BP_OTHER_MSG, getMac(), true, CSBP_QUERY_DEVICE_ACTIVATE_STATUS_YES, alg);
        }

        @Override
        public void onDeviceSnSuccess(String sn) {
            // The serial-number and module-id replies both pass false as the second argument,
            // unlike the chip and calibration replies, which pass true.
            PropertyObservable.getInstance().fireEvent(BleEventType.VITA_BP_OTHER_MSG, getMac(), false, CSBP_DEVICE_ACTIVATE_STATUS_YES, sn);
        }

        @Override
        public void onQueryDeviceModuleIdSuccess(int moduleIdType, String moduleId) {
            PropertyObservable.getInstance().fireEvent(BleEventType.VITA_BP_OTHER_MSG, getMac(), false, CSBP_DEVICE_ACTIVATE_STATUS_ID_YES, moduleId);
        }
    };

    BloodPressureChangeListener mBloodPressureChangeListener = new BloodPressureChangeListener() {
        @Override
        public void onBloodPressureStatus(boolean result, int status) {
            LogUtils.i("onBloodPressureStatus result =" + result + ",status =" + status);
            // The test status is forwarded unchanged. Subscribers read the result and status codes
            // themselves.
            PropertyObservable.getInstance().fireEvent(BleEventType.TEST_BP_STATE, getMac(), result, status);
        }

        @Override
        public void onBloodPressureRealTime(BloodPressureInfo bloodPressureInfo) {
            LogUtils.i("onBloodPressureRealTime info =" + new Gson().toJson(bloodPressureInfo));
            // A live measurement is stored first and announced afterwards, so a subscriber
            // reacting to BLE_REAL_BP can already read it back.
            insertBloodPressure(bloodPressureInfo);
            PropertyObservable.getInstance().fireEvent(BleEventType.BLE_REAL_BP, getMac(), bloodPressureInfo);
        }

        @Override
        public void onBloodPressureSyncSuccess(List<BloodPressureInfo> list) {
            LogUtils.i("onBloodPressureSyncSuccess list =" + new Gson().toJson(list));
            LoggerUtil.i(TAG, "血压同步成功：\n" + new Gson().toJson(list), "ble/syncData.txt", false);
            // Same day-check pattern as heart rate. When no record's calendar matches the date of
            // getTimeStap(), the blood-pressure rows for that time stamp are removed. The sleep
            // stage comes next.
            boolean isToDay = false;
            long timeStap = FDTimeUtil.getTimeStap();
            String nowTime = FDTimeUtil.convertUTCToUser(timeStap, "yyyyMMdd");
            for (int i = 0; i < list.size(); i++) {
                BloodPressureInfo bloodPressureInfo = list.get(i);
                insertBloodPressure(bloodPressureInfo);
                if (bloodPressureInfo.getCalendar().equals(nowTime)) {
                    isToDay = true;
                }
            }
            if (!isToDay) {
                mBloodDao.delBlood(timeStap, getMac());
            }
            if (IS_SYNC_DATA) {
                syncAllSleep();
            }
        }

        @Override
        public void onBloodPressureSyncing() {
            LogUtils.i("onBloodPressureSyncing");
            LoggerUtil.i(TAG, "血压正在同步：onBloodPressureSyncing", "ble/syncData.txt", false);
        }

        @Override
        public void onBloodPressureSyncFail() {
            LogUtils.i("onBloodPressureSyncFail");
            if (IS_SYNC_DATA) {
                LoggerUtil.i(TAG, "同步血压失败", "ble/syncData.txt", false);
                syncAllSleep();
            }
        }
    };

    /**
     * Sleep results feed insertSleep. The stage after sleep is mood pressure.
     */
    SleepChangeListener mSleepChangeListener = new SleepChangeListener() {
        @Override
        public void onSleepSyncSuccess(List<SleepInfo> list) {
            LogUtils.i("onSleepSyncSuccess =" + new Gson().toJson(list));
            LoggerUtil.i(TAG, "睡眠同步成功：\n" + new Gson().toJson(list), "ble/syncData.txt", false);
            boolean isToDay = false;
            long timeStap = FDTimeUtil.getTimeStap();
            String nowTime = FDTimeUtil.convertUTCToUser(timeStap, "yyyyMMdd");
            for (int i = 0; i < list.size(); i++) {
                SleepInfo sleepInfo = list.get(i);
                insertSleep(sleepInfo);
                if (sleepInfo.getCalendar().equals(nowTime)) {
                    isToDay = true;
                }
            }
            // When no night is dated to the date of getTimeStap(), both the detail and total sleep
            // rows for that time stamp are removed.
            if (!isToDay) {
                mSleepDetailDao.delDetailSleep(timeStap, getMac());
                mSleepTotalDao.delTotalSleep(timeStap, getMac());
            }
            if (IS_SYNC_DATA) {
                syncAllMoodPressure();
            }
        }

        @Override
        public void onSleepSyncing() {
            LogUtils.i("onSleepSyncing");
            LoggerUtil.i(TAG, "睡眠正在同步：onSleepSyncing", "ble/syncData.txt", false);
        }

        @Override
        public void onSleepSyncFail() {
            LogUtils.i("onSleepSyncFail");
            if (IS_SYNC_DATA) {
                LoggerUtil.i(TAG, "睡眠同步失败", "ble/syncData.txt", false);
                syncAllMoodPressure();
            }
        }
    };

    MoodPressureListener mMoodPressureListener = new MoodPressureListener() {
        @Override
        public void onMoodPressureStatus(boolean result, int status) {
            LogUtils.i("onMoodPressureStatus result  返回状态码 =" + result + ",status =" + status);
            // The status from a mood test is forwarded as TEST_EMOTION_STATE with its result and
            // code.
            PropertyObservable.getInstance().fireEvent(BleEventType.TEST_EMOTION_STATE, getMac(), result, status);
        }

        @Override
        public void onMoodPressureRealTime(MoodPressureFatigueInfo moodPressureFatigueInfo) {
            LogUtils.i("onMoodPressureRealTime info =" + new Gson().toJson(moodPressureFatigueInfo));
            // A live mood, pressure and fatigue result is stored before it is announced as
            // BLE_REAL_PRESSURE_MOOD.
            insertMood(moodPressureFatigueInfo);
            PropertyObservable.getInstance().fireEvent(BleEventType.BLE_REAL_PRESSURE_MOOD, getMac(), moodPressureFatigueInfo);
        }

        @Override
        public void onMoodPressureSyncSuccess(List<MoodPressureFatigueInfo> list) {
            LoggerUtil.i(TAG, "同步情绪压力成功：\n" + new Gson().toJson(list), "ble/syncData.txt", false);
            boolean isToDay = false;
            long timeStap = FDTimeUtil.getTimeStap();
            String nowTime = FDTimeUtil.convertUTCToUser(timeStap, "yyyyMMdd");
            for (int i = 0; i < list.size(); i++) {
                MoodPressureFatigueInfo moodPressureFatigueInfo = list.get(i);
                insertMood(moodPressureFatigueInfo);
                if (moodPressureFatigueInfo.getCalendar().equals(nowTime)) {
                    isToDay = true;
                }
            }
            if (!isToDay) {
                mMoodPressureDao.delMoodPressure(timeStap, getMac());
            }
            // Unlike the other stages, this runs whether or not a sync is in progress. With
            // IS_SYNC_DATA false, syncSportData raises the flag itself and pulls all sports data
            // without a timeout.
            syncSportData(0);
        }

        @Override
        public void onMoodPressureSyncing() {
            LogUtils.i("onMoodPressureSyncing");
        }

        @Override
        public void onMoodPressureSyncFail() {
            LogUtils.i("onMoodPressureSyncFail");
            // A failed mood stage moves on to sports only during a sync.
            if (IS_SYNC_DATA) {
                LoggerUtil.i(TAG, "情绪同步失败，接着同步运动数据", "ble/syncData.txt", false);
                syncSportData(0);
            }
        }

        @Override
        public void onMoodPressureSensor(MoodSensorInterfaceInfo moodSensorInterfaceInfo) {
            LogUtils.i("onMoodPressureSensor info =" + new Gson().toJson(moodSensorInterfaceInfo));
        }
    };

    TemperatureChangeListener mTemperatureChangeListener = new TemperatureChangeListener() {
        @Override
        public void onTemperatureStatus(boolean result, int status) {
            LogUtils.i("onTemperatureStatus result =" + result + ",status =" + status);
        }

        @Override
        public void onTemperatureRealTime(TemperatureInfo temperatureInfo) {
            LogUtils.i("onTemperatureRealTime info =" + new Gson().toJson(temperatureInfo));
            if (temperatureInfo.getType() == 0) {
                LogUtils.i("没有 bodySurfaceTemperature 和 ambientTemperature的数据");
            } else if (temperatureInfo.getType() == 1) {
                LogUtils.i("没有ambientTemperature的数据");
            } else if (temperatureInfo.getType() == 2) {
                LogUtils.i("没有bodyTemperature的数据");
            }
        }

        @Override
        public void onTemperatureSyncSuccess(List<TemperatureInfo> list) {
            LogUtils.i("onTemperatureSyncSuccess list =" + new Gson().toJson(list));
        }

        @Override
        public void onTemperatureSyncing() {
            LogUtils.i("onTemperatureSyncing");
        }

        @Override
        public void onTemperatureSyncFail() {
            LogUtils.i("onTemperatureSyncFail");
        }
    };

    BodyFatChangeListener mBodyFatChangeListener = new BodyFatChangeListener() {
        @Override
        public void onBodyFatStatus(boolean result, int status) {
            LogUtils.i("onBodyFatStatus result =" + result + ",status =" + status);
        }

        @Override
        public void onBodyFatRealTime(BodyInfo bodyInfo) {
            LogUtils.i("onBodyFatRealTime info =" + new Gson().toJson(bodyInfo));
        }

        @Override
        public void onBodyFatSyncSuccess(List<BodyInfo> list) {
            LogUtils.i("onBodyFatSyncSuccess list =" + new Gson().toJson(list));
        }

        @Override
        public void onBodyFatSyncing() {
            LogUtils.i("onBodyFatSyncing");
        }

        @Override
        public void onBodyFatSyncFail() {
            LogUtils.i("onBodyFatSyncFail");
        }
    };

    EcgChangeListener mEcgChangeListener = new EcgChangeListener() {
        @Override
        public void onEcgRealTime(EcgInfo ecgInfo) {
        }

        @Override
        public void onEcgSamplingFrequency(int samplingFrequency, int value) {
        }

        @Override
        public void onEcgStatus(boolean result, int status) {
        }

        @Override
        public void onEcgSyncFail() {
        }

        @Override
        public void onEcgSyncSuccess(List<EcgInfo> list) {
        }

        @Override
        public void onEcgSyncing() {
        }
    };

    BreathingRateChangeListener mBreathingRateChangeListener = new BreathingRateChangeListener() {
        @Override
        public void onBreathingRateStatus(boolean result, int status) {
            LogUtils.i("onBreathingRateStatus result =" + result + ",status =" + status);
        }

        @Override
        public void onBreathingRateRealTime(BreatheInfo breatheInfo) {
            LogUtils.i("onBreathingRateRealTime info =" + new Gson().toJson(breatheInfo));
        }

        @Override
        public void onBreathingRateSyncSuccess(List<BreatheInfo> list) {
            LogUtils.i("onBreathingRateSyncSuccess list =" + new Gson().toJson(list));
        }

        @Override
        public void onBreathingRateSyncing() {
            LogUtils.i("onBreathingRateSyncing");
        }

        @Override
        public void onBreathingRateSyncFail() {
            LogUtils.i("onBreathingRateSyncFail");
        }
    };

    /**
     * Both Bluetooth helpers use the SDK client created in init.
     */
    public boolean isBluetoothEnable() {
        return uteBleClient.isBluetoothEnable();
    }

    public void enableBluetooth() {
        uteBleClient.getBluetoothAdapter().enable();
    }

    /**
     * Asks the SDK to scan for 8000 ms.
     */
    public void scanDevice() {
        //扫描结果不在此处理
        uteBleClient.scanDevice(new UteScanCallback() {
            @Override
            public void onScanComplete(List<UteScanDevice> list) {
            }

            @Override
            public void onScanning(UteScanDevice uteScanDevice) {
            }
        }, 8000L);
    }

    public void cancelScan() {
        uteBleClient.cancelScan();
    }

    /**
     * Sends the device the factory data reset command. Nothing in the local database is removed.
     */
    public void reset() {
        uteBleConnection.deviceFactoryDataReset();
    }

    /**
     * Asks the SDK about the remembered MAC only. Unlike isConnect(), the flag set by the
     * connection callback is not consulted.
     */
    public boolean isConnected() {
        String mac = SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.BLE_MAC);
        if (!CommonUtils.isEmtype(mac)) {
            return uteBleClient.isConnected(mac);
        }
        return false;
    }

    /**
     * True only when a MAC is remembered, the connection callback has reported connected, and the
     * SDK agrees for that MAC.
     */
    public boolean isConnect() {
        String mac = SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.BLE_MAC);
        return !CommonUtils.isEmtype(mac) && isConnect && uteBleClient.isConnected(mac);
    }

    /**
     * An empty MAC is ignored without changing any state.
     */
    public void connect(String mac) {
        if (CommonUtils.isEmtype(mac)) {
            return;
        }
        LogUtils.i("connect time-->" + connectTime);
        // Up to five attempts go through, and the counter goes 1 to 5. The sixth call connects
        // nothing: it resets the counter and clears IS_NEED_RECONNECT. A successful connection
        // resets the counter earlier.
        if (connectTime < 5) {
            isConnecting = true;
            PropertyObservable.getInstance().fireEvent(BleEventType.STATE_CONNECTING, getMac());
            // The MAC is upper-cased before it reaches the SDK, so lower-case input from callers
            // is accepted.
            uteBleClient.connect(mac.toUpperCase());
            connectTime++;
        } else {
            isConnecting = false;
            connectTime = 0;
            SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, false);
        }
    }

    public void disconnect() {
        uteBleClient.disconnect();
    }

    /**
     * The MAC saved at the last successful connection. Every stored row and most events carry it,
     * so data is filed under whichever device connected last.
     */
    public String getMac() {
        return SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.BLE_MAC);
    }

    /**
     * 女性生理时间段和提醒设置设置
     */
    public void femaleMenstrualCycle(boolean isOpen, String time, int exercise, int drink) {
        uteBleConnection.femaleMenstrualCycle(isOpen, time, exercise, drink);
    }

    /**
     * 开始上传数据
     *
     * @param token
     */
    public void startUploadServer(String token) {
        // The intent is created when the service is not running or this instance has none yet.
        // Both branches pass the token as the "command" extra.
        if (service == null || !ServiceUtils.isServiceRunning(mContext, "com.zensatix.orangeday.netserver.NetSyncService.class")) {
            service = new Intent(mContext, NetSyncService.class);
            service.putExtra("command", token);
            mContext.startService(service);
        } else {
            service.putExtra("command", token);
            mContext.startService(service);
        }
    }

    /**
     * Acts only when this instance started the service and it is still running. The outcome from
     * ServiceUtils is only logged.
     */
    public void stopUploadServer() {
        if (service != null && ServiceUtils.isServiceRunning(mContext, "com.zensatix.orangeday.netserver.NetSyncService.class")) {
            if (ServiceUtils.stopService(mContext, "com.zensatix.orangeday.netserver.NetSyncService.class")) {
                Log.e(TAG, "stopUploadServer: 服务停止成功");
            } else {
                Log.e(TAG, "stopUploadServer: 服务停止失败");
            }
        }
    }

    public void startSport(int sportsMode, int recordingMode) {
        uteBleConnection.startSports(sportsMode, recordingMode);
    }

    public void stopSport(int sportsMode) {
        uteBleConnection.stopSports(sportsMode);
    }

    /**
     * Status 2 pauses, 3 continues, and any other value sends the control info as plain sports
     * data.
     */
    public void controlSportStatus(int status, SportsModeControlInfo sportsModeControlInfo) {
        //暂停状态
        if (status == 2) {
            uteBleConnection.pauseSports(sportsModeControlInfo);
        } else if (status == 3) {//继续状态
            uteBleConnection.continueSports(sportsModeControlInfo);
        } else {
            uteBleConnection.sendSportsDataToBle(sportsModeControlInfo);
        }
    }

    public void queryCurrentSports() {
        uteBleConnection.queryCurrentSports();
    }

    /**
     * Devices with the sports-list capability answer later in onQuerySportsModeList. For the
     * others, the app's default list from SportUtil is stored once per MAC and an existing row is
     * kept.
     */
    public void querySportsModeList() {
        boolean isHasFunction = DeviceMode.isHasFunction_6(8192);
        if (isHasFunction) {
            uteBleConnection.querySportsModeList();
        } else {
            //设备不支持自定义，取默认应用内的排序
            if (sportTypeDao != null) {
                SportTypeInfo sportTypeInfo = sportTypeDao.getSportTypeInfo(getMac());
                if (sportTypeInfo == null) {
                    sportTypeInfo = SportUtil.getSportModeList();
                    sportTypeDao.insertOrReplace(sportTypeInfo);
                }
            }
        }
    }

    /**
     * Without the sports-list capability, the call does nothing and raises no error or event.
     */
    public void setSportsModeList(List<SportsModeInfo> sportsModeInfoList) {
        boolean isHasFunction = DeviceMode.isHasFunction_6(8192);
        if (isHasFunction) {
            uteBleConnection.setSportsModeList(sportsModeInfoList);
        }
    }

    /**
     * The name argument is not used. Only songName and the play status reach the device.
     */
    public void setSongInfo(String name, String songName, int status) {
        boolean isHasFunction = DeviceMode.isHasFunction_5(4096);
        if (isHasFunction) {
            MusicPushInfo musicPushInfo = new MusicPushInfo();
            // Status 3 maps to play status 1; every other status maps to 2. Example: status 3
            // becomes 1, and status 0 becomes 2.
            int playStatus = status == 3 ? 1 : 2;
            musicPushInfo.setPlayStatus(playStatus);
            // The song name is set only when it is non-empty, so a blank title leaves the push
            // info's name unset.
            if (!CommonUtils.isEmtype(songName)) {//歌曲名字
                musicPushInfo.setSongName(songName);
            }
            setSongInformationToDevice(musicPushInfo);
        } else {
            // Devices without song-info support get only the play status, using the same mapping.
            int playStatus = status == 3 ? 1 : 2;
            uteBleConnection.deviceMusicPlayStatus(playStatus);
        }
    }

    public void setVolume(int val, int value) {
        uteBleConnection.deviceMusicVolumeStatus(val, value);
    }

    /**
     * 设置歌曲信息
     *
     * @param musicPushInfo
     */
    private void setSongInformationToDevice(MusicPushInfo musicPushInfo) {
        uteBleConnection.setSongInformationToDevice(musicPushInfo);
    }

    /**
     * This uses the same capability flag as isHasMoodPressureFatigue and initTimeOut's mood stage.
     */
    public boolean checkSupport() {
        if (DeviceMode.isHasFunction_6(32)) {
            return true;
        } else {
            return false;
        }
    }

    public void startTestBp(boolean test) {
        uteBleConnection.startTestBloodPressure(test);
    }

    /**
     * Vita 血压
     */
    public boolean checkVitaBp() {
        if (DeviceMode.isHasFunction_5(1048576)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Vita 血压其他消息
     */
    public boolean checkVitaBpOtherMsg() {
        if (DeviceMode.isHasFunction_6(1024)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校准状态查询
     */
    public void checkCalibrationStatus() {
        uteBleConnection.csbpQueryCalibrationStatus();
    }

    /**
     * 查询芯片类型
     */
    public void checkVitaDeviceChip() {
        uteBleConnection.csbpQueryChip();
    }

    /**
     * 查询激活状态
     */
    public void checkVitaDeviceActivate() {
        uteBleConnection.csbpQueryDeviceActivateStatus();
    }

    /**
     * 查询设备id的回复
     */
    public void checkVitaDeviceID() {
        uteBleConnection.csbpQueryDeviceModuleId();
    }

    /**
     * 发送激活码
     */
    public void sendVitaActivateCode(String code) {
        uteBleConnection.csbpSendActivateCodeToDevice(code);
    }

    /**
     * reset 校准/基础信息
     */
    public void clearCalibration() {
        uteBleConnection.csbpResetCalibrateInfo();
    }

    /**
     * The body data goes out first through setPersonalInfo, which also updates the cached fields;
     * checked is the male flag and weight is in tenths. The medication flags follow one second
     * later.
     */
    public void setCalibration_of_bp(int height, int weight, boolean checked, int age, boolean cb_high_b, boolean cb_low_b) {
        setPersonalInfo(height, weight, checked, age);
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread, or it throws.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uteBleConnection.csbpSetMedicationHightBp(cb_high_b, cb_low_b);
            }
        }, 1000);
    }

    //开始校准
    public void startVitaCalibrate() {
        uteBleConnection.csbpStartCalibrate();
    }

    public void stopVitaCalibrate() {
        uteBleConnection.csbpStopCalibrate();
    }

    //校准参数发送
    public void sendVitaCalibrate(String data) {
        uteBleConnection.csbpSendCoParam(data);
    }

    //清除校准信息
    public void clearVitaResetCalibrateInfo() {
        uteBleConnection.csbpResetCalibrateInfo();
    }

    /**
     * The SDK call takes the exercise value before the birthday, the reverse of this method's
     * parameter order.
     */
    public void checkEmotion(String birthday, int exercise) {
        uteBleConnection.startTestMoodPressureFatigue(exercise, birthday);
    }

    public void checkEmotionActive() {
        uteBleConnection.queryMoodAlgorithmActiveState();
    }

    public void activeEmotion() {
        uteBleConnection.activeMoodAlgorithm();
    }

    public void stopCheckEmotion() {
        uteBleConnection.stopTestMoodPressureFatigue();
    }

    public boolean isHasMoodPressureFatigue() {
        boolean isHasFunction = DeviceMode.isHasFunction_6(32);
        return isHasFunction;
    }

    public void moodPressureFatigueAutoTest(boolean isOpen, int interval) {
        uteBleConnection.moodPressureFatigueAutoTest(isOpen, interval);
    }

    public void moodPressureFatigueTimePeriod(boolean isOpen, int startTime, int endTime) {
        uteBleConnection.moodPressureFatigueTimePeriod(isOpen, startTime, endTime);
    }

    /**
     * Only the end-call switch is filled in: true sends 1 and false sends 0. The other
     * do-not-disturb fields stay at the info object's defaults.
     */
    public void setReject(boolean reject) {
        DoNotDisturbInfo doNotDisturbInfo = new DoNotDisturbInfo();
        doNotDisturbInfo.setEndCallSwitch(reject ? 1 : 0);
        uteBleConnection.doNotDisturb(doNotDisturbInfo);
    }

    /**
     * 设置App消息提醒
     *
     * @param name
     * @param resource
     */
    public void setMessageRemind(String name, int resource) {
        // The resource code is mapped to the remind type: 5 becomes 1, 4 becomes 2, and anything
        // else becomes 4. For example, resource 7 is sent as type 4.
        int type;
        if (resource == 5) {
            type = 1;
        } else if (resource == 4) {
            type = 2;
        } else {
            type = 4;
        }
        uteBleConnection.appRemind(type, name);
    }

    public void setCallRemind(String callName) {
        uteBleConnection.callRemind(callName);
    }

    public void setSMSRemind(String message, String name) {
        // The SDK takes the sender name before the message, the reverse of this method's
        // parameters.
        uteBleConnection.smsRemind(name, message);
    }

    public void setOffHookCall() {
        uteBleConnection.callerInterfaceDisappears();
    }

    /**
     * Sends the whole cached profile in one message: height, weight converted back from tenths,
     * screen time, step goal, wrist-raise switch, age, gender and temperature unit. Example:
     * weight 655 is sent as 65.5.
     */
    public void setDeviceParametersInfo() {
        DeviceParametersInfo deviceParametersInfo = new DeviceParametersInfo();
        deviceParametersInfo.setBodyHeight(height);
        deviceParametersInfo.setBodyWeight(weight * 0.1f);
        deviceParametersInfo.setOffScreenTime(lightTime);
        deviceParametersInfo.setStepTask(stepGoal);
        deviceParametersInfo.setRaiseHandBrightScreenSwitch(wristBright ? 1 : 0);
        deviceParametersInfo.setBodyAge(age);
        deviceParametersInfo.setBodyGender(isMale ? 1 : 0);
        deviceParametersInfo.setCelsiusFahrenheitValue(isTempC ? 1 : 0);
        uteBleConnection.syncDeviceParameters(deviceParametersInfo);
    }

    /**
     * The cached value is updated as well, so the next full parameter sync repeats this choice.
     * The message itself carries only this one field.
     */
    public void setBrightSwitch(boolean bright) {
        wristBright = bright;
        DeviceParametersInfo deviceParametersInfo = new DeviceParametersInfo();
        deviceParametersInfo.setRaiseHandBrightScreenSwitch(wristBright ? 1 : 0);
        uteBleConnection.syncDeviceParameters(deviceParametersInfo);
    }

    /**
     * Updates the cached screen time and sends it as the only field of a parameter message.
     */
    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
        DeviceParametersInfo deviceParametersInfo = new DeviceParametersInfo();
        deviceParametersInfo.setOffScreenTime(lightTime);
        uteBleConnection.syncDeviceParameters(deviceParametersInfo);
    }

    /**
     * 长度 时间格式制式
     */
    public void setDeviceUnitHourFormat() {
        // Both values come from preferences, each with a resource default. true becomes 1 for the
        // 24-hour clock and for metric length.
        UnitHourFormatInfo unitHourFormatInfo = new UnitHourFormatInfo();
        unitHourFormatInfo.setDeviceHourFormat(SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.IS_24_HOUR_FORMAT, mContext.getResources().getBoolean(R.bool.default_hour_format)) ? 1 : 0);
        unitHourFormatInfo.setDeviceUnit(SharedPreferencesUser.getSharedBooleanData(mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, mContext.getResources().getBoolean(R.bool.default_length_unit)) ? 1 : 0);
        uteBleConnection.setDeviceUnitHourFormat(unitHourFormatInfo);
    }

    //温度制式换算
    public float tempSwitch(float cTemp) {
        // Celsius passes through unchanged. Otherwise the value is converted: 36.5 becomes 36.5 ×
        // 9 / 5 + 32 = 97.7.
        return SharedPreferencesUser.getSharedBooleanData(mContext, SharedPreferencesBles.TEMP_UNIT, mContext.getResources().getBoolean(R.bool.default_tmp_unit)) ? cTemp : cTemp * 9.0f / 5.0f + 32.0f;
    }

    public String tempSwitchUnit() {
        // Returns the degree sign followed by C or F, using the same preference as tempSwitch.
        return SharedPreferencesUser.getSharedBooleanData(mContext, SharedPreferencesBles.TEMP_UNIT, mContext.getResources().getBoolean(R.bool.default_tmp_unit)) ? "\u00B0" + "C" : "\u00B0" + "F";
    }

    /**
     * 长度制式
     *
     * @param isKm 是否是公制
     */
    public void setUnit(boolean isKm) {
        // The saved hour format is sent along with the new unit, so changing the unit does not
        // reset the clock format. setHourFormat, below, sends only the hour format.
        UnitHourFormatInfo unitHourFormatInfo = new UnitHourFormatInfo();
        unitHourFormatInfo.setDeviceHourFormat(SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.IS_24_HOUR_FORMAT, mContext.getResources().getBoolean(R.bool.default_hour_format)) ? 1 : 0);
        unitHourFormatInfo.setDeviceUnit(isKm ? 1 : 0);
        uteBleConnection.setDeviceUnitHourFormat(unitHourFormatInfo);
    }

    /**
     * 时间制式
     *
     * @param is24Hour 是否是24小时制
     */
    public void setHourFormat(boolean is24Hour) {
        UnitHourFormatInfo unitHourFormatInfo = new UnitHourFormatInfo();
        unitHourFormatInfo.setDeviceHourFormat(is24Hour ? 1 : 0);
        uteBleConnection.setDeviceUnitHourFormat(unitHourFormatInfo);
    }

    /**
     * The caches are updated before sending, so setDeviceParametersInfo later repeats these
     * values. weight is in tenths: 700 reaches the device as 70.0.
     */
    public void setPersonalInfo(int height, int weight, boolean isMale, int age) {
        this.height = height;
        this.weight = weight;
        this.isMale = isMale;
        this.age = age;
        DeviceParametersInfo deviceParametersInfo = new DeviceParametersInfo();
        deviceParametersInfo.setBodyHeight(height);
        deviceParametersInfo.setBodyWeight(weight * 0.1f);
        deviceParametersInfo.setBodyAge(age);
        deviceParametersInfo.setBodyGender(isMale ? 1 : 0);
        uteBleConnection.syncDeviceParameters(deviceParametersInfo);
    }

    /**
     * Caches the goal and sends it as the only parameter field.
     */
    public void setGoalStep(int stepGoal) {
        this.stepGoal = stepGoal;
        DeviceParametersInfo deviceParametersInfo = new DeviceParametersInfo();
        deviceParametersInfo.setStepTask(stepGoal);
        uteBleConnection.syncDeviceParameters(deviceParametersInfo);
    }

    /**
     * true selects Celsius and is sent as 1.
     */
    public void setTempUnit(boolean is24TempC) {
        isTempC = is24TempC;
        DeviceParametersInfo deviceParametersInfo = new DeviceParametersInfo();
        deviceParametersInfo.setCelsiusFahrenheitValue(isTempC ? 1 : 0);
        uteBleConnection.syncDeviceParameters(deviceParametersInfo);
    }

    public void setHrSwitch(boolean isOpen) {
        uteBleConnection.autoTestHeartRate(isOpen);
    }

    /**
     * Without the oxygen capability, the request is dropped.
     */
    public void startOxSupport(boolean isOpen) {
        if (isHasOxygen()) {
            uteBleConnection.startTestOxygen(isOpen);
        }
    }

    public void setSpoInfo(boolean isOpen, int interval) {
        // Runs on a pooled thread with its own Looper, and Looper.loop() keeps that thread alive
        // afterwards. The command is bracketed by delayed-callback mode with the SYNC_TIME
        // spacing, which is switched off again once the command has been handed to the SDK.
        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> {
            Looper.prepare();
            setDelayCallBack(true);
            uteBleConnection.oxygenAutomaticTest(isOpen, interval);
            LoggerUtil.i(TAG, "oxygenAutomaticTest isOpen = " + isOpen + ";interval = " + interval, "ble/SimpleData.txt", false);
            setDelayCallBack(false);
            Looper.loop();
        });
    }

    /**
     * Same worker-thread and delay bracketing as setSpoInfo. The start and end times are passed
     * through unchanged.
     */
    public void setSpoTimeSlot(boolean isOpen, int startTime, int endTime) {
        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> {
            Looper.prepare();
            setDelayCallBack(true);
            uteBleConnection.oxygenTimePeriod(isOpen, startTime, endTime);
            LoggerUtil.i(TAG, "oxygenTimePeriod isOpen = " + isOpen + ";startTime = " + startTime + "; endTime = " + endTime, "ble/SimpleData.txt", false);
            setDelayCallBack(false);
            Looper.loop();
        });
    }

    /**
     * These checks only read device feature flags from DeviceMode. isHasLocalAlarmSetting decides
     * in syncDeviceSet whether the three app alarms are pushed.
     */
    public boolean isHasLocalAlarmSetting() {
        return DeviceMode.isHasFunction_6(1);
    }

    public boolean isHasDoNotDisturb() {
        return DeviceMode.isHasFunction_1(8);
    }

    public boolean isHasSitTimeFunction() {
        return DeviceMode.isHasFunction_2(16);
    }

    public boolean isHasPhysiologicalPeriod() {
        return DeviceMode.isHasFunction_3(32768);
    }

    /**
     * Times are minutes of the day, split into hours and minutes. For example, 510 becomes 8:30
     * and 1320 becomes 22:00. repeatTimes becomes the remind interval.
     */
    public void setSitInfo(boolean isOpen, int repeatTimes, int statrTime, int endTime, boolean isShow) {
        SedentaryRemindInfo sedentaryRemindInfo = new SedentaryRemindInfo();
        sedentaryRemindInfo.setRemindSwitch(isOpen ? 1 : 0);
        sedentaryRemindInfo.setFromTimeHour(statrTime / 60);
        sedentaryRemindInfo.setFromTimeMinute(statrTime % 60);
        sedentaryRemindInfo.setToTimeHour(endTime / 60);
        sedentaryRemindInfo.setToTimeMinute(endTime % 60);
        sedentaryRemindInfo.setRemindInterval(repeatTimes);
        uteBleConnection.sedentaryRemind(sedentaryRemindInfo);
    }

    /**
     * info must not be null, because its alarm id is read for the log before anything is sent.
     */
    public void setAlarm(AlarmClockInfo info) {
        LoggerUtil.i(TAG, "setDeviceAlarmClock alarmId = " + info.getAlarmId(), "ble/SimpleData.txt", false);
        uteBleConnection.setDeviceAlarmClock(info);
    }

    /**
     * Times use the same minutes-of-day split as setSitInfo. The two mute flags are inverted:
     * isStop true sends motor switch 0, and isMei true sends message switch 0. isOpen true sends 1
     * for the time window.
     */
    public void setDisturb(boolean isMei, boolean isStop, boolean isOpen, int statrTime, int endTime) {
        DoNotDisturbInfo doNotDisturbInfo = new DoNotDisturbInfo();
        doNotDisturbInfo.setFromTimeHour(statrTime / 60);
        doNotDisturbInfo.setFromTimeMinute(statrTime % 60);
        doNotDisturbInfo.setToTimeHour(endTime / 60);
        doNotDisturbInfo.setToTimeMinute(endTime % 60);
        doNotDisturbInfo.setMotorSwitch(isStop ? 0 : 1);
        doNotDisturbInfo.setMessageSwitch(isMei ? 0 : 1);
        doNotDisturbInfo.setDisturbTimeSwitch(isOpen ? 1 : 0);
        uteBleConnection.doNotDisturb(doNotDisturbInfo);
    }

    /**
     * 设置拍照键值
     */
    public void openCamera(boolean view) {
        uteBleConnection.openDeviceCameraMode(view);
    }

    /**
     * 查找手机功能
     *
     * @param isLaying
     */
    public void setFindPhoneSwitch(boolean isLaying) {
        uteBleConnection.openDeviceFindPhone(isLaying);
    }

    public void syncDeviceTime() {
        uteBleConnection.syncDeviceTime();
    }

    /**
     * The language type comes from the default Locale and is sent only when the device reports the
     * language capability.
     */
    public void syncLanguage() {
        int languageType = LanguageUtil.getLanguageType(Locale.getDefault().getLanguage(), Locale.getDefault().toString());
        boolean isHasFunction = DeviceMode.isHasFunction_4(1048576);
        if (isHasFunction) {
            uteBleConnection.setDeviceLanguage(languageType);
        }
    }

    /**
     * Only caches the weather. It reaches the device at the next syncAllStep.
     */
    public void syncWeather(WeatherInfoResult weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    /**
     * The reply arrives in mDeviceBatteryListener.
     */
    public void queryDeviceBattery() {
        uteBleConnection.queryDeviceBattery(mDeviceBatteryListener);
    }

    private void syncDeviceSet() {
        // Runs once per connection on the worker thread started by the connection callback. It
        // pushes the time, queries, language, profile, reminders, units and alarms in one burst,
        // with delayed-callback mode spacing them.
        setDelayCallBack(true);
        querySportsModeList();
        uteBleConnection.syncDeviceTime();
        queryDeviceBattery();
        uteBleConnection.queryFirmwareVersion(mDeviceFirmwareVersionListener);
        boolean hasFunction_5_18 = DeviceMode.isHasFunction_5(4194304);
        if (hasFunction_5_18) {
            uteBleConnection.queryDeviceUiVersion(mDeviceUiVersionListener);
        }
        syncLanguage();
        setDeviceParametersInfo();
        // The first two arguments are true, so the motor and message switches go out as 0. Only
        // the on/off switch and the window come from preferences.
        setDisturb(true, true, SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.DISTURB_SWITCH, mContext.getResources().getBoolean(R.bool.default_disturb_switch)),
                SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.DISTURB_START_TIME, mContext.getResources().getInteger(R.integer.default_disturb_start_time)),
                SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.DISTURB_END_TIME, mContext.getResources().getInteger(R.integer.default_disturb_end_time)));
        setSpoInfo(SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.SPO_SWITCH, mContext.getResources().getBoolean(R.bool.default_spo_switch)),
                SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.SPO_INTERVAL, mContext.getResources().getInteger(R.integer.default_spo_interval)));
        setSpoTimeSlot(SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.SPO_TIME_SWITCH, mContext.getResources().getBoolean(R.bool.default_spo_time_switch)),
                SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.SPO_START_TIME, mContext.getResources().getInteger(R.integer.default_spo_start_time)),
                SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.SPO_END_TIME, mContext.getResources().getInteger(R.integer.default_spo_end_time)));
        boolean isFeelSwitch = SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.FEEL_SWITCH, mContext.getResources().getBoolean(R.bool.default_feel_switch));
        boolean isFeelTime = SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.FEEL_TIME_SWITCH, mContext.getResources().getBoolean(R.bool.default_feel_time_switch));
        int feelStartTime = SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.FEEL_START_TIME, mContext.getResources().getInteger(R.integer.default_feel_start_time));
        int feelEndTime = SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.FEEL_END_TIME, mContext.getResources().getInteger(R.integer.default_feel_end_time));
        int feelInterval = SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.FEEL_INTERVAL, mContext.getResources().getInteger(R.integer.default_feel_interval));
        // The mood time window is sent before the automatic-test switch and interval.
        moodPressureFatigueTimePeriod(isFeelTime, feelStartTime, feelEndTime);
        moodPressureFatigueAutoTest(isFeelSwitch, feelInterval);
        setHrSwitch(SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.HR_SWITCH, mContext.getResources().getBoolean(R.bool.default_hr_switch)));
        int sitStartTime = SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.SIT_START_TIME, mContext.getResources().getInteger(R.integer.default_sit_start_time));
        int sitEndTime = SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.SIT_END_TIME, mContext.getResources().getInteger(R.integer.default_sit_end_time));
        boolean sitDubis = SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.SLEEP_DISTURB_SWITCH, mContext.getResources().getBoolean(R.bool.default_sleep_disturb_switch));
        // The sedentary interval is fixed at 60 whatever the preferences hold. The window and the
        // switch come from preferences.
        setSitInfo(SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.SIT_SWITCH, mContext.getResources().getBoolean(R.bool.default_sit_switch)), 60,
                sitStartTime, sitEndTime, sitDubis);
        setDeviceUnitHourFormat();
        setUnit(SharedPreferencesUser.getSharedBooleanData(mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, mContext.getResources().getBoolean(R.bool.default_length_unit)));
        setTempUnit(SharedPreferencesUser.getSharedBooleanData(mContext, SharedPreferencesBles.TEMP_UNIT, mContext.getResources().getBoolean(R.bool.default_tmp_unit)));
        // Devices without their own alarm settings get the app's three alarms from AlarmUtils.
        if (!getInstance().isHasLocalAlarmSetting()) {
            setAlarm(AlarmUtils.getFirstAlarm());
            setAlarm(AlarmUtils.getSecondAlarm());
            setAlarm(AlarmUtils.getThirdAlarm());
        }
        boolean isHasFunction = DeviceMode.isHasFunction_6(262144);
        if (isHasFunction) {
            uteBleConnection.queryDeviceBt3State();
        }
        uteBleConnection.queryMoodSensorType();
        // Delay mode ends and the flag raised by the connection callback is cleared before
        // SYNC_ALL_DATA_START, whose payload is therefore false.
        setDelayCallBack(false);
        IS_SYNC_DATA = false;
        PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_START, getMac(), IS_SYNC_DATA);
    }

    /**
     * 初始化超时计时，并发送当前同步阶段的状态
     *
     * @param position
     */
    private void initTimeOut(int position) {
        // Drops any pending tick from the previous stage before the countdown restarts, so two
        // countdowns never run at once.
        mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
        SYNC_POSITION = position;
        SYNC_TIME_OUT = 10000;
        mTimeOutHandler.post(mTimeOutRunnable);
        String title = mContext.getResources().getString(R.string.sync_in);
        // Stages the device cannot serve are skipped by calling the next stage's starter and
        // returning before SYNC_ALL_DATA_IN. Example: without oxygen support, position 3 calls
        // syncBloodPressure, which restarts the countdown at position 4.
        switch (position) {
            case 1:
                title = String.format(title, mContext.getResources().getString(R.string.sync_in_1));
                break;
            case 2:
                // This is the same flag check as isHasHeartRateFunction.
                boolean isHasFunction = DeviceMode.isHasFunction_1(524288);
                if (isHasFunction) {
                    title = String.format(title, mContext.getResources().getString(R.string.sync_in_2));
                } else {
                    syncAllOx();
                    return;
                }
                break;
            case 3:
                if (isHasOxygen()) {
                    title = String.format(title, mContext.getResources().getString(R.string.sync_in_3));
                } else {
                    syncBloodPressure();
                    return;
                }
                break;
            case 4:
                if (DeviceMode.isHasFunction_1(1048576)) {
                    title = String.format(title, mContext.getResources().getString(R.string.sync_in_4));
                } else {
                    syncAllSleep();
                    return;
                }
                break;
            case 5:
                title = String.format(title, mContext.getResources().getString(R.string.sync_in_5));
                break;
            case 6:
                if (DeviceMode.isHasFunction_6(32)) {
                    title = String.format(title, mContext.getResources().getString(R.string.sync_in_6));
                } else {
                    syncSportData(0);
                    return;
                }
                break;
            case 7:
                title = String.format(title, mContext.getResources().getString(R.string.sync_in_7));
                break;
        }
        // Fires only for stages that actually run. The title is the sync_in resource formatted
        // with that stage's name.
        PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_IN, getMac(), IS_SYNC_DATA, title);
        LogUtils.e(TAG, title + " 延时 " + SYNC_TIME);
    }

    /**
     * 延时通信
     *
     * @param isDelay
     */
    public void setDelayCallBack(boolean isDelay) {
        // Turns the SDK's delayed callback mode on or off, always with the SYNC_TIME spacing of
        // 800 ms.
        uteBleConnection.setDelayCallBack(isDelay, SYNC_TIME);
    }

    /**
     * First stage of the chain, and the only one that enables delayed callbacks and pushes cached
     * weather. The step callbacks lead to syncAllHr.
     */
    public void syncAllStep() {
        setDelayCallBack(true);
        initTimeOut(1);
        if (weatherInfo != null) {
            uteBleConnection.setDeviceWeather(weatherInfo);
        }
        uteBleConnection.syncStepData();
    }

    /**
     * Each stage starter below restarts the countdown for its position and then asks the device
     * for that data. Its success or failure callback starts the next stage.
     */
    public void syncAllHr() {
        initTimeOut(2);
        uteBleConnection.syncHeartRateData();
    }

    //同步血氧
    public void syncAllOx() {
        initTimeOut(3);
        uteBleConnection.syncOxygenData();
    }

    public void syncBloodPressure() {
        initTimeOut(4);
        uteBleConnection.syncBloodPressureData();
    }

    public void syncAllSleep() {
        initTimeOut(5);
        uteBleConnection.syncSleepData();
    }

    public void syncAllMoodPressure() {
        initTimeOut(6);
        uteBleConnection.syncMoodPressureData();
    }

    /**
     * Inside a sync run, this is the timed last stage. Otherwise it raises IS_SYNC_DATA itself
     * without a countdown, so its success or failure callback finishes the run and resets the
     * flag.
     */
    public void syncSportData(long registerTime) {
        if (IS_SYNC_DATA) {
            initTimeOut(7);
            uteBleConnection.syncMultipleSportsData();
        } else {
            IS_SYNC_DATA = true;
            // registerTime 0 asks for all sports records. Otherwise seconds are turned into
            // milliseconds and formatted as yyyyMMddHHmm for the SDK's start point.
            if (registerTime == 0) {
                uteBleConnection.syncMultipleSportsData();
            } else {
                String yearToDay = DateConvertUtils.convertUTCToUser(registerTime * 1000L, "yyyyMMddHHmm");
                uteBleConnection.syncMultipleSportsData(yearToDay);
            }
        }
    }

    /**
     * Clears the flag and waits one second on the timeout handler, so syncSportData(0) takes the
     * standalone branch unless a run has raised the flag in the meantime.
     */
    public void syncSportData() {
        IS_SYNC_DATA = false;
        mTimeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncSportData(0);
            }
        }, 1000);
    }

    public void setIS_SYNC_DATA(boolean IS_SYNC_DATA) {
        this.IS_SYNC_DATA = IS_SYNC_DATA;
    }

    /**
     * A full run starts only when IS_SYNC_DATA is already true. Otherwise SYNC_ALL_DATA_FINISH
     * fires at once with false so the caller's refresh can end.
     */
    public void syncAllData() {
        if (IS_SYNC_DATA) {
            Log.e(TAG, "蓝牙 == 开始同步步数");
            syncAllStep();
        } else {
            Log.e(TAG, "蓝牙 == 已存在正在同步数据操作 == 取消同步");
            LoggerUtil.i(TAG, "有数据在同步  取消下拉:" + IS_SYNC_DATA, "ble/syncData.txt", false);
            PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_FINISH, getMac(), IS_SYNC_DATA);
        }
    }

    @Deprecated
    public void syncTodayData(String todayStr) {
        Log.e(TAG, todayStr);
        uteBleConnection.syncSleepData(todayStr);
    }

    /**
     * These three helpers only pass through to the SDK calculator taken in init.
     */
    public double switchDistance(int steps, int height) {
        return mCalculator.calculateDistance(steps, height);
    }

    public double switchKcal(int steps, int weight) {
        return mCalculator.calculateCalories(steps, weight);
    }

    public double switchKcalFromDistance(int kilometre, int weight) {
        return mCalculator.calculateCaloriesForDistance(kilometre, weight);
    }

    /**
     * Metric values are formatted by StepUtil.inValueStr. Imperial values are first converted from
     * kilometres to miles by the calculator and then passed to StepUtil.inValue with 2.
     */
    public String switchDistanceUnit(double distance) {
        return SharedPreferencesUser.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, AppConfig.mContext.getResources().getBoolean(R.bool.default_length_unit))
                ? StepUtil.inValueStr((float) distance) : "" + StepUtil.inValue(mCalculator.kilometerToMile((float) distance), 2);
    }

    /**
     * Same unit choice as switchDistanceUnit, returning a number instead of text.
     */
    public double switchDistanceDoubleUnit(double distance) {
        return SharedPreferencesUser.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, AppConfig.mContext.getResources().getBoolean(R.bool.default_length_unit))
                ? distance : StepUtil.inValue(mCalculator.kilometerToMile((float) distance), 2);
    }

    public String switchDistanceUnit() {
        return SharedPreferencesUser.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, AppConfig.mContext.getResources().getBoolean(R.bool.default_length_unit))
                ? mContext.getResources().getString(R.string.step_km) : mContext.getResources().getString(R.string.step_mile);
    }

    public String switchWeekDistanceUnit() {
        return SharedPreferencesUser.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, AppConfig.mContext.getResources().getBoolean(R.bool.default_length_unit))
                ? mContext.getResources().getString(R.string.unit_kilometre) : mContext.getResources().getString(R.string.unit_miles);
    }

    /**
     * Writes one day's step data into four tables: the day summary, the summary with hourly arrays
     * as JSON, one row per hour, and one row per run or walk segment. The device's calendar day
     * stamp is the base of every time.
     */
    public void insertStepPreview(StepOneDayAllInfo stepOneDayAllInfo, boolean isReceive) {
        // A null info or the calendar "0" stores nothing and fires no event.
        if (stepOneDayAllInfo != null && !stepOneDayAllInfo.getCalendar().equals("0")) {
            StepPreviewAllInfo stepPreviewAllInfo = new StepPreviewAllInfo();
            StepPreviewInfo stepPreviewInfo = new StepPreviewInfo();
            stepPreviewInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(stepOneDayAllInfo.getCalendar()));
            stepPreviewInfo.setBt_mac(getMac());
            stepPreviewInfo.setUpload(0);
            stepPreviewInfo.setCalories(stepOneDayAllInfo.getCalories());
            stepPreviewInfo.setDistance(stepOneDayAllInfo.getDistance());
            stepPreviewInfo.setRunCalories(stepOneDayAllInfo.getRunCalories());
            stepPreviewInfo.setRunDistance(stepOneDayAllInfo.getRunDistance());
            stepPreviewInfo.setRunDurationTime(stepOneDayAllInfo.getRunDurationTime());
            stepPreviewInfo.setRunSteps(stepOneDayAllInfo.getRunSteps());
            stepPreviewInfo.setStep(stepOneDayAllInfo.getStep());
            stepPreviewInfo.setWalkcalories(stepOneDayAllInfo.getWalkCalories());
            stepPreviewInfo.setWalkDistance(stepOneDayAllInfo.getWalkDistance());
            stepPreviewInfo.setWalkDurationTime(stepOneDayAllInfo.getWalkDurationTime());
            stepPreviewInfo.setWalkSteps(stepOneDayAllInfo.getWalkSteps());
            stepPreviewInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
            // Each table is written only when its DAO exists, so readings that arrive before
            // initDB are dropped.
            if (mStepPreviewDao != null) {
                mStepPreviewDao.insertOrReplace(stepPreviewInfo);
            }
            stepPreviewAllInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(stepOneDayAllInfo.getCalendar()));
            stepPreviewAllInfo.setBt_mac(getMac());
            stepPreviewAllInfo.setUpload(0);
            stepPreviewAllInfo.setCalendar(stepOneDayAllInfo.getCalendar());
            stepPreviewAllInfo.setCalories(stepOneDayAllInfo.getCalories());
            stepPreviewAllInfo.setDistance(stepOneDayAllInfo.getDistance());
            stepPreviewAllInfo.setRunCalories(stepOneDayAllInfo.getRunCalories());
            stepPreviewAllInfo.setRunDistance(stepOneDayAllInfo.getRunDistance());
            stepPreviewAllInfo.setRunDurationTime(stepOneDayAllInfo.getRunDurationTime());
            stepPreviewAllInfo.setRunSteps(stepOneDayAllInfo.getRunSteps());
            stepPreviewAllInfo.setStep(stepOneDayAllInfo.getStep());
            stepPreviewAllInfo.setWalkcalories(stepOneDayAllInfo.getWalkCalories());
            stepPreviewAllInfo.setWalkDistance(stepOneDayAllInfo.getWalkDistance());
            stepPreviewAllInfo.setWalkDurationTime(stepOneDayAllInfo.getWalkDurationTime());
            stepPreviewAllInfo.setWalkSteps(stepOneDayAllInfo.getWalkSteps());
            stepPreviewAllInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
            // The hourly step, run and walk arrays are also kept whole as JSON strings on the
            // summary row.
            stepPreviewAllInfo.setStepOneHourArrayInfo(new Gson().toJson(stepOneDayAllInfo.getStepOneHourArrayInfo()));
            stepPreviewAllInfo.setStepRunHourArrayInfo(new Gson().toJson(stepOneDayAllInfo.getStepRunHourArrayInfo()));
            stepPreviewAllInfo.setStepWalkHourArrayInfo(new Gson().toJson(stepOneDayAllInfo.getStepWalkHourArrayInfo()));
            if (mStepPreviewAllDao != null) {
                mStepPreviewAllDao.insertOrReplace(stepPreviewAllInfo);
            }
            // An empty or missing hourly array simply adds no hour rows.
            if (stepOneDayAllInfo.getStepOneHourArrayInfo() != null && stepOneDayAllInfo.getStepOneHourArrayInfo().size() > 0) {
                for (StepOneHourInfo stepOneHourInfo : stepOneDayAllInfo.getStepOneHourArrayInfo()) {
                    StepHourInfo stepHourInfo = new StepHourInfo();
                    // Row times are the day stamp plus minutes times 60. For example, minute 540
                    // on a day stamp D gives D + 32400, which is 09:00.
                    stepHourInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(stepOneDayAllInfo.getCalendar()) + stepOneHourInfo.getTime() * 60);
                    stepHourInfo.setBt_mac(getMac());
                    stepHourInfo.setUpload(0);
                    stepHourInfo.setStep(stepOneHourInfo.getStep());
                    stepHourInfo.setTime(stepOneHourInfo.getTime());
                    stepHourInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
                    if (mStepHourDao != null) {
                        mStepHourDao.insertOrReplace(stepHourInfo);
                    }
                }
            }
            if (stepOneDayAllInfo.getStepRunHourArrayInfo() != null && stepOneDayAllInfo.getStepRunHourArrayInfo().size() > 0) {
                for (StepRunHourInfo stepRunHourInfo : stepOneDayAllInfo.getStepRunHourArrayInfo()) {
                    StepRunWalkInfo stepRunWalkInfo = new StepRunWalkInfo();
                    // Run and walk segments share one table. The segment start gives bt_time, and
                    // the start and end minutes are turned into stamps the same way.
                    stepRunWalkInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(stepOneDayAllInfo.getCalendar()) + stepRunHourInfo.getStartRunTime() * 60);
                    stepRunWalkInfo.setBt_mac(getMac());
                    stepRunWalkInfo.setUpload(0);
                    // sporttype 2 marks running here and 1 marks walking in the walk loop.
                    // Distance and calories for each segment come from the calculator, which is
                    // passed 1 for runs and 0 for walks.
                    stepRunWalkInfo.setSporttype(2);
                    float distance = mCalculator.calculateDistance(stepRunHourInfo.getRunSteps(), 1);
                    float calories = mCalculator.calculateCalories(stepRunHourInfo.getRunSteps(), 1);
                    LogUtils.i("onStepChange =" + new Gson().toJson(stepOneDayAllInfo));
                    stepRunWalkInfo.setDistance(distance);
                    stepRunWalkInfo.setCalories(calories);
                    stepRunWalkInfo.setStartruntime(FDTimeUtil.getSwitchTimeStamp(stepOneDayAllInfo.getCalendar()) + stepRunHourInfo.getStartRunTime() * 60);
                    stepRunWalkInfo.setEndRunTime(FDTimeUtil.getSwitchTimeStamp(stepOneDayAllInfo.getCalendar()) + stepRunHourInfo.getEndRunTime() * 60);
                    stepRunWalkInfo.setRunDurationTime(stepRunHourInfo.getRunDurationTime());
                    stepRunWalkInfo.setRunsteps(stepRunHourInfo.getRunSteps());
                    stepRunWalkInfo.setTime(stepRunHourInfo.getTime());
                    stepRunWalkInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
                    if (mStepRunWalkDao != null) {
                        mStepRunWalkDao.insertOrReplace(stepRunWalkInfo);
                    }
                }
            }
            if (stepOneDayAllInfo.getStepWalkHourArrayInfo() != null && stepOneDayAllInfo.getStepWalkHourArrayInfo().size() > 0) {
                for (StepWalkHourInfo stepWalkHourInfo : stepOneDayAllInfo.getStepWalkHourArrayInfo()) {
                    StepRunWalkInfo stepRunWalkInfo = new StepRunWalkInfo();
                    stepRunWalkInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(stepOneDayAllInfo.getCalendar()) + stepWalkHourInfo.getStartWalkTime() * 60);
                    stepRunWalkInfo.setBt_mac(getMac());
                    stepRunWalkInfo.setUpload(0);
                    // Walk duration and steps go into the run-named fields, the same columns that
                    // run segments use.
                    stepRunWalkInfo.setSporttype(1);
                    float distance = mCalculator.calculateDistance(stepWalkHourInfo.getWalkSteps(), 0);
                    float calories = mCalculator.calculateCalories(stepWalkHourInfo.getWalkSteps(), 0);
                    stepRunWalkInfo.setDistance(distance);
                    stepRunWalkInfo.setCalories(calories);
                    stepRunWalkInfo.setStartruntime(FDTimeUtil.getSwitchTimeStamp(stepOneDayAllInfo.getCalendar()) + stepWalkHourInfo.getStartWalkTime() * 60);
                    stepRunWalkInfo.setEndRunTime(FDTimeUtil.getSwitchTimeStamp(stepOneDayAllInfo.getCalendar()) + stepWalkHourInfo.getEndWalkTime() * 60);
                    stepRunWalkInfo.setRunDurationTime(stepWalkHourInfo.getWalkDurationTime());
                    stepRunWalkInfo.setRunsteps(stepWalkHourInfo.getWalkSteps());
                    stepRunWalkInfo.setTime(stepWalkHourInfo.getTime());
                    stepRunWalkInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
                    if (mStepRunWalkDao != null) {
                        mStepRunWalkDao.insertOrReplace(stepRunWalkInfo);
                    }
                }
            }
            // Only callers that pass isReceive true trigger MONITOR_STEP, as the live callback
            // does outside a sync.
            if (isReceive) {
                PropertyObservable.getInstance().fireEvent(BleEventType.MONITOR_STEP, getMac());
            }
        }
    }

    public void insertHrDetail(HeartRateInfo heartRateInfo) {
        HrDetailInfo hrDetailInfo = new HrDetailInfo();
        // bt_time is the day stamp plus the minute of the reading times 60. A reading at minute
        // 1440 keeps bt_time at the next midnight, while its stored time becomes 0.
        hrDetailInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(heartRateInfo.getCalendar()) + heartRateInfo.getTime() * 60);
        hrDetailInfo.setBt_mac(getMac());
        hrDetailInfo.setUpload(0);
        hrDetailInfo.setCalendarTime(heartRateInfo.getCalendarTime());
        hrDetailInfo.setHeartRate(heartRateInfo.getHeartRate());
        hrDetailInfo.setTime(heartRateInfo.getTime());
        hrDetailInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
        if (heartRateInfo.getTime() == 24 * 60) {
            hrDetailInfo.setTime(0);
        }
        if (mHrDetailDao != null) {
            mHrDetailDao.insertOrReplace(hrDetailInfo);
        }
    }

    /**
     * Returns the DAO's insert result, or false when initDB has not run. The caller in the oxygen
     * callback ignores it.
     */
    public boolean insertOxDetail(OxygenInfo oxygenInfo) {
        OxDetailDbInfo oxDetailDbInfo = new OxDetailDbInfo();
        oxDetailDbInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(oxygenInfo.getCalendar()) + oxygenInfo.getTime() * 60);
        oxDetailDbInfo.setBt_mac(getMac());
        oxDetailDbInfo.setUpload(0);
        oxDetailDbInfo.setCalendarTime(oxygenInfo.getCalendarTime());
        oxDetailDbInfo.setOxygen(oxygenInfo.getOxygen());
        oxDetailDbInfo.setTime(oxygenInfo.getTime());
        oxDetailDbInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
        if (oxygenInfo.getTime() == 24 * 60) {
            oxDetailDbInfo.setTime(oxygenInfo.getTime());
        }
        if (mOxDetailDao != null) {
            return mOxDetailDao.insertOrReplace(oxDetailDbInfo);
        }
        return false;
    }

    public void insertMood(MoodPressureFatigueInfo moodPressureInfo) {
        MoodDbInfo moodDbInfo = new MoodDbInfo();
        // A null info or calendar stores nothing. Otherwise bt_time is the day stamp plus the
        // minute times 60, as for heart rate.
        if (moodPressureInfo != null && moodPressureInfo.getCalendar() != null) {
            moodDbInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(moodPressureInfo.getCalendar()) + moodPressureInfo.getTime() * 60);
            moodDbInfo.setBt_mac(getMac());
            moodDbInfo.setUpload(0);
            moodDbInfo.setFatigueDes(moodPressureInfo.getFatigueDes());
            moodDbInfo.setFatigueValue(moodPressureInfo.getFatigueValue());
            moodDbInfo.setMoodDes(moodPressureInfo.getMoodDes());
            moodDbInfo.setMoodValue(moodPressureInfo.getMoodValue());
            moodDbInfo.setPressureDes(moodPressureInfo.getPressureDes());
            moodDbInfo.setPressureValue(moodPressureInfo.getPressureValue());
            moodDbInfo.setStartDate(moodPressureInfo.getStartDate());
            moodDbInfo.setTestResultStatus(moodPressureInfo.getTestResultStatus());
            moodDbInfo.setTime(moodPressureInfo.getTime());
            moodDbInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
            if (mMoodPressureDao != null) {
                mMoodPressureDao.insertOrReplace(moodDbInfo);
            }
        }
    }

    public void insertBloodPressure(BloodPressureInfo bloodPressureInfo) {
        BloodPressureDbInfo bloodPressureDbInfo = new BloodPressureDbInfo();
        // A null calendar leaves the measurement unstored. A null info itself is not guarded.
        if (bloodPressureInfo.getCalendar() == null) return;
        bloodPressureDbInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(bloodPressureInfo.getCalendar()) + bloodPressureInfo.getTime() * 60);
        bloodPressureDbInfo.setBt_mac(getMac());
        bloodPressureDbInfo.setUpload(0);
        bloodPressureDbInfo.setCalendarTime(bloodPressureInfo.getCalendarTime());
        bloodPressureDbInfo.setDiastolicPressure(bloodPressureInfo.getDiastolicPressure());
        bloodPressureDbInfo.setSystolicPressure(bloodPressureInfo.getSystolicPressure());
        bloodPressureDbInfo.setTime(bloodPressureInfo.getTime());
        bloodPressureDbInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
        if (mBloodDao != null) {
            mBloodDao.insertOrReplace(bloodPressureDbInfo);
        }
    }

    /**
     * Writes one total row per night and one detail row per sleep state. Both DAOs are used
     * without null checks, so initDB must have run first.
     */
    public void insertSleep(SleepInfo sleepInfo) {
        SleepDBTotalInfo sleepDBTotalInfo = new SleepDBTotalInfo();
        // The total row's stamp parses the calendar with yyyyMMdd explicitly.
        sleepDBTotalInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(sleepInfo.getCalendar(), "yyyyMMdd"));
        sleepDBTotalInfo.setBt_mac(getMac());
        sleepDBTotalInfo.setUpload(0);
        sleepDBTotalInfo.setCalendar(sleepInfo.getCalendar());
        sleepDBTotalInfo.setStartsleeptime(sleepInfo.getStartSleepTime());
        sleepDBTotalInfo.setEndsleeptime(sleepInfo.getEndSleepTime());
        // The state list is also kept whole as JSON on the total row, besides being expanded into
        // detail rows below.
        sleepDBTotalInfo.setSleepStateInfoList(new Gson().toJson(sleepInfo.getSleepStateInfoList()));
        sleepDBTotalInfo.setTotalsleeptime(sleepInfo.getTotalSleepTime());
        sleepDBTotalInfo.setTotaldeepsleeptime(sleepInfo.getTotalDeepSleepTime());
        sleepDBTotalInfo.setTotallightsleeptime(sleepInfo.getTotalLightSleepTime());
        sleepDBTotalInfo.setTotalawakesleeptime(sleepInfo.getTotalAwakeSleepTime());
        sleepDBTotalInfo.setTotalawakecount(sleepInfo.getTotalAwakeCount());
        sleepDBTotalInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
        mSleepTotalDao.insertOrReplace(sleepDBTotalInfo);
        List<SleepStateInfo> sleepStateInfoList = sleepInfo.getSleepStateInfoList();
        for (int i = 0; i < sleepStateInfoList.size(); i++) {
            SleepStateInfo sleepStateInfo = sleepStateInfoList.get(i);
            SleepDBDetailInfo sleepDBDetailInfo = new SleepDBDetailInfo();
            long time = FDTimeUtil.getSwitchTimeStamp(sleepStateInfo.getCalendar()) + sleepStateInfo.getStartTime() * 60;
            // A state starting at or after 18:00 belongs to the evening before the state's
            // calendar day, so a day is subtracted. Example: start 1350 (22:30) on day D gives D +
            // 81000 − 86400 = D − 5400, which is 22:30 of the previous day.
            if (sleepStateInfo.getStartTime() >= 18 * 60) {
                sleepDBDetailInfo.setBt_time(time - 24 * 60 * 60);
            } else {
                sleepDBDetailInfo.setBt_time(time);
            }
            sleepDBDetailInfo.setBt_mac(getMac());
            sleepDBDetailInfo.setUpload(0);
            sleepDBDetailInfo.setCalendar(sleepStateInfo.getCalendar());
            sleepDBDetailInfo.setStartTime(sleepStateInfo.getStartTime());
            sleepDBDetailInfo.setEndTime(sleepStateInfo.getEndTime());
            sleepDBDetailInfo.setDurationTime(sleepStateInfo.getDurationTime());
            sleepDBDetailInfo.setSleepStatus(sleepStateInfo.getSleepStatus());
            sleepDBDetailInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
            mSleepDetailDao.insertOrReplace(sleepDBDetailInfo);
        }
    }

    DeviceMusicListener mDeviceMusicListener = new DeviceMusicListener() {
        @Override
        public void onDeviceMusicStatus(boolean result, int status) {
            LogUtils.d("onDeviceMusicStatus result =" + result + ",status = " + status);
            // Failed callbacks are ignored. Status 2 toggles playback, 7 and 6 skip forward and
            // back, and 4 and 5 raise and lower the volume.
            if (result) {
                if (status == 2) {
                    MusicContrl.getInstance().playPause();
                } else if (status == 7) {
                    MusicContrl.getInstance().next();
                } else if (status == 6) {
                    MusicContrl.getInstance().previous();
                } else if (status == 4) {
                    MusicContrl.getInstance().volumeAdd();
                } else if (status == 5) {
                    MusicContrl.getInstance().volumeLow();
                }
            }
        }
    };

    DeviceCameraListener mDeviceCameraListener = new DeviceCameraListener() {
        @Override
        public void onDeviceCameraStatus(boolean result, int status) {
            LogUtils.i("onDeviceCameraStatus result =" + result + ",status =" + status);
            // Only status 3 (the device leaves camera mode) and status 5 (take a photo) reach the
            // app as events, and both carry a null MAC. The other statuses are only logged.
            switch (status) {
                case 1:
                    LogUtils.i("APP退出拍照模式");
                    break;
                case 2:
                    LogUtils.i("APP进入拍照模式");
                    break;
                case 3:
                    LogUtils.i("设备端退出拍照模式");
                    PropertyObservable.getInstance().fireEvent(BleEventType.BLE_CAMERA_EXIT_PHOTO, null);
                    break;
                case 4:
                    LogUtils.i("设备端进入拍照模式");
                    break;
                case 5:
                    LogUtils.i("APP去执行拍照");
                    PropertyObservable.getInstance().fireEvent(BleEventType.BLE_CAMERA_TAKE_PHOTO, null);
                    break;
            }
        }
    };
    CallSmsAppRemindListener mCallSmsAppRemindListener = new CallSmsAppRemindListener() {
        @Override
        public void onQueryRemindDisplay(boolean result) {
            LogUtils.i("CallSmsAppRemindListener onQueryRemindDisplay result =" + result);
            // The display support bits are only checked for logging. Nothing is stored and no
            // event fires.
            if (result) {
                boolean isPushMessageDisplay1_QQ = PushMessageUtil.isPushMessageDisplay1(0x02);
                boolean isWechat = PushMessageUtil.isPushMessageDisplay1(0x04);
                boolean isPhone = PushMessageUtil.isPushMessageDisplay1(0x08);
                boolean isSms = PushMessageUtil.isPushMessageDisplay1(0x01);
                boolean isTelegram = PushMessageUtil.isPushMessageDisplay2(0x01);
                LogUtils.i("CallSmsAppRemindListener onQueryRemindDisplay 支持QQ推送 =" + isPushMessageDisplay1_QQ
                        + ",isWechat =" + isWechat
                        + ",isPhone =" + isPhone
                        + ",isSms =" + isSms
                        + ",isTelegram =" + isTelegram
                );
            }
        }

        @Override
        public void onCallRemindStatus(boolean result, int messageType) {
            LogUtils.i("CallSmsAppRemindListener onCallRemindStatus result =" + result + ",messageType =" + messageType);
            if (result) {
                // On success, type 0 makes the device vibrate with argument 10, and 1004 rejects
                // the phone call through CallHelper. 1001 to 1003 are logged only.
                switch (messageType) {
                    case 0:
                        uteBleConnection.makeDeviceVibration(10);
                        break;
                    case 1003:
                        LogUtils.i("来电界面消失");
                        break;
                    case 1001:
                        LogUtils.i("来电静音");
                        break;
                    case 1002:
                        LogUtils.i("来电不静音");
                        break;
                    case 1004:
                        CallHelper.getsInstance().rejectCall();
                        break;
                }
            } else {
                LogUtils.i("CallSmsAppRemindListener onCallRemindStatus 失败");
            }
        }

        @Override
        public void onSmsAppRemindStatus(boolean result, int messageType) {
            LogUtils.i("CallSmsAppRemindListener onSmsAppRemindStatus result =" + result + ",messageType =" + messageType);
            // Type 3 vibrates with argument 5; any other successful type vibrates with 1.
            if (result) {
                switch (messageType) {
                    case 3:
                        uteBleConnection.makeDeviceVibration(5);
                        break;
                    default:
                        uteBleConnection.makeDeviceVibration(1);
                        break;
                }
            } else {
                LogUtils.i("CallSmsAppRemindListener onSmsAppRemindStatus 失败");
            }
        }
    };

    DeviceAlarmListener mDeviceAlarmListener = new DeviceAlarmListener() {
        @Override
        public void onDeviceAlarmStatus(boolean result, int status) {
            // The status argument is logged as the alarm id.
            LoggerUtil.i(TAG, "onDeviceAlarmStatus result = " + result + ",alarmId =" + status, "ble/SimpleData.txt", false);
        }
    };

    DeviceLanguageListener mDeviceLanguageListener = new DeviceLanguageListener() {
        @Override
        public void onQueryCurrentLanguage(boolean result, int language) {
            DeviceLanguageType.isBandLanguageDisplay1(0x2000);
        }

        @Override
        public void onDeviceLanguageStatus(boolean result, int status) {
        }
    };

    DeviceShortcutSwitchListener mDeviceShortcutSwitchListener = new DeviceShortcutSwitchListener() {
        @Override
        public void onDeviceShortcutSwitch(boolean result, byte[] data) {
            LogUtils.i("onDeviceShortcutSwitch result " + result + ",switchData =" + new Gson().toJson(data));
        }

        @Override
        public void onDeviceShortcutSwitchStatus(boolean result, byte[] data) {
            LogUtils.i("onDeviceShortcutSwitchStatus result " + result + ",switchData =" + new Gson().toJson(data));
            // Only a successful, non-empty reply is read, and only its first byte.
            if (result && data != null && data.length > 0) {
                // Masking with 0xFF keeps the byte unsigned before bit 3 is taken. For example,
                // 0x08 gives 1 and turns the saved disturb switch on, while 0x07 gives 0 and turns
                // it off. The new state is also fired as DEVICE_DISTURB_SWITCH_CHANGE.
                int switchFlags = data[0] & 0xFF;
                int disturbSwitch = (switchFlags >> 3) & 0x01;
                if (disturbSwitch == 1) {
                    SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.DISTURB_SWITCH, true);
                    PropertyObservable.getInstance().fireEvent(BleEventType.DEVICE_DISTURB_SWITCH_CHANGE, getMac(), true);
                } else {
                    SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.DISTURB_SWITCH, false);
                    PropertyObservable.getInstance().fireEvent(BleEventType.DEVICE_DISTURB_SWITCH_CHANGE, getMac(), false);
                }
            }
        }
    };

    CommonInterfaceListener mCommonInterfaceListener = new CommonInterfaceListener() {
        @Override
        public void onCommonInterfaceSdkToBle(int result) {
            if (result == 1) {
                LogUtils.d("sdk发送数据到ble完成，并且校验成功，返回状态给客户 ");
            } else if (result == 2) {
                LogUtils.d("sdk发送数据到ble完成，但是校验失败，返回状态给客户 ");
            }
        }

        @Override
        public void onCommonInterfaceBleToSdk(int result, byte[] contentData) {
            if (result == 3) {
                LogUtils.d("ble发送数据到sdk完成，并且校验成功，返回数据给客户 data.length =" + contentData.length);
            } else if (result == 4) {
                LogUtils.d("ble发送数据到sdk完成，但是校验失败，返回状态给客户,data == null ");
            }
        }
    };
    ContactsSyncListener mContactsSyncListener = new ContactsSyncListener() {
        @Override
        public void onContactsSyncStatus(int status) {
            LogUtils.d("onContactsSyncStatus =" + status);
        }

        @Override
        public void onContactsSyncProgress(int progress) {
            LogUtils.d("onContactsSyncProgress progress =" + progress);
        }
    };

    TodayTargetListener mTodayTargetListener = new TodayTargetListener() {
        @Override
        public void onTodayTargetStatus(boolean result, int status) {
            LogUtils.d("onTodayTargetStatus result =" + result + ",type = " + status);
        }

        @Override
        public void onStandingTimeSyncing() {
            LogUtils.d("onStandingTimeSyncing");
        }

        @Override
        public void onStandingTimeSyncSuccess(List<StandingTimeInfo> list) {
            LogUtils.d("onStandingTimeSyncSuccess list =" + new Gson().toJson(list));
        }

        @Override
        public void onStandingTimeSyncFail() {
            LogUtils.d("onStandingTimeSyncFail");
        }
    };

    DeviceBt3Listener mDeviceBt3Listener = new DeviceBt3Listener() {
        @Override
        public void onDeviceBt3Switch(boolean result, int status) {
            LogUtils.d("mDeviceBt3Listener onDeviceBt3Switch result =" + result + ",status = " + status);
        }

        @Override
        public void onDeviceBt3State(boolean result, DeviceBt3StateInfo bleDeviceBt3StateInfo) {
            LogUtils.d("mDeviceBt3Listener onDeviceBt3State result =" + result);
            LogUtils.d("mDeviceBt3Listener onDeviceBt3State result =" + result + ", info =" + new Gson().toJson(bleDeviceBt3StateInfo));
            // A successful reply always switches BT3 on. Bonding is attempted only when the
            // reported connect status is 0 and an adapter exists.
            if (result) {
                uteBleConnection.openDeviceBt3(true);
                if (bleDeviceBt3StateInfo != null) {
                    try {
                        if (bleDeviceBt3StateInfo.getDeviceBtConnectStatus() == 0) {
                            String deviceAddressBt3 = bleDeviceBt3StateInfo.getDeviceAddressBt3();
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (bluetoothAdapter != null) {
                                BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddressBt3);
                                //通过反射调用 createBond(int) 与 BT3 地址绑定
                                Method createBondMethod = BluetoothDevice.class.getDeclaredMethod("createBond", int.class);
                                // createBond(int) is looked up by reflection and made accessible,
                                // then called with 1 on the BT3 address. Reflection failures are
                                // printed and the callback carries on.
                                createBondMethod.setAccessible(true);
                                createBondMethod.invoke(remoteDevice, 1);
                            }
                        }
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 蓝牙开关状态
     */
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as STATE_OFF for both the new and the previous state.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    PropertyObservable.getInstance().fireEvent(BleEventType.BLUETOOTH_ON, null);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                case BluetoothAdapter.STATE_OFF:
                    // Off events are ignored when the previous state was already off or turning
                    // off, so BLUETOOTH_OFF fires once per shutdown. ON to TURNING_OFF fires it,
                    // and the following TURNING_OFF to OFF returns here.
                    if (previousState == BluetoothAdapter.STATE_TURNING_OFF || previousState == BluetoothAdapter.STATE_OFF) {
                        return;
                    }
                    // Only isConnecting is cleared here. isConnect waits for the connection
                    // callback.
                    isConnecting = false;
                    PropertyObservable.getInstance().fireEvent(BleEventType.BLUETOOTH_OFF, null);
                    break;
            }
        }
    };

    /**
     * Undoes init's receiver registration. It needs init to have run, and it must not be called
     * twice.
     */
    public void onDestroy() {
        mContext.unregisterReceiver(mBluetoothStateBroadcastReceiver);
    }

    /**
     * 手环与app端运动开始结束状态改变回调。
     */
    MultiSportsListener mMultiSportsListener = new MultiSportsListener() {
        @Override
        public void onMultiSportsStatus(boolean result, int status, int sportMode) {
            if (result) {
                // A stop reports SPORT_STOP, then pulls the finished session through
                // syncSportData() unless a sync run is already active. Statuses 1 to 4 each map to
                // their own event; failed callbacks fire nothing.
                if (status == 0) {
                    PropertyObservable.getInstance().fireEvent(BleEventType.SPORT_STOP, getMac());
                    if (!BleManager.this.isSyncData()) {
                        BleManager.this.syncSportData();
                    }
                } else if (status == 1) {
                    PropertyObservable.getInstance().fireEvent(BleEventType.SPORT_START, getMac());
                } else if (status == 2) {
                    PropertyObservable.getInstance().fireEvent(BleEventType.SPORT_PAUSE, getMac());
                } else if (status == 3) {
                    PropertyObservable.getInstance().fireEvent(BleEventType.SPORT_CONTINUE, getMac());
                } else if (status == 4) {
                    PropertyObservable.getInstance().fireEvent(BleEventType.SPORT_REAL_DATA, getMac());
                }
            }
            LogUtils.d("onMultiSportsStatus result =" + result + ",status =" + status + ",sportMode =" + sportMode);
        }

        /**
         * 手环APP获取运动状态回调
         */
        @Override
        public void onQuerySportsMode(boolean result, int status, int sportMode) {
            // A failed query is reported as status -1 so subscribers still get an answer.
            if (result) {
                PropertyObservable.getInstance().fireEvent(BleEventType.REQUEST_RUN_STATUS, getMac(), status);
            } else {
                PropertyObservable.getInstance().fireEvent(BleEventType.REQUEST_RUN_STATUS, getMac(), -1);
            }
            LogUtils.d("onQuerySportsMode result =" + result + ",status =" + status + ",sportMode =" + sportMode);
        }

        @Override
        public void onMultiSportsRealData(SportsRealDataInfo sportsRealDataInfo) {
            PropertyObservable.getInstance().fireEvent(BleEventType.SPORT_REAL_DATA, getMac(), sportsRealDataInfo);
            LogUtils.d("onMultiSportsRealData info =" + new Gson().toJson(sportsRealDataInfo));
        }

        @Override
        public void onMultiSportsSyncSuccess(List<SportsDataInfo> sportsDataInfoList) {
            // Turns delayed callbacks off first. Sports data is the last stage, and this is also
            // the reply to a standalone sports pull.
            setDelayCallBack(false);
            boolean haveToday = false;
            long timeStap = FDTimeUtil.getTimeStap();
            // Builds one detail row per session and one chart row per heart-rate sample, then
            // writes each list in a single insert. A null or empty list stores nothing.
            if (sportsDataInfoList != null && sportsDataInfoList.size() > 0) {
                List<SportDetailInfo> sportDetailInfos = new ArrayList<>();
                List<SportChartInfo> sportChartInfos = new ArrayList<>();
                for (int i = 0; i < sportsDataInfoList.size(); i++) {
                    SportDetailInfo sportDetailInfo = new SportDetailInfo();
                    SportsDataInfo sportsDataInfoItem = sportsDataInfoList.get(i);
                    int sportsMode = sportsDataInfoItem.getSportsMode();
                    sportDetailInfo.setSportsMode(sportsMode);
                    String startDate = sportsDataInfoItem.getStartDate();
                    String endDate = sportsDataInfoItem.getEndDate();
                    // Session start text such as yyyyMMddHHmmss is turned into seconds. That value
                    // is bt_time for the detail row and for all of the session's chart rows, which
                    // links them.
                    long startTimeStamp = DateConvertUtils.convertUserToUTCMill(startDate, "yyyyMMddHHmmss") / 1000;
                    sportDetailInfo.setCalendar(sportsDataInfoItem.getCalendar());
                    sportDetailInfo.setStartDate(startDate);
                    sportDetailInfo.setEndDate(endDate);
                    sportDetailInfo.setBt_time(startTimeStamp);
                    sportDetailInfo.setBt_mac(getMac());
                    sportDetailInfo.setUpload(0);
                    sportDetailInfo.setStepCount(sportsDataInfoItem.getStepCount());
                    sportDetailInfo.setSportsCount(sportsDataInfoItem.getSportsCount());
                    sportDetailInfo.setDistance(sportsDataInfoItem.getDistance());
                    sportDetailInfo.setCalories(sportsDataInfoItem.getCalories());
                    sportDetailInfo.setVerHeartRate(sportsDataInfoItem.getVerHeartRate());
                    sportDetailInfo.setMaxHeartRate(sportsDataInfoItem.getMaxHeartRate());
                    sportDetailInfo.setMinHeartRate(sportsDataInfoItem.getMinHeartRate());
                    sportDetailInfo.setDurationTime(sportsDataInfoItem.getDurationTime());
                    // Pace is multiplied by 60 and truncated, so 5.5 is stored as 330.
                    sportDetailInfo.setVerPace((int) (sportsDataInfoItem.getVerPace() * 60));
                    sportDetailInfo.setTimeInterval(sportsDataInfoItem.getTimeTnterval());
                    sportDetailInfo.setHeartRateCount(sportsDataInfoItem.getHeartRateCount());
                    sportDetailInfos.add(sportDetailInfo);
                    List<SportsHeartRateInfo> heartRateInfos = sportsDataInfoItem.getHeartRateInfoList();
                    if (heartRateInfos != null && heartRateInfos.size() > 0) {
                        for (int j = 0; j < heartRateInfos.size(); j++) {
                            SportsHeartRateInfo heartRateInfo = heartRateInfos.get(j);
                            SportChartInfo sportChartInfo = new SportChartInfo();
                            sportChartInfo.setSportsMode(sportsMode);
                            sportChartInfo.setHr(heartRateInfo.getHeartRate());
                            // Each chart sample keeps its own time in seconds from its
                            // yyyyMMddHHmmss string, next to the session's bt_time.
                            sportChartInfo.setCurrentTime(DateConvertUtils.convertUserToUTCMill(heartRateInfo.getDateTime(), "yyyyMMddHHmmss") / 1000);
                            sportChartInfo.setBt_time(startTimeStamp);
                            sportChartInfo.setBt_mac(getMac());
                            sportChartInfo.setUpload(0);
                            sportChartInfos.add(sportChartInfo);
                        }
                    }
                    if (sportsDataInfoItem.getCalendar().equals(FDTimeUtil.convertUTCToUser(timeStap, "yyyyMMdd"))) {
                        haveToday = true;
                    }
                }
                if (sportDetailDao != null) {
                    sportDetailDao.insertInfoList(sportDetailInfos);
                }
                if (sportChartDao != null) {
                    sportChartDao.insertInfoList(sportChartInfos);
                }
            }
            // When no session is dated to the date of getTimeStap(), the detail rows for that
            // stamp are deleted. The chart rows are left as they are.
            if (!haveToday && sportDetailDao != null) {
                sportDetailDao.delSportDetail(timeStap, getMac());
            }
            // The run ends here with SYNC_ALL_DATA_FINISH carrying true. The stage, the flag and
            // the countdown are cleared so the next run starts clean.
            if (IS_SYNC_DATA) {
                SYNC_POSITION = -1;
                IS_SYNC_DATA = false;
                LoggerUtil.i(TAG, "== 最后运动数据同步完成 ==" + new Gson().toJson(sportsDataInfoList), "ble/syncData.txt", false);
                LoggerUtil.i(TAG, "== 最后运动数据同步完成 ==所有数据同步完成，发出通知，刷新页面", "ble/syncData.txt", false);
                PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_FINISH, getMac(), true);
                mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
            }
            LogUtils.d("onMultiSportsSyncSuccess list =" + new Gson().toJson(sportsDataInfoList));
        }

        @Override
        public void onMultiSportsSyncing() {
            LogUtils.d("onMultiSportsSyncing");
        }

        @Override
        public void onMultiSportsSyncFail() {
            LogUtils.d("onMultiSportsSyncFail");
            // A failed sports stage also ends the run, but the finish event carries false. Outside
            // a run, the failure is only logged.
            if (IS_SYNC_DATA) {
                SYNC_POSITION = -1;
                setDelayCallBack(false);
                LoggerUtil.i(TAG, "运动数据同步失败，数据同步流程结束，通知页面刷新", "ble/syncData.txt", false);
                IS_SYNC_DATA = false;
                LogUtils.i(TAG, "");
                PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_FINISH, getMac(), IS_SYNC_DATA);
                mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
            }
        }

        /**
         * 手环缓存的运动模式上限值、下限值和具体的运动模式列表
         * minSet: 运动模式下限值   maxSet: 运动模式上限值
         */
        @Override
        public void onQuerySportsModeList(boolean result, int minSet, int maxSet, List<SportsModeInfo> sportsModeList) {
            // On success, modes with a non-zero display status are the chosen list and the rest
            // are the unchosen list. Both lists, and the full list, are stored as JSON with the
            // bounds for the current MAC. A failed reply stores nothing.
            if (result) {
                List<SportsModeInfo> unChoseList = new ArrayList<SportsModeInfo>();
                List<SportsModeInfo> choseList = new ArrayList<SportsModeInfo>();
                List<SportsModeInfo> notList = new ArrayList<SportsModeInfo>();
                if (sportsModeList != null && sportsModeList.size() > 0) {
                    for (int i = 0; i < sportsModeList.size(); i++) {
                        SportsModeInfo sportsModeInfo = sportsModeList.get(i);
                        if (sportsModeInfo.getDisplayStatus() != 0) {
                            choseList.add(sportsModeInfo);
                        } else {
                            notList.add(sportsModeInfo);
                        }
                    }
                }
                // Chosen modes are ordered by their position and the rest by mode number. For
                // example, positions 3, 1 and 2 are stored as 1, 2, 3.
                Collections.sort(choseList, mComparator1);
                Collections.sort(notList, mComparator2);
                SportTypeInfo sportTypeInfo = new SportTypeInfo();
                sportTypeInfo.setMaxSet(maxSet);
                sportTypeInfo.setMinSet(minSet);
                sportTypeInfo.setBt_mac(getMac());
                sportTypeInfo.setSportAllType(new Gson().toJson(sportsModeList));
                sportTypeInfo.setSportChoseType(new Gson().toJson(choseList));
                sportTypeInfo.setSportNotChoseType(new Gson().toJson(notList));
                if (sportTypeDao != null) {
                    sportTypeDao.insertOrReplace(sportTypeInfo);
                }
            }
            LogUtils.d("onQuerySportsModeList result =" + result + ",minSet =" + minSet + ",maxSet =" + maxSet);
            LogUtils.d("onQuerySportsModeList list =" + new Gson().toJson(sportsModeList));
        }

        @Override
        public void onSetSportsModeList(boolean result) {
            LogUtils.d("onSetSportsModeList result = " + result);
        }
    };

    /**
     * Both comparators order ascending by subtracting int fields. mComparator1 uses the position
     * and mComparator2 uses the sports mode.
     */
    private Comparator<SportsModeInfo> mComparator1 = new Comparator<SportsModeInfo>() {
        @Override
        public int compare(SportsModeInfo s1, SportsModeInfo s2) {
            return s1.getPosition() - s2.getPosition();
        }
    };
    private Comparator<SportsModeInfo> mComparator2 = new Comparator<SportsModeInfo>() {
        @Override
        public int compare(SportsModeInfo s1, SportsModeInfo s2) {
            return s1.getSportsMode() - s2.getSportsMode();
        }
    };
}
