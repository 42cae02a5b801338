package com.zensatix.orangeday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;

/**
 * Registered by MainActivity for the clock, date, time-zone and locale broadcasts: keeps the
 * connected watch's time and language in step with the phone. The UTE watch takes the time through
 * BleManager; FitCloudManger has no time command, so only the language reaches a FitCloud watch.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "TimeChan";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DeviceTypeManager manager = DeviceTypeManager.getInstance();
        if (action == null || !manager.isConnect()) return;
        Log.i(TAG, "onReceive: " + action);
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // Both managers send the language of the new default locale.
            if (manager.getDeviceType() == 1) {
                FitCloudManger.getInstance().syncLanguage();
            } else {
                BleManager.getInstance().syncLanguage();
            }
        } else if (manager.getDeviceType() == 2) {
            // TIME_TICK, TIME_SET, TIMEZONE_CHANGED, DATE_CHANGED.
            BleManager.getInstance().syncDeviceTime();
        }
    }
}
