/*
 * Stand-in for the FitCloud (htsmart) wristband SDK, which is not served. It simulates one watch, SimulatedWristband,
 * and keeps to the API as the app calls it (RxJava 2 types as the callers subscribe to them).
 *
 * - WristbandApplication.init(context) builds the real rxandroidble RxBleClient (getRxBleClient hands it on; the app
 *   scans with it) and this manager. connect(mac, userId, bindOrLogin, ...) reports CONNECTING, then on a background
 *   thread CONNECTED when the simulated watch has that MAC and is in range, else a ConnectionError and DISCONNECTED.
 *   Logging in (bindOrLogin false) with a user other than the one the watch was bound to fails with
 *   AuthenticatedException. getRxBleDevice() is the real client's device for the MAC; close() drops it and reports
 *   DISCONNECTED, a watch going out of range reports DISCONNECTED and keeps it.
 * - Every command needs the link (else it errors) and is kept by the watch: configs (bean.config.*) read back through
 *   getWristbandConfig(), alarm and contact lists read back through requestAlarmList/requestContactsList, the rest
 *   through SimulatedWristband.received(...).
 * - syncData() hands the watch's pending records over as packets (layouts in SimulatedWristband.syncPackets) that
 *   packet.SyncDataParser decodes, ending with today's totals (type -1).
 * - openHealthyRealTimeData emits the readings given to the watch, one a second, then completes.
 * - dfu.DfuManager loads the given file or URL and writes it to the watch with progress (firmware, dial, sport bin);
 *   dial.DialWriter builds a dial file from a bitmap, dial.DialDrawer/DialView draw dials.
 *
 * Feeding API for runs and tests (static methods of com.htsmart.wristband2.SimulatedWristband):
 *   setWatch(name, mac)            the watch's name and MAC; puts it in range
 *   setPresent(boolean)            in or out of range (out drops a live link)
 *   setBattery(percent)            battery level
 *   setVersion(new WristbandVersion(rawVersion, appVersion, Feature...))   firmware version and features
 *   setDialBinInfo(new DialBinInfo(lcd, toolVersion)), setSportPushes(new SportPush(type, pushed, binFlag)...)
 *   addRecords(StepData | SleepData | HeartRateData | OxygenData | BloodPressureData | RespiratoryRateData |
 *              EcgData | SportData ...)   records for the next sync (times in ms)
 *   setToday(step, metres, calories, deepSleepMin, lightSleepMin, heartRate)   today's totals
 *   setHealthyResults(new HealthyDataResult(hr, spo2, sbp, dbp, pressure)...)  live measurement readings
 *   sendMessage(type), sendSportRealTimeData(data)   watch-initiated reports (camera, music, call keys; live sport)
 *   reset()                        factory state
 * Reading: getName(), getConfig(), getAlarms(), getContacts(), received(command).
 */
package com.htsmart.wristband2;

import android.util.Log;

