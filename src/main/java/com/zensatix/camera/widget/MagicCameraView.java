package com.zensatix.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.zensatix.camera.camera.CameraEngine;

/**
 * Camera preview surface: while started, the camera opens when the surface exists and is released
 * when it goes (the activity leaving the screen).
 */
public class MagicCameraView extends SurfaceView implements SurfaceHolder.Callback {
    private boolean started;
    private boolean surfaceReady;

    public MagicCameraView(Context context) {
        this(context, null);
    }

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Starts the preview of camera cameraID (now, or as soon as the surface exists). */
    public void startPreview(int cameraID) {
        started = true;
        if (surfaceReady && CameraEngine.openCamera(cameraID)) {
            CameraEngine.startPreview(getHolder(), displayRotation());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (started) startPreview(CameraEngine.getCameraID());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (CameraEngine.getCamera() != null) {
            CameraEngine.getCamera().stopPreview();
            CameraEngine.startPreview(holder, displayRotation());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        CameraEngine.releaseCamera();
    }

    private int displayRotation() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }
}
