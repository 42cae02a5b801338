/*
 * Test helpers that put a signed-in user on the app's screens with a simulated UTE or FitCloud
 * watch linked through DeviceTypeManager, as the app does for its saved watch. Call signedIn
 * first, then ute or fit to reset that simulator, link it and wait for the link. pickPicture
 * drives the app's picture dialog, the gallery result and the crop screen. bytes makes repeatable
 * payloads for watch-face files.
 */
package com.zensatix.orangeday.device;

import static com.zensatix.orangeday.Screens.app;
import static com.zensatix.orangeday.Screens.next;
import static com.zensatix.orangeday.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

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

import java.io.File;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in user with a watch linked the way the app links its saved watch (DeviceTypeManager.connect). */
public final class Watches {
    /**
     * Fixed addresses, so tests can look up the faces saved for each watch by MAC.
     */
    public static final String UTE_MAC = "C1:14:03:04:05:06", FIT_MAC = "D1:14:03:04:05:07";

    private Watches() {
    }

    /**
     * Signs the user in with bluetooth on and the network up, and grants the scan, connect,
     * location and storage permissions that the watch and picture screens ask for.
     */
    public static Application signedIn(String phone) throws Exception {
        TestHost.signedIn(phone);
        TestHost.bluetooth(true);
        TestHost.online();
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app();
    }

    /**
     * Resets the UTE simulator, links it as device type 2 and waits up to 10 seconds until it is
     * connected and has reported the given firmware.
     */
    public static void ute(String firmware) {
        SimulatedWatch.reset();
        SimulatedWatch.setWatch("UTE J14", UTE_MAC);
        SimulatedWatch.setFirmwareVersion(firmware);
        // Clears the stored firmware first, so a value left over from an earlier link can't
        // satisfy the wait below, unless firmware is "0".
        SPUtil.getInstance().setDeviceFirmwareVersion("0");
        DeviceTypeManager.getInstance().setDeviceType(2);
        DeviceTypeManager.getInstance().connect(UTE_MAC);
        TestHost.waitFor("UTE link", 10, () -> BleManager.getInstance().isConnect()
                && firmware.equals(SPUtil.getInstance().getDeviceFirmwareVersion()));
    }

    /**
     * Drops any FitCloud link first, so the isConnect check in the wait only passes once this new
     * watch (device type 1) has linked and its version has been read.
     */
    public static void fit(WristbandVersion version) {
        FitCloudManger.getInstance().disconnect();
        SimulatedWristband.reset();
        SimulatedWristband.setWatch("FIT J14", FIT_MAC);
        SimulatedWristband.setVersion(version);
        DeviceTypeManager.getInstance().setDeviceType(1);
        DeviceTypeManager.getInstance().connect(FIT_MAC);
        // The link counts as done only when the read version's app string equals the given one,
        // which shows the new watch's version arrived.
        TestHost.waitFor("FitCloud link", 10, () -> FitCloudManger.getInstance().isConnect()
                && FitCloudManger.getInstance().mWristbandVersion != null
                && version.getApp().equals(FitCloudManger.getInstance().mWristbandVersion.getApp()));
    }

    /** Picks a picture from the gallery through a screen's picture dialog and confirms the crop screen. */
    public static void pickPicture(Activity host, View selectButton, File picture) {
        tap(selectButton);
        // Only a dialog that is showing and holds the choose-picture entry is clicked, so other
        // dialogs still on record are left alone.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_head_chose_picture) != null) d.findViewById(R.id.tv_head_chose_picture).performClick();
        }
        Intent pick = next(null);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery request with the picture's file URI, which makes the screen start
        // the crop screen.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(app()).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Clicks the last child of the crop screen's top view, then hands its result back to the
        // screen that asked for the crop.
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        shadowOf(host).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * The same n and seed always give the same bytes, so a test can compare what the watch
     * received against them.
     */
    public static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }
}
