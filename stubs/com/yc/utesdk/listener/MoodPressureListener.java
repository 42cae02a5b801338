// Stand-in for the watch SDK (com.yc.utesdk) listener: mood / pressure / fatigue tests, live and synced values. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.MoodPressureFatigueInfo;
import com.yc.utesdk.bean.MoodSensorInterfaceInfo;

import java.util.List;

public interface MoodPressureListener {
    void onMoodPressureStatus(boolean result, int status);
    void onMoodPressureRealTime(MoodPressureFatigueInfo info);
    void onMoodPressureSyncSuccess(List<MoodPressureFatigueInfo> list);
    void onMoodPressureSyncing();
    void onMoodPressureSyncFail();
    void onMoodPressureSensor(MoodSensorInterfaceInfo info);
}
