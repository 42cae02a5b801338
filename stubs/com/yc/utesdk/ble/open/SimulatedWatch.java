/*
 * Stand-in for the watch SDK com.yc.utesdk (not served). These stubs replace the whole SDK and simulate ONE watch
 * in memory instead of talking Bluetooth; this class holds the watch and is how a run or a test feeds it.
 *  - UteBleClient.scanDevice reports the watch given here SCAN_MS after the start (Bluetooth on), then the list at
 *    the scan timeout. connect(mac) reports 1 (connecting), then 2 (connected) through BleConnectStateListener when
 *    mac is the watch's and Bluetooth is on, else 0 after CONNECT_FAIL_MS; disconnect() reports 0. Once connected
 *    the watch asks for the account id (SimpleCallbackListener status 1); sendAccountId answers 2 (new binding) or
 *    4 (same id as before).
 *  - UteBleConnection: every setting sent is kept (setting(key) reads it back, and so do the query calls:
 *    querySportsModeList, queryCurrentSports, queryDeviceBt3State, the csbp queries); the sync calls hand all the
 *    records given with add(...) to the registered listeners; a manual test (startTestOxygen,
 *    startTestBloodPressure) reports "started", then MEASURE_MS later the value given with setMeasurement(...) or
 *    "no value"; a watch-face transfer takes the bytes, reports progress 0..100 and status 5 (7 when larger than
 *    the face capacity).
 *  - Workouts: startSports .. stopSports is recorded as a SportsDataInfo for the next sync (times, duration and
 *    distance/calories/pace the phone sent in GPS mode, else the live values given with report(SportsRealDataInfo),
 *    whose heart rates become the record's samples).
 *  - Licence checks stay in force and no key exists: startTestMoodPressureFatigue and activeMoodAlgorithm answer
 *    MOOD_REFUSED (244: the mood presenters end the test with their error text); csbpSendActivateCodeToDevice
 *    answers (false, 19) "activation failed".
 *  - Vendor cloud: the firmware list (ota/UteOtaUtils) and the watch-face catalogues (watchface/open/WatchFaceUtil)
 *    come from the data given here (setServerVersion, add(WatchFaceOnlineOneInfo / WatchFaceCustomInfo)); the files
 *    they name are fetched from their URLs for real (watchface/open/HttpDownloader: http(s) or file URLs, e.g. the
 *    backend stand-in). The DFU stand-in (com.realsil.sdk) updates this same watch (installFirmware).
 *  - Answers reach the listeners on the main looper, in order, REPLY_MS apart (the delay given to setDelayCallBack
 *    apart while it is on). Commands sent while no watch is connected get no answer, as from a watch out of range.
 * Feeding API (static): reset(); setWatch(name, mac); setPresent(inRange); setBattery(percent); setFirmwareVersion(v);
 *   setUiVersion(v);
 *   setFunctions(f1..f6): masks for DeviceMode.isHasFunction_1..6 (default: all bits set);
 *   setPushDisplay(m1, m2), setLanguageDisplay(m): masks for PushMessageUtil, DeviceLanguageType (default: all);
 *   setScreen(width, height, faceCapacityBytes) (default 240, 240, 512 KB);
 *   setSportsModes(minSet, maxSet, modes...): the watch's sport list;
 *   add(records...): StepOneDayAllInfo, HeartRateInfo, HeartRateBestValueInfo, OxygenInfo, BloodPressureInfo,
 *     SleepInfo, MoodPressureFatigueInfo, SportsDataInfo, CSBPDevicePmInfo (calibration result),
 *     WatchFaceOnlineOneInfo and WatchFaceCustomInfo (the face catalogues);
 *   setMeasurement(info): the OxygenInfo / BloodPressureInfo the next manual test measures;
 *   report(info): the watch pushes a live value now (StepOneDayAllInfo, HeartRateInfo, OxygenInfo,
 *     BloodPressureInfo, MoodPressureFatigueInfo, SportsRealDataInfo);
 *   setMoodAlgorithmActive(b): licence state of the mood algorithm the watch left the factory with;
 *   setCsbp(chipType, alg, sn, moduleId): the cuffless blood-pressure chip (chipType 0: none; sn null: the chip
 *     was not activated at the factory);
 *   setServerVersion(kind, versionName, fileUrl): what the vendor cloud offers, kind "bt", "patch" or "ui".
 * Read-back: setting(key) (key = method name, Bean.field for parameter beans, "alarm" + id), installedFace(),
 *   firmwareImage(). Key presses on the watch (camera shutter, music keys, find phone) are sent straight through
 *   UteListenerManager.getInstance().on...(...). Under Robolectric enable Bluetooth (ShadowBluetoothAdapter) and
 *   run the main looper; call reset() before each test.
 */
