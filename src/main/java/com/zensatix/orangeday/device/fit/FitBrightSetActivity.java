/*
 * Edits the wrist-raise screen-lighting setting: an on/off switch plus a start and end time, each
 * kept as minutes since midnight in shared preferences. onCreate looks up the views, then initData
 * seeds the checkbox, the visibility of the time rows and the working hour and minute fields from
 * storage, falling back to resource defaults. Tapping a time row opens a dialog with an hour
 * picker and a minute picker whose listeners write the working fields. Confirming checks that
 * start is before end, saves the value and sends the whole switch, start and end triple to the
 * device through FitCloudManger; a hand toggle of the checkbox saves and sends the same triple.
 */
package com.zensatix.orangeday.device.fit;

import static com.zensatix.utilslibrary.shared.SharedPreferencesBles.BRIGHT_END_TIME;
import static com.zensatix.utilslibrary.shared.SharedPreferencesBles.BRIGHT_START_TIME;
import static com.zensatix.utilslibrary.shared.SharedPreferencesBles.TURN_BRIGHT_SWITCH;

import android.app.Activity;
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
import com.zensatix.utilslibrary.tools.FDTimeUtil;

public class FitBrightSetActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView  tvStartTime, tvEndTime;
    private CheckBox  cb_bright;
    /**
     * startTime and endTime hold the confirmed minutes since midnight. The hour and minute fields
     * hold whatever the pickers last showed, so after a cancel or a rejected confirm they can
     * differ from startTime and endTime, and the next dialog opens at those values. selectNum is
     * the number of picker rows that share the reported height.
     */
    private int       startHour, startMinute,endHour,endMinute,startTime,endTime, selectNum;
    private boolean   brightSwitch;
    private LinearLayout ll_other_set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_bright_fit);
        StatusBarUtils.setColor(FitBrightSetActivity.this, ContextCompat.getColor(this, R.color.white));
        // Set before any dialog can open because the picker height callbacks divide by it: with 3,
        // a reported height of 300 gives rows of 100.
        selectNum = 3;
        // initView must run first, since initData writes into the views it looks up.
        initView();
        initData();
    }


    /**
     * Reads the three stored values and mirrors them into the views and into the hour and minute
     * fields the dialogs start from.
     */
    private void initData() {
        //自动亮屏开关
        brightSwitch = SharedPreferencesBles.getSharedBooleanData(this, TURN_BRIGHT_SWITCH, getResources().getBoolean(R.bool.default_bright_switch));
        cb_bright.setChecked(brightSwitch);
        // The time rows are only shown while the switch is on.
        if (brightSwitch) {
            ll_other_set.setVisibility(View.VISIBLE);
        } else {
            ll_other_set.setVisibility(View.GONE);
        }
        //亮屏开始时间
        startTime = SharedPreferencesBles.getSharedIntData(this, BRIGHT_START_TIME ,getResources().getInteger(R.integer.default_bright_start_time));
        tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
        // Splits the minutes so the pickers can open at the saved position, e.g. 450 gives hour 7
        // and minute 30.
        startHour = startTime / 60;
        startMinute = startTime % 60;
        //亮屏结束时间
        endTime = SharedPreferencesBles.getSharedIntData(this, BRIGHT_END_TIME,getResources().getInteger(R.integer.default_bright_end_time));
        tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
        endHour = endTime / 60;
        endMinute = endTime % 60;
    }

    private void initView() {
        cb_bright = findViewById(R.id.cb_bright);
        // The listener is attached before initData calls setChecked; onCheckedChanged skips that
        // call because the button is not pressed, so nothing is sent at startup.
        cb_bright.setOnCheckedChangeListener(this);

        ll_other_set = findViewById(R.id.ll_other_bright_set);

        findViewById(R.id.rl_bright_start_time).setOnClickListener(this);
        tvStartTime = findViewById(R.id.tv_bright_start_time);
        findViewById(R.id.rl_bright_end_time).setOnClickListener(this);
        tvEndTime = findViewById(R.id.tv_bright_end_time);

        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView)findViewById(R.id.head_title_tv)).setText(getString(R.string.turn_bright));
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen and each time row opens its dialog; any other id is
        // ignored.
        switch (v.getId()){
            case R.id.head_back_iv: finish(); break;
            case R.id.rl_bright_start_time: showStartTimeDialog();break;
            case R.id.rl_bright_end_time: showEndTimeDialog();break;
        }
    }

    /**
     * Builds a fresh dialog on each call. Picker moves only change startHour and startMinute, and
     * nothing is saved or sent until the confirm button accepts the time.
     */
    public void showStartTimeDialog(){
        View dialogView  = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose,null);
        //显示对话框
        Dialog dialog = new AlertDialog.Builder(this).create();
        // The content, background, padding and width are applied to the window after show(),
        // replacing the builder's default content with the inflated picker layout.
        dialog.show();
        //对话框的一些属性设置
        Window dialogWindow = dialog.getWindow();
        // 设置显示内容的View
        dialogWindow.setContentView(dialogView);
        // 设置背景色为透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 去掉padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //设置尺寸
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Stretches the dialog across the full screen width.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        //修改标题
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_time_title);
        tv_title.setText(getString(R.string.start_time));
        //小时
        PickerView.Adapter adapter = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
        };

        PickerView pickerView = (PickerView) dialogView.findViewById(R.id.picker_view_hour);
        pickerView.setTextSize(70);
        pickerView.setAdapter(adapter);
        // Because position equals the hour, the saved hour can be selected directly.
        pickerView.setSelectedItemPosition(startHour);
        pickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                // Each row gets an equal share of the height the picker reports, so selectNum rows
                // fill it.
                pickerView.setItemHeight(height / selectNum);
            }
        });

        // Touch events from the picker are received but not acted on.
        pickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        pickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPosition, int newPosition) {
                // Only the working field changes here; startTime, storage and the device are
                // untouched until confirm.
                startHour = newPosition;
            }
        });
        //分钟
        PickerView.Adapter adapter2 = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 60;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
        };
        PickerView pickerView2 = (PickerView) dialogView.findViewById(R.id.picker_view_minute);
        pickerView2.setTextSize(70);
        pickerView2.setAdapter(adapter2);
        pickerView2.setSelectedItemPosition(startMinute);
        pickerView2.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerView2.setItemHeight(height / selectNum);
            }
        });

        pickerView2.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        pickerView2.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPosition, int newPosition) {
                startMinute = newPosition;
            }
        });
        //取消
        TextView tv_dialog_cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel_time_tv);
        //确定
        TextView tv_dialog_sure = (TextView) dialogView.findViewById(R.id.dialog_again_time_tv);

        // Cancel keeps startTime, storage and the device as they were, but startHour and
        // startMinute keep the picked values.
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, 07:30 becomes 7 * 60 + 30 = 450. The start must be strictly before
                // endTime, so a start equal to the end, or a range that would cross midnight, is
                // rejected with a toast.
                int resultTime = startHour * 60 + startMinute;
                if(resultTime >= endTime){
                    ToastUtil.showToast(getString(R.string.set_time_chose_tip));
                }else {
                    startTime = resultTime;
                    tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
                    // Saves first, then sends the full triple so the device matches storage.
                    SharedPreferencesBles.setSharedIntData(FitBrightSetActivity.this, BRIGHT_START_TIME, startTime);
                    sendTurnBrightSet();
                }
                // The dialog closes in both branches, so after a rejection the row must be tapped
                // again.
                dialog.dismiss();
            }
        });
    }

    /**
     * Mirrors the start dialog but edits endHour and endMinute and checks the result against the
     * confirmed startTime.
     */
    public void showEndTimeDialog(){
        View dialogView  = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose,null);
        //显示对话框
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        //对话框的一些属性设置
        Window dialogWindow = dialog.getWindow();
        // 设置显示内容的View
        dialogWindow.setContentView(dialogView);
        // 设置背景色为透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 去掉padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //设置尺寸
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        //修改标题
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_time_title);
        tv_title.setText(getString(R.string.end_time));
        //小时
        PickerView.Adapter adapter = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
        };

        PickerView pickerView = (PickerView) dialogView.findViewById(R.id.picker_view_hour);
        pickerView.setTextSize(70);
        pickerView.setAdapter(adapter);
        pickerView.setSelectedItemPosition(endHour);
        pickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerView.setItemHeight(height / selectNum);
            }
        });

        pickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        pickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPosition, int newPosition) {
                endHour = newPosition;
            }
        });
        //分钟
        PickerView.Adapter adapter2 = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 60;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
        };
        PickerView pickerView2 = (PickerView) dialogView.findViewById(R.id.picker_view_minute);
        pickerView2.setTextSize(70);
        pickerView2.setAdapter(adapter2);
        pickerView2.setSelectedItemPosition(endMinute);
        pickerView2.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerView2.setItemHeight(height / selectNum);
            }
        });

        pickerView2.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        pickerView2.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPosition, int newPosition) {
                endMinute = newPosition;
            }
        });
        //取消
        TextView tv_dialog_cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel_time_tv);
        //确定
        TextView tv_dialog_sure = (TextView) dialogView.findViewById(R.id.dialog_again_time_tv);

        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int resultTime = endHour * 60 + endMinute;
                // For example, with a start of 480 (08:00), picking 08:00 gives 480 and is
                // rejected, while 08:01 gives 481 and is saved.
                if(startTime >= resultTime){
                    ToastUtil.showToast(getString(R.string.set_time_chose_tip));
                }else {
                    endTime = resultTime;
                    tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
                    SharedPreferencesBles.setSharedIntData(FitBrightSetActivity.this, BRIGHT_END_TIME, endTime);
                    sendTurnBrightSet();
                }
                dialog.dismiss();

            }
        });
    }

    /**
     * Always sends all three current values together, so callers update the changed field before
     * calling this.
     */
    private void sendTurnBrightSet(){
        FitCloudManger.getInstance().setTurnWristLightingConfig(brightSwitch,startTime,endTime);
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Only presses by the user pass; programmatic setChecked calls, such as the one in
        // initData, return here without saving or sending.
        if(!btn.isPressed()){
            return;
        }
        switch (btn.getId()){
            case R.id.cb_bright:
                // Updates the field before sendTurnBrightSet so the new switch state goes out with
                // the current times.
                brightSwitch = isChecked;
                SharedPreferencesBles.setSharedBooleanData(this, TURN_BRIGHT_SWITCH, isChecked);
                // Sets the box to the state it already has.
                cb_bright.setChecked(isChecked);
                sendTurnBrightSet();
                // Shows or hides the time rows the same way initData does.
                if(brightSwitch){
                    ll_other_set.setVisibility(View.VISIBLE);
                }else {
                    ll_other_set.setVisibility(View.GONE);
                }
                break;
        }
    }
}
