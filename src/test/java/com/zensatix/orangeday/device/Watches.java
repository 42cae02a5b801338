package com.zensatix.orangeday.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.htsmart.wristband2.SimulatedWristband;
import com.htsmart.wristband2.bean.WristbandVersion;
import com.yc.utesdk.ble.open.SimulatedWatch;
import com.yc.utesdk.utils.open.SPUtil;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.presenter.UserPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** A signed-in user with a watch linked the way the app links its saved watch (DeviceTypeManager.connect). */
public final class Watches {
    public static final String UTE_MAC = "C1:14:03:04:05:06", FIT_MAC = "D1:14:03:04:05:07";

    private Watches() {
    }

    public static Application signedIn(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new UserPresenter(app, null).setUserInfo(TestHost.signIn(app, phone));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    public static void ute(String firmware) {
        SimulatedWatch.reset();
        SimulatedWatch.setWatch("UTE J14", UTE_MAC);
        SimulatedWatch.setFirmwareVersion(firmware);
        SPUtil.getInstance().setDeviceFirmwareVersion("0");
        DeviceTypeManager.getInstance().setDeviceType(2);
        DeviceTypeManager.getInstance().connect(UTE_MAC);
        TestHost.waitFor("UTE link", 10, () -> BleManager.getInstance().isConnect()
                && firmware.equals(SPUtil.getInstance().getDeviceFirmwareVersion()));
    }

    public static void fit(WristbandVersion version) {
        FitCloudManger.getInstance().disconnect();
        SimulatedWristband.reset();
        SimulatedWristband.setWatch("FIT J14", FIT_MAC);
        SimulatedWristband.setVersion(version);
        DeviceTypeManager.getInstance().setDeviceType(1);
        DeviceTypeManager.getInstance().connect(FIT_MAC);
        TestHost.waitFor("FitCloud link", 10, () -> FitCloudManger.getInstance().isConnect()
                && FitCloudManger.getInstance().mWristbandVersion != null
                && version.getApp().equals(FitCloudManger.getInstance().mWristbandVersion.getApp()));
    }

    private static long lastTap;

    /** A tap as a user makes it: apart from the one before by more than the app's double-tap window. */
    public static void tap(View v) {
        long due = lastTap + 600;
        TestHost.waitFor("tap pause", 5, () -> System.currentTimeMillis() > due);
        v.performClick();
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks a picture from the gallery through a screen's picture dialog and confirms the crop screen. */
    public static void pickPicture(Activity host, View selectButton, File picture) {
        Application app = RuntimeEnvironment.getApplication();
        tap(selectButton);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_head_chose_picture) != null) d.findViewById(R.id.tv_head_chose_picture).performClick();
        }
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(app).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        shadowOf(host).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** A PNG of one colour. */
    public static File picture(int width, int height, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps a row of a screen and starts the screen it opens. */
    public static <T extends Activity> T open(Activity from, int row, Class<T> expected) {
        tap(from.findViewById(row));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
