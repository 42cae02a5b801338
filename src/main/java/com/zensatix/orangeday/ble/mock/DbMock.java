package com.zensatix.orangeday.ble.mock;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.zensatix.utilslibrary.shared.SharedPreferencesUtils;

/**
 * Bind state of the watches: which MAC has been bound, and to which user id, kept in the
 * SharedPreferences file "ble_bind" (key = upper-case MAC).
 */
public class DbMock {

    private static final String FILE_NAME = "ble_bind";

    public static boolean isUserBind(Context context, String mac) {
        // -1 is the not-bound default, so a stored user id of -1 reads as unbound. The key is
        // upper-cased, so the case of the MAC does not matter.
        return !TextUtils.isEmpty(mac)
                && SharedPreferencesUtils.getSharedIntData(context, FILE_NAME, mac.toUpperCase(), -1) != -1;
    }

    public static void setUserBind(Context context, BluetoothDevice device, int userId) {
        // A null device or an empty address is ignored without storing anything.
        if (device == null || TextUtils.isEmpty(device.getAddress())) {
            return;
        }
        SharedPreferencesUtils.setSharedIntData(context, FILE_NAME, device.getAddress().toUpperCase(), userId);
    }
}
