// Stand-in for the watch SDK (com.yc.utesdk) listener: synced sleep. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.SleepInfo;

import java.util.List;

public interface SleepChangeListener {
    void onSleepSyncSuccess(List<SleepInfo> list);
    void onSleepSyncing();
    void onSleepSyncFail();
}
