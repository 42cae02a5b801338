// Stand-in for the watch SDK (com.yc.utesdk) listener: temperature tests and values. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.TemperatureInfo;

import java.util.List;

public interface TemperatureChangeListener {
    void onTemperatureStatus(boolean result, int status);
    void onTemperatureRealTime(TemperatureInfo info);
    void onTemperatureSyncSuccess(List<TemperatureInfo> list);
    void onTemperatureSyncing();
    void onTemperatureSyncFail();
}
