// Stand-in for the watch SDK (com.yc.utesdk) listener: shortcut switches toggled on the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

public interface DeviceShortcutSwitchListener {
    void onDeviceShortcutSwitch(boolean result, byte[] data);
    void onDeviceShortcutSwitchStatus(boolean result, byte[] data);
}
