// Stand-in for the watch SDK (com.yc.utesdk) listener: watch-face transfer (status 0 configuration read, 1 read failed, 2 ready, 3 not ready, 5 done, 7 too large). See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface WatchFaceOnlineListener {
    void onWatchFaceOnlineStatus(int status);
    void onWatchFaceOnlineProgress(int progress);
}
