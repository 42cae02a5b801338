/*
 * Three-step wizard for training settings, with the current step held in position and drawn by
 * showTrainUI, which hides every step panel and then shows the one for that step. Back steps down
 * from 3 to 1 and leaves the screen from step 1; Next steps up, but step 2 requires at least one
 * weekday. Picker listeners and the time dialog write their selections straight into fields, and
 * nothing is stored until the final Next. That tap checks that the reminder start is not later
 * than the training start hour, writes goal, weekday mask, day count, switch and both times plus a
 * timestamp to SharedPreferencesBles, then replaces this screen with TrainScheduleActivity.
 */
package com.zensatix.orangeday.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

/**
 * 训练设置
 */
public class TrainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Image swapped per step by showTrainUI.
     */
    private ImageView imgTrain;
    private TextView tv_train_tip;
    private RelativeLayout rl_train_1, rl_train_3;
    private LinearLayout rl_train_2;
    private LinearLayout ll_train3;
    private TextView tvStartTime;
    private TextView tv_train_next;

    private ImageView img_train_correct, img_train_next;
    private CheckBox cbWeek1, cbWeek2, cbWeek3, cbWeek4, cbWeek5, cbWeek6, cbWeek7;
    private LinearLayout ll_disturb_other_set;
    private CheckBox cb_train;


    /**
     * Current wizard step; only the values 1, 2 and 3 are handled.
     */
    private int position = 1;

    private PickerView pickerViewTrain, pickerViewHour;
    /**
     * Index into the 24-row hour picker, which is also the hour itself; 9 shows "09：00".
     */
    private int startHour = 9;
    /**
     * Index into the goal picker, not the goal; the goal is (index + 2) * 1000, so the default 3
     * means 5000 steps.
     */
    private int goalSelectPosition = 3;
    /**
     * Minutes after midnight; the default 510 is 8 * 60 + 30, matching startRemindHour 8 and
     * startRemindMinute 30.
     */
    private int startTime, startRemindTime = 510;//分钟
    /**
     * Set as a side effect of getTrainPeriod to the number of ticked weekdays.
     */
    private int periodDay = 0;

    //滚轮选择器适配器
    PickerView.Adapter adapter = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            // 29 rows give goals from 2000 (index 0) to 30000 (index 28) in steps of 1000.
            return 29;
        }

        @Override
        public String getText(int position) {
            // Same formula as the save in onClick, so the shown label and the stored goal always
            // agree.
            int step = (position + 2) * 1000;
            return step + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_train);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // initView must run first: initData writes to tvStartTime and the step views it looks up.
        initView();
        initData();

    }

    private void initData() {
        tvStartTime.setText(FDTimeUtil.minuteToTime(startRemindTime));
        showTrainUI(position);
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.train_set);
        imgTrain = (ImageView) findViewById(R.id.img_my_train);
        tv_train_tip = (TextView) findViewById(R.id.tv_train_tip);
        rl_train_1 = (RelativeLayout) findViewById(R.id.rl_train_1);
        rl_train_2 = (LinearLayout) findViewById(R.id.rl_train_2);
        rl_train_3 = (RelativeLayout) findViewById(R.id.rl_train_3);
        ll_train3 = (LinearLayout) findViewById(R.id.ll_train3);
        tv_train_next = (TextView) findViewById(R.id.tv_train_next);
        img_train_correct = (ImageView) findViewById(R.id.img_train_correct);
        img_train_next = (ImageView) findViewById(R.id.img_train_next);

        findViewById(R.id.ll_train_next).setOnClickListener(this);

        pickerViewTrain = (PickerView) findViewById(R.id.train_picker_view);
        pickerViewTrain.setTextSize(70);
        pickerViewTrain.setAdapter(adapter);
        pickerViewTrain.setSelectedItemPosition(goalSelectPosition);
        // Cyclic, so scrolling past 30000 wraps to 2000.
        pickerViewTrain.setCyclic(true);
        pickerViewTrain.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int dialogHeight) {
                // Row height is one third of the height reported through the callback.
                pickerViewTrain.setItemHeight(dialogHeight / 3);
            }
        });
        pickerViewTrain.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {
            }
        });

        pickerViewTrain.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPosition, int newPosition) {
                // Only the index is kept; conversion to steps happens when saving.
                goalSelectPosition = newPosition;
            }
        });

        //滚轮选择器适配器
        PickerView.Adapter adapterHour = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public String getText(int position) {
                // Rows read "00：00" to "23：00"; the row index is the hour.
                String bNum = FDTimeUtil.numTo2num(position) + "：00";
                return bNum;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }
        };

        pickerViewHour = (PickerView) findViewById(R.id.train_hour_picker_view);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapterHour);
        pickerViewHour.setSelectedItemPosition(startHour);
        pickerViewHour.setCyclic(true);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int dialogHeight) {
                pickerViewHour.setItemHeight(dialogHeight / 3);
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
                startHour = newPosition;
            }
        });

        cbWeek1 = (CheckBox) findViewById(R.id.cb_train_day1);
        cbWeek2 = (CheckBox) findViewById(R.id.cb_train_day2);
        cbWeek3 = (CheckBox) findViewById(R.id.cb_train_day3);
        cbWeek4 = (CheckBox) findViewById(R.id.cb_train_day4);
        cbWeek5 = (CheckBox) findViewById(R.id.cb_train_day5);
        cbWeek6 = (CheckBox) findViewById(R.id.cb_train_day6);
        cbWeek7 = (CheckBox) findViewById(R.id.cb_train_day7);
        cb_train = (CheckBox) findViewById(R.id.cb_train);
        // Only the switch has a listener; the weekday boxes are read when needed by
        // getTrainPeriod.
        cb_train.setOnCheckedChangeListener(this);
        ll_disturb_other_set = (LinearLayout) findViewById(R.id.ll_disturb_other_set);
        findViewById(R.id.rl_train_start_time).setOnClickListener(this);
        tvStartTime = (TextView) findViewById(R.id.tv_train_start_time);


    }

    private void showTrainUI(int position) {
        // Every panel is hidden first so that exactly one step's panel is shown afterwards.
        rl_train_1.setVisibility(View.GONE);
        rl_train_2.setVisibility(View.GONE);
        rl_train_3.setVisibility(View.GONE);
        ll_train3.setVisibility(View.GONE);
        if (position == 1) {
            tv_train_tip.setText(R.string.train_set_tip1);
            tv_train_next.setText(R.string.personal_continue);
            img_train_correct.setVisibility(View.GONE);
            img_train_next.setVisibility(View.VISIBLE);
            rl_train_1.setVisibility(View.VISIBLE);
            imgTrain.setImageResource(R.drawable.my_bar_drill_01);
        } else if (position == 2) {
            tv_train_tip.setText(R.string.train_set_tip2);
            tv_train_next.setText(R.string.personal_continue);
            img_train_correct.setVisibility(View.GONE);
            img_train_next.setVisibility(View.VISIBLE);
            rl_train_2.setVisibility(View.VISIBLE);
            imgTrain.setImageResource(R.drawable.my_bar_drill_02);
        } else if (position == 3) {
            tv_train_tip.setText(R.string.train_set_tip3);
            tv_train_next.setText(R.string.train_complete_tip);
            img_train_correct.setVisibility(View.VISIBLE);
            img_train_next.setVisibility(View.GONE);
            rl_train_3.setVisibility(View.VISIBLE);
            ll_train3.setVisibility(View.VISIBLE);
            imgTrain.setImageResource(R.drawable.my_bar_drill_03);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            // Back walks one step down; only from step 1 does it close the screen.
            if (position == 1) {
                finish();
            } else if (position == 2) {
                position = 1;
                showTrainUI(position);
            } else if (position == 3) {
                position = 2;
                showTrainUI(position);
            }

        } else if (id == R.id.ll_train_next) {
            if (position == 1) {
                position = 2;
                showTrainUI(position);
            } else if (position == 2) {
                // getTrainPeriod returns 0 only when no weekday is ticked, which blocks moving to
                // step 3.
                if (getTrainPeriod() == 0) {
                    ToastUtil.showToast(getString(R.string.train_date_chose_tip));
                } else {
                    position = 3;
                    showTrainUI(position);
                }
            } else if (position == 3) {//完成
                // The hour becomes minutes so it can be compared with startRemindTime, e.g. hour 9
                // gives 540.
                startTime = startHour * 60;
                // With start 540, a reminder at 510 (08:30) passes, 540 passes too since equality
                // is allowed, and 570 (09:30) is rejected with a toast.
                if (startRemindTime > startTime) {
                    ToastUtil.showToast(getString(R.string.device_remind_set_tip));

                } else {
                    // Converts the picker index back to steps, e.g. index 3 gives 5000.
                    int trainGoal = (goalSelectPosition + 2) * 1000;
                    SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.TRAIN_SET_STEP_GOAL, trainGoal);
                    // Must run before periodDay is saved, because this call recomputes periodDay.
                    int trainPeriod = getTrainPeriod();
                    SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.TRAIN_SET_PERIOD, trainPeriod);
                    SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.TRAIN_SET_PERIOD_DAY, periodDay);
                    boolean trainSwitch = cb_train.isChecked();
                    SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.TRAIN_SET_SWITCH, trainSwitch);
                    SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.TRAIN_START_TIME, startTime);
                    SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.TRAIN_REMIND_START_TIME, startRemindTime);
                    // Seconds since the epoch, not milliseconds.
                    long time = System.currentTimeMillis() / 1000;
                    SharedPreferencesBles.setSharedLongData(this, SharedPreferencesBles.TRAIN_SET_TIME, time);

                    // This screen is finished before the schedule screen starts, so Back from the
                    // schedule does not return to the wizard.
                    finish();
                    Intent serviceIntent = new Intent(this, TrainScheduleActivity.class);
                    startActivity(serviceIntent);
                }

            }
        } else if (id == R.id.rl_train_start_time) {
            showStartTimeDialog();

        }

    }

    //获取训练日期
    private int getTrainPeriod() {
        // periodDay is reset here too, so repeated calls never accumulate counts.
        int period = 0;
        periodDay = 0;
        if (cbWeek1.isChecked()) {
            // Each box sets its own bit, box n at bit n-1, e.g. boxes 1, 3 and 7 give 1 + 4 + 64 =
            // 69 and periodDay 3.
            period += 1;
            periodDay++;
        }
        if (cbWeek2.isChecked()) {
            period += 1 << 1;
            periodDay++;
        }
        if (cbWeek3.isChecked()) {
            period += 1 << 2;
            periodDay++;
        }
        if (cbWeek4.isChecked()) {
            period += 1 << 3;
            periodDay++;
        }
        if (cbWeek5.isChecked()) {
            period += 1 << 4;
            periodDay++;
        }
        if (cbWeek6.isChecked()) {
            period += 1 << 5;
            periodDay++;
        }
        if (cbWeek7.isChecked()) {
            period += 1 << 6;
            periodDay++;
        }
        return period;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out changes made from code, so only a user tap toggles the extra
        // settings panel.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.cb_train:
                    boolean sedentaryTimeReminderSet = cb_train.isChecked();
                    // The panel below the switch is visible exactly while the switch is on.
                    if (sedentaryTimeReminderSet) {
                        ll_disturb_other_set.setVisibility(View.VISIBLE);
                    } else {
                        ll_disturb_other_set.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }


    /**
     * 开始时间设置弹框
     */
    private int startRemindHour = 8, startRemindMinute = 30;

    /**
     * Builds a fresh hour/minute dialog on each tap, seeded from startRemindHour and
     * startRemindMinute.
     */
    private void showStartTimeDialog() {
        View selectTimeView = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        Dialog timeDialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because AlertDialog installs its own content on show,
        // which would replace a view set earlier.
        timeDialog.show();
        Window window = timeDialog.getWindow();
        window.setContentView(selectTimeView);// 这里设置之后便可以+findviewbyid了写法和在activity中一样
        window.setBackgroundDrawable(new ColorDrawable(0));// 去掉dialog的默认背景
        // Removing the decor padding and using MATCH_PARENT lets the custom view span the full
        // window width.
        window.getDecorView().setPadding(0, 0, 0, 0);// 设置填充
        WindowManager.LayoutParams lp = window.getAttributes();// 获取window对象属性
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        window.setAttributes(lp);

        //设置显示文字
        TextView tvDialogTitle = selectTimeView.findViewById(R.id.tv_time_title);
        tvDialogTitle.setText(R.string.start_time);
        //滚轮选择器适配器
        PickerView.Adapter adapterHour = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public String getText(int position) {
                String bNum = FDTimeUtil.numTo2num(position);
                return bNum;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }
        };

        PickerView pickerViewHour = (PickerView) selectTimeView.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapterHour);
        // Scrolling updates startRemindHour and startRemindMinute at once and Cancel does not
        // restore them, so the next dialog opens at the last scrolled values while startRemindTime
        // changes only on Confirm.
        pickerViewHour.setSelectedItemPosition(startRemindHour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int dialogHeight) {
                pickerViewHour.setItemHeight(dialogHeight / 3);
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
                startRemindHour = newPosition;
            }
        });

        //滚轮选择器适配器
        PickerView.Adapter adapterMinute = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                // 60 rows, index equal to the minute, shown with two digits.
                return 60;
            }

            @Override
            public String getText(int position) {
                String bNum = FDTimeUtil.numTo2num(position);
                return bNum;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }
        };

        PickerView pickerViewMinute = (PickerView) selectTimeView.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapterMinute);
        pickerViewMinute.setSelectedItemPosition(startRemindMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int dialogHeight) {
                pickerViewMinute.setItemHeight(dialogHeight / 3);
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

        TextView tvCancel = (TextView) selectTimeView.findViewById(R.id.dialog_cancel_time_tv);
        TextView tvConfirm = (TextView) selectTimeView.findViewById(R.id.dialog_again_time_tv);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hour and minute become minutes after midnight, e.g. 7 and 45 give 465, which the
                // final Next compares with the start hour.
                startRemindTime = startRemindHour * 60 + startRemindMinute;
                tvStartTime.setText(FDTimeUtil.minuteToTime(startRemindTime));
                timeDialog.dismiss();
            }
        });
    }
}
