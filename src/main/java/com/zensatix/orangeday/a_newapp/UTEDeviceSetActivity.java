package com.zensatix.orangeday.a_newapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.controlcenter.DevicesActivity;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.device.CallSetActivity;
import com.zensatix.orangeday.device.DeviceInfoActivity;
import com.zensatix.orangeday.device.DisturbSetActivity;
import com.zensatix.orangeday.device.MessageSetActivity;
import com.zensatix.orangeday.device.MoreSetActivity;
import com.zensatix.orangeday.device.SitSetActivity;
import com.zensatix.orangeday.device.SpoSetActivity;
import com.zensatix.orangeday.device.alarm.AlarmSetActivity;
import com.zensatix.orangeday.device.dial.OnlineDialActivity;
import com.zensatix.orangeday.device.update.DeviceUpdateActivity;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.mine.UnitSetActivity;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.RunActivityManager;

/**
 * Settings hub of the UTE watch (device type 2), the twin of FitDeviceSetActivity: shows the
 * stored name, battery and connection state, the heart-rate and raise-to-wake switches sent
 * through BleManager, and opens each UTE setting screen while the watch is connected.
 */
public class UTEDeviceSetActivity extends Activity implements View.OnClickListener, Event {

    private TextView tv_device_name, tv_connect_status, tv_firmware;
    private ImageView imgPower, imgBle, img_disconnect_bg;
    private CheckBox cb_hr, cb_bright;
    private TextView tv_switch_call, tv_switch_message, tv_switch_sit, tv_switch_disturb, tv_switch_alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as in FitDeviceSetActivity.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Slide slide = new Slide(Gravity.TOP);
        getWindow().setEnterTransition(slide);
        getWindow().setExitTransition(slide);
        setContentView(R.layout.screens_activity_ute_device_set);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);
        initView();
        PropertyObservable.getInstance().addListener(this, new EventType[]{BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED, BleEventType.STATE_DISCONNECTED, BleEventType.BLE_POWER});
        if (DeviceTypeManager.getInstance().isConnect()) BleManager.getInstance().queryDeviceBattery();
        showDeviceUI();
    }

    private void initView() {
        img_disconnect_bg = findViewById(R.id.img_ute_disconnect_bg);
        tv_device_name = findViewById(R.id.tv_ute_device_name);
        imgPower = findViewById(R.id.img_ute_power);
        imgBle = findViewById(R.id.img_ute_ble_status);
        tv_connect_status = findViewById(R.id.tv_ute_device_connect_status);
        tv_firmware = findViewById(R.id.tv_ute_firmware);
        cb_hr = findViewById(R.id.cb_ute_hr);
        cb_bright = findViewById(R.id.cb_ute_bright);
        tv_switch_call = findViewById(R.id.tv_ute_switch_call);
        tv_switch_message = findViewById(R.id.tv_ute_switch_message);
        tv_switch_sit = findViewById(R.id.tv_ute_switch_sit);
        tv_switch_disturb = findViewById(R.id.tv_ute_switch_disturb);
        tv_switch_alarm = findViewById(R.id.tv_ute_switch_alarm);
        // Only a touch saves and sends; the setChecked calls of showDeviceUI are not pressed.
        CompoundButton.OnCheckedChangeListener switches = (button, checked) -> {
            if (!button.isPressed()) return;
            if (button.getId() == R.id.cb_ute_hr) {
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.HR_SWITCH, checked);
                BleManager.getInstance().setHrSwitch(checked);
            } else {
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.WRIST_BRIGHT_SWITCH, checked);
                BleManager.getInstance().setBrightSwitch(checked);
            }
        };
        cb_hr.setOnCheckedChangeListener(switches);
        cb_bright.setOnCheckedChangeListener(switches);
        int[] ids = {R.id.img_ute_exit, R.id.bt_ute_unpair, R.id.rl_ute_device_watch_set, R.id.rl_ute_device_spo_set,
                R.id.rl_ute_device_call_set, R.id.rl_ute_device_message_set, R.id.rl_ute_device_sit_set,
                R.id.rl_ute_device_disturb_set, R.id.rl_ute_device_alarm_set, R.id.rl_ute_device_unit_set,
                R.id.rl_ute_device_more_set, R.id.rl_ute_device_update, R.id.rl_ute_device_info, R.id.rl_ute_device_restore_set};
        for (int id : ids) findViewById(id).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDeviceUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyObservable.getInstance().removeListener(this);
    }

    /** Redraws from the stored values and the live connection, so child screens' changes show on return. */
    private void showDeviceUI() {
        boolean connected = DeviceTypeManager.getInstance().isConnect();
        tv_device_name.setText(SharedPreferencesBles.getSharedStringData(this, SharedPreferencesBles.BLE_NAME));
        showDeviceBattery(SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.BLE_POWER));
        tv_connect_status.setText(connected ? R.string.connected : R.string.disconnect);
        imgBle.setImageResource(connected ? R.drawable.equipment_icon_ble : R.drawable.equipment_icon_ble_off);
        img_disconnect_bg.setVisibility(connected ? View.GONE : View.VISIBLE);
        cb_hr.setEnabled(connected);
        cb_bright.setEnabled(connected);
        // The firmware version BleManager stored on connect.
        String version = SharedPreferencesBles.getSharedStringData(this, SharedPreferencesBles.BLE_VERSION);
        tv_firmware.setVisibility(connected && !CommonUtils.isEmtype(version) ? View.VISIBLE : View.INVISIBLE);
        tv_firmware.setText(getString(R.string.frimware_version) + version);
        cb_hr.setChecked(stored(SharedPreferencesBles.HR_SWITCH, R.bool.default_hr_switch));
        cb_bright.setChecked(stored(SharedPreferencesBles.WRIST_BRIGHT_SWITCH, R.bool.default_wrist_bright));
        showSwitch(tv_switch_call, stored(SharedPreferencesBles.CALL_SWITCH, R.bool.default_call_switch));
        // As on the FitCloud hub, the message row is on when any one of the four notification switches is.
        showSwitch(tv_switch_message, stored(SharedPreferencesBles.SMS_SWITCH, 0) || stored(SharedPreferencesBles.WECHAT_SWITCH, 0)
                || stored(SharedPreferencesBles.QQ_SWITCH, 0) || stored(SharedPreferencesBles.OTHER_SWITCH, 0));
        showSwitch(tv_switch_sit, stored(SharedPreferencesBles.SIT_SWITCH, R.bool.default_sit_switch));
        showSwitch(tv_switch_disturb, stored(SharedPreferencesBles.DISTURB_SWITCH, R.bool.default_disturb_switch));
        showSwitch(tv_switch_alarm, stored(SharedPreferencesBles.ALARM_SWITCH_1, R.bool.default_alarm_switch_1)
                || stored(SharedPreferencesBles.ALARM_SWITCH_2, R.bool.default_alarm_switch_2)
                || stored(SharedPreferencesBles.ALARM_SWITCH_3, R.bool.default_alarm_switch_3));
    }

    /** A stored switch; defaultRes 0 means false when nothing is stored. */
    private boolean stored(String key, int defaultRes) {
        return SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, key, defaultRes != 0 && getResources().getBoolean(defaultRes));
    }

    private void showSwitch(TextView tv, boolean on) {
        tv.setText(on ? R.string.has_opened : R.string.not_open);
    }

    /** Same seven battery steps as FitDeviceSetActivity; hidden while disconnected. */
    private void showDeviceBattery(int power) {
        if (!DeviceTypeManager.getInstance().isConnect()) {
            imgPower.setVisibility(View.GONE);
            return;
        }
        imgPower.setVisibility(View.VISIBLE);
        int[] icons = {R.drawable.equipment_icon_battery_00, R.drawable.equipment_icon_battery_01, R.drawable.equipment_icon_battery_20,
                R.drawable.equipment_icon_battery_40, R.drawable.equipment_icon_battery_60, R.drawable.equipment_icon_battery_80,
                R.drawable.equipment_icon_battery_100};
        int step = power >= 95 ? 6 : power > 80 ? 5 : power > 60 ? 4 : power > 40 ? 3 : power > 20 ? 2 : power > 10 ? 1 : 0;
        imgPower.setImageResource(icons[step]);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_ute_exit) {
            finish();
            overridePendingTransition(0, R.anim.slide_out_from_bottom);
            return;
        }
        if (id == R.id.bt_ute_unpair) {     // usable while disconnected
            showConfirmDialog(R.string.unpair, R.string.unpair_note, R.string.unpair, true);
            return;
        }
        // Every other row ignores fast repeats and does nothing while the watch is not connected.
        if (CommonUtils.isFastDoubleClick() || !DeviceTypeManager.getInstance().isConnect()) return;
        Class<?> target = null;
        if (id == R.id.rl_ute_device_watch_set) target = OnlineDialActivity.class;
        else if (id == R.id.rl_ute_device_spo_set) target = SpoSetActivity.class;
        else if (id == R.id.rl_ute_device_call_set) target = CallSetActivity.class;
        else if (id == R.id.rl_ute_device_message_set) target = MessageSetActivity.class;
        else if (id == R.id.rl_ute_device_sit_set) target = SitSetActivity.class;
        else if (id == R.id.rl_ute_device_disturb_set) target = DisturbSetActivity.class;
        else if (id == R.id.rl_ute_device_alarm_set) target = AlarmSetActivity.class;
        else if (id == R.id.rl_ute_device_unit_set) target = UnitSetActivity.class;
        else if (id == R.id.rl_ute_device_more_set) target = MoreSetActivity.class;
        else if (id == R.id.rl_ute_device_update) target = DeviceUpdateActivity.class;
        else if (id == R.id.rl_ute_device_info) target = DeviceInfoActivity.class;
        else if (id == R.id.rl_ute_device_restore_set) {
            showConfirmDialog(R.string.restore_set, R.string.restore_set_note, R.string.confirm, false);
        }
        if (target == null) return;
        if (target == OnlineDialActivity.class || target == DeviceUpdateActivity.class) {
            // Watch faces and firmware need an account: the same user-id gate as the FitCloud hub.
            String userId = SharedPreferencesUser.getSharedStringData(this, SharedPreferencesUser.USER_ID);
            if (CommonUtils.isEmtype(userId) || "FD66666666".equals(userId)) {
                ToastUtil.showToast(getString(R.string.tourist_not_supported));
                return;
            }
        }
        startActivity(new Intent(this, target));
    }

    /**
     * Confirm dialog for unpair (disconnects and removes the bond) or factory reset (sends the
     * reset to the watch). Both then forget the watch, set device type 0 and close the devices screen.
     */
    private void showConfirmDialog(int title, int content, int confirm, boolean unpair) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_device_base, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        ((TextView) view.findViewById(R.id.dialog_title_tv)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_content_tv)).setText(content);
        TextView cancel = view.findViewById(R.id.dialog_cancel_tv);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView again = view.findViewById(R.id.dialog_again_tv);
        again.setText(confirm);
        again.setOnClickListener(v -> {
            String mac = SharedPreferencesBles.getSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_MAC);
            // Reconnect is turned off first, so the coming disconnect is not followed by a reconnect.
            SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, false);
            if (unpair) {
                DeviceTypeManager.getInstance().disConnect();
                DeviceTypeManager.getInstance().removeBond(mac);
            } else {
                BleManager.getInstance().reset();
            }
            SharedPreferencesBles.setSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_NAME, null);
            SharedPreferencesBles.setSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_MAC, null);
            SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.BLE_POWER, 0);
            if (unpair) PropertyObservable.getInstance().fireEvent(BleEventType.STATE_UNBINDING, null);
            DeviceTypeManager.getInstance().setDeviceType(0);
            RunActivityManager.getInstance().finish(DevicesActivity.class);
            dialog.dismiss();
            finish();
        });
    }

    @Override
    public void updateView(EventType eventType, String mac, Object... args) {
        if (eventType == BleEventType.BLE_POWER) {
            if (args != null && args.length > 0) showDeviceBattery((int) args[0]);
        } else {
            showDeviceUI();
        }
    }
}
