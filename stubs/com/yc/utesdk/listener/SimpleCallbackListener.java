// Stand-in for the watch SDK (com.yc.utesdk) listener: short acknowledgements and watch requests by status code. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface SimpleCallbackListener {
    void onSimpleCallback(boolean result, int status);
}
