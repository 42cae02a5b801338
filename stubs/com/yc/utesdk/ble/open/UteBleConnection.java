// Stand-in for the watch SDK (com.yc.utesdk) connection: every command to the simulated watch and its answers. See SimulatedWatch.
package com.yc.utesdk.ble.open;

import com.yc.utesdk.bean.AlarmClockInfo;
import com.yc.utesdk.bean.BloodPressureInfo;
import com.yc.utesdk.bean.CSBPDevicePmInfo;
import com.yc.utesdk.bean.DeviceBt3StateInfo;
import com.yc.utesdk.bean.DeviceParametersInfo;
import com.yc.utesdk.bean.DoNotDisturbInfo;
import com.yc.utesdk.bean.HeartRateBestValueInfo;
import com.yc.utesdk.bean.HeartRateInfo;
import com.yc.utesdk.bean.MoodPressureFatigueInfo;
import com.yc.utesdk.bean.MoodSensorInterfaceInfo;
import com.yc.utesdk.bean.MusicPushInfo;
import com.yc.utesdk.bean.OxygenInfo;
import com.yc.utesdk.bean.SedentaryRemindInfo;
import com.yc.utesdk.bean.SleepInfo;
import com.yc.utesdk.bean.SportsDataInfo;
import com.yc.utesdk.bean.SportsModeControlInfo;
import com.yc.utesdk.bean.SportsModeInfo;
import com.yc.utesdk.bean.StepOneDayAllInfo;
import com.yc.utesdk.bean.UnitHourFormatInfo;
import com.yc.utesdk.bean.WeatherInfoResult;
import com.yc.utesdk.listener.BleConnectStateListener;
import com.yc.utesdk.listener.BloodPressureChangeListener;
import com.yc.utesdk.listener.CallSmsAppRemindListener;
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
import com.yc.utesdk.listener.HeartRateChangeListener;
import com.yc.utesdk.listener.MoodPressureListener;
import com.yc.utesdk.listener.MultiSportsListener;
import com.yc.utesdk.listener.OxygenChangeListener;
import com.yc.utesdk.listener.SimpleCallbackListener;
import com.yc.utesdk.listener.SleepChangeListener;
import com.yc.utesdk.listener.StepChangeListener;
import com.yc.utesdk.listener.UteListenerManager;
import com.yc.utesdk.listener.WatchFaceCustomListener;
import com.yc.utesdk.listener.WatchFaceOnlineListener;
import com.yc.utesdk.utils.open.SPUtil;
import com.yc.utesdk.utils.open.UteCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.yc.utesdk.ble.open.SimulatedWatch.LINK;
import static com.yc.utesdk.ble.open.SimulatedWatch.MEASURE;
import static com.yc.utesdk.ble.open.SimulatedWatch.records;

public class UteBleConnection {
    private static UteListenerManager m() { return UteListenerManager.getInstance(); }
    private static void answer(Runnable r) { SimulatedWatch.reply(LINK, r); }
    private static void keep(String key, Object value) { SimulatedWatch.keep(key, value); }

    // ---- listeners (kept by UteListenerManager)

