// Stand-in for the watch SDK (com.yc.utesdk) listener: live and synced steps. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.StepOneDayAllInfo;

import java.util.List;

public interface StepChangeListener {
    void onStepChange(StepOneDayAllInfo info);
    void onStepSyncSuccess(List<StepOneDayAllInfo> list);
    void onStepSyncing();
    void onStepSyncFail();
}
