/*
 * Checks that a linked UTE watch works as a camera remote: opening the camera screen from More
 * settings turns on the watch's camera mode. A shutter event from the watch takes a photo that is
 * saved to the DCIM camera folder, and an exit event closes the screen. The setup links the watch
 * and registers one back camera with orientation 90. The Sensor shadow replaces Robolectric's
 * camera so that takePicture returns a real 64x48 JPEG that can be decoded and measured.
 */
package com.zensatix.orangeday.device.camera;

import static com.zensatix.orangeday.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;

import com.yc.utesdk.ble.open.SimulatedWatch;
import com.yc.utesdk.listener.UteListenerManager;
import com.zensatix.camera.widget.MagicCameraView;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TestHost;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.device.MoreSetActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The watch as a remote shutter: More settings → camera screen, the watch's shutter and exit events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RemoteShutterTest.Sensor.class)
public class RemoteShutterTest {
    /**
     * Address of the simulated watch bound before each test.
     */
    private static final String MAC = "C1:22:33:44:55:77";
    private Application app;

    /**
     * Binds and connects a device of type 2, the type these helpers use for UTE watches, and waits
     * up to 10 seconds for the link, because the watch events below only reach a connected watch's
     * screens.
     */
    @Before
    public void connectWatch() {
        app = RuntimeEnvironment.getApplication();
        SimulatedWatch.reset();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        TestHost.bound(2, "Watch", MAC);
        BleManager.getInstance().connect(MAC);
        TestHost.waitFor("watch", 10, () -> DeviceTypeManager.getInstance().isConnect());
        // Camera 0 faces back with orientation 90, so every photo is rotated by a quarter turn
        // when it is saved.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void watchShutterTakesAndSavesAPhotoAndItsExitClosesTheScreen() {
        // The camera permission is granted here, before the camera screen opens, so the screen can
        // open the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        more.findViewById(R.id.ll_more_set_camera).performClick();
        CameraActivity camera = follow(CameraActivity.class);
        // Opening the camera screen must have sent the camera-mode command to the watch.
        assertEquals(true, SimulatedWatch.setting("openDeviceCameraMode"));
        // the system creates the preview surface
        MagicCameraView preview = camera.findViewById(R.id.glsurfaceview_camera);
        SurfaceHolder holder = preview.getHolder();
        // Calling the holder's callbacks by hand starts the preview, which the photo needs.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);

        // Status 5 from the watch acts as the shutter: the screen takes a photo, saves it and
        // shows the thumbnail.
        UteListenerManager.getInstance().onDeviceCameraStatus(true, 5);
        View thumbnail = camera.findViewById(R.id.show_camera_img);
        TestHost.waitFor("photo saved", 10, () -> thumbnail.getVisibility() == View.VISIBLE);
        File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        // Exactly one file, so a single shutter event saves a single photo.
        assertEquals(1, photos.length);
        Bitmap photo = BitmapFactory.decodeFile(photos[0].getPath());
        // front table, phone upright: turned by 90 degrees
        assertEquals(48, photo.getWidth());
        assertEquals(64, photo.getHeight());

        // Status 3 from the watch acts as exit and finishes the camera screen right away, with no
        // wait.
        UteListenerManager.getInstance().onDeviceCameraStatus(true, 3);
        assertTrue(camera.isFinishing());
    }

    /** Robolectric's camera delivers an empty picture; this sensor delivers a 64x48 JPEG. */
    @Implements(Camera.class)
    public static class Sensor extends ShadowCamera {
        /**
         * The Camera this shadow stands for, passed to the picture callback as a real camera would
         * be.
         */
        @RealObject
        private Camera camera;

        /**
         * Only the JPEG callback is called; the shutter and raw callbacks are ignored, so code
         * that relies on them sees nothing.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
