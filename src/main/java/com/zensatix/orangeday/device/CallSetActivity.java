/*
 * Screen for the call-reminder settings: it asks for the phone, call-log, contact and calling
 * permissions, then shows two switches loaded from SharedPreferencesBles. onCreate runs initView
 * before initData, because initData writes to the checkboxes and the reject-call row that initView
 * looks up. A change the user makes to a switch is saved at once in onCheckedChanged. On device
 * type 2, the reject-call switch is also sent to the band through BleManager, and the reject row
 * is shown only while the call switch is on. The two first-request flags link requestPermission to
 * onRequestPermissionsResult, which clears them once the first permission result arrives.
 */
package com.zensatix.orangeday.device;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.util.ArrayList;
import java.util.List;

public class CallSetActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    /**
     * In-memory copy of the saved CALL_SWITCH value; it decides whether the reject row is visible
     * on device type 2.
     */
    private boolean callSwitch;
    private boolean rejectCallSwitch;
    private CheckBox cb_call, cb_reject_call;
    private RelativeLayout rl_reject_call_set;
    /**
     * The five call-related permissions that initData passes to requestPermission; entries left
     * null are skipped by the null check there.
     */
    public static String[] permission1 = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE,

    };
    /**
     * Matched in onRequestPermissionsResult, so only results for this request clear the
     * first-request flags and close the explanation dialog.
     */
    public static final int PERMISSIONS_REQUEST_CALL_CODE = 102;
    /**
     * Both flags default to true until a permission result has come back once; after that they
     * stay false in memory and in preferences.
     */
    private boolean isFirstRequest;
    private boolean isFirstReadPhoneRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_call);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
        initData();
    }

    private void initData() {
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.READ_CONTACTS_PERMISSION, true);
        isFirstReadPhoneRequest = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.READ_PHONE_STATE_PERMISSION, true);
        // Runs on every screen open; if all five permissions are already granted,
        // requestPermission does nothing.
        requestPermission(permission1, PERMISSIONS_REQUEST_CALL_CODE);
        callSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.CALL_SWITCH, getResources().getBoolean(R.bool.default_call_switch));
        // No preference write happens here: cb_call is not pressed, so onCheckedChanged ignores
        // this programmatic change.
        cb_call.setChecked(callSwitch);
        rejectCallSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.REJECT_CALL_SWITCH, getResources().getBoolean(R.bool.default_call_reject_switch));
        cb_reject_call.setChecked(rejectCallSwitch);

        /*
        拒接来电开关控制
         */
        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            if (callSwitch) {
                rl_reject_call_set.setVisibility(View.VISIBLE);
            } else {
                rl_reject_call_set.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        cb_call = findViewById(R.id.cb_call);
        cb_call.setOnCheckedChangeListener(this);
        cb_reject_call = findViewById(R.id.cb_reject_call);
        cb_reject_call.setOnCheckedChangeListener(this);
        findViewById(R.id.head_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView head_title_tv = (TextView) findViewById(R.id.head_title_tv);
        head_title_tv.setText(R.string.call_remind);
        rl_reject_call_set = findViewById(R.id.rl_reject_call_set);
    }


    /**
     * Builds the list of permissions not yet granted and chooses between two dialogs. The settings
     * dialog is shown only when both first-request flags are false and none of the five
     * permissions wants a rationale. For example, after an earlier denial with "don't ask again",
     * all five rationale checks return false, so no request is made and the user is sent to the
     * settings dialog. In every other case the explanation dialog opens and the system request
     * goes out with the same requestCode.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        // 用于请求的权限
        List<String> requestPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (permission != null && ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission);
            }
        }
        // 如果 List 不为空，则请求权限
        if (!requestPermissions.isEmpty()) {
            // All five rationale checks run, even for permissions that are already granted.
            boolean state1 = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
            boolean state2 = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ANSWER_PHONE_CALLS);
            boolean state3 = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
            boolean state4 = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALL_LOG);
            boolean state5 = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
            if (!isFirstRequest && !state1 && !isFirstReadPhoneRequest && !state2 && !state3 && !state4 && !state5) {
                //权限被禁止
                PermissionsUtils.showPermissionDialog(this, AppConfig.mContext.getResources().getString(R.string.dialog_open_call_authority));
            } else {
                PermissionsDialog.show(this, getString(R.string.permission_call) + "\n" + getString(R.string.permission_call_log) + "\n" + getString(R.string.permission_address_book));
                requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CALL_CODE) {   //来电相关权限
            // Either flag being true resets both, so the very first result of any kind marks the
            // request as already made.
            if (isFirstRequest || isFirstReadPhoneRequest) {
                isFirstRequest = false;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.READ_CONTACTS_PERMISSION, false);
                isFirstReadPhoneRequest = false;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.READ_PHONE_STATE_PERMISSION, false);
            }
            // Closes the explanation dialog that requestPermission opened before the system
            // request.
            PermissionsDialog.dismiss(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only for a touch, so the setChecked calls in initData do not save
        // values again or send anything to the band.
        if (buttonView.isPressed()) { // 防止变更选中状态触发事件
            switch (buttonView.getId()) {
                case R.id.cb_call:
                    cb_call.setChecked(isChecked);
                    callSwitch = isChecked;
                    /*
                    拒接来电开关控制
                     */
                    if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                        if (callSwitch) {
                            rl_reject_call_set.setVisibility(View.VISIBLE);
                        } else {
                            rl_reject_call_set.setVisibility(View.GONE);
                        }
                    }
                    // 保存开关状态
                    SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.CALL_SWITCH, callSwitch);
                    break;
                case R.id.cb_reject_call:
                    cb_reject_call.setChecked(isChecked);
                    rejectCallSwitch = isChecked;
                    // 保存开关状态
                    SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.REJECT_CALL_SWITCH, rejectCallSwitch);
                    // The reject setting is saved for every device type, but only device type 2
                    // also gets it over BLE.
                    if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                        BleManager.getInstance().setReject(rejectCallSwitch);//设置拒接来电
                    }
                    break;
            }
        }
    }

}
