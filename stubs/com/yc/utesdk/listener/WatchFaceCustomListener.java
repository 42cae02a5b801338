// Stand-in for the watch SDK (com.yc.utesdk) listener: custom watch-face transfer (same status codes as WatchFaceOnlineListener). See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface WatchFaceCustomListener {
    void onWatchFaceCustomStatus(int status);
    void onWatchFaceCustomProgress(int progress);
}
