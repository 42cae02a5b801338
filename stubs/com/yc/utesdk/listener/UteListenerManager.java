// Stand-in for the watch SDK (com.yc.utesdk): the one place every watch reply goes through. UteBleConnection's
// set*Listener calls register here (one listener per type, the last one wins), the simulated watch and the app's
// command/CommandTimeoutManager call the on* methods, which reach the registered listener on the caller's thread
// (the simulated watch calls them on the main looper). See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.BloodPressureInfo;
import com.yc.utesdk.bean.BodyInfo;
import com.yc.utesdk.bean.BreatheInfo;
import com.yc.utesdk.bean.CSBPDevicePmInfo;
import com.yc.utesdk.bean.DeviceBt3StateInfo;
import com.yc.utesdk.bean.EcgInfo;
import com.yc.utesdk.bean.HeartRateBestValueInfo;
import com.yc.utesdk.bean.HeartRateInfo;
import com.yc.utesdk.bean.MoodPressureFatigueInfo;
import com.yc.utesdk.bean.MoodSensorInterfaceInfo;
import com.yc.utesdk.bean.OxygenInfo;
import com.yc.utesdk.bean.SleepInfo;
import com.yc.utesdk.bean.SportsDataInfo;
import com.yc.utesdk.bean.SportsModeInfo;
import com.yc.utesdk.bean.SportsRealDataInfo;
import com.yc.utesdk.bean.StandingTimeInfo;
import com.yc.utesdk.bean.StepOneDayAllInfo;
import com.yc.utesdk.bean.TemperatureInfo;
import com.yc.utesdk.log.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UteListenerManager {
    private static final UteListenerManager INSTANCE = new UteListenerManager();
    private final Map<Class<?>, Object> listeners = new HashMap<>();

    public static UteListenerManager getInstance() {
        return INSTANCE;
    }

    /** Registers the listener of one type; null unregisters it. */
    public synchronized <L> void set(Class<L> type, L listener) {
        listeners.put(type, listener);
    }

    private interface Call<L> {
        void on(L listener);
    }

    private <L> void to(Class<L> type, Call<L> call) {
        L l;
        synchronized (this) {
            l = type.cast(listeners.get(type));
        }
        if (l != null) call.on(l);
        else LogUtils.d("no " + type.getSimpleName() + " registered");
    }

    public void onConnecteStateChange(int status) {
        to(BleConnectStateListener.class, l -> l.onConnecteStateChange(status));
    }
    public void onSimpleCallback(boolean result, int status) {
        to(SimpleCallbackListener.class, l -> l.onSimpleCallback(result, status));
    }
    public void queryFirmwareVersionSuccess(String firmwareVersion) {
        to(DeviceFirmwareVersionListener.class, l -> l.queryFirmwareVersionSuccess(firmwareVersion));
    }
    public void queryFirmwareVersionFail() {
        to(DeviceFirmwareVersionListener.class, l -> l.queryFirmwareVersionFail());
    }
    public void queryDeviceUiVersionSuccess(String deviceUiVersion) {
        to(DeviceUiVersionListener.class, l -> l.queryDeviceUiVersionSuccess(deviceUiVersion));
    }
    public void queryDeviceUiVersionFail() { to(DeviceUiVersionListener.class, l -> l.queryDeviceUiVersionFail()); }
    public void queryDeviceBatterySuccess(int battery) {
        to(DeviceBatteryListener.class, l -> l.queryDeviceBatterySuccess(battery));
    }
    public void queryDeviceBatteryFail() { to(DeviceBatteryListener.class, l -> l.queryDeviceBatteryFail()); }
    public void onStepChange(StepOneDayAllInfo info) { to(StepChangeListener.class, l -> l.onStepChange(info)); }
    public void onStepSyncSuccess(List<StepOneDayAllInfo> list) {
        to(StepChangeListener.class, l -> l.onStepSyncSuccess(list));
    }
    public void onStepSyncing() { to(StepChangeListener.class, l -> l.onStepSyncing()); }
    public void onStepSyncFail() { to(StepChangeListener.class, l -> l.onStepSyncFail()); }
    public void onHeartRateStatus(boolean result, int status) {
        to(HeartRateChangeListener.class, l -> l.onHeartRateStatus(result, status));
    }
    public void onHeartRateRealTime(HeartRateInfo info) {
        to(HeartRateChangeListener.class, l -> l.onHeartRateRealTime(info));
    }
    public void onHeartRateBestValue(HeartRateBestValueInfo info) {
        to(HeartRateChangeListener.class, l -> l.onHeartRateBestValue(info));
    }
    public void onHeartRateSyncSuccess(List<HeartRateInfo> list) {
        to(HeartRateChangeListener.class, l -> l.onHeartRateSyncSuccess(list));
    }
    public void onHeartRateSyncing() { to(HeartRateChangeListener.class, l -> l.onHeartRateSyncing()); }
    public void onHeartRateSyncFail() { to(HeartRateChangeListener.class, l -> l.onHeartRateSyncFail()); }
    public void onOxygenStatus(boolean result, int status) {
        to(OxygenChangeListener.class, l -> l.onOxygenStatus(result, status));
    }
    public void onOxygenRealTime(OxygenInfo info) { to(OxygenChangeListener.class, l -> l.onOxygenRealTime(info)); }
    public void onOxygenSyncSuccess(List<OxygenInfo> list) {
        to(OxygenChangeListener.class, l -> l.onOxygenSyncSuccess(list));
    }
    public void onOxygenSyncing() { to(OxygenChangeListener.class, l -> l.onOxygenSyncing()); }
    public void onOxygenSyncFail() { to(OxygenChangeListener.class, l -> l.onOxygenSyncFail()); }
    public void onCsbpStatus(boolean isSuccess, int status) {
        to(CsbpChangeListener.class, l -> l.onCsbpStatus(isSuccess, status));
    }
    public void onDevicePmSuccess(List<CSBPDevicePmInfo> list) {
        to(CsbpChangeListener.class, l -> l.onDevicePmSuccess(list));
    }
    public void onQueryDeviceChipSuccess(int chipType, int alg, String version) {
        to(CsbpChangeListener.class, l -> l.onQueryDeviceChipSuccess(chipType, alg, version));
    }
    public void onDeviceSnSuccess(String sn) { to(CsbpChangeListener.class, l -> l.onDeviceSnSuccess(sn)); }
    public void onQueryDeviceModuleIdSuccess(int moduleIdType, String moduleId) {
        to(CsbpChangeListener.class, l -> l.onQueryDeviceModuleIdSuccess(moduleIdType, moduleId));
    }
    public void onBloodPressureStatus(boolean result, int status) {
        to(BloodPressureChangeListener.class, l -> l.onBloodPressureStatus(result, status));
    }
    public void onBloodPressureRealTime(BloodPressureInfo info) {
        to(BloodPressureChangeListener.class, l -> l.onBloodPressureRealTime(info));
    }
    public void onBloodPressureSyncSuccess(List<BloodPressureInfo> list) {
        to(BloodPressureChangeListener.class, l -> l.onBloodPressureSyncSuccess(list));
    }
    public void onBloodPressureSyncing() { to(BloodPressureChangeListener.class, l -> l.onBloodPressureSyncing()); }
    public void onBloodPressureSyncFail() { to(BloodPressureChangeListener.class, l -> l.onBloodPressureSyncFail()); }
    public void onSleepSyncSuccess(List<SleepInfo> list) {
        to(SleepChangeListener.class, l -> l.onSleepSyncSuccess(list));
    }
    public void onSleepSyncing() { to(SleepChangeListener.class, l -> l.onSleepSyncing()); }
    public void onSleepSyncFail() { to(SleepChangeListener.class, l -> l.onSleepSyncFail()); }
    public void onMoodPressureStatus(boolean result, int status) {
        to(MoodPressureListener.class, l -> l.onMoodPressureStatus(result, status));
    }
    public void onMoodPressureRealTime(MoodPressureFatigueInfo info) {
        to(MoodPressureListener.class, l -> l.onMoodPressureRealTime(info));
    }
    public void onMoodPressureSyncSuccess(List<MoodPressureFatigueInfo> list) {
        to(MoodPressureListener.class, l -> l.onMoodPressureSyncSuccess(list));
    }
    public void onMoodPressureSyncing() { to(MoodPressureListener.class, l -> l.onMoodPressureSyncing()); }
    public void onMoodPressureSyncFail() { to(MoodPressureListener.class, l -> l.onMoodPressureSyncFail()); }
    public void onMoodPressureSensor(MoodSensorInterfaceInfo info) {
        to(MoodPressureListener.class, l -> l.onMoodPressureSensor(info));
    }
    public void onTemperatureStatus(boolean result, int status) {
        to(TemperatureChangeListener.class, l -> l.onTemperatureStatus(result, status));
    }
    public void onTemperatureRealTime(TemperatureInfo info) {
        to(TemperatureChangeListener.class, l -> l.onTemperatureRealTime(info));
    }
    public void onTemperatureSyncSuccess(List<TemperatureInfo> list) {
        to(TemperatureChangeListener.class, l -> l.onTemperatureSyncSuccess(list));
    }
    public void onTemperatureSyncing() { to(TemperatureChangeListener.class, l -> l.onTemperatureSyncing()); }
    public void onTemperatureSyncFail() { to(TemperatureChangeListener.class, l -> l.onTemperatureSyncFail()); }
    public void onBodyFatStatus(boolean result, int status) {
        to(BodyFatChangeListener.class, l -> l.onBodyFatStatus(result, status));
    }
    public void onBodyFatRealTime(BodyInfo info) { to(BodyFatChangeListener.class, l -> l.onBodyFatRealTime(info)); }
    public void onBodyFatSyncSuccess(List<BodyInfo> list) {
        to(BodyFatChangeListener.class, l -> l.onBodyFatSyncSuccess(list));
    }
    public void onBodyFatSyncing() { to(BodyFatChangeListener.class, l -> l.onBodyFatSyncing()); }
    public void onBodyFatSyncFail() { to(BodyFatChangeListener.class, l -> l.onBodyFatSyncFail()); }
    public void onEcgRealTime(EcgInfo info) { to(EcgChangeListener.class, l -> l.onEcgRealTime(info)); }
    public void onEcgSamplingFrequency(int samplingFrequency, int value) {
        to(EcgChangeListener.class, l -> l.onEcgSamplingFrequency(samplingFrequency, value));
    }
    public void onEcgStatus(boolean result, int status) {
        to(EcgChangeListener.class, l -> l.onEcgStatus(result, status));
    }
    public void onEcgSyncFail() { to(EcgChangeListener.class, l -> l.onEcgSyncFail()); }
    public void onEcgSyncSuccess(List<EcgInfo> list) { to(EcgChangeListener.class, l -> l.onEcgSyncSuccess(list)); }
    public void onEcgSyncing() { to(EcgChangeListener.class, l -> l.onEcgSyncing()); }
    public void onBreathingRateStatus(boolean result, int status) {
        to(BreathingRateChangeListener.class, l -> l.onBreathingRateStatus(result, status));
    }
    public void onBreathingRateRealTime(BreatheInfo info) {
        to(BreathingRateChangeListener.class, l -> l.onBreathingRateRealTime(info));
    }
    public void onBreathingRateSyncSuccess(List<BreatheInfo> list) {
        to(BreathingRateChangeListener.class, l -> l.onBreathingRateSyncSuccess(list));
    }
    public void onBreathingRateSyncing() { to(BreathingRateChangeListener.class, l -> l.onBreathingRateSyncing()); }
    public void onBreathingRateSyncFail() { to(BreathingRateChangeListener.class, l -> l.onBreathingRateSyncFail()); }
    public void onDeviceMusicStatus(boolean result, int status) {
        to(DeviceMusicListener.class, l -> l.onDeviceMusicStatus(result, status));
    }
    public void onDeviceCameraStatus(boolean result, int status) {
        to(DeviceCameraListener.class, l -> l.onDeviceCameraStatus(result, status));
    }
    public void onQueryRemindDisplay(boolean result) {
        to(CallSmsAppRemindListener.class, l -> l.onQueryRemindDisplay(result));
    }
    public void onCallRemindStatus(boolean result, int messageType) {
        to(CallSmsAppRemindListener.class, l -> l.onCallRemindStatus(result, messageType));
    }
    public void onSmsAppRemindStatus(boolean result, int messageType) {
        to(CallSmsAppRemindListener.class, l -> l.onSmsAppRemindStatus(result, messageType));
    }
    public void onDeviceAlarmStatus(boolean result, int status) {
        to(DeviceAlarmListener.class, l -> l.onDeviceAlarmStatus(result, status));
    }
    public void onQueryCurrentLanguage(boolean result, int language) {
        to(DeviceLanguageListener.class, l -> l.onQueryCurrentLanguage(result, language));
    }
    public void onDeviceLanguageStatus(boolean result, int status) {
        to(DeviceLanguageListener.class, l -> l.onDeviceLanguageStatus(result, status));
    }
    public void onDeviceShortcutSwitch(boolean result, byte[] data) {
        to(DeviceShortcutSwitchListener.class, l -> l.onDeviceShortcutSwitch(result, data));
    }
    public void onDeviceShortcutSwitchStatus(boolean result, byte[] data) {
        to(DeviceShortcutSwitchListener.class, l -> l.onDeviceShortcutSwitchStatus(result, data));
    }
    public void onCommonInterfaceSdkToBle(int result) {
        to(CommonInterfaceListener.class, l -> l.onCommonInterfaceSdkToBle(result));
    }
    public void onCommonInterfaceBleToSdk(int result, byte[] contentData) {
        to(CommonInterfaceListener.class, l -> l.onCommonInterfaceBleToSdk(result, contentData));
    }
    public void onContactsSyncStatus(int status) {
        to(ContactsSyncListener.class, l -> l.onContactsSyncStatus(status));
    }
    public void onContactsSyncProgress(int progress) {
        to(ContactsSyncListener.class, l -> l.onContactsSyncProgress(progress));
    }
    public void onTodayTargetStatus(boolean result, int status) {
        to(TodayTargetListener.class, l -> l.onTodayTargetStatus(result, status));
    }
    public void onStandingTimeSyncing() { to(TodayTargetListener.class, l -> l.onStandingTimeSyncing()); }
    public void onStandingTimeSyncSuccess(List<StandingTimeInfo> list) {
        to(TodayTargetListener.class, l -> l.onStandingTimeSyncSuccess(list));
    }
    public void onStandingTimeSyncFail() { to(TodayTargetListener.class, l -> l.onStandingTimeSyncFail()); }
    public void onDeviceBt3Switch(boolean result, int status) {
        to(DeviceBt3Listener.class, l -> l.onDeviceBt3Switch(result, status));
    }
    public void onDeviceBt3State(boolean result, DeviceBt3StateInfo info) {
        to(DeviceBt3Listener.class, l -> l.onDeviceBt3State(result, info));
    }
    public void onMultiSportsStatus(boolean result, int status, int sportMode) {
        to(MultiSportsListener.class, l -> l.onMultiSportsStatus(result, status, sportMode));
    }
    public void onQuerySportsMode(boolean result, int status, int sportMode) {
        to(MultiSportsListener.class, l -> l.onQuerySportsMode(result, status, sportMode));
    }
    public void onMultiSportsRealData(SportsRealDataInfo info) {
        to(MultiSportsListener.class, l -> l.onMultiSportsRealData(info));
    }
    public void onMultiSportsSyncSuccess(List<SportsDataInfo> list) {
        to(MultiSportsListener.class, l -> l.onMultiSportsSyncSuccess(list));
    }
    public void onMultiSportsSyncing() { to(MultiSportsListener.class, l -> l.onMultiSportsSyncing()); }
    public void onMultiSportsSyncFail() { to(MultiSportsListener.class, l -> l.onMultiSportsSyncFail()); }
    public void onQuerySportsModeList(boolean result, int minSet, int maxSet, List<SportsModeInfo> list) {
        to(MultiSportsListener.class, l -> l.onQuerySportsModeList(result, minSet, maxSet, list));
    }
    public void onSetSportsModeList(boolean result) {
        to(MultiSportsListener.class, l -> l.onSetSportsModeList(result));
    }
    public void onWatchFaceOnlineStatus(int status) {
        to(WatchFaceOnlineListener.class, l -> l.onWatchFaceOnlineStatus(status));
    }
    public void onWatchFaceOnlineProgress(int progress) {
        to(WatchFaceOnlineListener.class, l -> l.onWatchFaceOnlineProgress(progress));
    }
    public void onWatchFaceCustomStatus(int status) {
        to(WatchFaceCustomListener.class, l -> l.onWatchFaceCustomStatus(status));
    }
    public void onWatchFaceCustomProgress(int progress) {
        to(WatchFaceCustomListener.class, l -> l.onWatchFaceCustomProgress(progress));
    }
    public void onQuerySosContactsCount(boolean result, int count) {
        LogUtils.d("onQuerySosContactsCount " + result + "," + count + ": the app registers no listener for it");
    }
    public void onSosContactsSync(int status) {
        LogUtils.d("onSosContactsSync " + status + ": the app registers no listener for it");
    }
    public void onQuickReplySmsStatus(boolean result, int status) {
        LogUtils.d("onQuickReplySmsStatus " + result + "," + status + ": the app registers no listener for it");
    }
    public void onDeviceLabelAlarmStatus(boolean result, int status) {
        LogUtils.d("onDeviceLabelAlarmStatus " + result + "," + status + ": the app registers no listener for it");
    }
    public void onMultiSportTargetStatus(boolean result, int status) {
        LogUtils.d("onMultiSportTargetStatus " + result + "," + status + ": the app registers no listener for it");
    }
    public void onDeviceWidgetStatus(boolean result, int status) {
        LogUtils.d("onDeviceWidgetStatus " + result + "," + status + ": the app registers no listener for it");
    }
}
