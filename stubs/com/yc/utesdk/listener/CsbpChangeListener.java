// Stand-in for the watch SDK (com.yc.utesdk) listener: the cuffless blood-pressure chip (activation, calibration). See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.CSBPDevicePmInfo;

import java.util.List;

public interface CsbpChangeListener {
    void onCsbpStatus(boolean isSuccess, int status);
    void onDevicePmSuccess(List<CSBPDevicePmInfo> list);
    void onQueryDeviceChipSuccess(int chipType, int alg, String version);
    void onDeviceSnSuccess(String sn);
    void onQueryDeviceModuleIdSuccess(int moduleIdType, String moduleId);
}
