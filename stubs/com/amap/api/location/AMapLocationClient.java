// Stand-in for the AMap location client (see the header of com.amap.api.maps.MapView): reports the fixes given through pushLocation.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    /** Error code of a fix when the app may not read the location. */
    private static final int NO_PERMISSION = 12;
    private static final List<AMapLocationClient> STARTED = new CopyOnWriteArrayList<>();
    private static volatile AMapLocation lastFix;
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) { this.context = context.getApplicationContext(); }

    /** Feeding API: a new fix (e.g. from a test), reported on the main thread to every started client. */
    public static void pushLocation(AMapLocation fix) {
        lastFix = fix;
        for (AMapLocationClient c : STARTED) c.report(fix);
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    /** Without a location permission the client reports one error fix and stays stopped. */
    public void startLocation() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AMapLocation error = new AMapLocation("lbs");
            error.setErrorCode(NO_PERMISSION);
            error.setErrorInfo("location permission missing");
            post(error);
            return;
        }
        if (!STARTED.contains(this)) STARTED.add(this);
        AMapLocation fix = lastFix;
        if (option.cache && fix != null) report(fix);
    }

    public void stopLocation() { STARTED.remove(this); }

    private void report(AMapLocation fix) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && STARTED.contains(this)) listener.onLocationChanged(fix);
        });
    }

    private void post(AMapLocation fix) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onLocationChanged(fix);
        });
    }
}
