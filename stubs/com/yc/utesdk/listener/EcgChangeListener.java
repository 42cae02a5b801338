// Stand-in for the watch SDK (com.yc.utesdk) listener: ECG tests and values. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.EcgInfo;

import java.util.List;

public interface EcgChangeListener {
    void onEcgRealTime(EcgInfo info);
    void onEcgSamplingFrequency(int samplingFrequency, int value);
    void onEcgStatus(boolean result, int status);
    void onEcgSyncFail();
    void onEcgSyncSuccess(List<EcgInfo> list);
    void onEcgSyncing();
}