    public void setConnectStateListener(BleConnectStateListener l) { m().set(BleConnectStateListener.class, l); }
    public void setDeviceMusicListener(DeviceMusicListener l) { m().set(DeviceMusicListener.class, l); }
    public void setDeviceCameraListener(DeviceCameraListener l) { m().set(DeviceCameraListener.class, l); }
    public void setCallSmsAppRemindListener(CallSmsAppRemindListener l) { m().set(CallSmsAppRemindListener.class, l); }
    public void setSimpleCallbackListener(SimpleCallbackListener l) { m().set(SimpleCallbackListener.class, l); }
    public void setStepChangeListener(StepChangeListener l) { m().set(StepChangeListener.class, l); }
    public void setHeartRateChangeListener(HeartRateChangeListener l) { m().set(HeartRateChangeListener.class, l); }
    public void setOxygenChangeListener(OxygenChangeListener l) { m().set(OxygenChangeListener.class, l); }
    public void setCsbpChangeListener(CsbpChangeListener l) { m().set(CsbpChangeListener.class, l); }
    public void setBloodPressureChangeListener(BloodPressureChangeListener l) { m().set(BloodPressureChangeListener.class, l); }
    public void setSleepChangeListener(SleepChangeListener l) { m().set(SleepChangeListener.class, l); }
    public void setMoodPressureListener(MoodPressureListener l) { m().set(MoodPressureListener.class, l); }
    public void setMultiSportsListener(MultiSportsListener l) { m().set(MultiSportsListener.class, l); }
    public void setDeviceShortcutSwitchListener(DeviceShortcutSwitchListener l) { m().set(DeviceShortcutSwitchListener.class, l); }
    public void setDeviceLanguageListener(DeviceLanguageListener l) { m().set(DeviceLanguageListener.class, l); }
    public void setDeviceBt3Listener(DeviceBt3Listener l) { m().set(DeviceBt3Listener.class, l); }
    public void setDeviceAlarmListener(DeviceAlarmListener l) { m().set(DeviceAlarmListener.class, l); }

    /** The configuration read answers the listener named last; a transfer's statuses go to the kind set by setWatchFaceMode (0 online, 1 custom). */
    public void setWatchFaceOnlineListener(WatchFaceOnlineListener l) {
        m().set(WatchFaceOnlineListener.class, l);
        SimulatedWatch.faceReader = 0;
    }

    public void setWatchFaceCustomListener(WatchFaceCustomListener l) {
        m().set(WatchFaceCustomListener.class, l);
        SimulatedWatch.faceReader = 1;
    }

    public void setWatchFaceMode(int mode) { SimulatedWatch.faceMode = mode; }

    /** While on, answers come delayMs apart instead of REPLY_MS. */
    public void setDelayCallBack(boolean isDelay, int delayMs) { SimulatedWatch.delayMs = isDelay ? delayMs : 0; }

    // ---- binding, time, reset

    /** Answers 4 when the watch already holds this id, else 2 (bound now). */
    public void sendAccountId(int id) {
        boolean known = Integer.valueOf(id).equals(SimulatedWatch.setting("sendAccountId"));
        keep("sendAccountId", id);
        answer(() -> m().onSimpleCallback(true, known ? 4 : 2));
    }

    /**
     * This stub only stores the phone's current clock time under a key and sends no answer; the
     * SDK's call writes the time to the watch over Bluetooth.
     */
    public void syncDeviceTime() { keep("syncDeviceTime", System.currentTimeMillis()); }

    /** Wipes records and settings; the watch then restarts, which drops the link. */
    public void deviceFactoryDataReset() {
        if (!SimulatedWatch.connected()) return;
        SimulatedWatch.clearData();
        UteBleClient.getUteBleClient().disconnect();
    }

    // ---- queries

    public void queryDeviceBattery(DeviceBatteryListener l) {
        m().set(DeviceBatteryListener.class, l);
        answer(() -> m().queryDeviceBatterySuccess(SimulatedWatch.battery));
    }

    public void queryFirmwareVersion(DeviceFirmwareVersionListener l) {
        m().set(DeviceFirmwareVersionListener.class, l);
        answer(() -> {
            String v = SimulatedWatch.firmwareVersion;
            if (v == null) {
                m().queryFirmwareVersionFail();
            } else {
                SPUtil.getInstance().setDeviceFirmwareVersion(v);
                m().queryFirmwareVersionSuccess(v);
            }
        });
    }

    public void queryDeviceUiVersion(DeviceUiVersionListener l) {
        m().set(DeviceUiVersionListener.class, l);
        answer(() -> {
            if (SimulatedWatch.uiVersion == null) m().queryDeviceUiVersionFail();
            else m().queryDeviceUiVersionSuccess(SimulatedWatch.uiVersion);
        });
    }

