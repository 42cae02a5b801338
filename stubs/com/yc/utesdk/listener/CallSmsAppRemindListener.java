// Stand-in for the watch SDK (com.yc.utesdk) listener: call, SMS and app reminders. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface CallSmsAppRemindListener {
    void onQueryRemindDisplay(boolean result);
    void onCallRemindStatus(boolean result, int messageType);
    void onSmsAppRemindStatus(boolean result, int messageType);
}
