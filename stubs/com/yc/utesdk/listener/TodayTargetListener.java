// Stand-in for the watch SDK (com.yc.utesdk) listener: today's targets and standing time. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.StandingTimeInfo;

import java.util.List;

public interface TodayTargetListener {
    void onTodayTargetStatus(boolean result, int status);
    void onStandingTimeSyncing();
    void onStandingTimeSyncSuccess(List<StandingTimeInfo> list);
    void onStandingTimeSyncFail();
}
