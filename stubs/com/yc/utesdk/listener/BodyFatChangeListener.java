// Stand-in for the watch SDK (com.yc.utesdk) listener: body-fat tests and values. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.BodyInfo;

import java.util.List;

public interface BodyFatChangeListener {
    void onBodyFatStatus(boolean result, int status);
    void onBodyFatRealTime(BodyInfo info);
    void onBodyFatSyncSuccess(List<BodyInfo> list);
    void onBodyFatSyncing();
    void onBodyFatSyncFail();
}
