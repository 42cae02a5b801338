/*
 * Screen for a watch's do-not-disturb settings: a master switch, vibration and message switches,
 * and a start/end time window. initData loads every value from SharedPreferencesBles, falling back
 * to resource defaults, and shows them. Each user change is saved to preferences and then pushed
 * to the connected device through setDisturbSet. Switch changes reported by the device arrive as
 * DEVICE_DISTURB_SWITCH_CHANGE events; they are applied on the main thread through the handler.
 * Those updates set the checkbox in code, so onCheckedChanged ignores them and they are neither
 * saved nor sent back.
 */
package com.zensatix.orangeday.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

/**
 * Registered with PropertyObservable as an Event listener from initAction until onDestroy, so it
 * must be removed there or the observable keeps a reference to a finished activity.
 */
public class DisturbSetActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Event {
    private String TAG = "DisturbSetActivity";

    private CheckBox cb_disturb, cb_shock, cb_message;
    private LinearLayout ll_disturb_other_set;
    private TextView tvStartTime, tvEndTime;

    /**
     * Working copies of the saved switches; the master switch is the only one setDisturbSet sends
     * and the only one a device event can overwrite.
     */
    private boolean disturbSwitch, vibrationSwitch, messageSwitch;
    /**
     * startTime and endTime are minutes since midnight, while the hour/minute pairs are their
     * split form for the pickers. With 24 hour and 60 minute items, the largest value a dialog can
     * produce is 23*60+59 = 1439.
     */
    private int startHour, startMinute, endHour, endMinute, startTime, endTime;
    /**
     * Divisor used by the pickers' itemHeight callbacks to size one row from the height they
     * report.
     */
    private final int selectNum = 3;
    /**
     * Private message codes the handler uses to tell the switch-on and switch-off updates apart.
     */
    private final int hide_ui = 100101;
    private final int show_ui = 100102;

    /**
     * Applies device-reported switch changes to the checkbox and the settings panel on the main
     * thread. setChecked here does not count as a press, so it is not saved or resent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // hide_ui unchecks the master switch and collapses the extra settings; show_ui does
            // the reverse.
            if (msg.what == hide_ui) {
                cb_disturb.setChecked(false);
                hideUI(false);
            } else if (msg.what == show_ui) {
                cb_disturb.setChecked(true);
                hideUI(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_set_disturb);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // Order matters: initView must find the views before initData fills them. The listener is
        // registered before the stored values are loaded.
        initView();
        initAction();
        initData();
    }

    @Override
    protected void onDestroy() {
        PropertyObservable.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void initAction() {
        // Only DEVICE_DISTURB_SWITCH_CHANGE changes anything in updateView; the Bluetooth and
        // connection events are subscribed to but fall through unhandled.
        BleEventType[] bleEventTypes = {
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.STATE_CONNECTING,
                BleEventType.DEVICE_DISTURB_SWITCH_CHANGE};

        PropertyObservable.getInstance().addListener(this, bleEventTypes);
    }

    private void initData() {
        // Reads each switch and time, falling back to the app's resource defaults when nothing has
        // been saved. The checkboxes are set in code here, so onCheckedChanged skips them because
        // they are not pressed.
        disturbSwitch = SharedPreferencesBles.getSharedBooleanData(this,
                SharedPreferencesBles.DISTURB_SWITCH,
                getResources().getBoolean(R.bool.default_disturb_switch));
        cb_disturb.setChecked(disturbSwitch);
        hideUI(disturbSwitch);

        vibrationSwitch = SharedPreferencesBles.getSharedBooleanData(this,
                SharedPreferencesBles.DISTURB_VIBRATION_SWITCH,
                getResources().getBoolean(R.bool.default_disturb_vibration_switch));
        cb_shock.setChecked(vibrationSwitch);

        messageSwitch = SharedPreferencesBles.getSharedBooleanData(this,
                SharedPreferencesBles.DISTURB_MESSAGE_SWITCH,
                getResources().getBoolean(R.bool.default_disturb_message_switch));
        cb_message.setChecked(messageSwitch);

        startTime = SharedPreferencesBles.getSharedIntData(this,
                SharedPreferencesBles.DISTURB_START_TIME,
                getResources().getInteger(R.integer.default_disturb_start_time));
        tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
        // Splits stored minutes into picker positions, e.g. 1350 gives startHour 22 and
        // startMinute 30.
        startHour = startTime / 60;
        startMinute = startTime % 60;

        endTime = SharedPreferencesBles.getSharedIntData(this,
                SharedPreferencesBles.DISTURB_END_TIME,
                getResources().getInteger(R.integer.default_disturb_end_time));
        tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
        endHour = endTime / 60;
        endMinute = endTime % 60;
    }

    /**
     * Despite the name, true makes the extra settings panel visible and false sets it to GONE, so
     * it also takes no layout space.
     */
    private void hideUI(boolean aBoolean) {
        if (aBoolean) {
            ll_disturb_other_set.setVisibility(View.VISIBLE);
        } else {
            ll_disturb_other_set.setVisibility(View.GONE);
        }
    }

