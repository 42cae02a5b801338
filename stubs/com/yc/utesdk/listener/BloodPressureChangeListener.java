// Stand-in for the watch SDK (com.yc.utesdk) listener: blood-pressure tests, live and synced values. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.BloodPressureInfo;

import java.util.List;

public interface BloodPressureChangeListener {
    void onBloodPressureStatus(boolean result, int status);
    void onBloodPressureRealTime(BloodPressureInfo info);
    void onBloodPressureSyncSuccess(List<BloodPressureInfo> list);
    void onBloodPressureSyncing();
    void onBloodPressureSyncFail();
}
