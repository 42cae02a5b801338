// Stand-in for the watch SDK (com.yc.utesdk) listener: the watch's language. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface DeviceLanguageListener {
    void onQueryCurrentLanguage(boolean result, int language);
    void onDeviceLanguageStatus(boolean result, int status);
}