package com.yc.utesdk.ble.open;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yc.utesdk.bean.BloodPressureInfo;
import com.yc.utesdk.bean.HeartRateInfo;
import com.yc.utesdk.bean.MoodPressureFatigueInfo;
import com.yc.utesdk.bean.OxygenInfo;
import com.yc.utesdk.bean.SportsDataInfo;
import com.yc.utesdk.bean.SportsHeartRateInfo;
import com.yc.utesdk.bean.SportsModeControlInfo;
import com.yc.utesdk.bean.SportsModeInfo;
import com.yc.utesdk.bean.SportsRealDataInfo;
import com.yc.utesdk.bean.StepOneDayAllInfo;
import com.yc.utesdk.listener.UteListenerManager;
import com.yc.utesdk.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SimulatedWatch {
    public static final int REPLY_MS = 20, MEASURE_MS = 1000, SCAN_MS = 300, CONNECT_FAIL_MS = 3000;
    /** Status of a refused mood-algorithm licence (key or activation). */
    public static final int MOOD_REFUSED = 244;
    /** Tokens of the posted answers: the link, a face transfer, a manual test, a scan. */
    public static final Object LINK = new Object(), FACE = new Object(), MEASURE = new Object(), SCAN = new Object();

    static String name, mac;
    static BluetoothDevice device;
    static int battery;
    static String firmwareVersion, uiVersion;
    private static final int[] caps = new int[9];
    static int width, height, faceCapacity;
    static int sportsMin, sportsMax;
    static final List<SportsModeInfo> sportsModes = new ArrayList<>();
    private static final Map<Class<?>, List<Object>> records = new HashMap<>();
    private static final Map<Class<?>, Object> measurements = new HashMap<>();
    static boolean moodActive, present;
    static int csbpChip, csbpAlg;
    static String csbpSn, csbpModuleId;
    private static final Map<String, String[]> server = new HashMap<>();
    private static final Map<String, Object> settings = new HashMap<>();
    private static byte[] installedFace, firmwareImage;
    /** Link state as reported: 0 disconnected, 1 connecting, 2 connected. */
    static volatile int state;
    static volatile int delayMs, faceMode, faceReader, sportState, sportMode;
    /** The running workout: its start (ms), last live values and heart-rate samples. */
    private static long sportStart, sportStartUptime;
    private static SportsRealDataInfo sportLive;
    private static final List<SportsHeartRateInfo> sportHr = new ArrayList<>();
    private static long lastDue;
    private static Handler handler;

    static {
        reset();
    }

    private SimulatedWatch() {
    }

    // ---- feeding API

    public static synchronized void reset() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        name = mac = firmwareVersion = uiVersion = csbpSn = csbpModuleId = null;
        device = null;
        battery = 100;
        Arrays.fill(caps, -1);
        width = height = 240;
        faceCapacity = 512 * 1024;
        sportsMin = sportsMax = 0;
        sportsModes.clear();
        records.clear();
        measurements.clear();
        server.clear();
        settings.clear();
        installedFace = firmwareImage = null;
        moodActive = false;
        present = true;
        csbpChip = csbpAlg = 0;
        state = delayMs = faceMode = faceReader = sportState = sportMode = 0;
        sportStart = 0;
        sportLive = null;
        sportHr.clear();
        lastDue = 0;
    }

    public static void setWatch(String watchName, String watchMac) {
        name = watchName;
        mac = watchMac.toUpperCase(Locale.US);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter == null ? null : adapter.getRemoteDevice(mac);
        // Under Robolectric the name goes on the shadow device so that getName() shows it; on a phone the system
        // takes it from the advertisement.
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (Exception | LinkageError notRobolectric) {
            LogUtils.d("device name left to the system");
        }
    }

    /** In or out of range: going out drops a live link (reported as a disconnect), and connect no longer finds it. */
    public static void setPresent(boolean inRange) {
        present = inRange;
        if (!inRange) UteBleClient.getUteBleClient().disconnect();
    }

    public static void setBattery(int percent) { battery = percent; }
    public static void setFirmwareVersion(String version) { firmwareVersion = version; }
    public static void setUiVersion(String version) { uiVersion = version; }

    public static void setFunctions(int f1, int f2, int f3, int f4, int f5, int f6) {
        int[] f = {f1, f2, f3, f4, f5, f6};
        System.arraycopy(f, 0, caps, 0, 6);
    }

    public static void setPushDisplay(int m1, int m2) { caps[6] = m1; caps[7] = m2; }
    public static void setLanguageDisplay(int m) { caps[8] = m; }

    public static void setScreen(int w, int h, int faceCapacityBytes) {
        width = w;
        height = h;
        faceCapacity = faceCapacityBytes;
    }

    public static void setSportsModes(int minSet, int maxSet, SportsModeInfo... modes) {
        sportsMin = minSet;
        sportsMax = maxSet;
        sportsModes.clear();
        sportsModes.addAll(Arrays.asList(modes));
    }

    public static synchronized void add(Object... items) {
        for (Object o : items) {
            List<Object> list = records.get(o.getClass());
            if (list == null) records.put(o.getClass(), list = new ArrayList<>());
            list.add(o);
        }
    }

    public static synchronized void setMeasurement(Object info) {
        measurements.put(info.getClass(), info);
    }

    public static void report(Object info) {
        UteListenerManager m = UteListenerManager.getInstance();
        if (info instanceof StepOneDayAllInfo) reply(LINK, () -> m.onStepChange((StepOneDayAllInfo) info));
        else if (info instanceof HeartRateInfo) reply(LINK, () -> m.onHeartRateRealTime((HeartRateInfo) info));
        else if (info instanceof OxygenInfo) reply(LINK, () -> m.onOxygenRealTime((OxygenInfo) info));
        else if (info instanceof BloodPressureInfo) reply(LINK, () -> m.onBloodPressureRealTime((BloodPressureInfo) info));
        else if (info instanceof MoodPressureFatigueInfo) reply(LINK, () -> m.onMoodPressureRealTime((MoodPressureFatigueInfo) info));
        else if (info instanceof SportsRealDataInfo) {
            liveSport((SportsRealDataInfo) info);
            reply(LINK, () -> m.onMultiSportsRealData((SportsRealDataInfo) info));
        }
        else throw new IllegalArgumentException("not a live value: " + info);
    }

    public static void setMoodAlgorithmActive(boolean active) { moodActive = active; }

    public static void setCsbp(int chipType, int alg, String sn, String moduleId) {
        csbpChip = chipType;
        csbpAlg = alg;
        csbpSn = sn;
        csbpModuleId = moduleId;
    }

    public static void setServerVersion(String kind, String versionName, String fileUrl) {
        server.put(kind, new String[]{versionName, fileUrl});
    }

    // ---- read-back

    public static synchronized Object setting(String key) { return settings.get(key); }
    public static byte[] installedFace() { return installedFace; }
    public static byte[] firmwareImage() { return firmwareImage; }

    // ---- for the other stand-in classes

    public static boolean connected() { return state == 2; }
    public static boolean isWatch(String address) { return present && mac != null && mac.equalsIgnoreCase(address); }
    public static int battery() { return battery; }
    public static int screenWidth() { return width; }
    public static int screenHeight() { return height; }
    /** Capability mask: 0..5 DeviceMode functions 1..6, 6 and 7 push display 1 and 2, 8 language display. */
    public static int cap(int index) { return caps[index]; }
    public static String[] serverVersion(String kind) { return server.get(kind); }

    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> records(Class<T> type) {
        List<Object> list = records.get(type);
        return list == null ? new ArrayList<T>() : new ArrayList<>((List<T>) (List<?>) list);
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> T measurement(Class<T> type) { return (T) measurements.get(type); }

    static synchronized void keep(String key, Object value) {
        if (state == 2) settings.put(key, value);
        else LogUtils.d(key + ": no watch connected");
    }

    /** Keeps the non-null public fields of a parameter bean as "Bean.field". */
    static void keepFields(Object bean) {
        for (Field f : bean.getClass().getFields()) {
            try {
                Object v = f.get(bean);
                if (v != null) keep(bean.getClass().getSimpleName() + "." + f.getName(), v);
            } catch (IllegalAccessException e) {
                LogUtils.e(e.toString());
            }
        }
    }

    static synchronized void clearData() {
        records.clear();
        settings.clear();
    }

    // ---- workouts: the watch records the one it runs and hands it over at the next sync

    static synchronized void startWorkout() {
        sportStart = System.currentTimeMillis();
        sportStartUptime = SystemClock.uptimeMillis();
        sportLive = null;
        sportHr.clear();
        settings.remove("sendSportsDataToBle");
    }

    private static synchronized void liveSport(SportsRealDataInfo info) {
        if (sportState == 0) return;
        sportLive = info;
        if (info.currentHeartRate > 0) sportHr.add(new SportsHeartRateInfo(stamp(watchClock()), info.currentHeartRate));
    }

    /** Ends the workout as a record: the phone's values while it led with GPS, else what the watch measured. */
    static synchronized void recordWorkout(int mode) {
        SportsModeControlInfo app = (SportsModeControlInfo) settings.get("sendSportsDataToBle");
        boolean gps = app != null && app.gPSModes;
        SportsRealDataInfo live = sportLive != null ? sportLive : new SportsRealDataInfo();
        long end = watchClock();
        SportsDataInfo s = new SportsDataInfo();
        s.startDate = stamp(sportStart);
        s.endDate = stamp(end);
        s.calendar = s.startDate.substring(0, 8);
        s.sportsMode = mode;
        s.durationTime = app != null ? app.sportsDurationTime : (int) ((end - sportStart) / 1000);
        s.distance = gps ? app.sportsDistance : live.distance;
        s.calories = gps ? app.sportsCalories : live.calories;
        s.verPace = gps ? app.sportsPace : live.verPace;
        s.stepCount = live.stepCount;
        s.heartRateInfoList = new ArrayList<>(sportHr);
        s.heartRateCount = sportHr.size();
        int sum = 0;
        for (SportsHeartRateInfo h : sportHr) {
            sum += h.heartRate;
            s.maxHeartRate = Math.max(s.maxHeartRate, h.heartRate);
            s.minHeartRate = s.minHeartRate == 0 ? h.heartRate : Math.min(s.minHeartRate, h.heartRate);
        }
        s.verHeartRate = sportHr.isEmpty() ? 0 : sum / sportHr.size();
        add(s);
    }

    /** The watch's clock during a workout: its start plus the time run since (the main looper's clock). */
    private static long watchClock() {
        return sportStart + SystemClock.uptimeMillis() - sportStartUptime;
    }

    private static String stamp(long ms) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(ms));
    }

    /** Takes a firmware image written by the DFU stand-in; the watch then runs the version the cloud offered. */
    public static void installFirmware(byte[] image) {
        firmwareImage = image;
        String[] bt = server.get("bt");
        if (bt != null) firmwareVersion = bt[0];
    }

    /** Sends face bytes to the watch; statuses go to the custom or the online watch-face listener. */
    public static boolean transferFace(byte[] data, boolean custom) {
        if (data == null || state != 2) return false;
        if (data.length > faceCapacity) return reply(FACE, () -> faceStatus(custom, 7));
        for (int p = 0; p <= 100; p += 10) {
            int progress = p;
            reply(FACE, () -> faceProgress(custom, progress));
        }
        return reply(FACE, () -> {
            installedFace = data;
            faceStatus(custom, 5);
        });
    }

    static void faceStatus(boolean custom, int status) {
        if (custom) UteListenerManager.getInstance().onWatchFaceCustomStatus(status);
        else UteListenerManager.getInstance().onWatchFaceOnlineStatus(status);
    }

    private static void faceProgress(boolean custom, int progress) {
        if (custom) UteListenerManager.getInstance().onWatchFaceCustomProgress(progress);
        else UteListenerManager.getInstance().onWatchFaceOnlineProgress(progress);
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] readFile(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("cannot read " + path + ": " + e);
            return null;
        }
    }

    static Handler handler() {
        Looper main = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != main) handler = new Handler(main);
        return handler;
    }

    /** Posts r on the main looper after delay ms, tagged with token. */
    public static void post(Object token, long delay, Runnable r) {
        handler().postAtTime(r, token, SystemClock.uptimeMillis() + delay);
    }

    public static void cancel(Object token) {
        handler().removeCallbacksAndMessages(token);
    }

    /** An answer of the connected watch, in order after the earlier ones; none while disconnected. */
    public static boolean reply(Object token, Runnable r) {
        return reply(token, 0, r);
    }

    static synchronized boolean reply(Object token, long extra, Runnable r) {
        if (state != 2) {
            LogUtils.d("no watch connected: no answer");
            return false;
        }
        lastDue = Math.max(SystemClock.uptimeMillis(), lastDue) + (delayMs > 0 ? delayMs : REPLY_MS) + extra;
        handler().postAtTime(r, token, lastDue);
        return true;
    }

    /** Link lost: pending answers are dropped. */
    static void dropAnswers() {
        cancel(LINK);
        cancel(FACE);
        cancel(MEASURE);
        lastDue = 0;
    }
}
