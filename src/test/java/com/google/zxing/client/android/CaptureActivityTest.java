package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.client.android.encode.CodeCreator;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Test
    public void pickedQrPictureReturnsItsTextAsScanResult() throws Exception {
        // A real 400 x 400 px QR code holding the text "20481".
        CaptureActivity capture = scanPicked(CodeCreator.createQRCode("20481", 400, 400, null));
        // The result arrives asynchronously, so the test polls until the screen finishes or the
        // wait times out.
        TestHost.waitFor("scan result", 10, capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The scanner returns the decoded text under "scan_result".
        assertEquals("20481", shadowOf(capture).getResultIntent().getStringExtra("scan_result"));
    }

    @Test
    public void pictureWithoutCodeIsRefusedAndTheScreenStays() throws Exception {
        // An all-white picture holds no code to find.
        Bitmap blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        CaptureActivity capture = scanPicked(blank);
        TestHost.waitFor("refusal", 10, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(capture.getString(R.string.capture_format_error), ShadowToast.getTextOfLatestToast());
        // A refused picture leaves the scanner open for another try.
        assertFalse(capture.isFinishing());
    }

    /** The camera is denied in the system's dialog, which covers the scanner; back on the scanner it is not asked again. */
    @Test
    public void deniedCameraIsAskedOnce() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("scan_type", IntentConst.SCAN_CONNECT_DEVICE);
        // setup runs create, start and resume, which is where the camera permission is asked.
        ActivityController<CaptureActivity> screen = Robolectric.buildActivity(CaptureActivity.class, start).setup();
        CaptureActivity capture = screen.get();
        // Robolectric records the permission request as an activity started for result.
        Intent ask = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // Paused because the system dialog covers the scanner.
        screen.pause();
        shadowOf(capture).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // Coming back after the denial must not trigger a second request.
        screen.resume();
        assertNull(shadowOf(capture).getNextStartedActivityForResult());
        // Exactly one toast, so the denial is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(capture.getString(R.string.dialog_open_camera_authority), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the scanner as the friend screen does, taps the album and hands back the picture as the picker would. */
    private static CaptureActivity scanPicked(Bitmap picture) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PNG is lossless, so the QR modules reach the decoder intact.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(app, CaptureActivity.class).putExtra("scan_type", IntentConst.SCAN_ADD_FRIEND);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
        // The album button must start the picker.
        capture.findViewById(R.id.mods_capture_album).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's answer carries the picture's uri as its data.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return capture;
    }
}
