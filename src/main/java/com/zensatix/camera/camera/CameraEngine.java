package com.zensatix.camera.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The one open android.hardware.Camera: open by id, preview on a surface, release.
 */
public class CameraEngine {
    private static final String TAG = "CameraEngine";
    private static Camera camera;
    private static int cameraID = 0;

    /** The open camera, null when none is open. */
    public static Camera getCamera() {
        return camera;
    }

    public static int getCameraID() {
        return cameraID;
    }

    /** Opens the camera of this id (the other one stays closed); false when it cannot be opened. */
    public static boolean openCamera(int id) {
        releaseCamera();
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera " + id, e);
            return false;
        }
        cameraID = id;
        Camera.Parameters p = camera.getParameters();
        if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        Camera.Size largest = largest(p.getSupportedPictureSizes());
        if (largest != null) p.setPictureSize(largest.width, largest.height);
        camera.setParameters(p);
        return true;
    }

    /** Shows the preview on holder, turned for the display rotation (Surface.ROTATION_*). */
    public static void startPreview(SurfaceHolder holder, int displayRotation) {
        if (camera == null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, info);
        int degrees = new int[]{0, 90, 180, 270}[displayRotation & 3];
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        try {
            camera.setDisplayOrientation(result);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Next camera id, back to 0 after the last one. */
    public static int nextCameraID() {
        return Camera.getNumberOfCameras() > 0 ? (cameraID + 1) % Camera.getNumberOfCameras() : 0;
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || s.width * s.height > best.width * best.height) best = s;
            }
        }
        return best;
    }
}
