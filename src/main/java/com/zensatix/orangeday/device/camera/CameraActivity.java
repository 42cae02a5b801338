/*
 * Runs a camera preview through MagicEngine and takes photos either from the shutter button or
 * when a BLE event asks for one. On creation it builds the engine, registers for Bluetooth events,
 * starts the preview and, if a device is connected, switches it into camera mode through one of
 * two managers chosen by device type. onDestroy switches camera mode off and unregisters. A shot
 * reads the latest rotation index from the orientation listener and picks a JPEG rotation from one
 * of two tables. It then saves into the DCIM Camera folder and posts the saved path to a
 * main-thread handler. The isTakePhoto flag is set before a shot and cleared by the handler 500 ms
 * after the photo is shown, which keeps captures from overlapping.
 */
package com.zensatix.orangeday.device.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.zensatix.camera.MagicEngine;
import com.zensatix.camera.camera.CameraEngine;
import com.zensatix.camera.helper.SavePictureTask;
import com.zensatix.camera.widget.MagicCameraView;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.tools.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraActivity extends Activity implements View.OnClickListener, Event {
    private String TAG = "CameraActivity";
    private ImageView imgPhoto;
    private ImageView img_flash_light;
    private MyOrientationEventListener listener;
    private MagicEngine magicEngine;
    /**
     * Created on the first call to showSaveSuccessDialog and reused on later calls.
     */
    private Dialog saveDialog;

    private MagicCameraView magicCameraView;
    private MagicEngine.Builder builder;

    private boolean flashLightIsOpen = false;

    /**
     * Set true just before a shot starts and cleared by the handler's delayed message. While it is
     * true, the shutter button and BLE_CAMERA_TAKE_PHOTO events are ignored.
     */
    private boolean isTakePhoto = false;

    /**
     * Map the rotation index 0 to 3 set by MyOrientationEventListener to the degrees passed to
     * savePicture. FRONT_ORIENTATIONS is used when the camera ID is 0, and BACK_ORIENTATIONS for
     * any other ID.
     */
    private static final SparseIntArray FRONT_ORIENTATIONS = new SparseIntArray();
    private static final SparseIntArray BACK_ORIENTATIONS = new SparseIntArray();
    /**
     * Written by the orientation listener and read by takePhoto. It starts at 0, so a shot taken
     * before any sensor reading uses the first entry of each table.
     */
    private int rotation = 0;

    static {
        FRONT_ORIENTATIONS.append(0, 90);
        FRONT_ORIENTATIONS.append(1, 0);
        FRONT_ORIENTATIONS.append(2, 270);
        FRONT_ORIENTATIONS.append(3, 180);

        BACK_ORIENTATIONS.append(0, 270);
        BACK_ORIENTATIONS.append(1, 180);
        BACK_ORIENTATIONS.append(2, 90);
        BACK_ORIENTATIONS.append(3, 0);
    }


    /**
     * Message codes for the handler: the first carries a saved photo path, and the second ends the
     * busy period.
     */
    private final int msg_take_photo = 100001;
    private final int msg_take_photo_delayed = 100002;
    /**
     * Bound to the main looper so the ImageView is updated on the main thread, whichever thread
     * calls onSaved.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msg_take_photo) {
                String path = msg.getData().getString("result");
                imgPhoto.setVisibility(View.VISIBLE);
                // If getImage returns null, the image view is still made visible but keeps its
                // previous picture.
                Bitmap bitmap = ImageUtils.getImage(path);
                if (bitmap != null)
                    imgPhoto.setImageBitmap(bitmap);
                // The flag is cleared 500 ms after the thumbnail appears rather than at once, so a
                // second shot cannot start right after the first.
                handler.sendEmptyMessageDelayed(msg_take_photo_delayed, 500L);
            } else if (msg.what == msg_take_photo_delayed) {
                // Removes any other queued copies of the reset message, so no reset stays pending
                // after this one.
                handler.removeMessages(msg_take_photo_delayed);
                isTakePhoto = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);

        builder = new MagicEngine.Builder();
        magicCameraView = findViewById(R.id.glsurfaceview_camera);
        magicEngine = builder.build(magicCameraView);

        initView();
        initAction();
        magicEngine.startRecord();

        // Camera mode is only requested while connected. Device type 1 goes to FitCloudManger and
        // every other type to BleManager, and the same split is repeated in onKeyDown and
        // onDestroy.
        if (DeviceTypeManager.getInstance().isConnect()) {
            if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                FitCloudManger.getInstance().openCamera(true);
            } else {
                BleManager.getInstance().openCamera(true);
            }
        }

        listener = new MyOrientationEventListener(this);
        listener.enable();

    }


    private void initAction() {
        // updateView acts only on the two camera events; the connection events are received but
        // have no effect there.
        EventType[] types = {
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.BLE_CAMERA_TAKE_PHOTO,
                BleEventType.BLE_CAMERA_EXIT_PHOTO
        };
        PropertyObservable.getInstance().addListener(this, types);
    }

    private void initView() {
        imgPhoto = findViewById(R.id.show_camera_img);

        findViewById(R.id.btn_camera_shutter).setOnClickListener(this);
        findViewById(R.id.btn_camera_switch).setOnClickListener(this);

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        findViewById(R.id.tv_camera_cancel).setOnClickListener(this);

        img_flash_light = findViewById(R.id.img_flash_light);
        img_flash_light.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single denied result is passed to super. Any other outcome, including a grant,
        // takes a photo at once, and the request code is not checked.
        if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        int targetOrientation;
        // Example: holding the phone at 270 degrees gives rotation 1, so camera 0 saves with 0
        // degrees and any other camera with 180.
        if (magicEngine.getCameraID() == 0) {
            targetOrientation = FRONT_ORIENTATIONS.get(rotation);
        } else {
            targetOrientation = BACK_ORIENTATIONS.get(rotation);
        }

        magicEngine.savePicture(getOutputMediaFile(), new SavePictureTask.OnPictureSaveListener() {
            @Override
            public void onSaved(final String result) {
                // The path goes into the message's data bundle under "result", the key that
                // handleMessage reads back.
                Message msg = new Message();
                msg.what = msg_take_photo;
                msg.getData().putString("result", result);
                handler.sendMessage(msg);
                Log.i(TAG, "onSaved: " + result);
            }
        }, targetOrientation);
    }

    /**
     * Builds a file path under the public DCIM/Camera folder, creating the folder if needed, and
     * returns null if it cannot be created. The name uses a timestamp with one-second resolution,
     * so two shots in the same second get the same file name.
     */
    public File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(new Date());
        File mediaFile;
        String mImageName = "IMG_" + timeStamp + ".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_camera_shutter) {

            // A fast repeat tap, or a shot still in progress, ends the click here before
            // permissions are checked.
            if (CommonUtils.isFastDoubleClick() || isTakePhoto) return;

            // The shutter's view id is used as the request code. When the permission is missing,
            // the photo is taken later in onRequestPermissionsResult instead of here.
            int permission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PermissionChecker.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        v.getId());
            } else {
                isTakePhoto = true;
                takePhoto();
            }
        } else if (id == R.id.btn_camera_switch) {
            magicEngine.switchCamera();
        } else if (id == R.id.tv_camera_cancel) {
            finish();
        } else if (id == R.id.img_flash_light) {

            // 点击太频繁，不做处理
            if (CommonUtils.isFastDoubleClick())
                return;

            // 只在0号摄像头下切换闪光灯
            if (magicEngine.getCameraID() != 0) {
                return;
            }

            // The flash is changed on the camera held by CameraEngine. FLASH_MODE_TORCH keeps the
            // light on continuously, and flashLightIsOpen decides which mode the next tap sets.
            if (flashLightIsOpen) {
                Camera.Parameters parameter = CameraEngine.getCamera().getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                CameraEngine.getCamera().setParameters(parameter);

                img_flash_light.setImageResource(R.drawable.equipment_watchface_buttan_light_off);
                flashLightIsOpen = false;

            } else {
                Camera.Parameters parameter = CameraEngine.getCamera().getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                CameraEngine.getCamera().setParameters(parameter);

                img_flash_light.setImageResource(R.drawable.equipment_watchface_buttan_light_on);
                flashLightIsOpen = true;
            }
        }
    }


    /**
     * Reduces the sensor angle in degrees to one of four rotation indexes stored in rotation.
     * Angles of exactly 45, 135, 225 or 315 match no branch and leave the previous index in place.
     */
    public class MyOrientationEventListener extends OrientationEventListener {
        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
                return;  //手机平放时，检测不到有效的角度

            //只检测是否有四个角度的改变
            if (orientation > 315 || orientation < 45) { //0度
                rotation = 0;//手机方向--0
            } else if (orientation > 225 && orientation < 315) { //90度
                rotation = 1;//手机方向--90
            } else if (orientation > 135 && orientation < 225) { //180度
                rotation = 2;//手机方向--180
            } else if (orientation > 45 && orientation < 135) { //270度
                rotation = 3;//手机方向--270
            }
            Log.i(TAG, "onOrientationChanged: rotation-->" + rotation + "\torientation--->" + orientation);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so the activity is not finished here. The key
            // only tells a connected device to leave camera mode.
            case KeyEvent.KEYCODE_BACK:
                if (DeviceTypeManager.getInstance().isConnect()) {
                    if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                        FitCloudManger.getInstance().openCamera(false);
                    } else {
                        BleManager.getInstance().openCamera(false);
                    }
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler's pending messages are removed last, so no queued message reaches the views
        // after destruction.
        if (DeviceTypeManager.getInstance().isConnect()) {
            if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                FitCloudManger.getInstance().openCamera(false);
            } else {
                BleManager.getInstance().openCamera(false);
            }
        }
        listener.disable();
        PropertyObservable.getInstance().removeListener(this);

        handler.removeMessages(msg_take_photo);
        handler.removeMessages(msg_take_photo_delayed);
    }

    @Override
    public void updateView(EventType eventType, String logString, Object... args) {
        // A remote shot is taken only when no shot is pending, the same guard the shutter button
        // uses. BLE_CAMERA_EXIT_PHOTO closes the screen, which then runs onDestroy.
        if (eventType == BleEventType.BLE_CAMERA_TAKE_PHOTO) {
            if (!isTakePhoto) {
                isTakePhoto = true;
                takePhoto();
            }
        } else if (eventType == BleEventType.BLE_CAMERA_EXIT_PHOTO) {
            finish();
        }
    }

    /**
     * The dialog is shown only if it is not already showing. Its window then gets the inflated
     * layout, a transparent background, no padding and full width.
     */
    private void showSaveSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_camera_save_success, null);
        if (saveDialog == null)
            saveDialog = new AlertDialog.Builder(this).create();
        if (!saveDialog.isShowing())
            saveDialog.show();
        Window window = saveDialog.getWindow();
        window.setContentView(view);
        saveDialog.setCancelable(true);

        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

}
