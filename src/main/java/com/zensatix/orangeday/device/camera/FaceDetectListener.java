/*
 * Callback receiving an array of camera2 faces together with a list of rectangles.
 */
package com.zensatix.orangeday.device.camera;

import android.graphics.RectF;
import android.hardware.camera2.params.Face;

import java.util.ArrayList;

public interface FaceDetectListener {
    public void onFaceDetect(Face[] face, ArrayList<RectF> list);
}
