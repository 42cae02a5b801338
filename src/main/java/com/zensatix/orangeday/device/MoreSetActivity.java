/*
 * Settings screen for a connected device, with a 12/24-hour switch and rows that open the camera
 * screen, ask the device to make itself found, and open language settings. The hour format is
 * reloaded from preferences on every resume; a user change is saved and sent to the device through
 * the manager that matches the current device type. Opening the camera goes through a runtime
 * camera permission request, with an explanation dialog before it and a prompt if it is refused.
 * The activity listens for FIND_DEVICE events from onCreate to onDestroy and shows a toast when
 * one arrives after it started a find request.
 */
package com.zensatix.orangeday.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.device.camera.CameraActivity;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yc.utesdk.ble.open.UteBleClient;

import rx.functions.Action1;

public class MoreSetActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Event {

    private CheckBox cb_hour_format;

    private boolean isHourFormat24;
    private TextView tv_language;
    /**
     * Set when a find request goes to a type 2 device and cleared by the next FIND_DEVICE event,
     * so events not tied to a request from here show no toast.
     */
    private boolean isFindDevice;
    /**
     * True until the camera permission has been asked for through this screen; read from
     * preferences with true as default and stored as false after the first result.
     */
    private boolean isFirstRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_more);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
        initAction();
    }

    private void initAction() {
        // Paired with the removal in onDestroy; while registered, updateView receives FIND_DEVICE
        // events.
        PropertyObservable.getInstance().addListener(this, BleEventType.FIND_DEVICE);
    }

    private void initData() {
        // The boolean resource supplies the value when none has been stored yet.
        isHourFormat24 = SharedPreferencesBles.getSharedBooleanData(this,
                SharedPreferencesBles.IS_24_HOUR_FORMAT, getResources().getBoolean(R.bool.default_hour_format));
        // This is not a user press, so onCheckedChanged ignores it and nothing is saved or sent to
        // the device.
        cb_hour_format.setChecked(isHourFormat24);
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.head_title_tv);
        tv_title.setText(getString(R.string.more_set));
        cb_hour_format = findViewById(R.id.cb_hour_format);
        cb_hour_format.setOnCheckedChangeListener(this);
        ImageView iv_back = findViewById(R.id.head_back_iv);
        iv_back.setOnClickListener(this);
        findViewById(R.id.ll_more_set_camera).setOnClickListener(this);
        findViewById(R.id.ll_more_set_find_device).setOnClickListener(this);
        findViewById(R.id.ll_more_set_language).setOnClickListener(this);
        tv_language = findViewById(R.id.tv_language);
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.CAMERA_PERMISSION, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up a value stored while this screen was
        // hidden.
        initData();
    }

    @Override
    protected void onDestroy() {
        PropertyObservable.getInstance().removeListener(this, BleEventType.FIND_DEVICE);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                finish();
                break;
            case R.id.ll_more_set_camera:
                String permissions[] = {Manifest.permission.CAMERA};
                boolean shouldShowRequestPermissionRationale = PermissionsUtils.shouldShowRequestPermissionRationale(this, permissions[0]);
                // The explanation dialog appears only while the permission is missing, and then
                // only on the first request or when the system says a rationale should be shown;
                // after a refusal with no further asking, neither holds and no dialog appears.
                if (!PermissionsUtils.checkSelfPermission(permissions[0])) {
                    if (isFirstRequest) {
                        PermissionsDialog.show(this, getString(R.string.permission_camera));
                    } else if (shouldShowRequestPermissionRationale) {
                        PermissionsDialog.show(this, getString(R.string.permission_camera));
                    }
                }
                // The request is made even when the permission is already held; the callback then
                // gets a grant and opens the camera directly.
                new RxPermissions(this)
                        .request(permissions)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                // Any first result, granted or not, ends the first-request state
                                // both in memory and in preferences.
                                if (isFirstRequest) {
                                    isFirstRequest = false;
                                    SharedPreferencesBles.setSharedBooleanData(MoreSetActivity.this, SharedPreferencesBles.CAMERA_PERMISSION, false);
                                }
                                // Called whether or not the explanation dialog was shown above.
                                PermissionsDialog.dismiss(MoreSetActivity.this);
                                if (granted) {
                                    Intent intent = new Intent(MoreSetActivity.this, CameraActivity.class);
                                    startActivity(intent);
                                } else {
                                    PermissionsUtils.showPermissionDialog(MoreSetActivity.this, AppConfig.mContext.getResources().getString(R.string.dialog_open_camera_authority));
                                }
                            }
                        });
                break;
            case R.id.ll_more_set_find_device:
                // Nothing happens when no device is connected or its type is neither 1 nor 2; only
                // the type 2 path sets isFindDevice, so only it can lead to the found toast.
                if (DeviceTypeManager.getInstance().isConnect()) {
                    if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                        UteBleClient.getUteBleClient().getUteBleConnection().makeDeviceVibration(2);
                        isFindDevice = true;
                    } else if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                        FitCloudManger.getInstance().findWristband();
                    }
                }
                break;
            case R.id.ll_more_set_language:
                startActivity(new Intent(this, LanguageSetActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed separates user taps from the setChecked call in initData, so only a real tap
        // saves the value and sends it to the device.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.cb_hour_format:
                    isHourFormat24 = isChecked;
                    cb_hour_format.setChecked(isChecked);
                    SharedPreferencesBles.setSharedBooleanData(MoreSetActivity.this, SharedPreferencesBles.IS_24_HOUR_FORMAT, isHourFormat24);
                    // The device type picks the manager that sends the format; for any other type
                    // the value is still saved but not sent.
                    if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                        FitCloudManger.getInstance().setHourFormat(isHourFormat24);
                    } else if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                        BleManager.getInstance().setHourFormat(isHourFormat24);
                    }
                    break;
            }
        }
    }

    @Override
    public void updateView(EventType eventType, String action, Object... args) {
        // Clearing the flag limits the toast to one per find request, even if more FIND_DEVICE
        // events arrive.
        if (eventType == BleEventType.FIND_DEVICE && isFindDevice) {
            ToastUtil.showToast(getString(R.string.watches_found));
            isFindDevice = false;
        }
    }

}