    /** The simulated watch uses one address for BLE and BT3; status 1 once BT3 is switched on. */
    public void queryDeviceBt3State() {
        answer(() -> {
            DeviceBt3StateInfo info = new DeviceBt3StateInfo();
            info.deviceAddressBt3 = SimulatedWatch.mac;
            info.deviceBtConnectStatus = Boolean.TRUE.equals(SimulatedWatch.setting("openDeviceBt3")) ? 1 : 0;
            m().onDeviceBt3State(true, info);
        });
    }

    public void openDeviceBt3(boolean open) {
        keep("openDeviceBt3", open);
        answer(() -> m().onDeviceBt3Switch(true, open ? 1 : 0));
    }

    /**
     * In this stub the answer is a newly constructed MoodSensorInterfaceInfo with its default
     * fields, not one read from a watch as in the SDK.
     */
    public void queryMoodSensorType() { answer(() -> m().onMoodPressureSensor(new MoodSensorInterfaceInfo())); }

    // ---- settings, kept on the watch

    public void syncDeviceParameters(DeviceParametersInfo info) {
        UteCalculator.setBody(info.bodyHeight, info.bodyWeight);
        SimulatedWatch.keepFields(info);
    }

    public void setDeviceUnitHourFormat(UnitHourFormatInfo info) { SimulatedWatch.keepFields(info); }
    public void doNotDisturb(DoNotDisturbInfo info) { SimulatedWatch.keepFields(info); }
    public void setSongInformationToDevice(MusicPushInfo info) { SimulatedWatch.keepFields(info); }

    public void sedentaryRemind(SedentaryRemindInfo info) {
        SimulatedWatch.keepFields(info);
        answer(() -> m().onSimpleCallback(true, 18));
    }

    public void setDeviceAlarmClock(AlarmClockInfo info) {
        keep("alarm" + info.alarmId, info);
        answer(() -> m().onDeviceAlarmStatus(true, info.alarmId));
    }

    public void setDeviceLanguage(int language) { keep("setDeviceLanguage", language); }
    public void setDeviceWeather(WeatherInfoResult info) { keep("setDeviceWeather", info); }
    public void autoTestHeartRate(boolean open) { keep("autoTestHeartRate", open); }
    public void openDeviceFindPhone(boolean open) { keep("openDeviceFindPhone", open); }
    /**
     * In this stub the count is only stored and nothing vibrates; the SDK's call makes the
     * connected watch vibrate.
     */
    public void makeDeviceVibration(int times) { keep("makeDeviceVibration", times); }
    public void deviceMusicPlayStatus(int status) { keep("deviceMusicPlayStatus", status); }
    public void deviceMusicVolumeStatus(int volume, int maxVolume) { keep("deviceMusicVolumeStatus", Arrays.asList(volume, maxVolume)); }
    public void moodPressureFatigueAutoTest(boolean open, int interval) { keep("moodPressureFatigueAutoTest", Arrays.asList(open, interval)); }

    public void moodPressureFatigueTimePeriod(boolean open, int start, int end) {
        keep("moodPressureFatigueTimePeriod", Arrays.asList(open, start, end));
    }

    public void femaleMenstrualCycle(boolean open, String time, int exercise, int drink) {
        keep("femaleMenstrualCycle", Arrays.asList(open, time, exercise, drink));
    }

    public void oxygenAutomaticTest(boolean open, int interval) {
        keep("oxygenAutomaticTest", Arrays.asList(open, interval));
        answer(() -> m().onOxygenStatus(true, 6));
    }

    public void oxygenTimePeriod(boolean open, int start, int end) {
        keep("oxygenTimePeriod", Arrays.asList(open, start, end));
        answer(() -> m().onOxygenStatus(true, 7));
    }

    /** Camera status 2: the app entered camera mode, 1: left it. */
    public void openDeviceCameraMode(boolean open) {
        keep("openDeviceCameraMode", open);
        answer(() -> m().onDeviceCameraStatus(true, open ? 2 : 1));
    }

    // ---- reminders: the watch acknowledges with the reminder kind (0 call, 3 SMS, else the app type)

    public void callRemind(String caller) { remind("callRemind", caller, 0); }
    public void smsRemind(String name, String message) { remind("smsRemind", Arrays.asList(name, message), 3); }
    public void appRemind(int type, String text) { remind("appRemind", Arrays.asList(type, text), type); }

