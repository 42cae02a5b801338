// Stand-in for the watch SDK (com.yc.utesdk) listener: contact sync. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface ContactsSyncListener {
    void onContactsSyncStatus(int status);
    void onContactsSyncProgress(int progress);
}
