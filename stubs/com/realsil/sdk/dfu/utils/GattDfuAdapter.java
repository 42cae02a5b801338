// Stand-in for the DFU SDK (com.realsil.sdk) GATT adapter: updates the watch simulated by the watch-SDK stand-in
// (com.yc.utesdk.ble.open.SimulatedWatch). States: 258 initialised, 527 prepared, 4097 disconnected; an update reads
// the given file, reports progress 0..100 and process state 258 (done), or onError(1 file, 2 battery, 3 target).
package com.realsil.sdk.dfu.utils;

import android.content.Context;
import android.os.SystemClock;

import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.dfu.RtkDfu;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.OtaModeInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.yc.utesdk.ble.open.SimulatedWatch;

public class GattDfuAdapter extends DfuAdapter {
    private static final int STATE_INIT_OK = 258, STATE_PREPARED = 527, STATE_DISCONNECTED = 4097, PROCESS_DONE = 258;
    private static final int ERROR_FILE = 1, ERROR_BATTERY = 2, ERROR_TARGET = 3;
    private static final int STEP_MS = 100;
    private static final Object DFU = new Object();
    private static GattDfuAdapter instance;
    private OtaDeviceInfo deviceInfo;

    public static synchronized GattDfuAdapter getInstance(Context context) {
        if (instance == null) instance = new GattDfuAdapter();
        return instance;
    }

    private void later(long delay, Runnable r) {
        SimulatedWatch.post(DFU, delay, () -> {
            if (callback != null) r.run();
        });
    }

    public boolean initialize(DfuHelperCallback cb) {
        callback = cb;
        later(0, () -> callback.onStateChanged(STATE_INIT_OK));
        return true;
    }

    /** Prepared when the address is the simulated watch's, else disconnected after the retries. */
    public boolean connectDevice(ConnectParams params) {
        if (callback == null || params.getAddress() == null) return false;
        String address = params.getAddress();
        if (SimulatedWatch.isWatch(address)) {
            later(STEP_MS, () -> {
                deviceInfo = new OtaDeviceInfo(address, SimulatedWatch.battery());
                callback.onTargetInfoChanged(deviceInfo);
                callback.onStateChanged(STATE_PREPARED);
            });
        } else {
            later((long) STEP_MS * (params.getReconnectTimes() + 1), () -> callback.onStateChanged(STATE_DISCONNECTED));
        }
        return true;
    }

    public OtaDeviceInfo getOtaDeviceInfo() {
        return deviceInfo;
    }

    /** The simulated watch works in any mode asked for. */
    public OtaModeInfo getPriorityWorkMode(int mode) {
        return new OtaModeInfo(mode);
    }

    public boolean startOtaProcedure(OtaDeviceInfo info, DfuConfig config) {
        if (callback == null || info == null || config == null) return false;
        byte[] image = SimulatedWatch.readFile(config.filePath);
        if (image == null) {
            later(STEP_MS, () -> callback.onError(ERROR_FILE, 0));
        } else if (config.batteryCheckEnabled && info.battery < config.lowBatteryThreshold) {
            later(STEP_MS, () -> callback.onError(ERROR_BATTERY, info.battery));
        } else if (!SimulatedWatch.isWatch(config.address)) {
            later(STEP_MS, () -> callback.onError(ERROR_TARGET, 0));
        } else {
            long start = SystemClock.uptimeMillis();
            // Progress is scheduled at fixed 100 ms steps and not driven by a Bluetooth transfer
            // as in the DFU SDK; the image reaches the simulated watch only in the step after the
            // last one.
            for (int p = 0; p <= 100; p += 10) {
                int progress = p;
                later((long) STEP_MS * (p / 10 + 1), () -> {
                    if (RtkDfu.isDebug()) RtkCore.debug("progress " + progress + "%");
                    callback.onProgressChanged(new DfuProgressInfo(progress));
                });
            }
            later(STEP_MS * 12L, () -> {
                SimulatedWatch.installFirmware(image);
                callback.onProcessStateChanged(PROCESS_DONE, new Throughput(image.length, SystemClock.uptimeMillis() - start));
            });
        }
        return true;
    }

    public void abort() {
        SimulatedWatch.cancel(DFU);
    }

    public void close() {
        SimulatedWatch.cancel(DFU);
        callback = null;
        deviceInfo = null;
    }
}