    private void remind(String key, Object what, int type) {
        SPUtil.getInstance().setRemindMessageType(type);
        keep(key, what);
        answer(() -> {
            if (type == 0) m().onCallRemindStatus(true, 0);
            else m().onSmsAppRemindStatus(true, type);
        });
    }

    /** Call screen gone from the watch (1003). */
    public void callerInterfaceDisappears() {
        keep("callerInterfaceDisappears", System.currentTimeMillis());
        answer(() -> m().onCallRemindStatus(true, 1003));
    }

    // ---- workouts: sportState 0 none, 1 running, 2 paused; status 0 stop, 1 start, 2 pause, 3 continue

    private void sport(int state, int status, int mode) {
        if (!SimulatedWatch.connected()) return;
        if (status == 1) SimulatedWatch.startWorkout();
        else if (status == 0 && SimulatedWatch.sportState != 0) SimulatedWatch.recordWorkout(mode);
        SimulatedWatch.sportState = state;
        SimulatedWatch.sportMode = mode;
        answer(() -> m().onMultiSportsStatus(true, status, mode));
    }

    /**
     * In this stub recordingMode is ignored and only sportsMode is kept and answered; the SDK
     * sends both values to the watch.
     */
    public void startSports(int sportsMode, int recordingMode) { sport(1, 1, sportsMode); }
    public void stopSports(int sportsMode) { sport(0, 0, sportsMode); }

    public void pauseSports(SportsModeControlInfo info) {
        keep("sendSportsDataToBle", info);
        sport(2, 2, SimulatedWatch.sportMode);
    }

    public void continueSports(SportsModeControlInfo info) {
        keep("sendSportsDataToBle", info);
        sport(1, 3, SimulatedWatch.sportMode);
    }

    public void sendSportsDataToBle(SportsModeControlInfo info) { keep("sendSportsDataToBle", info); }

    public void queryCurrentSports() {
        answer(() -> m().onQuerySportsMode(true, SimulatedWatch.sportState, SimulatedWatch.sportMode));
    }

    public void querySportsModeList() {
        answer(() -> m().onQuerySportsModeList(true, SimulatedWatch.sportsMin, SimulatedWatch.sportsMax,
                new ArrayList<>(SimulatedWatch.sportsModes)));
    }

    public void setSportsModeList(List<SportsModeInfo> list) {
        if (!SimulatedWatch.connected()) return;
        keep("setSportsModeList", new ArrayList<>(list));
        // The list names the modes to show; the watch's other modes stay, hidden.
        List<SportsModeInfo> all = new ArrayList<>(list);
        for (SportsModeInfo old : SimulatedWatch.sportsModes) {
            boolean given = false;
            for (SportsModeInfo m : list) given |= m.getSportsMode() == old.getSportsMode();
            if (!given) all.add(new SportsModeInfo(old.getSportsMode(), 0, 0));
        }
        SimulatedWatch.sportsModes.clear();
        SimulatedWatch.sportsModes.addAll(all);
        answer(() -> m().onSetSportsModeList(true));
    }

    // ---- manual tests: "started", then MEASURE_MS later the value given by SimulatedWatch.setMeasurement

    public void startTestOxygen(boolean start) {
        SimulatedWatch.cancel(MEASURE);
        if (!start) {
            answer(() -> m().onOxygenStatus(true, 2));
            return;
        }
        answer(() -> m().onOxygenStatus(true, 1));
        SimulatedWatch.reply(MEASURE, SimulatedWatch.MEASURE_MS, () -> {
            OxygenInfo v = SimulatedWatch.measurement(OxygenInfo.class);
            if (v == null) {
                m().onOxygenStatus(true, 3);
                return;
            }
            if (v.calendar == null) {
                v.calendar = now("yyyyMMdd");
                v.calendarTime = now("yyyyMMddHHmm");
                v.time = minuteOfDay();
            }
            m().onOxygenStatus(true, 4);
            m().onOxygenRealTime(v);
        });
    }

