package com.google.zxing.client.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.decode.DecodeImgCallback;
import com.google.zxing.common.HybridBinarizer;
import com.zensatix.orangeday.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scan screen. Started with the extra "scan_type" (IntentConst.SCAN_CONNECT_DEVICE or
 * SCAN_ADD_FRIEND, which picks the hint); decodes the back camera's preview frames, or a picture
 * from the album, and returns RESULT_OK with the code's text as "scan_result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, DecodeImgCallback {
    private static final String TAG = "CaptureActivity";
    private static final int REQUEST_CAMERA = 1, REQUEST_ALBUM = 2;

    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView preview;
    private Camera camera;
    private boolean surfaceReady;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean cameraAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mods_activity_capture);
        boolean friend = IntentConst.SCAN_ADD_FRIEND.equals(getIntent().getStringExtra("scan_type"));
        ((TextView) findViewById(R.id.mods_capture_tip)).setText(friend ? R.string.mods_scan_friend_tip : R.string.capture_tip);
        findViewById(R.id.mods_capture_back).setOnClickListener(v -> finish());
        findViewById(R.id.mods_capture_album).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        EnumSet<BarcodeFormat> formats = EnumSet.copyOf(DecodeFormatManager.QR_CODE_FORMATS);
        formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        preview = findViewById(R.id.mods_capture_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!cameraAsked) {
            cameraAsked = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        decodeThread.quit();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, R.string.dialog_open_camera_authority, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    /** Back camera on the surface, turned for the display, asking for a first frame. */
    private void openCamera() {
        if (camera != null || !surfaceReady || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) return;
            Camera.Parameters p = camera.getParameters();
            if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(p);
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "openCamera", e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Decodes the frame on the decode thread; no code found asks for the next frame. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        decodeHandler.post(() -> {
            Result result = null;
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException | IllegalArgumentException e) {
                // no code in this frame
            } finally {
                reader.reset();
            }
            String text = result != null ? result.getText() : null;
            runOnUiThread(() -> {
                if (text != null) {
                    returnResult(text);
                } else if (camera == cam) {
                    cam.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        new Thread(() -> {
            File copy = new File(getCacheDir(), "scan_album_picture");
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "album picture", e);
                onImageDecodeFailed();
                return;
            }
            new DecodeImgThread(copy.getAbsolutePath(), this).start();
        }).start();
    }

    @Override
    public void onImageDecodeSuccess(Result result) {
        runOnUiThread(() -> returnResult(result.getText()));
    }

    @Override
    public void onImageDecodeFailed() {
        runOnUiThread(() -> Toast.makeText(this, R.string.capture_format_error, Toast.LENGTH_SHORT).show());
    }

    private void returnResult(String text) {
        if (isFinishing()) return;
        setResult(RESULT_OK, new Intent().putExtra("scan_result", text));
        finish();
    }
}
