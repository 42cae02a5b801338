// Stand-in for the watch SDK (com.yc.utesdk) listener: raw data exchange. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface CommonInterfaceListener {
    void onCommonInterfaceSdkToBle(int result);
    void onCommonInterfaceBleToSdk(int result, byte[] contentData);
}