    /** Status 1 started, 2 stopped or done, 3 no value. */
    public void startTestBloodPressure(boolean start) {
        SimulatedWatch.cancel(MEASURE);
        if (!start) {
            answer(() -> m().onBloodPressureStatus(true, 2));
            return;
        }
        answer(() -> m().onBloodPressureStatus(true, 1));
        SimulatedWatch.reply(MEASURE, SimulatedWatch.MEASURE_MS, () -> {
            BloodPressureInfo v = SimulatedWatch.measurement(BloodPressureInfo.class);
            if (v == null) {
                m().onBloodPressureStatus(true, 3);
                return;
            }
            if (v.calendar == null) {
                v.calendar = now("yyyyMMdd");
                v.calendarTime = now("yyyyMMddHHmm");
                v.time = minuteOfDay();
            }
            m().onBloodPressureRealTime(v);
            m().onBloodPressureStatus(true, 2);
        });
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(System.currentTimeMillis());
    }

    private static int minuteOfDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    // ---- mood algorithm: a licence check. 107 active, 108 not active; no key exists that the watch would take,
    // so activation and every test key are refused with MOOD_REFUSED.

    public void queryMoodAlgorithmActiveState() {
        answer(() -> m().onMoodPressureStatus(true, SimulatedWatch.moodActive ? 107 : 108));
    }

    public void activeMoodAlgorithm() {
        answer(() -> m().onMoodPressureStatus(true, SimulatedWatch.MOOD_REFUSED));
    }

    /**
     * In this stub the exercise value is ignored as well as the key.
     */
    public void startTestMoodPressureFatigue(int exercise, String authKey) {
        answer(() -> m().onMoodPressureStatus(true, SimulatedWatch.MOOD_REFUSED));
    }

    /** 247: stopped by hand. */
    public void stopTestMoodPressureFatigue() { answer(() -> m().onMoodPressureStatus(true, 247)); }

    // ---- cuffless blood-pressure chip. Activation is a licence check: codes are refused (false, 19).

    public void csbpQueryChip() {
        answer(() -> {
            if (SimulatedWatch.csbpChip == 0) m().onCsbpStatus(false, 15);
            else m().onQueryDeviceChipSuccess(SimulatedWatch.csbpChip, SimulatedWatch.csbpAlg, SimulatedWatch.firmwareVersion);
        });
    }

    /** The serial number when activated, else 16 (not activated). */
    public void csbpQueryDeviceActivateStatus() {
        answer(() -> {
            if (SimulatedWatch.csbpSn != null) m().onDeviceSnSuccess(SimulatedWatch.csbpSn);
            else m().onCsbpStatus(true, 16);
        });
    }

    public void csbpQueryDeviceModuleId() {
        answer(() -> {
            if (SimulatedWatch.csbpModuleId == null) m().onCsbpStatus(false, 1);
            else m().onQueryDeviceModuleIdSuccess(SimulatedWatch.csbpChip, SimulatedWatch.csbpModuleId);
        });
    }

    public void csbpSendActivateCodeToDevice(String code) { answer(() -> m().onCsbpStatus(false, 19)); }

    /** 2 calibrated (a CO parameter is kept), 3 not calibrated. */
    public void csbpQueryCalibrationStatus() {
        answer(() -> m().onCsbpStatus(true, SimulatedWatch.setting("csbpSendCoParam") != null ? 2 : 3));
    }

    /** 4 started, then the calibration data given with SimulatedWatch.add(CSBPDevicePmInfo), or 12 without any. */
    public void csbpStartCalibrate() {
        answer(() -> m().onCsbpStatus(true, 4));
        SimulatedWatch.reply(MEASURE, SimulatedWatch.MEASURE_MS, () -> {
            List<CSBPDevicePmInfo> pm = records(CSBPDevicePmInfo.class);
            if (pm.isEmpty()) m().onCsbpStatus(false, 12);
            else m().onDevicePmSuccess(pm);
        });
    }

