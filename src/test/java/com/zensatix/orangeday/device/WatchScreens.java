package com.zensatix.orangeday.device;

import static com.zensatix.orangeday.Screens.app;
import static com.zensatix.orangeday.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.htsmart.wristband2.SimulatedWristband;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

/** The simulated watches of the watch jobs and their link as the app's start makes it. */
public final class WatchScreens {
    public static final String UTE_NAME = "G28-Sim", UTE_MAC = "C0:11:22:33:44:55";
    public static final String FIT_NAME = "E08", FIT_MAC = "D0:11:22:33:44:66";

    private WatchScreens() {
    }

    /** Bluetooth and GPS on, the permissions granted, both simulated watches reset and in range. */
    public static void inRange() {
        TestHost.bluetooth(true);
        TestHost.gps(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        SimulatedWatch.reset();
        SimulatedWatch.setWatch(UTE_NAME, UTE_MAC);
        SimulatedWristband.reset();
        SimulatedWristband.setWatch(FIT_NAME, FIT_MAC);
        // The phone knows the name of the watch it bonded with.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FIT_MAC)).setName(FIT_NAME);
    }

    /**
     * The bound UTE watch reconnects as at the app's start (MainActivity) and gets the settings pushed on connect; its
     * answers to that push come SYNC_TIME (800 ms) apart and are let through before the test goes on.
     */
    public static void connectUte() {
        // Device type 2 takes the UTE path; connectFit uses 1 for FitCloud.
        SharedPreferencesBles.setSharedIntData(app(), SharedPreferencesBles.DEVICE_TYPE, 2);
        SharedPreferencesBles.setSharedStringData(app(), SharedPreferencesBles.BLE_MAC, UTE_MAC);
        DeviceTypeManager.getInstance().connect(UTE_MAC);
        // Both oxygen settings are set and syncing has stopped only after the push on connect has
        // reached the watch.
        TestHost.waitFor("UTE watch set up", 10, () -> BleManager.getInstance().isConnect() && !BleManager.getInstance().isSyncData()
                && SimulatedWatch.setting("oxygenAutomaticTest") != null && SimulatedWatch.setting("oxygenTimePeriod") != null);
        // 20 s of idle lets through 25 answers sent 800 ms apart.
        idle(20000);
    }

    /** The bound FitCloud watch reconnects as at the app's start and its config is read. */
    public static void connectFit() {
        SharedPreferencesBles.setSharedIntData(app(), SharedPreferencesBles.DEVICE_TYPE, 1);
        DeviceTypeManager.getInstance().connect(FIT_MAC);
        // BLE_NAME matching FIT_NAME shows that the config was read, which needs the bonded name
        // set in inRange.
        TestHost.waitFor("FitCloud watch set up", 10, () -> FitCloudManger.getInstance().isConnect()
                && FIT_NAME.equals(SharedPreferencesBles.getSharedStringData(app(), SharedPreferencesBles.BLE_NAME)));
        idle(200);
    }
}
