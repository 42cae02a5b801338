// Stand-in for the watch SDK (com.yc.utesdk) listener: breathing-rate tests and values. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.BreatheInfo;

import java.util.List;

public interface BreathingRateChangeListener {
    void onBreathingRateStatus(boolean result, int status);
    void onBreathingRateRealTime(BreatheInfo info);
    void onBreathingRateSyncSuccess(List<BreatheInfo> list);
    void onBreathingRateSyncing();
    void onBreathingRateSyncFail();
}
