package com.zensatix.camera;

import android.hardware.Camera;
import android.util.Log;

import com.zensatix.camera.camera.CameraEngine;
import com.zensatix.camera.helper.SavePictureTask;
import com.zensatix.camera.widget.MagicCameraView;

import java.io.File;

/**
 * Drives the camera shown in a MagicCameraView: start the preview, switch camera, take a photo
 * into a file.
 */
public class MagicEngine {
    private final MagicCameraView cameraView;

    private MagicEngine(MagicCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public static class Builder {
        public MagicEngine build(MagicCameraView cameraView) {
            return new MagicEngine(cameraView);
        }
    }

    /** Starts the preview of the current camera (0 at first). */
    public void startRecord() {
        cameraView.startPreview(CameraEngine.getCameraID());
    }

    public void switchCamera() {
        cameraView.startPreview(CameraEngine.nextCameraID());
    }

    public int getCameraID() {
        return CameraEngine.getCameraID();
    }

    /**
     * Takes a JPEG, turns it by orientation degrees and writes it to file; the listener gets the
     * file path, or null when nothing could be taken or written. The preview goes on afterwards.
     */
    public void savePicture(File file, SavePictureTask.OnPictureSaveListener listener, int orientation) {
        Camera camera = CameraEngine.getCamera();
        if (camera == null || file == null) {
            listener.onSaved(null);
            return;
        }
        try {
            camera.takePicture(null, null, (data, cam) -> {
                cam.startPreview();
                new SavePictureTask(cameraView.getContext(), file, listener, orientation).execute(data);
            });
        } catch (RuntimeException e) {
            Log.e("MagicEngine", "takePicture", e);
            listener.onSaved(null);
        }
    }
}
