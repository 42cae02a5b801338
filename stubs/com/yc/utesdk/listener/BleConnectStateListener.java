// Stand-in for the watch SDK (com.yc.utesdk) listener: connection state: 0 disconnected, 1 connecting, 2 connected. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface BleConnectStateListener {
    void onConnecteStateChange(int status);
}
