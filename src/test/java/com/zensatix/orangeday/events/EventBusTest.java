/*
 * Checks that a system Bluetooth state broadcast reaches the open scan screen through the app's
 * event path. With Bluetooth off, the scan screen shows the Bluetooth-closed reason. After an
 * ACTION_STATE_CHANGED broadcast with STATE_ON, the search restarts and lists the one simulated
 * watch, while a login screen kept open alongside must stay unaffected.
 */
package com.zensatix.orangeday.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yc.utesdk.ble.open.SimulatedWatch;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.a_newapp.UTEDeviceScanActivity;
import com.zensatix.orangeday.main.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventBusTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.registerCrypto();
        TestHost.backend();
        app = RuntimeEnvironment.getApplication();
        SimulatedWatch.reset();
        // Location permissions are granted and GPS is enabled, so the only thing holding the scan
        // back is Bluetooth being off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Bluetooth switched on: the system broadcast reaches BleManager (registered by the Application), whose
     * BLUETOOTH_ON restarts the scan screen's search; the login screen, listening only for the sign-in
     * events and reading an int from each, is passed by.
     */
    @Test
    public void bluetoothOnReachesTheScanScreenAndNotTheLoginScreen() {
        // Bluetooth is switched off before either screen starts, so the scan screen begins in its
        // Bluetooth-closed state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The scan screen is opened for device type E03; the simulated watch set below is named
        // E03 Lite to go with that type.
        UTEDeviceScanActivity scan = Robolectric.buildActivity(UTEDeviceScanActivity.class,
                new Intent().putExtra("device_type", "E03")).setup().get();
        TextView reason = scan.findViewById(R.id.tv_ble_scan_reason_note);
        assertEquals(scan.getString(R.string.ble_close), reason.getText().toString());

        // The adapter is enabled before the broadcast is sent, so whatever handles the broadcast
        // finds Bluetooth on when it restarts the search.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SimulatedWatch.setWatch("E03 Lite", "C4:7C:8D:6A:10:01");
        // The state pair TURNING_ON to ON matches an ordinary switch-on as the system reports it.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON));

        ListView list = scan.findViewById(R.id.xListView);
        // Exactly one entry is expected: the single simulated watch.
        TestHost.waitFor("watch listed", 5, () -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_scanning).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.ll_scan_fail).getVisibility());
        // The login screen must not have been closed by the Bluetooth event.
        assertFalse(login.isFinishing());
    }
}
