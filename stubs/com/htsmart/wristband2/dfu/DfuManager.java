// Stand-in for the FitCloud SDK's update manager: loads a file or URL and writes it to the simulated watch with progress.
package com.htsmart.wristband2.dfu;

import android.content.Context;
import android.os.Handler;

import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Errors (type, code): (4, MAX_VALUE-1) not initialised, (2, 3) watch not connected, (2, 2) battery under 20 %,
 * (1, 4) download failed, (1, 1) file missing, (1, 0) empty file. States: 1 preparing, 2 writing.
 * Callbacks run on the main thread. A firmware update that is not silent restarts the watch, which drops the link.
 */
public class DfuManager {
    private final Handler main;
    private DfuCallback callback;
    private volatile boolean ready;

    public DfuManager(Context context) { main = new Handler(context.getMainLooper()); }

    public void setDfuCallback(DfuCallback callback) { this.callback = callback; }

    /** Readies the manager; an upgrade before it reports (4, MAX_VALUE-1). */
    public void init() { ready = true; }

    public void upgradeFirmware(String pathOrUrl, boolean silent) { start("firmware", pathOrUrl, 0, silent); }

    public void upgradeDial(String pathOrUrl, byte binFlag) { start("dial", pathOrUrl, binFlag, true); }

    public void upgradeSportPush(String pathOrUrl, int binFlag) { start("sportPush", pathOrUrl, binFlag, true); }

    private void start(String kind, String pathOrUrl, int binFlag, boolean silent) {
        new Thread(() -> {
            WristbandManager manager = WristbandApplication.getWristbandManager();
            if (!ready) { error(4, Integer.MAX_VALUE - 1); return; }
            if (manager == null || !manager.isConnected()) { error(2, 3); return; }
            if (batteryLow(manager)) { error(2, 2); return; }
            post(() -> callback.onStateChanged(1, true));
            byte[] bin;
            try {
                bin = load(pathOrUrl);
            } catch (IOException e) {
                error(1, pathOrUrl.startsWith("http") ? 4 : 1);
                return;
            }
            if (bin.length == 0) { error(1, 0); return; }
            post(() -> callback.onStateChanged(2, false));
            // Progress here is only timed, eleven steps 20 ms apart with the link rechecked before
            // each, and is not driven by a transfer of the file to a watch as it is in the SDK.
            for (int p = 0; p <= 100; p += 10) {
                if (!manager.isConnected()) { error(2, 3); return; }
                final int progress = p;
                post(() -> callback.onProgressChanged(progress));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
            SimulatedWristband.installed(kind, binFlag, bin);
            post(() -> callback.onSuccess());
            if (kind.equals("firmware") && !silent) SimulatedWristband.restart();
        }, "dfu-" + kind).start();
    }

    private static boolean batteryLow(WristbandManager manager) {
        return manager.requestBattery().blockingGet().getPercentage() < 20;
    }

    private static byte[] load(String pathOrUrl) throws IOException {
        InputStream in;
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(pathOrUrl).openConnection();
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            in = c.getInputStream();
        } else {
            in = new FileInputStream(new File(pathOrUrl));
        }
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private void error(int type, int code) { post(() -> callback.onError(type, code)); }

    private void post(Runnable r) {
        main.post(() -> {
            if (callback != null) r.run();
        });
    }
}
