/*
 * Wraps the wristband SDK's WristbandManager in one lazily created instance. It connects to a
 * band, copies the band's settings to and from shared preferences, forwards commands coming from
 * the band, and syncs recorded health data into the local database. init must run first: it stores
 * the Context and API client and subscribes to connection state, connection errors, realtime sport
 * streams and band messages. When the state observer sees CONNECTED, it reads the band config,
 * which sets mWristbandVersion, and then requests dial and sport push data that read that version.
 * Results reach the rest of the app through PropertyObservable events, preferences and DaoManager
 * writes, not return values.
 */
package com.zensatix.orangeday.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.mock.DbMock;
import com.zensatix.orangeday.db.DaoManager;
import com.zensatix.orangeday.db.dao.UserDao;
import com.zensatix.orangeday.device.dial.fit.custom.DialCustomInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.entity.fit.DialCustom;
import com.zensatix.orangeday.entity.fit.DialInfo;
import com.zensatix.orangeday.entity.fit.DialInfoComplex;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.net.fit.GlobalApiClient;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.LanguageUtil;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.phoneutil.caller.CallHelper;
import com.zensatix.phoneutil.music.MusicContrl;
import com.zensatix.phoneutil.music.SoundPoolUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.google.gson.Gson;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.BatteryStatus;
import com.htsmart.wristband2.bean.ConnectionError;
import com.htsmart.wristband2.bean.ConnectionState;
import com.htsmart.wristband2.bean.DialBinInfo;
import com.htsmart.wristband2.bean.HealthyDataResult;
import com.htsmart.wristband2.bean.SportPush;
import com.htsmart.wristband2.bean.SyncDataRaw;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandNotification;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.htsmart.wristband2.bean.config.BloodPressureConfig;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.htsmart.wristband2.bean.config.WarnBloodPressureConfig;
import com.htsmart.wristband2.bean.config.WarnHeartRateConfig;
import com.htsmart.wristband2.bean.config.WomenHealthyConfig;
import com.htsmart.wristband2.bean.data.EcgData;
import com.htsmart.wristband2.bean.data.SportRealTimeData;
import com.htsmart.wristband2.bean.data.SportRealTimeStatus;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TodayTotalData;
import com.htsmart.wristband2.bean.weather.WeatherForecast;
import com.htsmart.wristband2.bean.weather.WeatherToday;
import com.htsmart.wristband2.exceptions.AuthenticatedException;
import com.htsmart.wristband2.packet.SyncDataParser;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FitCloudManger {
    private  final String TAG = "FitCloudManger";
    /**
     * Height, weight, sex and age form the profile passed to every connect call and to
     * setUserInfo. The constructor seeds them from resources, and initDB replaces them with the
     * stored user's values.
     */
    private int height; //厘米
    /**
     * Held in tenths of a kilogram whatever the unit note says: initDB turns 65.5 kg into 655, and
     * every connect or setUserInfo call sends 655 * 0.1f = 65.5 back to the SDK.
     */
    private int weight;//公斤 * 0.1
    private  int age; //年龄
    private  boolean isMale; //false：女 true：男
    /**
     * Context handed to init; preferences, resources and the API client all go through it, so
     * initDB and most setters depend on init having run.
     */
    private Context mContext;
    /**
     * Snapshot of the band's settings taken by getFitWristbandConfig after a connection. The set*
     * methods edit its sub-configs in place and push them back, so they expect that snapshot to
     * exist.
     */
    public WristbandConfig mWristbandConfig;
    /**
     * Last state handled by the connection observer. It is assigned only at the end of that
     * observer, so while an event is being handled it still holds the previous state.
     */
    public ConnectionState mState = ConnectionState.DISCONNECTED;
    private WristbandManager mWristbandManager;
    /**
     * Capabilities of the connected band, taken from mWristbandConfig. The isSupport* and isExt*
     * queries answer false while it is null.
     */
    public WristbandVersion mWristbandVersion;
    /**
     * Set true when a connect is issued or CONNECTING is observed, and false when CONNECTED
     * arrives or connect gives up after its attempt limit.
     */
    private boolean isConnecting = false;
    /**
     * Counts connect attempts since the last success or give-up. connect allows five, and both the
     * CONNECTED branch and the give-up path reset it to 0.
     */
    private int connectTime = 0;

    /**
     * Working copy of the band's function flags. It starts as a fresh FunctionConfig and is
     * replaced by the band's own copy in getFitWristbandConfig. Each flag setter edits it and
     * sends the whole object, so one change carries every other flag along with it.
     */
    public FunctionConfig functionConfig = new FunctionConfig();
    private String birth;
    /**
     * Replaced wholesale by requestSportPush; a list obtained earlier from getSportPushList keeps
     * pointing at the old contents.
     */
    private List<SportPush> sportPushList = new ArrayList<>();
    /**
     * Built in init and used only for the dial list and custom dial server lookups.
     */
    public GlobalApiClient apiClient;
    /**
     * Dial data cached from the last requestDialBinInfo round: the server's dial list, the band's
     * bin info and the first custom dial entry. The getters hand out these references directly.
     */
    private List<DialInfo> dialInfoList = new ArrayList<>();
    private DialBinInfo dialBinInfos;
    private DialCustomInfo dialCustomInfo;

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static FitCloudManger instance;

    /**
     * Reads defaults through the static AppConfig.mContext, so that context must be set before the
     * first getInstance. Age starts at 20 until initDB derives it from the birth date.
     */
    private FitCloudManger() {
        height = AppConfig.mContext.getResources().getInteger(R.integer.default_height);
        weight = AppConfig.mContext.getResources().getInteger(R.integer.default_weight);
        isMale = AppConfig.mContext.getResources().getBoolean(R.bool.default_is_male);
        birth = AppConfig.mContext.getResources().getString(R.string.default_birth);
        age = 20;
    }

    /**
     * Creates the instance on first use; the whole check runs under a lock on the class, so
     * concurrent first calls still end up with one object.
     */
    public static FitCloudManger getInstance() {
        synchronized (FitCloudManger.class) {
            if (instance == null) {
                synchronized (FitCloudManger.class) {
                    if (instance == null) {
                        instance = new FitCloudManger();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Assigned by initDB and used there to load the current user.
     */
    private UserDao userDao;

    /**
     * Must run before any method that touches mWristbandManager or apiClient, since both fields
     * are assigned only here. The Disposables returned by the subscriptions below are not stored,
     * so nothing in this class unsubscribes them.
     */
    public void init(Context context) {
        mContext = context;
        mWristbandManager = WristbandApplication.getWristbandManager();
        apiClient = new GlobalApiClient(mContext);

        // Connection states are handled on the io scheduler with delayed errors. This handler is
        // where the app learns that a connection finished, so most post-connect work starts here.
        mWristbandManager.observerConnectionState().observeOn(Schedulers.io(), true).subscribe(new Consumer<ConnectionState>() {
            @Override
            public void accept(ConnectionState connectionState) throws Exception {
                // Reacts only when DeviceTypeManager reports type 1. For any other type the state
                // is not recorded in mState either, because this return comes before the final
                // assignment.
                if (DeviceTypeManager.getInstance().getDeviceType() != 1) {
                    return;
                }
                if (connectionState == ConnectionState.DISCONNECTED) {
                    LoggerUtil.e(TAG, "ConnectionState：DISCONNECTED", "ble/bleConnectState.txt", false);
                    // A null RxBleDevice is treated as a disconnect the app asked for. Otherwise
                    // the previous mState tells a dropped link (it was CONNECTED) from a failed
                    // attempt. Only the first two cases fire STATE_DISCONNECTED; a failed attempt
                    // is just logged.
                    if (mWristbandManager.getRxBleDevice() == null) {
                        //主动断开
                        PropertyObservable.getInstance().fireEvent(BleEventType.STATE_DISCONNECTED, null);
                        Log.i(TAG, "accept: 主动断开连接");
                    } else {
                        if (mState == ConnectionState.CONNECTED) {
                            //被动断开连接
                            PropertyObservable.getInstance().fireEvent(BleEventType.STATE_DISCONNECTED, null);
                            Log.i(TAG, "accept: 被动断开连接");
                        } else {
                            //链接失败
                            Log.i(TAG, "accept: 连接失败");
                        }
                    }
                } else if (connectionState == ConnectionState.CONNECTED) {
                    LoggerUtil.e(TAG, "ConnectionState：CONNECTED", "ble/bleConnectState.txt", false);
                    // Success resets the attempt bookkeeping, so a later drop gets five fresh
                    // attempts from connect. IS_NEED_RECONNECT is set true so the wish to
                    // reconnect persists in preferences.
                    isConnecting = false;
                    connectTime = 0;
                    PropertyObservable.getInstance().fireEvent(BleEventType.STATE_CONNECTED, null);
                    SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, true);
                    RxBleDevice bleDevice = mWristbandManager.getRxBleDevice();
                    if (bleDevice != null) {
                        // Records the device through DbMock.setUserBind; connect later asks
                        // DbMock.isUserBind for the same MAC to choose its bind flag.
                        DbMock.setUserBind(mContext, bleDevice.getBluetoothDevice(), 1);
                        // Must run before requestDialBinInfo and requestSportPush, because both
                        // read mWristbandVersion, which this call sets from the freshly read
                        // config.
                        getFitWristbandConfig();
                        BluetoothDevice device = bleDevice.getBluetoothDevice();
                        if (device != null) {
                            // Saved so getBleMac and getBleName can return them later; most events
                            // fired by this class use that stored MAC as their device key.
                            SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_MAC, device.getAddress());
                            SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_NAME, device.getName());
                        }
                        requestDialBinInfo();
                        requestSportPush();
                        // Only announces the sync with the stored MAC. This branch does not call
                        // syncData itself.
                        PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_START, getBleMac(), true);
                    }
                    // When the SDK says this connection was a bind or login, stored totals for the
                    // device's MAC are cleared up to the current time in whole seconds. For
                    // example, 12345678 ms becomes 12345.
                    if (mWristbandManager.isBindOrLogin()) {
                        //绑定或者登录，清空总表数据
                        DaoManager.getInstance().fitClearData(bleDevice.getMacAddress(), System.currentTimeMillis() / 1000);
                        LoggerUtil.e(TAG, "ConnectionState：isBindOrLogin", "ble/bleConnectState.txt", false);
                    }


                    Log.i(TAG, "accept: 连接成功");
                } else if (connectionState == ConnectionState.CONNECTING) {
                    LoggerUtil.e(TAG, "ConnectionState：CONNECTING", "ble/bleConnectState.txt", false);
                    // Only CONNECTING raises the flag here; CONNECTED clears it, and DISCONNECTED
                    // leaves it as it was.
                    isConnecting = true;
                } else {
                    LoggerUtil.e(TAG, "ConnectionState：unknown", "ble/bleConnectState.txt", false);
                }
                // Assigned last so the DISCONNECTED branch above compares against the state before
                // this event.
                mState = connectionState;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.i(TAG, "observerConnectionState throwable: " + throwable.toString());
            }
        });

        // Only an AuthenticatedException leads to a retry. It reconnects to BleManager's stored
        // MAC with the bind flag forced true, provided the MAC is not empty and Bluetooth is
        // enabled. This retry bypasses connect, so it is not counted in connectTime. Every error,
        // retried or not, is logged with the SDK's own retry flag.
        mWristbandManager.observerConnectionError().observeOn(Schedulers.io(), true).subscribe(new Consumer<ConnectionError>() {
            @Override
            public void accept(ConnectionError connectionError) throws Exception {
                if (connectionError.getThrowable() instanceof AuthenticatedException) {
                    String mac = BleManager.getInstance().getMac();
                    Log.w(TAG, "Connect Error occur and retry:" + connectionError.isRetry() + ";" + "mac-->" + mac, connectionError.getThrowable());
                    if (!CommonUtils.isEmtype(mac) && DeviceTypeManager.getInstance().isBluetoothEnable()) {
                        isConnecting = true;
                        // Uses the same fixed "1" string and cached profile as the other connect
                        // paths, with weight converted from tenths back to kilograms.
                        mWristbandManager.connect(mac, String.valueOf(1), true, isMale, age, height, weight * 0.1f);

                        LoggerUtil.e(TAG, "ConnectionError start connect", "ble/bleConnectState.txt", false);
                    }
                }
                Log.w(TAG, "Connect Error occur and retry:" + connectionError.isRetry(), connectionError.getThrowable());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.i(TAG, "observerConnectionError throwable: " + throwable.toString());
            }
        });

        // The realtime sport data stream is only logged, serialized with a new Gson per item.
        // Nothing is stored or forwarded to listeners.
        mWristbandManager.observerSportRealTimeData().observeOn(Schedulers.io(), true).subscribe(new Observer<SportRealTimeData>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i(TAG, "onSubscribe: observerSportRealTimeData");
            }

            @Override
            public void onNext(SportRealTimeData realTimeData) {
                Log.i(TAG, "accept: sportRealTimeData-->" + new Gson().toJson(realTimeData));
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "onError: observerSportRealTimeData");
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: observerSportRealTimeData");
            }
        });

        // Same treatment as the data stream above: each status is logged as JSON and otherwise
        // dropped.
        mWristbandManager.observerSportRealTimeStatus().observeOn(Schedulers.io(), true).subscribe(new Observer<SportRealTimeStatus>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i(TAG, "onSubscribe: observerSportRealTimeStatus");
            }

            @Override
            public void onNext(SportRealTimeStatus realTimeStatus) {
                Log.i(TAG, "accept: sportRealTimeData-->" + new Gson().toJson(realTimeStatus));
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "onError: observerSportRealTimeStatus");
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: observerSportRealTimeStatus");
            }
        });

        // Commands sent from the band arrive as integer codes on the main thread, where the sound,
        // call, camera and music controllers are driven. Codes without a case do nothing, and
        // codes 0 and 4 are matched but also do nothing.
        mWristbandManager.observerWristbandMessage().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer msgType) throws Exception {
                //相机控制，电话接听
                switch (msgType) {
                    case 0:
                        break;
                    case 1:
                        SoundPoolUtils.getInstance().playVideo();
                        break;
                    case 2:    //拒绝接听
                        CallHelper.getsInstance().rejectCall();
                        break;
                    case 3: //手机拍照
                        PropertyObservable.getInstance().fireEvent(BleEventType.BLE_CAMERA_TAKE_PHOTO, null);
                        break;
                    case 4:
                        break;
                    case 5:
                        PropertyObservable.getInstance().fireEvent(BleEventType.BLE_CAMERA_EXIT_PHOTO, null);
                        break;
                    case 11:    //播放暂停音乐
                        MusicContrl.getInstance().playPause();
                        break;
                    case 13:    //下一首歌
                        MusicContrl.getInstance().next();
                        break;
                    case 12:     //上一首歌
                        MusicContrl.getInstance().previous();
                        break;
                    case 14: //增加音量
                        MusicContrl.getInstance().volumeAdd();
                        break;
                    case 15: //减少音量
                        MusicContrl.getInstance().volumeLow();
                        break;
                }
            }
        });

    }

    /**
     * Replaces the default profile with the current user's stored values. Call it after init,
     * because the height and weight fallbacks read resources through mContext. Zero height, zero
     * weight and an empty birth string each fall back to their resource default independently.
     */
    public void initDB() {
        userDao = BaseDaoFactory.getInstance().getDataHelper(UserDao.class, UserInfo.class);
        UserInfo userInfo = userDao.getCurrentUserInfo();
        if (userInfo != null) {
            height = userInfo.getHeight();
            if (height == 0) {
                height = mContext.getResources().getInteger(R.integer.default_height);
            }

            // Converts kilograms to tenths, truncating: 65.5 gives 655, and 65.55 is also cut to
            // 655. A result of 0, such as from a weight below 0.1, selects the default instead.
            weight = (int) (userInfo.getWeight() * 10.0);
            if (weight == 0) {
                weight = mContext.getResources().getInteger(R.integer.default_weight);
            }
            // A gender value of 1 counts as male; any other value counts as female.
            isMale = userInfo.getGender() == 1;
            birth = userInfo.getBirth();
            if (CommonUtils.isEmtype(birth)) {
                birth = AppConfig.mContext.getResources().getString(R.string.default_birth);
            }
        }
        // Always recomputed from birth, so when no user is stored it comes from the default birth
        // string rather than the constructor's 20.
        age = ToolUtils.birthToAge(birth);
    }

    /**
     * Reads the band's config from the SDK and reconciles it with the app; it does nothing when
     * the manager or config is null. Some values go from band to preferences: wear hand, the
     * heart-rate flag, and the drink water, health check and wrist lighting windows. Others go
     * from app to band: language, step goal, time and unit formats, the weather flag, sedentary
     * settings and notification flags.
     */
    public void getFitWristbandConfig() {
        if (mWristbandManager != null) {
            mWristbandConfig = mWristbandManager.getWristbandConfig();
            if (mWristbandConfig != null) {
                mWristbandVersion = mWristbandConfig.getWristbandVersion();
                // Battery, language and goal commands are each subscribed on their own; none waits
                // for another to finish.
                requestBattery();
                syncLanguage();
                // The step goal comes from preferences, falling back to the resource default. The
                // distance and calorie targets are the fixed values 100000 and 1000000 exactly as
                // passed.
                setExerciseTarget(SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL, mContext.getResources().getInteger(R.integer.default_goal_step)),
                        100000, 1000000);

                functionConfig = mWristbandConfig.getFunctionConfig();
                //是否佩戴左手
                boolean wearLeft = functionConfig.isFlagEnable(0);
                SharedPreferencesUser.setSharedBooleanData(mContext, SharedPreferencesBles.WEAR_LEFT_HAND, wearLeft);
                boolean fit_hr_switch = functionConfig.isFlagEnable(1);
                SharedPreferencesBles.setSharedBooleanData(mContext, SharedPreferencesBles.FIT_HR_SWITCH, fit_hr_switch);
                // Flags 2 to 5 are overwritten from preferences before the config goes back. Flags
                // 2, 3 and 4 take the preference negated, the same way setHourFormat and setUnit
                // do: IS_24_HOUR_FORMAT true gives flag 2 false.
                functionConfig.setFlagEnable(2, !SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.IS_24_HOUR_FORMAT, mContext.getResources().getBoolean(R.bool.default_hour_format)));
                functionConfig.setFlagEnable(3, !SharedPreferencesUser.getSharedBooleanData(mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, mContext.getResources().getBoolean(R.bool.default_length_unit)));
                functionConfig.setFlagEnable(4, !SharedPreferencesUser.getSharedBooleanData(mContext, SharedPreferencesBles.TEMP_UNIT, mContext.getResources().getBoolean(R.bool.default_tmp_unit)));
                // The weather flag is copied without negation, matching setWeatherSet.
                functionConfig.setFlagEnable(5, SharedPreferencesUser.getSharedBooleanData(mContext, SharedPreferencesBles.FIT_WEATHER_SWITCH, mContext.getResources().getBoolean(R.bool.default_weather)));
                setFunctionConfig(functionConfig);

                // For the drink water, health check and wrist lighting settings the band wins: its
                // start, end, switch and, for drink water, interval are written into preferences
                // unchanged, replacing whatever the app had stored.
                DrinkWaterConfig waterConfig = mWristbandConfig.getDrinkWaterConfig();
                int drinkStart = waterConfig.getStart();
                int drinkEnd = waterConfig.getEnd();
                boolean drinkSwitch = waterConfig.isEnable();
                int drinkInterval = waterConfig.getInterval();
                SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.DRINK_START_TIME, drinkStart);
                SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.DRINK_END_TIME, drinkEnd);
                SharedPreferencesBles.setSharedBooleanData(mContext, SharedPreferencesBles.DRINK_SWITCH, drinkSwitch);
                SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.DRINK_INTERVAL, drinkInterval);

                HealthyConfig healthyConfig = mWristbandConfig.getHealthyConfig();
                int hrStart = healthyConfig.getStart();
                int hrEnd = healthyConfig.getEnd();
                boolean hrSwitch = healthyConfig.isEnable();
                SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.CHECK_START_TIME, hrStart);
                SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.CHECK_END_TIME, hrEnd);
                SharedPreferencesBles.setSharedBooleanData(mContext, SharedPreferencesBles.CHECK_SWITCH, hrSwitch);

                TurnWristLightingConfig turnWristLightingConfig = mWristbandConfig.getTurnWristLightingConfig();
                int turnWristLightingConfigStart = turnWristLightingConfig.getStart();
                int turnWristLightingConfigEnd = turnWristLightingConfig.getEnd();
                boolean turnWristLightingConfigSwitch = turnWristLightingConfig.isEnable();
                SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.BRIGHT_START_TIME, turnWristLightingConfigStart);
                SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.BRIGHT_END_TIME, turnWristLightingConfigEnd);
                SharedPreferencesBles.setSharedBooleanData(mContext, SharedPreferencesBles.TURN_BRIGHT_SWITCH, turnWristLightingConfigSwitch);

                // Sedentary settings go the other way: the stored start, end, switch and
                // do-not-disturb values, or their resource defaults, are pushed to the band.
                // setSedentaryConfig checks isConnected, so they are only sent while connected.
                setSedentaryConfig(SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.SIT_START_TIME, mContext.getResources().getInteger(R.integer.default_sit_start_time)),
                        SharedPreferencesBles.getSharedIntData(mContext, SharedPreferencesBles.SIT_END_TIME, mContext.getResources().getInteger(R.integer.default_sit_end_time)),
                        SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.SIT_SWITCH, mContext.getResources().getBoolean(R.bool.default_sit_switch)),
                        SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.SLEEP_DISTURB_SWITCH, mContext.getResources().getBoolean(R.bool.default_sleep_disturb_switch)));

                // Forces notification flags 0 to 3 and 31 on while keeping the band's other flags
                // as read, then sends the result. Success is ignored and errors are only logged.
                final NotificationConfig notificationConfig = mWristbandConfig.getNotificationConfig();
                notificationConfig.setFlagEnable(0, true);
                notificationConfig.setFlagEnable(1, true);
                notificationConfig.setFlagEnable(2, true);
                notificationConfig.setFlagEnable(3, true);
                notificationConfig.setFlagEnable(31, true);
                mWristbandManager.setNotificationConfig(notificationConfig)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e("sample", "", throwable);
                            }
                        });
            }
        }
    }

    /**
     * Connects with the bind flag forced true and without touching connectTime. It neither counts
     * toward nor is stopped by the five-attempt limit of connect, and it fires no STATE_CONNECTING
     * event.
     */
    public void scanConnect(String bleMac) {
        isConnecting = true;
        mWristbandManager.connect(bleMac, String.valueOf(1), true, isMale, age, height, weight * 0.1f);
        LoggerUtil.e(TAG, "start scanConnect", "ble/bleConnectState.txt", false);
    }

    /**
     * Allows five attempts between resets. With connectTime at 0 through 4 it connects and counts
     * up, so a sixth call without a success in between sees 5. That call gives up: it clears
     * IS_NEED_RECONNECT, fires STATE_DISCONNECTED and sets the counter back to 0, so a later call
     * starts a new round of five.
     */
    public void connect(String bleMac) {
        if (connectTime < 5) {
            isConnecting = true;
            connectTime++;
            // The bind flag depends on whether DbMock recorded this MAC as bound, which the
            // CONNECTED handler does on each successful connection.
            boolean isBindOrLogin = DbMock.isUserBind(mContext, bleMac);
            mWristbandManager.connect(bleMac, String.valueOf(1), isBindOrLogin, isMale, age, height, weight * 0.1f);
            // The event carries getBleMac(), the MAC saved at the last successful connection, not
            // the bleMac argument; the two differ when connecting to a new device.
            PropertyObservable.getInstance().fireEvent(BleEventType.STATE_CONNECTING, getBleMac());
            LoggerUtil.e(TAG, "start connect", "ble/bleConnectState.txt", false);
        } else {
            isConnecting = false;
            SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, false);
            //失败
            PropertyObservable.getInstance().fireEvent(BleEventType.STATE_DISCONNECTED, getBleMac());
            connectTime = 0;
        }

    }

    /**
     * Asks the SDK directly rather than using mState, so it reflects the link even for states the
     * observer skipped.
     */
    public boolean isConnect() {
        return mWristbandManager.isConnected();
    }

    public void disconnect() {
        mWristbandManager.close();
    }

    /**
     * Returns the MAC saved by the CONNECTED handler. Events fired from this class pass it as the
     * device key.
     */
    public String getBleMac() {
        return SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.BLE_MAC);
    }

    public String getBleName() {
        return SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.BLE_NAME);
    }

    /**
     * Returns an empty string until a band's version is known. Otherwise each call also caches the
     * app firmware string under BLE_VERSION in preferences.
     */
    public String getVersion() {
        if (mWristbandVersion == null) {
            return "";
        } else {
            String app = mWristbandVersion.getApp();
            SharedPreferencesBles.setSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_VERSION, app);
            return app;
        }
    }

    /**
     * Like the other capability queries below, it answers false until a version has been read,
     * then defers to the band's flag.
     */
    public boolean isSupportHeartRate() {
        return mWristbandVersion == null ? false : mWristbandVersion.isHeartRateEnabled();
    }

    public boolean isSupportOxygen() {
        return mWristbandVersion == null ? false : mWristbandVersion.isOxygenEnabled();
    }

    public boolean isSupportBloodPressure() {
        return mWristbandVersion == null ? false : mWristbandVersion.isBloodPressureEnabled();
    }

    public boolean isSupportPressure() {
        return mWristbandVersion == null ? false : mWristbandVersion.isPressureEnabled();
    }

    public boolean isSupportSleep() {
        return mWristbandVersion == null ? false : mWristbandVersion.isExtNewSleepFormat();
    }

    public boolean isSupportSportConnect() {
        return mWristbandVersion == null ? false : mWristbandVersion.isSportConnectivity();
    }

    public boolean isExtWeatherSwitch() {
        return mWristbandVersion == null ? false : mWristbandVersion.isExtWeatherSwitch();
    }

    public boolean isExtWeatherForecast() {
        return mWristbandVersion == null ? false : mWristbandVersion.isExtWeatherForecast();
    }

    /**
     * Forwards location, observation time, today's weather and the forecast list to the band with
     * no connection check. Both completion and errors are discarded.
     */
    public void setWeather(String location,
                           long observeTime,
                           WeatherToday weatherToday,
                           List<WeatherForecast> list) {
        mWristbandManager.setWeather(location,
                observeTime,
                weatherToday,
                list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Sends the app's language code, narrowed to a byte, as the band's display language.
     */
    public void syncLanguage() {
        byte type = (byte) LanguageUtil.getFitLanguageType();

        mWristbandManager.setLanguage(type).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Exception {
            }
        });
    }

    /**
     * Stores the reported percentage under BLE_POWER and fires BLE_POWER with it; a null status is
     * ignored.
     */
    public void requestBattery() {
        mWristbandManager.requestBattery().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BatteryStatus>() {
            @Override
            public void accept(BatteryStatus batteryStatus) throws Exception {
                if (batteryStatus != null) {
                    int power = batteryStatus.getPercentage();
                    SharedPreferencesBles.setSharedIntData(mContext, SharedPreferencesBles.BLE_POWER, power);
                    //电量
                    PropertyObservable.getInstance().fireEvent(BleEventType.BLE_POWER, null, power);
                }
            }
        });
    }


    /**
     * @param height 厘米
     * @param weight 公斤 * 0.1
     */
    public void setUserInfo(int height, int weight, boolean isMale, int age) {
        // Updates the cached profile before sending, so later connect calls use the new values
        // whatever the send's outcome. Weight goes out converted back to kilograms, for example
        // 700 becomes 70.0f.
        this.height = height;
        this.weight = weight;
        this.isMale = isMale;
        this.age = age;
        mWristbandManager.setUserInfo(isMale, age, height, weight * 0.1f).observeOn(AndroidSchedulers.mainThread()).subscribe();

    }

    /**
     * Sent with no connection check; the result is neither observed nor reported.
     */
    public void setExerciseTarget(int stepTarget, int disTarget, int calorieTarget) {
        mWristbandManager.setExerciseTarget(stepTarget, disTarget, calorieTarget).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    public void resetWristband() {
        mWristbandManager.resetWristband().observeOn(AndroidSchedulers.mainThread()).subscribe();
    }


    /**
     * Unlike the isSupport* queries, this reads mWristbandVersion with no null check, so it
     * expects a band's config to have been read already.
     */
    public boolean isWomenHealthyEnabled() {
        return mWristbandVersion.isWomenHealthyEnabled();
    }

    /**
     * Latest readings of the running health test. They are reset to 0 at each start and read by
     * the termination handler when results are saved.
     */
    private int mOxygen, mPressure, mDiastolicPressure, mSystolicPressure;
    /**
     * Handle of the running health test; while it is live, startHealthyTesting disposes it instead
     * of starting another.
     */
    private Disposable mTestingHealthyDisposable;

    /**
     * @param menstruationOpen 是否打开生理期
     * @param duration         天数
     * @param cycle            周期
     */
    public void setWomenHealthyConfig(boolean menstruationOpen, long time, int duration, int cycle) {
        // Does nothing when disconnected. time is in seconds and is multiplied by 1000 for Date,
        // so 86400 becomes 86400000 ms. Mode is 1 when menstruation tracking is open and 0
        // otherwise.
        if (!mWristbandManager.isConnected()) {

        } else {
            WomenHealthyConfig womenHealthyConfig = mWristbandConfig.getWomenHealthyConfig();
            womenHealthyConfig.setMenstruationCycle(cycle);
            womenHealthyConfig.setMenstruationDuration(duration);
            if (menstruationOpen) {
                womenHealthyConfig.setMode(1);
            } else {
                womenHealthyConfig.setMode(0);
            }
            // Fixed at 21 * 60, that is 1260, whatever the caller passes.
            womenHealthyConfig.setRemindTime(21 * 60);
            womenHealthyConfig.setMenstruationLatest(new Date(time * 1000));
            mWristbandManager.setWomenHealthyConfig(womenHealthyConfig)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.i(TAG, "run: setWomenHealthyConfig");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("sample", "", throwable);
                        }
                    });
        }
    }

    /**
     * Reads mWristbandVersion with no null check; requestSportPush relies on it having been set by
     * getFitWristbandConfig.
     */
    public boolean isSportPushEnabled() {
        return mWristbandVersion.isSportPushEnabled();
    }

    public List<SportPush> getSportPushList() {
        return sportPushList;
    }

    /**
     * Asks the band for its sport push list only when the band supports it, and swaps the cached
     * list on the main thread when it arrives. Errors are logged and leave the previous list.
     */
    public void requestSportPush() {
        if (isSportPushEnabled()) {
            mWristbandManager.requestSportPush()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<SportPush>>() {
                        @Override
                        public void accept(List<SportPush> sportPushes) throws Exception {
                            sportPushList = sportPushes;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.i(TAG, "requestSportPush throwable: " + throwable.toString());
                        }
                    });
        }
    }

    /**
     * Asks the band for its dial bin info. On success it stores the result and starts two server
     * lookups using its LCD and tool version: the dial list and the custom dial. A band error
     * fires REQUEST_DIAL_ERROR and starts neither lookup.
     */
    public void requestDialBinInfo() {
        mWristbandManager.requestDialBinInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DialBinInfo>() {
                    @Override
                    public void accept(DialBinInfo dialBinInfo) throws Exception {
                        dialBinInfos = dialBinInfo;
                        getDialList(dialBinInfo);
                        getCustomDial(dialBinInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i(TAG, "requestDialBinInfo throwable: " + throwable.toString());
                        PropertyObservable.getInstance().fireEvent(BleEventType.REQUEST_DIAL_ERROR, null);
                    }
                });
    }

    /**
     * Queries the server with the band's raw firmware version plus LCD and tool version; network
     * work runs on io and results arrive on the main thread. A null result leaves the previous
     * list and fires nothing, while a network error fires REQUEST_DIAL_ERROR.
     */
    public void getDialList(DialBinInfo dialBinInfo) {
        String rawVersion = mWristbandVersion.getRawVersion();
        apiClient.getDialList(rawVersion, dialBinInfo.getLcd(), dialBinInfo.getToolVersion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DialInfo>>() {
                    @Override
                    public void accept(List<DialInfo> dialInfos) throws Exception {
                        if (dialInfos != null) {
                            dialInfoList = dialInfos;
                            PropertyObservable.getInstance().fireEvent(BleEventType.SYN_DIAL_DATA, null, dialInfoList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i(TAG, "getDialList throwable: " + throwable.toString());
                        PropertyObservable.getInstance().fireEvent(BleEventType.REQUEST_DIAL_ERROR, null);
                    }
                });

    }

    /**
     * A band needs both the custom dial and the dial upgrade extensions; a missing version means
     * false.
     */
    public boolean isSupportCustomDial() {
        return mWristbandVersion != null && mWristbandVersion.isExtDialCustom() && mWristbandVersion.isExtDialUpgrade();
    }

    /**
     * Uses the GUI endpoint when the band reports isExtGUI and the plain endpoint otherwise. In
     * both cases only the first entry's bin URL and size become dialCustomInfo, which is fired as
     * SYN_CUSTOM_DIAL_DATA. An empty or null list keeps the previous dialCustomInfo. Errors are
     * discarded without an event, unlike in getDialList.
     */
    public void getCustomDial(DialBinInfo dialBinInfo) {
        if (mWristbandConfig.getWristbandVersion().isExtGUI()) {
            apiClient.getDialCustomGUI(dialBinInfo.getLcd(), dialBinInfo.getToolVersion())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<DialInfoComplex>>() {
                        @Override
                        public void accept(List<DialInfoComplex> dialInfoComplexes) throws Exception {
                            if (dialInfoComplexes != null && dialInfoComplexes.size() > 0) {
                                DialInfoComplex dialInfoComplex = dialInfoComplexes.get(0);
                                dialCustomInfo = new DialCustomInfo();
                                dialCustomInfo.setBinUrl(dialInfoComplex.getBinUrl());
                                dialCustomInfo.setBinSize(dialInfoComplex.getBinSize());
                                PropertyObservable.getInstance().fireEvent(BleEventType.SYN_CUSTOM_DIAL_DATA, null, dialCustomInfo);
                                Log.i(TAG, "accept: dialInfoComplexes --> " + dialInfoComplexes.get(0).toString());
                            } else {
                                Log.i(TAG, "accept: dialInfoComplexes is null");
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } else {
            apiClient.getDialCustom(dialBinInfo.getLcd(), dialBinInfo.getToolVersion())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<DialCustom>>() {
                        @Override
                        public void accept(List<DialCustom> dialCustomList) throws Exception {
                            if (dialCustomList != null && dialCustomList.size() > 0) {
                                DialCustom dialCustom = dialCustomList.get(0);
                                dialCustomInfo = new DialCustomInfo();
                                dialCustomInfo.setBinUrl(dialCustom.getBinUrl());
                                dialCustomInfo.setBinSize(dialCustom.getBinSize());
                                PropertyObservable.getInstance().fireEvent(BleEventType.SYN_CUSTOM_DIAL_DATA, null, dialCustomInfo);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * Null until the first non-empty custom dial response arrives.
     */
    public DialCustomInfo getDialCustomInfo() {
        return dialCustomInfo;
    }

    public List<DialInfo> getDialInfoList() {
        return dialInfoList;
    }

    public DialBinInfo getDialBinInfos() {
        return dialBinInfos;
    }

    /**
     * Does nothing when the band lacks sport connectivity; action and type are passed to the SDK
     * unchanged. Errors are only logged.
     */
    public void startSportRealTime(int action, int type) {
        if (!isSupportSportConnect()) {

        } else {
            mWristbandManager.startSportRealTime(action, type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("sample", "", throwable);
                        }
                    });
        }
    }

    /**
     * FIND_DEVICE is fired only after the band acknowledges the command, carrying the stored MAC.
     */
    public void findWristband() {
        if (!mWristbandManager.isConnected()) {

        } else {
            mWristbandManager.findWristband().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.i(TAG, "run: findWristband");
                            PropertyObservable.getInstance().fireEvent(BleEventType.FIND_DEVICE, getBleMac());
                        }
                    });
        }
    }

    /**
     * Tells the band whether the phone camera is open; this pairs with the BLE_CAMERA_TAKE_PHOTO
     * and BLE_CAMERA_EXIT_PHOTO codes handled in init.
     */
    public void openCamera(boolean isOpen) {
        if (!mWristbandManager.isConnected()) {

        } else {
            mWristbandManager.setCameraStatus(isOpen)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.i(TAG, "run: 操作成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("sample", "", throwable);
                        }
                    });
        }
    }

    /**
     * Writes fixed reference values of 120 systolic and 70 diastolic, with private model off, into
     * the band's blood pressure config. It takes no arguments, so other values cannot be set
     * through it.
     */
    public void setBPConfig() {
        if (!mWristbandManager.isConnected()) {

        } else {
            BloodPressureConfig config = mWristbandConfig.getBloodPressureConfig();
            config.setSystolicPressure(120);
            config.setDiastolicPressure(70);
            config.setPrivateModel(false);

            mWristbandManager.setBloodPressureConfig(config)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("sample", "", throwable);
                        }
                    });
        }
    }

    /**
     * Edits the cached DrinkWaterConfig in place before sending, so mWristbandConfig holds the
     * requested values even if the band rejects them. Preferences are not updated here.
     */
    public void setDrinkWaterConfig(int startTime, int endTime, int duration, boolean enable) {
        if (!mWristbandManager.isConnected()) {

        } else {
            DrinkWaterConfig drinkWaterConfig = mWristbandConfig.getDrinkWaterConfig();
            drinkWaterConfig.setStart(startTime);
            drinkWaterConfig.setEnd(endTime);
            drinkWaterConfig.setInterval(duration);
            drinkWaterConfig.setEnable(enable);
            mWristbandManager.setDrinkWaterConfig(drinkWaterConfig)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("sample", "", throwable);
                        }
                    });
        }
    }

    /**
     * Sets function flag 1, the same flag getFitWristbandConfig copies into FIT_HR_SWITCH, and
     * resends all flags.
     */
    public void setStrengthenTest(boolean isOpen) {
        if (!mWristbandManager.isConnected()) {

        } else {
            functionConfig.setFlagEnable(1, isOpen);
            setFunctionConfig(functionConfig);
        }
    }

    /**
     * Sets function flag 0, the flag getFitWristbandConfig stores as WEAR_LEFT_HAND.
     */
    public void setWearSet(boolean isOpen) {
        if (!mWristbandManager.isConnected()) {

        } else {
            functionConfig.setFlagEnable(0, isOpen);
            setFunctionConfig(functionConfig);
        }
    }

    /**
     * Sets function flag 5, which getFitWristbandConfig otherwise fills from FIT_WEATHER_SWITCH on
     * each connection; this method does not write that preference.
     */
    public void setWeatherSet(boolean isOpen) {
        if (!mWristbandManager.isConnected()) {

        } else {
            functionConfig.setFlagEnable(5, isOpen);
            setFunctionConfig(functionConfig);
        }
    }

    /**
     * @param is24Hour 是否24小时制度
     */
    public void setHourFormat(boolean is24Hour) {
        // Flag 2 is stored inverted: is24Hour true clears it, and false sets it.
        if (!mWristbandManager.isConnected()) {

        } else {
            functionConfig.setFlagEnable(2, !is24Hour);
            setFunctionConfig(functionConfig);

        }
    }

    /**
     * @param isMetricLength 是否公制长度
     * @param isCelsius      是否摄氏度
     */
    public void setUnit(boolean isMetricLength, boolean isCelsius) {
        // Both unit flags are inverted and sent in one command: metric and Celsius both true clear
        // flags 3 and 4.
        if (!mWristbandManager.isConnected()) {

        } else {
            functionConfig.setFlagEnable(3, !isMetricLength);
            functionConfig.setFlagEnable(4, !isCelsius);
            setFunctionConfig(functionConfig);

        }
    }

    /**
     * Shared sender for all function-flag changes. It does no connection check itself; the public
     * setters check before calling it, while getFitWristbandConfig calls it right after reading
     * the config.
     */
    private void setFunctionConfig(FunctionConfig functionConfig) {
        mWristbandManager.setFunctionConfig(functionConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.i(TAG, "run: setFunctionConfig");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("sample", "", throwable);
                    }
                });
    }

    /**
     * Maps the caller's type to a band notification type: 5 stays 5, 4 becomes 6 and 3 becomes 4.
     * Any other type is sent as -1.
     */
    public void setMessageRemind(String text, int type) {
        int msgType = -1;
        if (type == 5) {
            msgType = 5;
        } else if (type == 4) {
            msgType = 6;
        } else if (type == 3) {
            msgType = 4;
        }
        sendWristbandNotification(text, msgType);
    }

    /**
     * Fires BLE_CAMERA_EXIT_PHOTO before sending the call notification with type 1, so listeners
     * handle the camera exit event ahead of the call alert.
     */
    public void setCallRemind(String text) {
        PropertyObservable.getInstance().fireEvent(BleEventType.BLE_CAMERA_EXIT_PHOTO, null);
        sendWristbandNotification(text, 1);
    }

    /**
     * Sends notification type 3 with empty content.
     */
    public void setOffHookCall() {
        sendWristbandNotification("", 3);
    }

    /**
     * Drops the notification when disconnected. The type is narrowed to a byte, so -1 is sent as
     * byte -1 and any value above 127 would wrap to a negative byte.
     */
    public void sendWristbandNotification(String text, int msgType) {
        if (!mWristbandManager.isConnected()) {

        } else {
            WristbandNotification notification = new WristbandNotification();
            notification.setType((byte) msgType);
            notification.setContent(text);

            mWristbandManager.sendWristbandNotification(notification)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("sample", "", throwable);
                        }
                    });
        }
    }

    /**
     * 设置 心跳间隔 开关
     *
     * @param ihrSwitch 开关
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param duration  间隔 分钟
     */
    public void setHealthyConfig(boolean ihrSwitch, int startTime, int endTime, int duration) {
        // Start, end and switch are always overwritten. A duration of 0 keeps the band's existing
        // interval instead of sending 0.
        if (!mWristbandManager.isConnected()) {

        } else {
            HealthyConfig healthyConfig = mWristbandConfig.getHealthyConfig();
            healthyConfig.setStart(startTime);
            healthyConfig.setEnd(endTime);
            healthyConfig.setEnable(ihrSwitch);

            if (duration != 0) {
                healthyConfig.setInterval(duration);
            }
            mWristbandManager.setHealthyConfig(healthyConfig)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.i(TAG, "run: setHealthyConfig");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("sample", "", throwable);
                        }
                    });
        }
    }

    /**
     * Also called from getFitWristbandConfig with stored preferences. Here the arguments overwrite
     * start, end, the do-not-disturb switch and the enable flag of the cached config.
     */
    public void setSedentaryConfig(int startTime, int endTime, boolean sedentarySwitch, boolean disturbSwitch) {
        if (!mWristbandManager.isConnected()) {

        } else {
            SedentaryConfig sedentaryConfig = mWristbandConfig.getSedentaryConfig();
            sedentaryConfig.setStart(startTime);
            sedentaryConfig.setEnd(endTime);
            sedentaryConfig.setNotDisturbEnable(disturbSwitch);
            sedentaryConfig.setEnable(sedentarySwitch);
            mWristbandManager.setSedentaryConfig(sedentaryConfig)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("sample", "", throwable);
                        }
                    });
        }
    }

    /**
     * Overwrites start, end and enable on the cached wrist lighting config and sends it;
     * preferences are not touched.
     */
    public void setTurnWristLightingConfig(boolean bEnable, int nStartTime, int nEndTime) {
        if (!mWristbandManager.isConnected()) {

        } else {
            TurnWristLightingConfig turnWristLightingConfig = mWristbandConfig.getTurnWristLightingConfig();
            turnWristLightingConfig.setStart(nStartTime);
            turnWristLightingConfig.setEnd(nEndTime);
            turnWristLightingConfig.setEnable(bEnable);

            mWristbandManager.setTurnWristLightingConfig(turnWristLightingConfig)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e("sample", "", throwable);
                        }
                    });

        }

    }

    /**
     * Runs one realtime measurement of oxygen, blood pressure or pressure. Checks run in order: a
     * live test is disposed and the call returns. Then disconnected, syncing and missing config
     * each fire FIT_TEST_ERROR with a message. Then an unsupported oxygen or blood pressure test
     * fires its own state event with false. An unsupported pressure test returns without any
     * event.
     */
    public void startHealthyTesting(FitHealthType testType, int seconds) {
        if (mTestingHealthyDisposable != null && !mTestingHealthyDisposable.isDisposed()) {
            mTestingHealthyDisposable.dispose();
            return;
        }
        if (!mWristbandManager.isConnected()) {
            Log.e(TAG, "toggleHealthyTesting: 设备断开连接");
            PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TEST_ERROR, getBleMac(), false, "设备断开连接");
            return;
        }

        if (mWristbandManager.isSyncingData()) {
            //同步数据的时候不允许操作
            Log.e(TAG, "toggleHealthyTesting: 正在进行同步数据不能进行该操作");
            PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TEST_ERROR, getBleMac(), false, "正在进行同步数据不能进行该操作");
            return;
        }

        if (mWristbandConfig == null) {
            Log.e(TAG, "toggleHealthyTesting: mWristbandConfig=null");
            PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TEST_ERROR, getBleMac(), false, "mWristbandConfig=null");
            return;
        }

        if (testType == FitHealthType.TEST_OX) {
            if (!mWristbandVersion.isOxygenEnabled()) {
                PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TEST_OX_STATE, getBleMac(), false, "不支持该功能");
                return;
            }
        } else if (testType == FitHealthType.TEST_BP) {
            if (!mWristbandVersion.isBloodPressureEnabled()) {
                PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TEST_BP_STATE, getBleMac(), false, "不支持该功能");
                return;
            }
        } else if (testType == FitHealthType.TEST_PRESSURE) {
            if (!mWristbandVersion.isPressureEnabled()) {
                return;
            }
        }


        // Reset so the termination handler sees 0 when the band sends nothing. Oxygen 0 is then
        // not saved, while blood pressure is saved as 0/0.
        mOxygen = 0;
        mPressure = 0;
        mDiastolicPressure = 0;
        mSystolicPressure = 0;
        // The bits select the measurement: 2 is oxygen, 4 is blood pressure and 8 is pressure.
        // Clearing before setting is redundant from 0, and yields the same value.
        int healthyType = 0x0000;
        if (testType == FitHealthType.TEST_OX) {
            healthyType &= ~2;
            healthyType |= 2;
            Log.e("RealTimeData", "Add Oxygen Test");
        }

        if (testType == FitHealthType.TEST_BP) {
            healthyType &= ~4;
            healthyType |= 4;
            Log.e("RealTimeData", "Add BloodPressure Test");
        }

        if (testType == FitHealthType.TEST_PRESSURE) {
            healthyType &= ~8;
            healthyType |= 8;
            Log.e("RealTimeData", "Add Pressure Test");
        }

        // Reached only when testType matches none of the three handled values, in which case
        // nothing is sent to the band.
        if (healthyType == 0) {
            Log.e(TAG, "toggleHealthyTesting: healthyType=0");
            return;
        }
        mWristbandManager.openHealthyRealTimeData(healthyType, seconds);
        // Only the Observable from this call, with 1 as its second argument, is subscribed and
        // kept in mTestingHealthyDisposable. The seconds argument goes only to the call on the
        // line before.
        mTestingHealthyDisposable = mWristbandManager.openHealthyRealTimeData(healthyType, 1)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        Log.e(TAG, "accept: 执行操作成功");
                        PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TEST_START, getBleMac(), true, "");
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.e(TAG, "doOnTerminate : ");
                        switch (testType) {
                            case TEST_OX:
                                // Oxygen is stored only when a nonzero reading arrived, but the
                                // success state event fires either way.
                                if (mOxygen != 0) {
                                    DaoManager.getInstance().saveTestOxygen(mOxygen, System.currentTimeMillis());
                                }
                                PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TEST_OX_STATE, getBleMac(), true, "");
                                break;
                            case TEST_BP:
                                // Blood pressure has no zero check; pressure results are neither
                                // saved nor announced.
                                DaoManager.getInstance().saveTestBloodPressure(mDiastolicPressure, mSystolicPressure, System.currentTimeMillis());
                                PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TEST_BP_STATE, getBleMac(), true, "");
                                break;
                        }
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.e(TAG, "doOnDispose : 开始");
                    }
                })
                .subscribe(new Consumer<HealthyDataResult>() {
                    @Override
                    public void accept(HealthyDataResult healthyDataResult) throws Exception {
                        Log.e(TAG, "accept: 心率 " + healthyDataResult.getHeartRate() + "血氧 " + healthyDataResult.getOxygen()
                                + "血压 " + healthyDataResult.getDiastolicPressure()
                                + "/" + healthyDataResult.getSystolicPressure()
                                + "压力 " + healthyDataResult.getPressure());
                        switch (testType) {
                            case TEST_OX:
                                mOxygen = healthyDataResult.getOxygen();
                                break;
                            case TEST_PRESSURE:
                                mPressure = healthyDataResult.getPressure();
                                break;
                            case TEST_BP:
                                mDiastolicPressure = healthyDataResult.getDiastolicPressure();
                                mSystolicPressure = healthyDataResult.getSystolicPressure();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; doOnTerminate has already run and saved whatever
                        // readings were held.
                        Log.w("RealTimeData", "RealTimeData", throwable);
                    }
                });

    }


    /**
     * Disposes the running test, which skips the save in doOnTerminate, then fires FIT_TEST_ERROR
     * with a stop message and an extra trailing false. It expects startHealthyTesting to have run
     * at least once, since the disposable starts null.
     */
    public void stopHealthyTesting() {
        mTestingHealthyDisposable.dispose();
        PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TEST_ERROR, getBleMac(), false, "停止测量", false);
    }

    /**
     * 心率报警
     */
    public void setWarnHrConfig(boolean dynamicSwitch, int dynamicHr, boolean staticSwitch, int staticHr) {
        // Sent only when connected and the band reports the heart-rate warning extension;
        // otherwise the call is silently ignored.
        if (mWristbandManager.isConnected() && mWristbandVersion.isExtWarnHeartRate()) {
            WarnHeartRateConfig hrConfig = mWristbandConfig.getWarnHeartRateConfig();

            hrConfig.setDynamicEnable(dynamicSwitch);
            hrConfig.setStaticEnable(staticSwitch);
            hrConfig.setDynamicValue(dynamicHr);
            hrConfig.setStaticValue(staticHr);
            mWristbandManager.setWarnHeartRateConfig(hrConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e("sample", "", throwable);
                }
            });

        }
    }

    /**
     * 血压报警
     */
    public void setWarnBPConfig(boolean enable, int systolicHighLwo, int systolicHighUp
            , int diastolicHighLwo, int diastolicHighUp) {
        // Maps the parameters onto the band's limits: systolicHighLwo and systolicHighUp become
        // the SBP lower and upper limits, and diastolicHighLwo and diastolicHighUp the DBP limits.
        // Sent only when connected and supported.
        if (mWristbandManager.isConnected() && mWristbandVersion.isExtWarnBloodPressure()) {
            WarnBloodPressureConfig bpConfig = mWristbandConfig.getWarnBloodPressureConfig();

            bpConfig.setEnable(enable);
            bpConfig.setSbpLowerLimit(systolicHighLwo);
            bpConfig.setSbpUpperLimit(systolicHighUp);
            bpConfig.setDbpLowerLimit(diastolicHighLwo);
            bpConfig.setDbpUpperLimit(diastolicHighUp);
            mWristbandManager.setWarnBloodPressureConfig(bpConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e("sample", "", throwable);
                }
            });

        }
    }


    /**
     * Changes only the all-day switch of the band's not-disturb config; its other fields keep the
     * values read at connection. Sent only when connected and supported.
     */
    public void setDndConfig(boolean b) {
        if (mWristbandManager.isConnected() && mWristbandVersion.isExtNotDisturb()) {
            NotDisturbConfig notDisturbConfig = mWristbandConfig.getNotDisturbConfig();
            notDisturbConfig.setEnableAllDay(b);

            mWristbandManager.setNotDisturbConfig(notDisturbConfig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
                @Override
                public void run() throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e("sample", "", throwable);
                }
            });

        }
    }


    /**
     * Pulls stored records from the band and handles each raw record on io, with delayed errors so
     * records already received are processed first. Parsing and the database write happen
     * synchronously inside apply, which returns an already completed Completable, so records are
     * handled one by one in arrival order. Any exception while parsing or saving ends the sync and
     * fires SYNC_ALL_DATA_FAIL with its message.
     */
    public void syncData() {
        mWristbandManager.syncData()
                .observeOn(Schedulers.io(), true)
                .flatMapCompletable(new Function<SyncDataRaw, CompletableSource>() {
                    @Override
                    public CompletableSource apply(SyncDataRaw syncDataRaw) throws Exception {
                        // The type code picks the parser: 3 heart rate, 5 blood pressure, 4
                        // oxygen, 6 respiratory rate, 2 sleep, 16 sport, 1 steps, 7 ECG and -1
                        // today's totals, as the called parser names show. Any other code is
                        // skipped.
                        if (syncDataRaw.getDataType() == 3) {
                            List data = SyncDataParser.parserHeartRateData(syncDataRaw.getDatas());
                            LoggerUtil.e(TAG, "心率同步成功：" + new Gson().toJson(data), "ble/syncTopSportData.txt", false);
                            // Heart rate, blood pressure, oxygen and totals fire SYNC_ALL_DATA_IN
                            // progress events with a resource string; the sleep, sport and step
                            // branches save without a progress event.
                            PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_IN, getBleMac(), true, mContext.getResources().getString(R.string.sync_in_2));
                            DaoManager.getInstance().saveHeartRate(data);
                        } else if (syncDataRaw.getDataType() == 5) {
                            List data = SyncDataParser.parserBloodPressureData(syncDataRaw.getDatas());
                            LoggerUtil.e(TAG, "血压同步成功：" + new Gson().toJson(data), "ble/syncTopSportData.txt", false);
                            PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_IN, getBleMac(), true, mContext.getResources().getString(R.string.sync_in_4));
                            DaoManager.getInstance().saveBloodPressure(data);
                        } else if (syncDataRaw.getDataType() == 4) {
                            List data = SyncDataParser.parserOxygenData(syncDataRaw.getDatas());
                            LoggerUtil.e(TAG, "血氧同步成功：" + new Gson().toJson(data), "ble/syncTopSportData.txt", false);
                            PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_IN, getBleMac(), true, mContext.getResources().getString(R.string.sync_in_3));
                            DaoManager.getInstance().saveOxygenList(data);
                        } else if (syncDataRaw.getDataType() == 6) {
                            // Respiratory rate and ECG records are parsed and logged only; neither
                            // is saved.
                            List data = SyncDataParser.parserRespiratoryRateData(syncDataRaw.getDatas());
                            LoggerUtil.e(TAG, "RespiratoryRate同步成功：" + new Gson().toJson(data), "ble/syncTopSportData.txt", false);

                        } else if (syncDataRaw.getDataType() == 2) {
                            List data = SyncDataParser.parserSleepData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                            LoggerUtil.e(TAG, "睡眠同步成功：" + new Gson().toJson(data), "ble/syncTopSportData.txt", false);
                            DaoManager.getInstance().saveSleep(data);
                        } else if (syncDataRaw.getDataType() == 16) {
                            // Sport records are logged and saved only when parsing yields a
                            // non-empty list.
                            List data = SyncDataParser.parserSportData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                            if (data != null && data.size() > 0) {
                                LoggerUtil.e(TAG, "运动同步成功：" + new Gson().toJson(data), "ble/syncTopSportData.txt", false);
                                DaoManager.getInstance().saveSport(data);
                            }
                        } else if (syncDataRaw.getDataType() == 1) {
                            List<StepData> data = SyncDataParser.parserStepData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                            LoggerUtil.e(TAG, "Step同步成功：" + new Gson().toJson(data), "ble/syncTopSportData.txt", false);
                            if (data != null && data.size() > 0) {
                                // When the band cannot supply step distance and calories, they are
                                // derived from the step count. A stride is computed from height
                                // and sex, steps are turned into km with it, and km into calories
                                // using the weight field, which holds tenths of a kilogram.
                                if (!syncDataRaw.getConfig().getWristbandVersion().isExtStepExtra()) {
                                    //未支持额外步长距离卡路里
                                    float stepLength = Utils.getStepLength(height, isMale);
                                    for (StepData stepData : data) {
                                        stepData.setDistance(Utils.step2Km(stepData.getStep(), stepLength));
                                        stepData.setCalories(Utils.km2Calories(stepData.getDistance(), weight));
                                    }
                                }
                                DaoManager.getInstance().saveStep(data);
                            }
                        } else if (syncDataRaw.getDataType() == 7) {
                            EcgData data = SyncDataParser.parserEcgData(syncDataRaw.getDatas());
                            LoggerUtil.e(TAG, "ECG同步成功：" + new Gson().toJson(data), "ble/syncTopSportData.txt", false);
                        } else if (syncDataRaw.getDataType() == -1) {
                            // Today's totals finish the sync. All-zero step, distance and calorie
                            // values first clear this MAC's stored data up to the current second,
                            // then the totals are saved and SYNC_ALL_DATA_FINISH carries the
                            // parsed object.
                            TodayTotalData data = SyncDataParser.parserTotalData(syncDataRaw.getDatas());
                            PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_IN, getBleMac(), true, mContext.getResources().getString(R.string.sync_in_8));
                            LoggerUtil.e(TAG, "今日数据同步成功：" + data.toString(), "ble/syncTopSportData.txt", false);
                            if (data.getStep() == 0 && data.getDistance() == 0 && data.getCalorie() == 0) {
                                DaoManager.getInstance().fitClearData(getBleMac(), System.currentTimeMillis() / 1000);
                            }
                            if (data != null) {
                                DaoManager.getInstance().saveFitDailyData(data);
                            }

                            PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_FINISH, getBleMac(), data);
                        }
                        // Work is already done by this point, so an empty completion lets
                        // flatMapCompletable move on to the next record at once.
                        return Completable.complete();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                })
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d("Sync", "Sync Data Success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Carries only the throwable's message, which may be null, together with
                        // the stored MAC.
                        Log.e("Sync", "Sync Data Failed", throwable);
                        PropertyObservable.getInstance().fireEvent(BleEventType.SYNC_ALL_DATA_FAIL, getBleMac(), throwable.getMessage());
                    }
                });
    }

}
