// Stand-in for the watch SDK (com.yc.utesdk) listener: SpO2 tests, live and synced values. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.OxygenInfo;

import java.util.List;

public interface OxygenChangeListener {
    void onOxygenStatus(boolean result, int status);
    void onOxygenRealTime(OxygenInfo info);
    void onOxygenSyncSuccess(List<OxygenInfo> list);
    void onOxygenSyncing();
    void onOxygenSyncFail();
}
