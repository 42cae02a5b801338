/*
 * An Android screen for a paired watch: it shows the device's stored name, whether it is
 * connected, its battery level, and the on/off state of its stored settings, and each row opens
 * that setting's own screen. onCreate sets the slide transitions, then calls initView (finds
 * views, wires clicks and the two checkbox listeners), initAction (subscribes to Bluetooth events)
 * and initData (asks for battery, then renders). Everything on screen is redrawn by showDeviceUI,
 * which reads SharedPreferencesBles. It runs at creation, on every resume and on connect,
 * disconnect and Bluetooth-off events, while a BLE_POWER event redraws only the battery icon. The
 * unpair and restore dialogs clear the stored device keys, set the device type to 0, and close
 * DevicesActivity and this screen.
 */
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
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.device.CallSetActivity;
import com.zensatix.orangeday.device.DeviceInfoActivity;
import com.zensatix.orangeday.device.DisturbSetActivity;
import com.zensatix.orangeday.device.MessageSetActivity;
import com.zensatix.orangeday.device.MoreSetActivity;
import com.zensatix.orangeday.device.SitSetActivity;
import com.zensatix.orangeday.device.dial.fit.OnlineFitDialActivity;
import com.zensatix.orangeday.device.fit.AlwaysCheckSetActivity;
import com.zensatix.orangeday.device.fit.ContactsSetActivity;
import com.zensatix.orangeday.device.fit.DrinkSetActivity;
import com.zensatix.orangeday.device.fit.FitAlarmSetActivity;
import com.zensatix.orangeday.device.fit.FitBrightSetActivity;
import com.zensatix.orangeday.device.fit.FitDeviceUpdateActivity;
import com.zensatix.orangeday.device.fit.WearSetActivity;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.RunActivityManager;

/**
 * The activity also implements Event so that PropertyObservable can call updateView with Bluetooth
 * state changes while it is subscribed.
 */
public class FitDeviceSetActivity extends Activity implements View.OnClickListener, Event {

