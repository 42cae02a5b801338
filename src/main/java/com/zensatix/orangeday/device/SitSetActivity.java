/*
 * Shows and edits the sedentary reminder settings: a start time, an end time, an on/off switch and
 * a switch for no reminders during sleep. initData loads each value from SharedPreferencesBles
 * (falling back to resource defaults) into fields and views. Every confirmed change is saved back
 * to preferences, then pushed to the connected device by sendSitSet. Times are kept as minutes
 * since midnight, split into hour and minute fields that seed and collect the picker dialogs. The
 * device type picks between the FitCloudManger path and the BleManager path, both for sending and
 * for whether the extra time rows are shown.
 */
package com.zensatix.orangeday.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

/**
 * Handles its own clicks (back button, time rows) and checkbox changes, so the listeners in
 * initView all point at this instance.
 */
public class SitSetActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tvStartTime;
    private TextView tvEndTime;

    /**
     * Saved window bounds in minutes since midnight; the confirm handlers keep startTime strictly
     * below endTime before storing either.
     */
    private int startTime;
    private int endTime;
    private CheckBox cb_sit;
    private CheckBox cb_sleep;
    /**
     * Mirror the two checkboxes and are sent along with the times on every sendSitSet call.
     */
    private boolean sitSwitch;
    private boolean sleepDisturbSwitch;
    /**
     * Hour and minute parts of the times, seeded from startTime and endTime and then overwritten
     * live by the picker listeners, so a dialog reopened after cancelling starts at the last
     * scrolled position.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private LinearLayout ll_sit_other_set;

    private final int selectNum = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_sit);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
        initData();
    }

    private void initData() {
        // Falls back to the integer resource default when nothing has been saved yet.
        startTime = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SIT_START_TIME, getResources().getInteger(R.integer.default_sit_start_time));
        tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
        // Splits minutes into picker positions, e.g. 570 gives hour 9 and minute 30.
        startHour = startTime / 60;
        startMinute = startTime % 60;
        endTime = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SIT_END_TIME, getResources().getInteger(R.integer.default_sit_end_time));
        tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
        endHour = endTime / 60;
        endMinute = endTime % 60;

        sitSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SIT_SWITCH, getResources().getBoolean(R.bool.default_sit_switch));
        // Setting the checkbox here fires onCheckedChanged, but the isPressed guard there stops
        // this load from being saved or sent again.
        cb_sit.setChecked(sitSwitch);
        // Runs after sitSwitch is loaded, since updateUI uses it to decide whether the time rows
        // are shown.
        updateUI();
        sleepDisturbSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SLEEP_DISTURB_SWITCH, getResources().getBoolean(R.bool.default_sleep_disturb_switch));
        cb_sleep.setChecked(sleepDisturbSwitch);
    }

    private void initView() {
        tvStartTime = findViewById(R.id.tv_sit_start_time);
        tvEndTime = findViewById(R.id.tv_sit_end_time);
        cb_sit = findViewById(R.id.cb_sit);
        // Both checkboxes share onCheckedChanged, which tells them apart by view id.
        cb_sit.setOnCheckedChangeListener(this);
        cb_sleep = findViewById(R.id.cb_sleep_disturb);
        cb_sleep.setOnCheckedChangeListener(this);
        ll_sit_other_set = findViewById(R.id.ll_sit_other_set);
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView)findViewById(R.id.head_title_tv)).setText(getString(R.string.sedentary_remind));
        findViewById(R.id.rl_sit_start_time).setOnClickListener(this);
        findViewById(R.id.rl_sit_end_time).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        int i = v.getId();
        if (i == R.id.head_back_iv) {
            finish();
        } else if (i == R.id.rl_sit_start_time) {
            showStartTimeDialog();
        } else if (i == R.id.rl_sit_end_time) {
            showEndTimeDialog();
        }
    }

    /**
     * Opens a bottom-style picker dialog for the start time; the end-time dialog has the same
     * structure.
     */
    public void showStartTimeDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default AlertDialog content instead of being overwritten by it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        // A transparent background, zero decor padding and MATCH_PARENT width let the inflated
        // layout span the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        ((TextView)view.findViewById(R.id.tv_time_title)).setText(R.string.start_time);

        // Hour wheel with positions 0 to 23, so a position is the hour itself.
        PickerView.Adapter adapterHour = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                // Items are built from getText alone, so no PickerItem is returned.
                return null;
            }
        };
        PickerView pickerViewHour = view.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapterHour);
        // Starts the wheel at the current startHour rather than the saved value, so an earlier
        // cancelled pick carries over.
        pickerViewHour.setSelectedItemPosition(startHour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                // Sets each row to a third of the height the callback reports, e.g. 210 gives rows
                // of 70.
                pickerViewHour.setItemHeight(itemHeight / 3);
            }
        });
        pickerViewHour.setDialogTouchCallBack(new DialogTouchCallBack() {
            // Touch events from the picker are accepted and not acted on.
            @Override
            public void isTouch(Boolean touch) {
            }
        });
        pickerViewHour.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                // Stores the pick at once; nothing is saved or sent until confirm.
                startHour = newPos;
            }
        });

        // Minute wheel with positions 0 to 59.
        PickerView.Adapter adapterMinute = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 60;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }
        };
        PickerView pickerViewMinute = view.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapterMinute);
        pickerViewMinute.setSelectedItemPosition(startMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerViewMinute.setItemHeight(itemHeight / 3);
            }
        });
        pickerViewMinute.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {
            }
        });
        pickerViewMinute.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                startMinute = newPos;
            }
        });
        TextView tv_time_cancel = view.findViewById(R.id.dialog_cancel_time_tv);
        TextView tv_time_comfirm = view.findViewById(R.id.dialog_again_time_tv);
        tv_time_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without restoring startHour or startMinute, which keep the scrolled
                // values.
                dialog.dismiss();
            }
        });
        tv_time_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds minutes since midnight, e.g. 22:15 gives 22*60+15 = 1335.
                int resultInt = startHour * 60 + startMinute;
                // A start equal to or after the saved end is rejected with a toast; e.g. with
                // endTime 1080 (18:00), picking 18:00 gives 1080 and is refused.
                if (resultInt >= endTime) {
                    ToastUtil.showToast(getString(R.string.set_time_chose_tip));
                } else {
                    startTime = resultInt;
                    tvStartTime.setText(FDTimeUtil.minuteToTime(resultInt));
                    // Saved before sending, so the stored value matches what the device was asked
                    // to use.
                    SharedPreferencesBles.setSharedIntData(SitSetActivity.this, SharedPreferencesBles.SIT_START_TIME, startTime);
                    sendSitSet();
                }
                // Runs on both branches, so a rejected time closes the dialog as well and the user
                // must reopen it.
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as showStartTimeDialog, but it edits endHour and endMinute and checks against
     * startTime.
     */
    public void showEndTimeDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        ((TextView)view.findViewById(R.id.tv_time_title)).setText(R.string.end_time);

        PickerView.Adapter adapterHour = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }
        };
        PickerView pickerViewHour = view.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapterHour);
        // Starts the wheel at the current endHour, which may hold a pick from a cancelled dialog.
        pickerViewHour.setSelectedItemPosition(endHour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerViewHour.setItemHeight(itemHeight / 3);
            }
        });
        pickerViewHour.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {
            }
        });
        pickerViewHour.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                endHour = newPos;
            }
        });

        PickerView.Adapter adapterMinute = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 60;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }
        };
        PickerView pickerViewMinute = view.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapterMinute);
        pickerViewMinute.setSelectedItemPosition(endMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerViewMinute.setItemHeight(itemHeight / 3);
            }
        });
        pickerViewMinute.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean touch) {
            }
        });
        pickerViewMinute.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                endMinute = newPos;
            }
        });
        TextView tv_time_cancel = view.findViewById(R.id.dialog_cancel_time_tv);
        TextView tv_time_comfirm = view.findViewById(R.id.dialog_again_time_tv);
        tv_time_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_time_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // E.g. 18:00 gives 18*60+0 = 1080.
                int resultInt = endHour * 60 + endMinute;
                // The end must be strictly after the saved start; e.g. with startTime 540, 09:00
                // (540) is refused and 09:01 (541) is accepted.
                if (startTime >= resultInt) {
                    ToastUtil.showToast(getString(R.string.set_time_chose_tip));
                } else {
                    endTime = resultInt;
                    tvEndTime.setText(FDTimeUtil.minuteToTime(resultInt));
                    SharedPreferencesBles.setSharedIntData(SitSetActivity.this, SharedPreferencesBles.SIT_END_TIME, endTime);
                    sendSitSet();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends all four current values at once, so each caller must update the field it changed
     * before calling.
     */
    private void sendSitSet() {
        // Device type 1 goes through FitCloudManger; any other type goes through BleManager.
        if(DeviceTypeManager.getInstance().getDeviceType() == 1){
            FitCloudManger.getInstance().setSedentaryConfig(startTime, endTime,sitSwitch,sleepDisturbSwitch);
        }else{
            // BleManager takes the switch first and a fixed 60 between it and the times, unlike
            // the FitCloudManger argument order.
            BleManager.getInstance().setSitInfo(sitSwitch, 60, startTime, endTime, sleepDisturbSwitch);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only real user presses count; changes made in code, such as setChecked in initData,
        // return here without saving or sending.
        if(!buttonView.isPressed()){
            return;
        }
        int viewId = buttonView.getId();
        // Saves the new state, sends it and then refreshes which rows are visible.
        if(viewId == R.id.cb_sit){// sedentary reminder switch
            sitSwitch = isChecked;
            SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SIT_SWITCH, sitSwitch);
            cb_sit.setChecked(isChecked);
            sendSitSet();
            updateUI();
        }else if(viewId == R.id.cb_sleep_disturb){// no reminders during sleep
            sleepDisturbSwitch = isChecked;
            SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SLEEP_DISTURB_SWITCH, sleepDisturbSwitch);
            // Only the sleep flag changes, so updateUI is not needed for this checkbox.
            cb_sleep.setChecked(isChecked);
            sendSitSet();
        }
    }

    /**
     * Shows the extra settings layout only while the reminder is on and the device supports it;
     * any other case hides it with GONE.
     */
    private void updateUI() {
        // Device type 1 is treated as always supporting the time setting.
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            if(sitSwitch){
                ll_sit_other_set.setVisibility(View.VISIBLE);
            }else{
                ll_sit_other_set.setVisibility(View.GONE);
            }
            return;
        }
        // For other devices, BleManager reports support; without it the layout stays hidden even
        // when the switch is on.
        if(BleManager.getInstance().isHasSitTimeFunction()){
            if(sitSwitch){
                ll_sit_other_set.setVisibility(View.VISIBLE);
            }else{
                ll_sit_other_set.setVisibility(View.GONE);
            }
        }else{
            ll_sit_other_set.setVisibility(View.GONE);
        }
    }
}
