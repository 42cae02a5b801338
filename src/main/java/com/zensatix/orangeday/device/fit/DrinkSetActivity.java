/*
 * Drink-water reminder settings screen. It reads the on/off switch, start and end time, and
 * reminder interval from shared preferences and shows them. Each value can be changed in its own
 * picker dialog. Every accepted change is saved to preferences and then sent as a complete
 * configuration through FitCloudManger. The committed values live in the
 * startTime/endTime/interval/drinkSwitch fields, which every dialog and sendDrinkSet read.
 * initView must run before initData, because initData writes into the views that initView looks
 * up.
 */
package com.zensatix.orangeday.device.fit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

//喝水提醒设置页面
public class DrinkSetActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView tvStartTime, tvEndTime, tvInterval;
    private CheckBox cb_drink;
    private String[] drinkIntervalChoose;
    private LinearLayout ll_other_set;
    /**
     * Divisor for picker row height: each picker's itemHeight callback gives every row height / 3
     * of the height it reports, e.g. 300 px gives 100 px rows.
     */
    private int selectNum = 3;
    private boolean drinkSwitch;
    /**
     * Working hour/minute copies of startTime and endTime. The picker listeners overwrite them
     * live while the user scrolls, so they can differ from the committed minute values until OK is
     * pressed.
     */
    private int startHour, startMinute, endHour, endMinute;
    /**
     * Start and end are minutes since midnight, e.g. 510 is 08:30. The interval is in minutes and
     * always holds one of the drinkInterval values when set from the dialog.
     */
    private int startTime, endTime, interval;
    /**
     * Interval choices in minutes. The array index is the picker position and also indexes the
     * R.array.drink_interval labels, so the two must stay in the same order.
     */
    private final int[] drinkInterval = {30, 60, 90, 120, 150, 180};
    /**
     * selectedPosition is the committed interval index. selectedTentativePosition follows the
     * picker while its dialog is open and is copied into selectedPosition only on OK.
     */
    private int selectedPosition = 0;
    private int selectedTentativePosition = 0;

    /**
     * Shared adapter for the interval picker. It shows each choice as hours, and getItem returns
     * null because only getText supplies row content.
     */
    PickerView.Adapter adapterUp = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return drinkInterval.length;
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public String getText(int position) {
            // Double division concatenated to a string, so 30 gives "0.5", 60 gives "1.0" and 90
            // gives "1.5".
            return drinkInterval[position] * 1.0 / 60 + "";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_drink);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));

        initView();
        initData();
    }


    /**
     * Loads each setting, falling back to the resource defaults when no preference is stored, and
     * fills the labels and the hour/minute copies used to preselect the dialogs.
     */
    private void initData() {
        drinkSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.DRINK_SWITCH, getResources().getBoolean(R.bool.default_drink_switch));
        cb_drink.setChecked(drinkSwitch);
        // The start/end/interval rows are shown only while the reminder is on.
        if (drinkSwitch) {
            ll_other_set.setVisibility(View.VISIBLE);
        } else {
            ll_other_set.setVisibility(View.GONE);
        }

        startTime = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.DRINK_START_TIME, getResources().getInteger(R.integer.default_drink_start_time));
        tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
        // Splits minutes into picker positions, e.g. 1290 gives hour 21 and minute 30.
        startHour = startTime / 60;
        startMinute = startTime % 60;

        endTime = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.DRINK_END_TIME, getResources().getInteger(R.integer.default_drink_end_time));
        tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
        endHour = endTime / 60;
        endMinute = endTime % 60;

        interval = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.DRINK_INTERVAL, getResources().getInteger(R.integer.default_drink_interval));
        drinkIntervalChoose = getResources().getStringArray(R.array.drink_interval);
        // Finds the index whose minutes equal the stored interval. If none matches,
        // selectedPosition keeps its previous value (0 on first load), so the first label is
        // shown.
        for (int i = 0; i < drinkInterval.length; i++) {
            if (interval == drinkInterval[i]) {
                selectedPosition = i;
            }
        }
        // The label comes from the string array at the same index, so that array needs at least as
        // many entries as drinkInterval.
        tvInterval.setText(drinkIntervalChoose[selectedPosition]);
    }

    /**
     * Binds the views and registers this activity as both the click handler and the checkbox
     * listener.
     */
    private void initView() {
        cb_drink = findViewById(R.id.cb_drink);
        cb_drink.setOnCheckedChangeListener(this);
        ll_other_set = findViewById(R.id.ll_other_set);
        findViewById(R.id.rl_drink_starttime).setOnClickListener(this);
        tvStartTime = findViewById(R.id.tv_drink_starttime);
        findViewById(R.id.rl_drink_endtime).setOnClickListener(this);
        tvEndTime = findViewById(R.id.tv_drink_endtime);
        findViewById(R.id.rl_drink_interval).setOnClickListener(this);
        tvInterval = findViewById(R.id.tv_drink_interval);
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.head_title_tv);
        tvTitle.setText(getString(R.string.drink_remind));
    }

    /**
     * Dispatches by view id. The fast-double-click guard keeps a quick second tap from opening a
     * second dialog on top of the first.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.head_back_iv) {
            finish();
        } else if (view.getId() == R.id.rl_drink_starttime) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            showStartTimeDialog();
        } else if (view.getId() == R.id.rl_drink_endtime) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            showEndTimeDialog();
        } else if (view.getId() == R.id.rl_drink_interval) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // Starts the tentative index from the committed one, so a scroll made in an earlier
            // cancelled dialog is not applied by a later OK.
            selectedTentativePosition = selectedPosition;
            // 喝水间隔设置
            showDrinkPeriodChose();
        }
    }

    /**
     * Start-time dialog with hour and minute pickers. OK commits only when the new start lies
     * before the current end.
     */
    public void showStartTimeDialog() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because AlertDialog installs its own content during
        // show(); setting the custom view afterwards replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(viewDialog);
        // A transparent background, zero decor padding and MATCH_PARENT width let the custom
        // layout span the screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView tv_time_title = viewDialog.findViewById(R.id.tv_time_title);
        tv_time_title.setText(getString(R.string.start_time));

        // 24 hour rows, positions 0 to 23, shown zero-padded by numTo2num.
        PickerView.Adapter adapter = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
        };

        PickerView pickerViewHour = viewDialog.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapter);
        // Opens at the hour held in startHour.
        pickerViewHour.setSelectedItemPosition(startHour);
        // Row height is derived from the size the picker reports, divided by selectNum.
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerViewHour.setItemHeight(height / selectNum);
            }
        });
        pickerViewHour.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean aBoolean) {

            }
        });
        // Each scroll writes the new position straight into startHour, which OK then reads.
        pickerViewHour.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int position, int newPosition) {
                startHour = newPosition;
            }
        });

        // 60 minute rows, positions 0 to 59.
        PickerView.Adapter adapter2 = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 60;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
        };

        PickerView pickerViewMinute = viewDialog.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapter2);
        pickerViewMinute.setSelectedItemPosition(startMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerViewMinute.setItemHeight(height / selectNum);
            }
        });
        pickerViewMinute.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean aBoolean) {

            }
        });
        pickerViewMinute.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int position, int newPosition) {
                startMinute = newPosition;
            }
        });

        TextView tv_cancel = viewDialog.findViewById(R.id.dialog_cancel_time_tv);
        TextView tv_again = viewDialog.findViewById(R.id.dialog_again_time_tv);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Recombines the picked values into minutes, e.g. 7:45 gives 465.
                int time = startHour * 60 + startMinute;

                // The start must be strictly earlier than the end. An equal time, or one after the
                // end, shows a toast and changes nothing. The dialog closes in both cases.
                if (time >= endTime) {
                    ToastUtil.showToast(getString(R.string.set_time_chose_tip));
                } else {
                    startTime = time;
                    tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
                    SharedPreferencesBles.setSharedIntData(DrinkSetActivity.this, SharedPreferencesBles.DRINK_START_TIME, startTime);
                    // Sends after the field and the preference are updated, so the device receives
                    // the new start.
                    sendDrinkSet();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * End-time dialog, built the same way as the start dialog but writing endHour and endMinute
     * and committing endTime.
     */
    public void showEndTimeDialog() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(viewDialog);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView tv_time_title = viewDialog.findViewById(R.id.tv_time_title);
        tv_time_title.setText(getString(R.string.end_time));

        PickerView.Adapter adapter = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
        };

        PickerView pickerViewHour = viewDialog.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapter);
        pickerViewHour.setSelectedItemPosition(endHour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerViewHour.setItemHeight(height / selectNum);
            }
        });
        pickerViewHour.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean aBoolean) {

            }
        });
        pickerViewHour.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int position, int newPosition) {
                endHour = newPosition;
            }
        });

        PickerView.Adapter adapter2 = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 60;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
        };

        PickerView pickerViewMinute = viewDialog.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapter2);
        pickerViewMinute.setSelectedItemPosition(endMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerViewMinute.setItemHeight(height / selectNum);
            }
        });
        pickerViewMinute.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean aBoolean) {

            }
        });
        pickerViewMinute.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int position, int newPosition) {
                endMinute = newPosition;
            }
        });

        TextView tv_cancel = viewDialog.findViewById(R.id.dialog_cancel_time_tv);
        TextView tv_again = viewDialog.findViewById(R.id.dialog_again_time_tv);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int time = endHour * 60 + endMinute;
                // The end must be strictly after the start on the same day, so a range across
                // midnight such as 22:00 to 06:00 is rejected.
                if (startTime >= time) {
                    ToastUtil.showToast(getString(R.string.set_time_chose_tip));

                } else {
                    endTime = time;
                    tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
                    SharedPreferencesBles.setSharedIntData(DrinkSetActivity.this, SharedPreferencesBles.DRINK_END_TIME, endTime);
                    sendDrinkSet();
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * Interval dialog. It reuses adapterUp and labels the value in hours.
     */
    private void showDrinkPeriodChose() {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_value_chose, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(viewDialog);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView tvTitle = viewDialog.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.period));
        TextView tv_value_unit = viewDialog.findViewById(R.id.tv_value_unit);
        tv_value_unit.setText(getString(R.string.text_hour));

        PickerView pickerView = viewDialog.findViewById(R.id.picker_view);
        pickerView.setTextSize(70);
        pickerView.setAdapter(adapterUp);
        // Opens at the committed interval index.
        pickerView.setSelectedItemPosition(selectedPosition);
        pickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerView.setItemHeight(height / selectNum);
            }
        });
        pickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean aBoolean) {

            }
        });
        pickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int position, int newPosition) {
                // Only the tentative index changes while scrolling; cancel leaves the committed
                // interval untouched.
                selectedTentativePosition = newPosition;
                tv_value_unit.setText(getString(R.string.text_hour));
            }
        });

        TextView tv_cancel = viewDialog.findViewById(R.id.dialog_cancel_tv);
        TextView tv_again = viewDialog.findViewById(R.id.dialog_again_tv);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = selectedTentativePosition;
                // Minutes from the index, e.g. index 2 gives 2 * 30 + 30 = 90. This matches
                // drinkInterval because that table steps by 30 from 30.
                interval = selectedPosition * 30 + 30;
                SharedPreferencesBles.setSharedIntData(DrinkSetActivity.this, SharedPreferencesBles.DRINK_INTERVAL, interval);
                tvInterval.setText(drinkIntervalChoose[selectedPosition]);
                dialog.dismiss();
                // Sends the whole configuration with the new interval and the existing start, end
                // and switch.
                sendDrinkSet();
            }
        });
    }


    /**
     * Pushes all four current values together, so every accepted change resends the full reminder
     * configuration.
     */
    private void sendDrinkSet() {
        FitCloudManger.getInstance().setDrinkWaterConfig(startTime, endTime, interval, drinkSwitch);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
        // isPressed() limits this to user taps on cb_drink. The programmatic setChecked in
        // initData and the one below do not re-enter this branch.
        if (compoundButton.isPressed() && compoundButton.getId() == R.id.cb_drink) {
            drinkSwitch = enable;
            // The switch is saved before sending, so the preference and the device receive the
            // same value.
            SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.DRINK_SWITCH, drinkSwitch);
            cb_drink.setChecked(enable);
            sendDrinkSet();
            // Shows or hides the detail rows to match the new switch state, as initData does on
            // load.
            if (drinkSwitch) {
                ll_other_set.setVisibility(View.VISIBLE);
            } else {
                ll_other_set.setVisibility(View.GONE);
            }
        }
    }
}