    private TextView tv_device_name;
    private ImageView imgPower;
    private ImageView imgDevice;
    private TextView tv_device_connect_status;
    private CheckBox cb_fit_hr;
    private CheckBox cb_fit_weather;
    /**
     * In-memory copies of the heart-rate and weather toggles. They are loaded from preferences in
     * showDeviceUI and overwritten by the checkbox listeners, so they always track the last value
     * written or read.
     */
    private boolean hrSwitch;
    private boolean weatherSwitch;
    private TextView tv_switch_call;
    private TextView tv_switch_message;
    private TextView tv_switch_bright;
    private TextView tv_switch_alarm;
    private ImageView img_disconnect_bg;
    private TextView tv_switch_sit;
    private TextView tv_switch_drink;
    private TextView tv_wear;
    /**
     * Firmware label, shown with the latest-version text only while connected and made INVISIBLE
     * rather than GONE otherwise, so the row keeps its layout space.
     */
    private TextView tv_fit_firmware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions must be requested on the window before setContentView, because
        // Android rejects requestFeature once content exists. That is why this comes first,
        // followed by the shared Slide from the top for both entering and leaving.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Slide slide = new Slide(Gravity.TOP);
        getWindow().setEnterTransition(slide);//The screen enters
        getWindow().setExitTransition(slide);//Screen exit
        setContentView(R.layout.activity_fit_device_set);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);
        // The order matters: initView must fill the view fields before initData, because
        // showDeviceUI writes to them and would fail on null references.
        initView();
        initAction();
        initData();
    }


    protected void initView() {
        img_disconnect_bg = findViewById(R.id.img_fit_disconnect_bg);
        tv_device_name = findViewById(R.id.tv_fit_device_name);
        imgPower = findViewById(R.id.img_fit_power);
        imgDevice = findViewById(R.id.img_fit_ble_status);
        tv_device_connect_status = findViewById(R.id.tv_fit_device_connect_status);
        findViewById(R.id.rl_fit_device_watch_set).setOnClickListener(this);
        cb_fit_hr = findViewById(R.id.cb_fit_hr);
        // Toggling the box persists the new state first and pushes it to the watch only when
        // connected. While disconnected, the value is just stored and is reloaded into the box by
        // the next showDeviceUI.
        cb_fit_hr.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                hrSwitch = b;
                // Re-setting the box to the value it just reported does not raise another change
                // event, because CompoundButton only notifies when the checked state actually
                // changes.
                cb_fit_hr.setChecked(hrSwitch);
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.FIT_HR_SWITCH, hrSwitch);
                if (DeviceTypeManager.getInstance().isConnect()) {
                    FitCloudManger.getInstance().setStrengthenTest(hrSwitch);
                }
            }
        });
        cb_fit_weather = findViewById(R.id.cb_fit_weather);
        // Same pattern as the heart-rate box: store the weather toggle, then send it with
        // setWeatherSet only if a device is connected.
        cb_fit_weather.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                weatherSwitch = b;
                cb_fit_weather.setChecked(weatherSwitch);
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.FIT_WEATHER_SWITCH, weatherSwitch);
                if (DeviceTypeManager.getInstance().isConnect()) {
                    FitCloudManger.getInstance().setWeatherSet(weatherSwitch);
                }
            }
        });
        // Every feature row is routed through this activity's onClick. Rows without a label field
        // only open a screen and show no state here.
        findViewById(R.id.rl_fit_device_check_set).setOnClickListener(this);
        findViewById(R.id.rl_fit_device_contacts_set).setOnClickListener(this);
        findViewById(R.id.rl_fit_device_call_set).setOnClickListener(this);
        tv_switch_call = findViewById(R.id.tv_fit_switch_call);
        findViewById(R.id.rl_fit_device_message_set).setOnClickListener(this);
        tv_switch_message = findViewById(R.id.tv_fit_switch_message);
        findViewById(R.id.rl_fit_device_sit_set).setOnClickListener(this);
        tv_switch_sit = findViewById(R.id.tv_fit_switch_sit);
        findViewById(R.id.rl_fit_device_disturb_set).setOnClickListener(this);
        findViewById(R.id.rl_fit_device_bright_set).setOnClickListener(this);
        tv_switch_bright = findViewById(R.id.tv_fit_switch_bright);
        findViewById(R.id.rl_fit_device_alarm_set).setOnClickListener(this);
        tv_switch_alarm = findViewById(R.id.tv_fit_switch_alarm);
        findViewById(R.id.rl_fit_device_drink_set).setOnClickListener(this);
        tv_switch_drink = findViewById(R.id.tv_fit_switch_drink);
        findViewById(R.id.rl_fit_device_wear).setOnClickListener(this);
        tv_wear = findViewById(R.id.tv_fit_switch_wear);
        findViewById(R.id.rl_fit_device_more_set).setOnClickListener(this);
        findViewById(R.id.rl_fit_device_update).setOnClickListener(this);
        findViewById(R.id.rl_fit_device_restore_set).setOnClickListener(this);
        findViewById(R.id.rl_fit_device_info).setOnClickListener(this);
        findViewById(R.id.img_fit_exit).setOnClickListener(this);
        findViewById(R.id.bt_fit_unpair).setOnClickListener(this);
        tv_fit_firmware = findViewById(R.id.tv_fit_firmware);
    }

    /**
     * The battery request is only sent when connected. Its reply presumably arrives later as a
     * BLE_POWER event handled in updateView, while showDeviceUI immediately draws the last stored
     * power value.
     */
    public void initData() {
        if (DeviceTypeManager.getInstance().isConnect()) FitCloudManger.getInstance().requestBattery();
        showDeviceUI();
    }

    private void initAction() {
        // Six event types are registered, but updateView reacts only to BLE_POWER, BLUETOOTH_OFF,
        // STATE_DISCONNECTED and STATE_CONNECTED. BLUETOOTH_ON and STATE_CONNECTING reach it and
        // cause no change.
        PropertyObservable.getInstance().addListener(this, new EventType[]{BleEventType.BLUETOOTH_ON, BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED, BleEventType.STATE_DISCONNECTED, BleEventType.STATE_CONNECTING, BleEventType.BLE_POWER});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on resume picks up any settings changed in the child screens opened from
        // onClick, since those screens share the same preference keys shown here.
        showDeviceUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observable is a singleton that holds this activity as a listener. Removing it here
        // stops events from reaching views of a destroyed screen.
        PropertyObservable.getInstance().removeListener(this);
    }

    /**
     * Builds the whole screen from stored values plus the live connection state. Connection
     * decides the status text, Bluetooth icon, disconnect overlay, checkbox enabling and firmware
     * label, and every switch label comes from a preference read with a resource default.
     */
    private void showDeviceUI() {
        String bleName = SharedPreferencesBles.getSharedStringData(this, SharedPreferencesBles.BLE_NAME);
        tv_device_name.setText(bleName);
        int power = SharedPreferencesBles.getSharedIntData(AppConfig.mContext, SharedPreferencesBles.BLE_POWER);
        // The battery icon is drawn from the stored BLE_POWER value, which the unpair and restore
        // dialogs reset to 0. After either one, a disconnected screen hides the icon anyway.
        showDeviceBattery(power);
        if (DeviceTypeManager.getInstance().isConnect()) {
            tv_device_connect_status.setText(R.string.connected);
            imgDevice.setImageResource(R.drawable.equipment_icon_ble);
            img_disconnect_bg.setVisibility(View.GONE);
            // Checkboxes are disabled while disconnected, so the listeners above can only fire
            // from user taps when a device is connected. Programmatic setChecked calls still reach
            // them.
            cb_fit_hr.setEnabled(true);
            cb_fit_weather.setEnabled(true);
            tv_fit_firmware.setVisibility(View.VISIBLE);
            tv_fit_firmware.setText(R.string.latest_version);
        } else {
            tv_device_connect_status.setText(R.string.disconnect);
            imgDevice.setImageResource(R.drawable.equipment_icon_ble_off);
            img_disconnect_bg.setVisibility(View.VISIBLE);
            cb_fit_hr.setEnabled(false);
            cb_fit_weather.setEnabled(false);
            tv_fit_firmware.setVisibility(View.INVISIBLE);
        }
        boolean isBrightOpen = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.TURN_BRIGHT_SWITCH
                , getResources().getBoolean(R.bool.default_bright_switch));
        tv_switch_bright.setText(isBrightOpen ? getResources().getString(R.string.has_opened) : getResources().getString(R.string.not_open));
        boolean isCallOpen = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.CALL_SWITCH,
                getResources().getBoolean(R.bool.default_call_switch));
        tv_switch_call.setText(isCallOpen ? getResources().getString(R.string.has_opened) : getResources().getString(R.string.not_open));
        boolean isSmsSwitch = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.SMS_SWITCH);
        boolean isWechatSwitch = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.WECHAT_SWITCH);
        boolean isQqSwitch = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.QQ_SWITCH);
        boolean isOtherSwitch = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.OTHER_SWITCH);
        // The message row counts as open if any one of the four message-source switches is on.
        // With all four read as false (no default is given for these keys), it shows not-open.
        if (isSmsSwitch || isWechatSwitch || isQqSwitch || isOtherSwitch) {
            tv_switch_message.setText(getResources().getString(R.string.has_opened));
        } else {
            tv_switch_message.setText(getResources().getString(R.string.not_open));
        }
        boolean isDrinkOpen = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.DRINK_SWITCH,
                getResources().getBoolean(R.bool.default_drink_switch));
        tv_switch_drink.setText(isDrinkOpen ? getResources().getString(R.string.has_opened) : getResources().getString(R.string.not_open));
        boolean isSitOpen = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.SIT_SWITCH,
                getResources().getBoolean(R.bool.default_sit_switch));
        tv_switch_sit.setText(isSitOpen ? getResources().getString(R.string.has_opened) : getResources().getString(R.string.not_open));
        // Setting the box from preferences fires its listener only when the stored value differs
        // from the box's current state. In that case the same value is written back and, if
        // connected, sent to the watch again.
        weatherSwitch = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.FIT_WEATHER_SWITCH, getResources().getBoolean(R.bool.default_weather));
        cb_fit_weather.setChecked(weatherSwitch);
        hrSwitch = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.FIT_HR_SWITCH, getResources().getBoolean(R.bool.default_strengthen_test));
        cb_fit_hr.setChecked(hrSwitch);
        // Wear side is a boolean: true shows left hand and false shows right hand, with the
        // resource default used when the key has never been stored.
        boolean isLeftHand = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.WEAR_LEFT_HAND, getResources().getBoolean(R.bool.default_left_wear));
        tv_wear.setText(isLeftHand ? getResources().getString(R.string.left_hand) : getResources().getString(R.string.right_hand));
    }

    /**
     * Maps a power value to one of seven icons by descending thresholds, and hides the icon
     * entirely while disconnected. Examples: 85 falls into the 80 icon, 95 matches the first test
     * and gets the 100 icon, 15 gets the 01 icon, and 10, 0 or any negative value falls through to
     * the 00 icon.
     */
    private void showDeviceBattery(int power) {
        if (DeviceTypeManager.getInstance().isConnect()) {
            imgPower.setVisibility(View.VISIBLE);
            if (power >= 95) {
                imgPower.setImageResource(R.drawable.equipment_icon_battery_100);
            } else if (power <= 95 && power > 80) {
                imgPower.setImageResource(R.drawable.equipment_icon_battery_80);
            } else if (power <= 80 && power > 60) {
                imgPower.setImageResource(R.drawable.equipment_icon_battery_60);
            } else if (power <= 60 && power > 40) {
                imgPower.setImageResource(R.drawable.equipment_icon_battery_40);
            } else if (power <= 40 && power > 20) {
                imgPower.setImageResource(R.drawable.equipment_icon_battery_20);
            } else if (power <= 20 && power > 10) {
                imgPower.setImageResource(R.drawable.equipment_icon_battery_01);
            } else {
                imgPower.setImageResource(R.drawable.equipment_icon_battery_00);
            }
        } else {
            imgPower.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every row except unpair and exit is guarded the same way: a fast repeated tap returns
        // early, and the target screen opens only while connected. A tap while disconnected does
        // nothing and shows no message.
        switch (view.getId()) {
            case R.id.rl_fit_device_check_set: //Always check
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, AlwaysCheckSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fit_device_contacts_set://contacts
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, ContactsSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fit_device_call_set: //call
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, CallSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fit_device_sit_set: //long sit
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, SitSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fit_device_alarm_set://alarm
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, FitAlarmSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fit_device_drink_set://drink
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, DrinkSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fit_device_bright_set: //bright
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, FitBrightSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fit_device_disturb_set: //do not disturb switch
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, DisturbSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fit_device_more_set://more set
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, MoreSetActivity.class);
                    startActivity(intent);
                }
                break;
            // Firmware update is refused with a toast when the stored user ID is empty or equals
            // the fixed literal checked here. Otherwise FitDeviceUpdateActivity opens.
            case R.id.rl_fit_device_update://update
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    String userId = SharedPreferencesUser.getSharedStringData(this, SharedPreferencesUser.USER_ID);
                    if (CommonUtils.isEmtype(userId) || "FD66666666".equals(userId)) {
                        ToastUtil.showToast(getString(R.string.tourist_not_supported));
                    } else {
                        Intent intent = new Intent(this, FitDeviceUpdateActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_fit_device_restore_set://Reset settings
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    // Restore opens a confirmation dialog rather than acting at once. The actual
                    // reset runs only from that dialog's confirm button.
                    showCleanDataDialog();
                }
                break;
            case R.id.rl_fit_device_info://device info
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, DeviceInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_fit_device_message_set://message
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, MessageSetActivity.class);
                    startActivity(intent);
                }
                break;
            // Unpair has no double-click guard and no connection check, so the dialog can be
            // opened while disconnected.
            case R.id.bt_fit_unpair://unpair
                showUnpairDialog();
                break;
            case R.id.rl_fit_device_wear:
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Intent intent = new Intent(this, WearSetActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_fit_exit:
                // The exit animation is overridden right after finish so this screen leaves with
                // the slide-out-from-bottom animation instead of the window's default.
                finish();
                overridePendingTransition(0, R.anim.slide_out_from_bottom);
                break;
            case R.id.rl_fit_device_watch_set://Watch set
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    String userId = SharedPreferencesUser.getSharedStringData(this, SharedPreferencesUser.USER_ID);
                    if (CommonUtils.isEmtype(userId) || "FD66666666".equals(userId)) {
                        ToastUtil.showToast(getString(R.string.tourist_not_supported));
                    } else {
                        Intent intent = new Intent(this, OnlineFitDialActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }

    }

    /**
     * Builds a full-width confirmation dialog from the shared device dialog layout, with cancel
     * and unpair buttons. Only the unpair button changes any state.
     */
    private void showUnpairDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_device_base, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The custom content, transparent background, zero padding and MATCH_PARENT width are
        // applied to the dialog's window after show(), so they replace the dialog's default frame
        // and sizing.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        ((TextView) view.findViewById(R.id.dialog_title_tv)).setText(R.string.unpair);
        ((TextView) view.findViewById(R.id.dialog_content_tv)).setText(R.string.unpair_note);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        cancel.setText(R.string.cancel);
        TextView again = (TextView) view.findViewById(R.id.dialog_again_tv);
        again.setText(R.string.unpair);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The MAC has to be read before BLE_MAC is cleared a few lines below, because
                // removeBond needs it to find the bond to remove.
                String mMac = SharedPreferencesBles.getSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_MAC);
                // The reconnect flag is set to false before the connection is dropped, so it is
                // already stored as false when the disconnect happens.
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, false);
                DeviceTypeManager.getInstance().disConnect();
                DeviceTypeManager.getInstance().removeBond(mMac);
                SharedPreferencesBles.setSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_NAME, null);
                SharedPreferencesBles.setSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_MAC, null);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.BLE_POWER, 0);
                // Other listeners learn of the unbinding through this event. This activity's
                // updateView ignores STATE_UNBINDING, and the screen closes just after.
                PropertyObservable.getInstance().fireEvent(BleEventType.STATE_UNBINDING, null);
                DeviceTypeManager.getInstance().setDeviceType(0);
                // DevicesActivity is finished as well as this screen, so the user does not land
                // back on a device screen for a device that is no longer paired.
                RunActivityManager.getInstance().finish(DevicesActivity.class);
                FitDeviceSetActivity.this.finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog setup as showUnpairDialog, with restore title and text and a confirm button. The
     * confirm action resets the watch instead of unbonding it.
     */
    private void showCleanDataDialog() {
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
        ((TextView) view.findViewById(R.id.dialog_title_tv)).setText(getString(R.string.restore_set));
        ((TextView) view.findViewById(R.id.dialog_content_tv)).setText(R.string.restore_set_note);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        cancel.setText(R.string.cancel);
        TextView again = (TextView) view.findViewById(R.id.dialog_again_tv);
        again.setText(R.string.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesBles.getSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_MAC);
                // Clears the same stored keys as unpair and sends resetWristband to the watch.
                // Unlike unpair, it does not disconnect, remove the bond or fire STATE_UNBINDING.
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, false);
                SharedPreferencesBles.setSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_NAME, null);
                SharedPreferencesBles.setSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_MAC, null);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.BLE_POWER, 0);
                FitCloudManger.getInstance().resetWristband();
                DeviceTypeManager.getInstance().setDeviceType(0);
                RunActivityManager.getInstance().finish(DevicesActivity.class);
                FitDeviceSetActivity.this.finish();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void updateView(EventType eventType, String eventString, Object... args) {
        if (eventType == BleEventType.BLE_POWER) {
            if (args != null) {
                // The first argument of a BLE_POWER event is read as an int power value and passed
                // through showDeviceBattery's thresholds, for example 50 shows the 40 icon. A null
                // argument array is skipped.
                int power = (int) args[0];
                showDeviceBattery(power);
            }
        } else if (eventType == BleEventType.BLUETOOTH_OFF) {
            showDeviceUI();
        } else if (eventType == BleEventType.STATE_DISCONNECTED) {
            showDeviceUI();
        } else if (eventType == BleEventType.STATE_CONNECTED) {
            showDeviceUI();
        }
    }
}