    /**
     * Hooks this activity up as both the click listener and the checked-change listener, so
     * onClick and onCheckedChanged dispatch on view ids.
     */
    private void initView() {
        cb_disturb = findViewById(R.id.cb_disturb);
        cb_disturb.setOnCheckedChangeListener(this);
        cb_shock = findViewById(R.id.cb_shock);
        cb_shock.setOnCheckedChangeListener(this);
        cb_message = findViewById(R.id.cb_disturb_message);
        cb_message.setOnCheckedChangeListener(this);
        ll_disturb_other_set = findViewById(R.id.ll_disturb_other_set);

        ((ImageView) findViewById(R.id.head_back_iv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.disturb_mode);

        tvStartTime = findViewById(R.id.tv_disturb_start_time);
        tvEndTime = findViewById(R.id.tv_disturb_end_time);
        findViewById(R.id.rl_disturb_start_time).setOnClickListener(this);
        findViewById(R.id.rl_disturb_end_time).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The header back icon closes the screen; the two time rows open their picker dialogs.
        switch (view.getId()) {
            case R.id.head_back_iv:
                finish();
                break;
            case R.id.rl_disturb_start_time:
                showStartTimeDialog();
                break;
            case R.id.rl_disturb_end_time:
                showEndTimeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 开始时间
     */

    public void showStartTimeDialog() {
        // Builds a full-width dialog with an hour picker and a minute picker, starting at the
        // current startHour and startMinute. Only the confirm button turns the picked values into
        // startTime, saves it and sends it to the device. Cancel just dismisses, leaving startTime
        // and its stored value as they were.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), because showing the AlertDialog is
        // what installs its default content; a view set earlier would be replaced.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        // A transparent background, zero decor padding and MATCH_PARENT width let the inflated
        // layout fill the screen width without the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        ((TextView) view.findViewById(R.id.tv_time_title)).setText(getString(R.string.start_time));

        PickerView.Adapter adapter_h = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int i) {
                return null;
            }

            @Override
            public String getText(int i) {
                return FDTimeUtil.numTo2num(i);
            }

            @Override
            public int getItemCount() {
                // Positions 0..23 map directly to hours, so a position can be used as the hour
                // value unchanged.
                return 24;
            }
        };

        final PickerView pickerViewHour = view.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapter_h);
        // Opens on the hour currently held in the field, which initData sets from the stored start
        // time.
        pickerViewHour.setSelectedItemPosition(startHour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                // Each row gets a third of the reported height, e.g. 300 px gives 100 px rows.
                pickerViewHour.setItemHeight(height / selectNum);
            }
        });
        pickerViewHour.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {

            }
        });

        pickerViewHour.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int i, int j) {
                // The third argument is stored as the hour; because this adapter is
                // identity-mapped, position 7 means 07.
                startHour = j;
            }
        });

        PickerView.Adapter adapter_m = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int i) {
                return null;
            }

            @Override
            public String getText(int i) {
                return FDTimeUtil.numTo2num(i);
            }

            @Override
            public int getItemCount() {
                // Positions 0..59 map directly to minutes.
                return 60;
            }
        };

        final PickerView pickerViewMinute = view.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapter_m);
        pickerViewMinute.setSelectedItemPosition(startMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerViewMinute.setItemHeight(height / selectNum);
            }
        });
        pickerViewMinute.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {

            }
        });
        pickerViewMinute.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int i, int j) {
                // Updates the field on every change of selection, before the user confirms.
                startMinute = j;
            }
        });

        TextView cancelTv = (TextView) view.findViewById(R.id.dialog_cancel_time_tv);
        TextView againTv = (TextView) view.findViewById(R.id.dialog_again_time_tv);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        againTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Combines the picker fields into minutes since midnight, e.g. 7 and 15 give
                // 7*60+15 = 435.
                startTime = startHour * 60 + startMinute;

                tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
                // The value is stored before setDisturbSet reads startTime, so the preference and
                // the device both receive the same number.
                SharedPreferencesBles.setSharedIntData(DisturbSetActivity.this,
                        SharedPreferencesBles.DISTURB_START_TIME, startTime);
                setDisturbSet();

                dialog.dismiss();
            }
        });
    }

    /**
     * 结束时间
     */
    public void showEndTimeDialog() {
        // Same dialog as showStartTimeDialog, but it reads and writes endHour, endMinute and
        // endTime and titles itself with the end-time string.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        ((TextView) view.findViewById(R.id.tv_time_title)).setText(getString(R.string.end_time));

        PickerView.Adapter adapter_h = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int i) {
                return null;
            }

            @Override
            public String getText(int i) {
                return FDTimeUtil.numTo2num(i);
            }

            @Override
            public int getItemCount() {
                return 24;
            }
        };

        final PickerView pickerViewHour = view.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapter_h);
        // Opens on the hour currently held in endHour, which initData sets from the stored end
        // time.
        pickerViewHour.setSelectedItemPosition(endHour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerViewHour.setItemHeight(height / selectNum);
            }
        });
        pickerViewHour.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {

            }
        });

        pickerViewHour.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int i, int j) {
                // As with the start picker, the position is used directly as the hour.
                endHour = j;
            }
        });

        PickerView.Adapter adapter_m = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int i) {
                return null;
            }

            @Override
            public String getText(int i) {
                return FDTimeUtil.numTo2num(i);
            }

            @Override
            public int getItemCount() {
                return 60;
            }
        };

        final PickerView pickerViewMinute = view.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapter_m);
        pickerViewMinute.setSelectedItemPosition(endMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerViewMinute.setItemHeight(height / selectNum);
            }
        });
        pickerViewMinute.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {

            }
        });
        pickerViewMinute.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int i, int j) {
                // The selected position is stored directly as the minute.
                endMinute = j;
            }
        });

        TextView cancelTv = (TextView) view.findViewById(R.id.dialog_cancel_time_tv);
        TextView againTv = (TextView) view.findViewById(R.id.dialog_again_time_tv);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        againTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same conversion as the start time, e.g. 22 and 0 give 22*60 = 1320.
                endTime = endHour * 60 + endMinute;

                tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
                // Saves endTime first; setDisturbSet then sends the window using both startTime
                // and endTime from the fields.
                SharedPreferencesBles.setSharedIntData(DisturbSetActivity.this,
                        SharedPreferencesBles.DISTURB_END_TIME, endTime);
                setDisturbSet();

                dialog.dismiss();
            }
        });
    }

    private void setDisturbSet() {
        // Every change resends the whole set from the fields: the master switch plus start and
        // end, both as minutes since midnight. The two leading true values are fixed, so the
        // vibration and message flags never reach the device from here. A FitCloud watch (type 1)
        // takes only the switch, as its all-day do-not-disturb.
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            FitCloudManger.getInstance().setDndConfig(disturbSwitch);
        } else {
            BleManager.getInstance().setDisturb(true, true, disturbSwitch, startTime, endTime);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // isPressed() separates a user tap from setChecked calls made in code, as in initData and
        // the handler. Without this check, loading the screen or a device event would save
        // preferences and send a command back.
        if (compoundButton.isPressed()) {
            switch (compoundButton.getId()) {
                case R.id.cb_disturb:
                    disturbSwitch = b;
                    // Each case follows the same order: update the field, save it, then send the
                    // whole set to the device.
                    cb_disturb.setChecked(b);
                    SharedPreferencesBles.setSharedBooleanData(this,
                            SharedPreferencesBles.DISTURB_SWITCH, disturbSwitch);
                    setDisturbSet();
                    // Turning the master switch off collapses the time and sub-switch panel, and
                    // turning it on shows it.
                    hideUI(disturbSwitch);
                    break;
                case R.id.cb_shock:
                    vibrationSwitch = b;
                    cb_shock.setChecked(b);
                    SharedPreferencesBles.setSharedBooleanData(this,
                            SharedPreferencesBles.DISTURB_VIBRATION_SWITCH, vibrationSwitch);
                    setDisturbSet();
                    break;
                case R.id.cb_disturb_message:
                    messageSwitch = b;
                    cb_message.setChecked(b);
                    SharedPreferencesBles.setSharedBooleanData(this,
                            SharedPreferencesBles.DISTURB_MESSAGE_SWITCH, messageSwitch);
                    setDisturbSet();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void updateView(EventType eventType, String msg, Object... args) {
        // Only this event type is acted on. It needs at least one argument, and args[0] is cast to
        // a boolean, so it must be a Boolean holding the device's new master-switch state.
        if (eventType == BleEventType.DEVICE_DISTURB_SWITCH_CHANGE) {
            if (args != null && args.length > 0) {
                // The field changes right away, but the view change is posted to the handler with
                // a 10 ms delay rather than made inside this callback.
                disturbSwitch = (boolean) args[0];
                if (disturbSwitch) {
                    handler.sendEmptyMessageDelayed(show_ui, 10);
                } else {
                    handler.sendEmptyMessageDelayed(hide_ui, 10);
                }
            }
        }
    }
}
