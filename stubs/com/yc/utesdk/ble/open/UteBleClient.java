// Stand-in for the watch SDK (com.yc.utesdk) client: scan, connect and disconnect the simulated watch. See SimulatedWatch.
package com.yc.utesdk.ble.open;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.yc.utesdk.listener.UteListenerManager;
import com.yc.utesdk.scan.UteScanCallback;
import com.yc.utesdk.scan.UteScanDevice;
import com.yc.utesdk.utils.open.UteCalculator;

import java.util.ArrayList;
import java.util.List;

public class UteBleClient {
    private static UteBleClient instance;
    private final UteBleConnection connection = new UteBleConnection();
    private final UteCalculator calculator = new UteCalculator();

    /** The simulation needs no context. */
    public static UteBleClient initialize(Context context) {
        return getUteBleClient();
    }

    public static synchronized UteBleClient getUteBleClient() {
        if (instance == null) instance = new UteBleClient();
        return instance;
    }

    public UteBleConnection getUteBleConnection() { return connection; }
    public UteCalculator getUteCalculator() { return calculator; }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Reports the simulated watch if it is given and Bluetooth is on, then the whole list after timeoutMs. */
    public void scanDevice(UteScanCallback callback, long timeoutMs) {
        cancelScan();
        List<UteScanDevice> seen = new ArrayList<>();
        if (isBluetoothEnable() && SimulatedWatch.device != null && SimulatedWatch.present) {
            UteScanDevice watch = new UteScanDevice(SimulatedWatch.device, -60);
            SimulatedWatch.post(SimulatedWatch.SCAN, SimulatedWatch.SCAN_MS, () -> {
                seen.add(watch);
                callback.onScanning(watch);
            });
        }
        SimulatedWatch.post(SimulatedWatch.SCAN, timeoutMs, () -> callback.onScanComplete(seen));
    }

    public void cancelScan() {
        SimulatedWatch.cancel(SimulatedWatch.SCAN);
    }

    public void connect(String mac) {
        UteListenerManager m = UteListenerManager.getInstance();
        SimulatedWatch.state = 1;
        SimulatedWatch.post(SimulatedWatch.LINK, 0, () -> m.onConnecteStateChange(1));
        if (isBluetoothEnable() && SimulatedWatch.isWatch(mac)) {
            SimulatedWatch.post(SimulatedWatch.LINK, SimulatedWatch.REPLY_MS, () -> {
                SimulatedWatch.state = 2;
                m.onConnecteStateChange(2);
                SimulatedWatch.reply(SimulatedWatch.LINK, () -> m.onSimpleCallback(true, 1));
            });
        } else {
            SimulatedWatch.post(SimulatedWatch.LINK, SimulatedWatch.CONNECT_FAIL_MS, this::disconnect);
        }
    }

    /** Drops the link and pending answers; state 0 is reported REPLY_MS later. */
    public void disconnect() {
        if (SimulatedWatch.state == 0) return;
        SimulatedWatch.dropAnswers();
        SimulatedWatch.state = 0;
        SimulatedWatch.sportState = 0;
        SimulatedWatch.post(SimulatedWatch.LINK, SimulatedWatch.REPLY_MS, () -> UteListenerManager.getInstance().onConnecteStateChange(0));
    }

    public boolean isConnected() {
        return SimulatedWatch.connected();
    }

    public boolean isConnected(String mac) {
        return SimulatedWatch.connected() && SimulatedWatch.isWatch(mac);
    }

    public String getDeviceAddress() { return SimulatedWatch.mac; }
    public String getDeviceName() { return SimulatedWatch.name; }
    public BluetoothDevice getBluetoothDevice() { return SimulatedWatch.device; }
}