    public void csbpStopCalibrate() {
        SimulatedWatch.cancel(MEASURE);
        answer(() -> m().onCsbpStatus(true, 5));
    }

    public void csbpSendCoParam(String data) {
        keep("csbpSendCoParam", data);
        answer(() -> m().onCsbpStatus(true, 9));
    }

    public void csbpResetCalibrateInfo() {
        keep("csbpSendCoParam", null);
        answer(() -> m().onCsbpStatus(true, 8));
    }

    public void csbpSetMedicationHightBp(boolean high, boolean low) { keep("csbpSetMedicationHightBp", Arrays.asList(high, low)); }

    // ---- syncs: every record given with SimulatedWatch.add

    public void syncStepData() {
        answer(() -> {
            m().onStepSyncing();
            m().onStepSyncSuccess(records(StepOneDayAllInfo.class));
        });
    }

    public void syncHeartRateData() {
        answer(() -> {
            m().onHeartRateSyncing();
            for (HeartRateBestValueInfo best : records(HeartRateBestValueInfo.class)) m().onHeartRateBestValue(best);
            m().onHeartRateSyncSuccess(records(HeartRateInfo.class));
        });
    }

    public void syncOxygenData() {
        answer(() -> {
            m().onOxygenSyncing();
            m().onOxygenSyncSuccess(records(OxygenInfo.class));
        });
    }

    public void syncBloodPressureData() {
        answer(() -> {
            m().onBloodPressureSyncing();
            m().onBloodPressureSyncSuccess(records(BloodPressureInfo.class));
        });
    }

    public void syncMoodPressureData() {
        answer(() -> {
            m().onMoodPressureSyncing();
            m().onMoodPressureSyncSuccess(records(MoodPressureFatigueInfo.class));
        });
    }

    public void syncSleepData() { syncSleepData(""); }

    /** Nights whose calendar (yyyyMMdd) is not before the given day. */
    public void syncSleepData(String fromDay) {
        answer(() -> {
            m().onSleepSyncing();
            List<SleepInfo> list = new ArrayList<>();
            for (SleepInfo s : records(SleepInfo.class)) if (s.calendar.compareTo(fromDay) >= 0) list.add(s);
            m().onSleepSyncSuccess(list);
        });
    }

    public void syncMultipleSportsData() { syncMultipleSportsData(""); }

    /** Workouts that start (yyyyMMddHHmmss) at or after the given yyyyMMddHHmm. */
    public void syncMultipleSportsData(String from) {
        answer(() -> {
            m().onMultiSportsSyncing();
            List<SportsDataInfo> list = new ArrayList<>();
            for (SportsDataInfo s : records(SportsDataInfo.class)) if (s.startDate.compareTo(from) >= 0) list.add(s);
            m().onMultiSportsSyncSuccess(list);
        });
    }

    // ---- watch faces: status 0 configuration read (1 failed), 2 ready for data, then progress and 5 (7 too large)

    public void readDeviceWatchFaceConfiguration() {
        boolean custom = SimulatedWatch.faceReader == 1;
        if (!SimulatedWatch.connected()) {
            SimulatedWatch.post(LINK, SimulatedWatch.REPLY_MS, () -> SimulatedWatch.faceStatus(custom, 1));
            return;
        }
        answer(() -> {
            SPUtil.getInstance().setWatchFaceConfiguration(SimulatedWatch.width, SimulatedWatch.height);
            SimulatedWatch.faceStatus(custom, 0);
        });
    }

    public void prepareSyncWatchFaceData() {
        boolean custom = SimulatedWatch.faceMode == 1;
        answer(() -> SimulatedWatch.faceStatus(custom, 2));
    }

    /** Sends the face file; false when it cannot be read or no watch is connected. */
    public boolean syncWatchFaceOnlineData(String path) {
        // In this stub the file is handed to the simulated watch's transfer rather than sent over
        // Bluetooth as in the SDK.
        return SimulatedWatch.transferFace(SimulatedWatch.readFile(path), false);
    }

    public void stopSyncWatchFaceData() { SimulatedWatch.cancel(SimulatedWatch.FACE); }
}
