/*
 * Lets the user edit one of three stored alarms and send it to the band. onCreate reads the slot
 * from the intent, and initData loads that slot's AlarmClockInfo and fills the time, repeat and
 * vibration labels. While editing, the values live in the hour, minute, vibration and alarmPeriod
 * fields. Time and vibration are picked in dialogs, and the repeat mask comes back from
 * AlarmPeriodActivity through onActivityResult. Saving stores the values under the slot's
 * SharedPreferencesBles keys, enables the alarm, sends it through BleManager and closes; the
 * dialogs, the period result and save all dereference alarmClockInfo, so they expect slot 1, 2 or
 * 3.
 */
package com.zensatix.orangeday.device.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.AlarmUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.yc.utesdk.bean.AlarmClockInfo;

/**
 * 闹钟详情设置
 */
public class AlarmDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the reply from AlarmPeriodActivity.
     */
    private static final int request_code_alarm_period = 10;
    /**
     * Slot taken from the caller's "alarmId" extra; initData loads an alarm only for 1, 2 or 3,
     * and any other value, including the default 0, leaves alarmClockInfo null.
     */
    private int alarmId = 0;
    private TextView tvAlarmTime;
    private TextView tvAlarmInterval;
    private TextView tvAlarmVibration;

    //闹钟设置
    private AlarmClockInfo alarmClockInfo;
    /**
     * Working copy of the alarm being edited; these defaults (08:00 and 5 vibrations) remain only
     * when no alarm was loaded.
     */
    private int hour = 8;
    private int minute = 0;
    private int vibration = 5;
    /**
     * Repeat mask as a bitmask, one bit per checkbox in AlarmPeriodActivity; 0 means nothing is
     * selected and blocks saving.
     */
    private int alarmPeriod = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // The extra must be read before initData, which chooses the alarm from it.
        alarmId = getIntent().getIntExtra("alarmId", 0);
        initView();
        // initView has to run first because initData writes into the label views that it looks up.
        initData();
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.head_title_tv);
        tvTitle.setText("");
        TextView tvEnd = findViewById(R.id.head_end_tv);
        tvEnd.setVisibility(View.VISIBLE);
        tvEnd.setText(R.string.save);
        tvEnd.setTextColor(getResources().getColor(R.color.text_red1,null));
        tvEnd.setOnClickListener(this);

        findViewById(R.id.rl_alarm_time).setOnClickListener(this);
        tvAlarmTime = findViewById(R.id.tv_alarm_time);
        findViewById(R.id.rl_alarm_interval).setOnClickListener(this);
        tvAlarmInterval = findViewById(R.id.tv_alarm_interval);
        findViewById(R.id.rl_alarm_vibration).setOnClickListener(this);
        tvAlarmVibration = findViewById(R.id.tv_alarm_vibration);
    }

    private void initData() {
        // Only slots 1 to 3 map to an alarm from AlarmUtils.
        if (alarmId == 1){
            alarmClockInfo = AlarmUtils.getFirstAlarm();
        }else if (alarmId == 2){
            alarmClockInfo = AlarmUtils.getSecondAlarm();
        }else if (alarmId == 3){
            alarmClockInfo = AlarmUtils.getThirdAlarm();
        }
        // If no slot matched, the labels keep their layout text and the field defaults stay in
        // place.
        if (alarmClockInfo != null){
            hour = alarmClockInfo.getAlarmHour();
            minute = alarmClockInfo.getAlarmMinute();
            vibration = alarmClockInfo.getAlarmShakeCount();
            tvAlarmTime.setText(FDTimeUtil.minuteToTime(hour,minute));
            alarmPeriod = alarmClockInfo.getAlarmCycle();
            tvAlarmInterval.setText(AlarmUtils.getWeekDate(alarmPeriod));
            // The vibration label is the count followed by the R.string.count text, e.g. 5 becomes
            // "5" plus that string.
            tvAlarmVibration.setText(vibration+getString(R.string.count));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.head_back_iv) {
            finish();

        } else if (i == R.id.head_end_tv) {
            // With an empty repeat mask the save is refused with a toast, and nothing is stored,
            // sent or closed.
            if (alarmPeriod == 0){
                ToastUtil.showToast(getString(R.string.alarm_period_set));
                return;
            }
            // The slot comes from the loaded alarm's own id, not the intent extra. Each slot
            // stores its switch as on, the time as minutes after midnight (07:30 gives 7 * 60 + 30
            // = 450), the repeat mask and the vibration count.
            if (alarmClockInfo.getAlarmId() == 1) {
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_1, true);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_TIME_1, hour * 60 + minute);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_INTERVAL_1, alarmPeriod);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_VIBRATION_1, vibration);
            } else if (alarmClockInfo.getAlarmId() == 2) {
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_2, true);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_TIME_2, hour * 60 + minute);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_INTERVAL_2, alarmPeriod);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_VIBRATION_2, vibration);
            } else if (alarmClockInfo.getAlarmId() == 3) {
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_3, true);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_TIME_3, hour * 60 + minute);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_INTERVAL_3, alarmPeriod);
                SharedPreferencesBles.setSharedIntData(AppConfig.mContext, SharedPreferencesBles.ALARM_VIBRATION_3, vibration);
            }
            // Status 1 is set on the object after the preferences are written and before it is
            // handed to BleManager; finish runs only after the send call returns.
            alarmClockInfo.setAlarmStatus(1);
            sendAlarmInfo(alarmClockInfo);
            finish();

        } else if (i == R.id.rl_alarm_time) {
            showAlarmTimeDialog();

        } else if (i == R.id.rl_alarm_interval) {
            // The current mask is passed so that the period screen opens with the matching boxes
            // checked.
            Intent intent = new Intent(this, AlarmPeriodActivity.class);
            intent.putExtra("alarm_period",alarmPeriod);
            startActivityForResult(intent,request_code_alarm_period);

        } else if (i == R.id.rl_alarm_vibration) {
            showAlarmVibrationChose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not resultCode; AlarmPeriodActivity sets a result only
        // on confirm, so a back press gives null data and the mask stays as it was.
        if (requestCode == request_code_alarm_period){
            if (data != null){
                // "result_data" matches AlarmPeriodActivity.RESULT_DATA; the mask goes into both
                // the field and alarmClockInfo, so save and the label use the same value.
                alarmPeriod = data.getIntExtra("result_data",0);
                alarmClockInfo.setAlarmCycle(alarmPeriod);
                tvAlarmInterval.setText(AlarmUtils.getWeekDate(alarmPeriod));
            }
        }
    }

    /**
     * 设置时间选择对话框
     */
    public void showAlarmTimeDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        // The previous values are kept because the picker listeners write straight into hour and
        // minute, and only the cancel button restores them.
        final int oldHour = hour;
        final int oldMinute = minute;
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because an AlertDialog installs its own content when
        // it is first shown, which would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(inflate); //自定义布局
        // A transparent background, zero decor padding and MATCH_PARENT width let the custom
        // layout span the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        TextView tvTitle = inflate.findViewById(R.id.tv_time_title);
        tvTitle.setText(getString(R.string.set_ble_time));
        // The hour wheel has 24 positions, 0 to 23, and each position equals the hour it shows, so
        // no conversion is needed in either direction.
        PickerView.Adapter hourAdapter = new PickerView.Adapter() {
            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 24;
            }

        };
        PickerView pickerViewHour = inflate.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(hourAdapter);
        // The wheel opens on the current hour, e.g. 8 selects position 8.
        pickerViewHour.setSelectedItemPosition(hour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                // Each row is set to a third of the height the picker reports, e.g. 300 px gives
                // 100 px per item.
                pickerViewHour.setItemHeight(height / 3);
            }
        });
        pickerViewHour.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouchEvent) {

            }
        });
        pickerViewHour.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView picker, int oldPos, int newPos) {
                // The selection updates only the field; alarmClockInfo receives it when the
                // confirm button is pressed.
                hour = newPos;
            }
        });

        // The minute wheel works the same way with 60 positions, 0 to 59, so a position is the
        // minute itself.
        PickerView.Adapter minuteAdapter = new PickerView.Adapter() {
            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 60;
            }

        };
        PickerView pickerViewMinute = inflate.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(minuteAdapter);
        pickerViewMinute.setSelectedItemPosition(minute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerViewMinute.setItemHeight(height / 3);
            }
        });
        pickerViewMinute.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouchEvent) {

            }
        });
        pickerViewMinute.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView picker, int oldPos, int newPos) {
                minute = newPos;
            }
        });

        TextView tvCancel = inflate.findViewById(R.id.dialog_cancel_time_tv);
        TextView tvAgain = inflate.findViewById(R.id.dialog_again_time_tv);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hour = oldHour;
                minute = oldMinute;
                dialog.dismiss();
            }
        });
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm copies the picked hour and minute to the label and to alarmClockInfo.
                // Cancel restores the previous hour and minute and closes the dialog.
                tvAlarmTime.setText(FDTimeUtil.minuteToTime(hour,minute));
                alarmClockInfo.setAlarmHour(hour);
                alarmClockInfo.setAlarmMinute(minute);
                dialog.dismiss();
            }
        });
    }

    private void showAlarmVibrationChose(){
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_value_chose, null);
        // Kept so that cancel can undo changes the picker listener has already written into
        // vibration.
        final int oldVibration = vibration;
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(inflate); //自定义布局
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.hand_ring_vibration));
        PickerView pickerView= inflate.findViewById(R.id.picker_view);

        // Ten positions are shown as counts 1 to 10: position p displays p + 1.
        PickerView.Adapter adapter = new PickerView.Adapter() {

            @Override
            public String getText(int position) {
                return (position + 1)+"";
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        };
        pickerView.setTextSize(70);
        pickerView.setAdapter(adapter);
        // The count is turned into a position by subtracting one, e.g. 5 vibrations selects
        // position 4.
        pickerView.setSelectedItemPosition(vibration - 1);
        pickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerView.setItemHeight(height / 3);
            }
        });
        pickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouchEvent) {

            }
        });
        pickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView picker, int oldPos, int newPos) {
                // The position is turned back into a count, so position 9 stores 10.
                vibration = newPos + 1;
            }
        });

        TextView tvUnit = inflate.findViewById(R.id.tv_value_unit);
        tvUnit.setText(getString(R.string.count));
        TextView tvCancel = inflate.findViewById(R.id.dialog_cancel_tv);
        TextView tvAgain = inflate.findViewById(R.id.dialog_again_tv);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibration = oldVibration;
                dialog.dismiss();
            }
        });
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm copies the count to the label and to alarmClockInfo; cancel above only
                // restores the field.
                tvAlarmVibration.setText(vibration + getString(R.string.count));
                alarmClockInfo.setAlarmShakeCount(vibration);
                dialog.dismiss();
            }
        });
    }

    /**
     * Hands the edited alarm to the BleManager singleton; save calls this after the preferences
     * are written.
     */
    private void sendAlarmInfo(AlarmClockInfo alarmClockInfo) {
        BleManager.getInstance().setAlarm(alarmClockInfo);
    }
}
