/*
 * Edits the training-plan settings. initData loads the goal, weekday mask, switch, start time and
 * reminder time from shared preferences into the views. The switch is saved only when the user
 * toggles it by hand. The reminder time is picked with two wheels and saved only if it is earlier
 * than the start time. Delete writes reset values, finishes TrainScheduleActivity through its
 * static `instance` if one exists, then finishes this screen.
 */
package com.zensatix.orangeday.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.AlarmUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

/**
 * @Dexcription 训练设置页面
 */
public class TrainSetActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView tvGoal;
    private TextView tvPeriod;
    private TextView tvStartTime;
    private TextView tvRemindTime;
    private CheckBox cbTrain;
    /**
     * Reminder time in minutes after midnight, e.g. 510 for 08:30.
     */
    private int startRemindTime;
    /**
     * Hour and minute the pickers edit; onClick reloads them from startRemindTime before each
     * dialog, so the 8:00 defaults only hold until then.
     */
    private int startRemindHour = 8;
    private int startRemindMinute = 0;

    private int goal;
    private int period;
    /**
     * Training start time in minutes after midnight; a reminder must fall strictly before it.
     */
    private int startTime;
    private boolean trainSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_train_set);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
        initData();
    }

    private void initData() {
        goal = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.TRAIN_SET_STEP_GOAL);
        tvGoal.setText(goal + "");
        period = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.TRAIN_SET_PERIOD);
        // AlarmUtils turns the weekday bitmask into display text.
        String periodStr = AlarmUtils.getFitWeekDate(period);
        tvPeriod.setText(periodStr);
        trainSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.TRAIN_SET_SWITCH);
        // setChecked fires onCheckedChanged, but isPressed is false then, so nothing is written
        // back.
        cbTrain.setChecked(trainSwitch);
        startTime = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.TRAIN_START_TIME);
        tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
        startRemindTime = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.TRAIN_REMIND_START_TIME);
        tvRemindTime.setText(FDTimeUtil.minuteToTime(startRemindTime));
    }

    private void initView() {
        ((ImageView) findViewById(R.id.head_back_iv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.set);
        tvGoal = (TextView) findViewById(R.id.tv_train_set_goal);
        tvPeriod = (TextView) findViewById(R.id.tv_train_set_period);
        tvStartTime = (TextView) findViewById(R.id.tv_train_set_start_time);
        tvRemindTime = (TextView) findViewById(R.id.tv_train_set_remind_time);
        cbTrain = (CheckBox) findViewById(R.id.cb_train_set);
        cbTrain.setOnCheckedChangeListener(this);
        findViewById(R.id.rl_train_set_remind_time).setOnClickListener(this);
        findViewById(R.id.tv_train_delete).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.rl_train_set_remind_time) {
            // Example: 510 splits into hour 8 and minute 30 for the pickers.
            startRemindHour = startRemindTime / 60;
            startRemindMinute = startRemindTime % 60;
            showStartTimeDialog();
        } else if (id == R.id.tv_train_delete) {
            // Resets the plan: goal 0 and period 0, so no weekday bit is set and every day reads
            // as unscheduled. Also switch on, start 540 (09:00) and reminder 510 (08:30), which
            // keeps the reminder before the start.
            SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.TRAIN_SET_STEP_GOAL, 0);
            SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.TRAIN_SET_PERIOD, 0);
            SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.TRAIN_SET_SWITCH, true);
            SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.TRAIN_START_TIME, 9 * 60);
            SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.TRAIN_REMIND_START_TIME, 8 * 60 + 30);
            // Closes the schedule screen so it is not left showing the deleted plan.
            if(TrainScheduleActivity.instance!=null){
                TrainScheduleActivity.instance.finish();
            }
            finish();
        }

    }

    /**
     * Builds the reminder dialog with hour and minute wheels that write into
     * startRemindHour/startRemindMinute. Confirm validates and saves the time, and cancel only
     * dismisses.
     */
    private void showStartTimeDialog() {
        View remindTimeDialog = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final Dialog dialog = builder.create();
        // Shown before the window is customised; content, background and width are applied to the
        // live window.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(remindTimeDialog);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置宽度
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        // Zero decor padding plus MATCH_PARENT stretches the dialog to the full screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView tvTitle = (TextView) remindTimeDialog.findViewById(R.id.tv_time_title);
        tvTitle.setText(R.string.start_time);

        // Hour wheel: 24 rows, 00..23, with two-digit labels; getItem returns null because rows
        // are text only.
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

        PickerView pickerViewHour = (PickerView) remindTimeDialog.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(hourAdapter);
        // Opens on the hour split from the saved reminder.
        pickerViewHour.setSelectedItemPosition(startRemindHour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int pixelSize) {
                // Each row gets a third of the size the picker reports.
                pickerViewHour.setItemHeight(pixelSize / 3);
            }
        });
        pickerViewHour.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        pickerViewHour.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPosition, int newPosition) {
                // Only the field changes here; nothing is saved until confirm.
                startRemindHour = newPosition;
            }
        });

        // Minute wheel: 60 rows, 00..59, same text-only pattern as the hour wheel.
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
        PickerView pickerViewMinute = (PickerView) remindTimeDialog.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(minuteAdapter);
        pickerViewMinute.setSelectedItemPosition(startRemindMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int pixelSize) {
                pickerViewMinute.setItemHeight(pixelSize / 3);
            }
        });
        pickerViewMinute.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        pickerViewMinute.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPosition, int newPosition) {
                startRemindMinute = newPosition;
            }
        });

        TextView tv_again_time = remindTimeDialog.findViewById(R.id.dialog_again_time_tv);
        TextView tv_cancel_time = remindTimeDialog.findViewById(R.id.dialog_cancel_time_tv);

        tv_cancel_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without saving; the next open reloads the wheels from startRemindTime.
                dialog.dismiss();

            }
        });
        tv_again_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 8 h 30 min gives 510, which is saved with a start of 540. A value equal
                // to or after startTime shows a toast and keeps the dialog open.
                startRemindTime = startRemindHour * 60 + startRemindMinute;
                if(startRemindTime<startTime){
                    tvRemindTime.setText(FDTimeUtil.minuteToTime(startRemindTime));
                    SharedPreferencesBles.setSharedIntData(TrainSetActivity.this, SharedPreferencesBles.TRAIN_REMIND_START_TIME, startRemindTime);
                    dialog.dismiss();
                }else{
                    ToastUtil.showToast(getString(R.string.device_remind_set_tip));
                }

            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed limits saving to user taps, filtering out programmatic setChecked calls.
        if (buttonView.isPressed()) { //判断是手动点击
            if (buttonView.getId() == R.id.cb_train_set) {
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.TRAIN_SET_SWITCH, isChecked);

            }
        }
    }
}
