// Stand-in for the watch SDK (com.yc.utesdk) listener: live and synced heart rate. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.HeartRateBestValueInfo;
import com.yc.utesdk.bean.HeartRateInfo;

import java.util.List;

public interface HeartRateChangeListener {
    void onHeartRateStatus(boolean result, int status);
    void onHeartRateRealTime(HeartRateInfo info);
    void onHeartRateBestValue(HeartRateBestValueInfo info);
    void onHeartRateSyncSuccess(List<HeartRateInfo> list);
    void onHeartRateSyncing();
    void onHeartRateSyncFail();
}
