package com.zensatix.orangeday.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Scan precondition and step conversions for the FitCloud watches.
 */
public class Utils {

    /**
     * True when the phone has Bluetooth and it is on, the first condition of a BLE search; the
     * callers check GPS and ask for the location permission after it.
     */
    public static boolean checkLocationForBle(Activity activity) {
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // No Bluetooth service or no adapter counts as not available.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Step length in cm from the height in cm (0.415 x height for men, 0.413 x height for women).
     */
    public static float getStepLength(int height, boolean isMale) {
        // For example, a man of 170 cm gets 170 x 0.415 = 70.55 cm.
        return height * (isMale ? 0.415f : 0.413f);
    }

    /**
     * Distance in km of the steps, stepLength in cm.
     */
    public static float step2Km(int steps, float stepLength) {
        // There are 100000 cm in a km, so 10000 steps of 70 cm give 7 km.
        return steps * stepLength / 100000f;
    }

    /**
     * Calories in kcal for a walk of km kilometres, weight in 0.1 kg (kcal = kg x km x 1.036).
     */
    public static float km2Calories(float km, int weight) {
        // For example, weight 650 (65.0 kg) over 7 km gives 65 x 7 x 1.036 = 471.38 kcal.
        return weight / 10f * km * 1.036f;
    }
}