import com.htsmart.wristband2.bean.BatteryStatus;
import com.htsmart.wristband2.bean.ConnectionError;
import com.htsmart.wristband2.bean.ConnectionState;
import com.htsmart.wristband2.bean.DialBinInfo;
import com.htsmart.wristband2.bean.HealthyDataResult;
import com.htsmart.wristband2.bean.SportPush;
import com.htsmart.wristband2.bean.SyncDataRaw;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandContacts;
import com.htsmart.wristband2.bean.WristbandNotification;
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
import com.htsmart.wristband2.bean.data.SportRealTimeData;
import com.htsmart.wristband2.bean.data.SportRealTimeStatus;
import com.htsmart.wristband2.bean.weather.WeatherForecast;
import com.htsmart.wristband2.bean.weather.WeatherToday;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class WristbandManager {
    private final Subject<ConnectionState> states = PublishSubject.<ConnectionState>create().toSerialized();
    private final Subject<ConnectionError> errors = PublishSubject.<ConnectionError>create().toSerialized();
    final Subject<SportRealTimeData> sportData = PublishSubject.<SportRealTimeData>create().toSerialized();
    private final Subject<SportRealTimeStatus> sportStatus = PublishSubject.<SportRealTimeStatus>create().toSerialized();
    final Subject<Integer> messages = PublishSubject.<Integer>create().toSerialized();
    private final RxBleClient client;
    private volatile RxBleDevice device;
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private volatile boolean bindOrLogin, syncing;
    private int findCount;

    WristbandManager(RxBleClient client) { this.client = client; }

    public Observable<ConnectionState> observerConnectionState() { return states; }

    public Observable<ConnectionError> observerConnectionError() { return errors; }

    public Observable<SportRealTimeData> observerSportRealTimeData() { return sportData; }

    public Observable<SportRealTimeStatus> observerSportRealTimeStatus() { return sportStatus; }

    /** Key and camera messages from the watch (see SimulatedWristband.sendMessage). */
    public Observable<Integer> observerWristbandMessage() { return messages; }

    /** Height in cm and weight in kg are kept by the watch as the user's profile. */
    public void connect(final String mac, final String userId, final boolean bindOrLogin, final boolean isMale, final int age,
                        final float height, final float weight) {
        SimulatedWristband.unlink(this);
        this.bindOrLogin = bindOrLogin;
        device = client.getBleDevice(mac);
        setState(ConnectionState.CONNECTING);
        Schedulers.single().scheduleDirect(() -> {
            Throwable refused = SimulatedWristband.link(this, mac, userId, bindOrLogin);
            if (refused == null) {
                SimulatedWristband.receive("userInfo", new float[]{isMale ? 1 : 0, age, height, weight});
                setState(ConnectionState.CONNECTED);
            } else {
                errors.onNext(new ConnectionError(refused, false));
                setState(ConnectionState.DISCONNECTED);
            }
        });
    }

    public void close() {
        SimulatedWristband.unlink(this);
        device = null;
        if (state != ConnectionState.DISCONNECTED) setState(ConnectionState.DISCONNECTED);
    }

    void linkLost() { setState(ConnectionState.DISCONNECTED); }

    private synchronized void setState(ConnectionState s) {
        state = s;
        if (WristbandApplication.debug) Log.d("WristbandManager", "state " + s);
        states.onNext(s);
    }

    public RxBleDevice getRxBleDevice() { return device; }

    public boolean isConnected() { return state == ConnectionState.CONNECTED; }

    public boolean isBindOrLogin() { return bindOrLogin; }

    public boolean isSyncingData() { return syncing; }

    /** The watch's config as read over the link; null while disconnected. */
    public WristbandConfig getWristbandConfig() { return isConnected() ? SimulatedWristband.readConfig() : null; }

    private void check(String command) {
        if (!isConnected()) throw new IllegalStateException(command + ": watch not connected");
        if (WristbandApplication.debug) Log.d("WristbandManager", command);
    }

    private Completable send(final String command, final Action onWatch) {
        return Completable.fromAction(() -> {
            check(command);
            onWatch.run();
        });
    }

    private <T> Single<T> ask(final String command, final Callable<T> fromWatch) {
        return Single.fromCallable(() -> {
            check(command);
            return fromWatch.call();
        });
    }

    private Completable store(Object config) { return send(config.getClass().getSimpleName(), () -> SimulatedWristband.store(config)); }

    public Completable setFunctionConfig(FunctionConfig c) { return store(c); }

    public Completable setNotificationConfig(NotificationConfig c) { return store(c); }

    public Completable setDrinkWaterConfig(DrinkWaterConfig c) { return store(c); }

    public Completable setHealthyConfig(HealthyConfig c) { return store(c); }

    public Completable setTurnWristLightingConfig(TurnWristLightingConfig c) { return store(c); }

    public Completable setSedentaryConfig(SedentaryConfig c) { return store(c); }

    public Completable setWomenHealthyConfig(WomenHealthyConfig c) { return store(c); }

    public Completable setBloodPressureConfig(BloodPressureConfig c) { return store(c); }

    public Completable setWarnHeartRateConfig(WarnHeartRateConfig c) { return store(c); }

    public Completable setWarnBloodPressureConfig(WarnBloodPressureConfig c) { return store(c); }

    public Completable setNotDisturbConfig(NotDisturbConfig c) { return store(c); }

    public Completable setLanguage(byte language) { return send("language", () -> SimulatedWristband.receive("language", language)); }

    public Completable setUserInfo(boolean isMale, int age, float height, float weight) {
        return send("userInfo", () -> SimulatedWristband.receive("userInfo", new float[]{isMale ? 1 : 0, age, height, weight}));
    }

    public Completable setExerciseTarget(int step, int distance, int calorie) {
        return send("exerciseTarget", () -> SimulatedWristband.receive("exerciseTarget", new int[]{step, distance, calorie}));
    }

    public Completable setWeather(String location, long observeTime, WeatherToday today, List<WeatherForecast> forecasts) {
        return send("weather", () -> SimulatedWristband.receive("weather", new Object[]{location, observeTime, today, forecasts}));
    }

    public Completable sendWristbandNotification(WristbandNotification n) {
        return send("notification", () -> SimulatedWristband.receive("notification", n));
    }

    public Completable setCameraStatus(boolean open) { return send("camera", () -> SimulatedWristband.receive("camera", open)); }

    public Completable findWristband() { return send("find", () -> SimulatedWristband.receive("find", ++findCount)); }

    /** The watch acknowledges a live-sport action with its new status. */
    public Completable startSportRealTime(int action, int type) {
        return send("sportRealTime", () -> {
            SimulatedWristband.receive("sportRealTime", new int[]{action, type});
            sportStatus.onNext(new SportRealTimeStatus(action, type));
        });
    }

    public Completable resetWristband() { return send("reset", SimulatedWristband::reset); }

    public Single<BatteryStatus> requestBattery() { return ask("battery", () -> new BatteryStatus(SimulatedWristband.battery())); }

    public Single<DialBinInfo> requestDialBinInfo() { return ask("dialBinInfo", SimulatedWristband::dialBinInfo); }

    public Single<List<SportPush>> requestSportPush() { return ask("sportPush", SimulatedWristband::sportPushes); }

    public Single<List<WristbandAlarm>> requestAlarmList() { return ask("alarms", SimulatedWristband::getAlarms); }

    public Completable setAlarmList(List<WristbandAlarm> alarms) { return send("alarms", () -> SimulatedWristband.setAlarms(alarms)); }

    public Single<List<WristbandContacts>> requestContactsList() { return ask("contacts", SimulatedWristband::getContacts); }

    public Completable setContactsList(List<WristbandContacts> contacts) {
        return send("contacts", () -> SimulatedWristband.setContacts(contacts));
    }

    /** The records pending on the watch, as raw packets; the watch hands them over once. */
    public Observable<SyncDataRaw> syncData() {
        return Observable.defer(() -> {
            check("sync");
            syncing = true;
            return Observable.fromIterable(SimulatedWristband.syncPackets());
        }).doFinally(() -> syncing = false);
    }

    /** type: bit 2 oxygen, 4 blood pressure, 8 pressure; lasts at most the given minutes. */
    public Observable<HealthyDataResult> openHealthyRealTimeData(int type, int minutes) {
        return Observable.defer(() -> {
            check("healthy");
            return Observable.zip(Observable.fromIterable(SimulatedWristband.measure(type)),
                    Observable.interval(1, TimeUnit.SECONDS), (r, t) -> r).take(minutes * 60L);
        });
    }
}
