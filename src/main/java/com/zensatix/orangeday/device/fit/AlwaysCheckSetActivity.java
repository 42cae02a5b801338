/*
 * Edits the FitCloud all-day monitoring setting: one on/off switch and a daily window kept as
 * minutes from midnight. Fields are loaded from shared preferences in initData, and the switch and
 * the time dialogs then change them. Every accepted change is written to preferences first and
 * then sent with sendCheckSet, which always sends all three current values. The time dialog reads
 * pickHour and pickMinute, which its two pickers update while they scroll.
 */
package com.zensatix.orangeday.device.fit;

import static com.zensatix.utilslibrary.shared.SharedPreferencesBles.CHECK_END_TIME;
import static com.zensatix.utilslibrary.shared.SharedPreferencesBles.CHECK_START_TIME;
import static com.zensatix.utilslibrary.shared.SharedPreferencesBles.CHECK_SWITCH;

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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

/**
 * The FitCloud watch's all-day health monitoring ("always check"): a switch and the daily start
 * and end minutes. FitCloudManger copies the watch's own values into CHECK_SWITCH,
 * CHECK_START_TIME and CHECK_END_TIME on connect; each change here is stored there and sent back
 * with setHealthyConfig.
 */
public class AlwaysCheckSetActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox cb_check;
    private View ll_other_set;
    private TextView tvStartTime, tvEndTime;
    private boolean checkSwitch;
    private int startTime, endTime;     // minutes from midnight
    /**
     * Hour and minute shown by the open time dialog's pickers, seeded from the saved time and read
     * when it is confirmed.
     */
    private int pickHour, pickMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_always_check_set);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.screens_always_check);
        cb_check = findViewById(R.id.cb_always_check);
        cb_check.setOnCheckedChangeListener(this);
        ll_other_set = findViewById(R.id.ll_always_check_other_set);
        findViewById(R.id.rl_always_check_start_time).setOnClickListener(this);
        findViewById(R.id.rl_always_check_end_time).setOnClickListener(this);
        tvStartTime = findViewById(R.id.tv_always_check_start_time);
        tvEndTime = findViewById(R.id.tv_always_check_end_time);
        initData();
    }

    private void initData() {
        checkSwitch = SharedPreferencesBles.getSharedBooleanData(this, CHECK_SWITCH, false);
        // The resource defaults apply only when nothing has been stored yet.
        startTime = SharedPreferencesBles.getSharedIntData(this, CHECK_START_TIME, getResources().getInteger(R.integer.screens_default_check_start_time));
        endTime = SharedPreferencesBles.getSharedIntData(this, CHECK_END_TIME, getResources().getInteger(R.integer.screens_default_check_end_time));
        cb_check.setChecked(checkSwitch);
        // The time rows are shown only while monitoring is on.
        ll_other_set.setVisibility(checkSwitch ? View.VISIBLE : View.GONE);
        tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
        tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (!CommonUtils.isFastDoubleClick()) {
            if (id == R.id.rl_always_check_start_time) showTimeDialog(true);
            else if (id == R.id.rl_always_check_end_time) showTimeDialog(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // setChecked from initData is not pressed, so restoring the stored value sends nothing.
        if (!btn.isPressed()) return;
        // The field is set before sendCheckSet, because that method sends the fields and not its
        // argument.
        checkSwitch = isChecked;
        SharedPreferencesBles.setSharedBooleanData(this, CHECK_SWITCH, isChecked);
        ll_other_set.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        sendCheckSet();
    }

    /** Hour and minute pickers seeded from the saved time; the window must not cross midnight. */
    private void showTimeDialog(boolean isStart) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced. Setting the content after
        // show keeps the AlertDialog's own layout from covering the custom view.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        // A transparent background, zero decor padding and MATCH_PARENT width let the custom
        // layout fill the screen width with its own background.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        ((TextView) dialogView.findViewById(R.id.tv_time_title)).setText(isStart ? R.string.start_time : R.string.end_time);
        int time = isStart ? startTime : endTime;
        // Splits the stored minutes for the pickers. For example, 1290 gives hour 21 and minute
        // 30.
        pickHour = time / 60;
        pickMinute = time % 60;
        setupPicker(dialogView.findViewById(R.id.picker_view_hour), 24, pickHour, true);
        setupPicker(dialogView.findViewById(R.id.picker_view_minute), 60, pickMinute, false);
        dialogView.findViewById(R.id.dialog_cancel_time_tv).setOnClickListener(view -> dialog.dismiss());
        dialogView.findViewById(R.id.dialog_again_time_tv).setOnClickListener(view -> {
            // Built from the picker fields, so a dialog whose pickers were never moved gives back
            // its seed time.
            int result = pickHour * 60 + pickMinute;
            // The start must be strictly before the end, as on the other FitCloud time screens.
            if (isStart ? result >= endTime : result <= startTime) {
                ToastUtil.showToast(getString(R.string.set_time_chose_tip));
            } else {
                if (isStart) startTime = result; else endTime = result;
                SharedPreferencesBles.setSharedIntData(this, isStart ? CHECK_START_TIME : CHECK_END_TIME, result);
                (isStart ? tvStartTime : tvEndTime).setText(FDTimeUtil.minuteToTime(result));
                sendCheckSet();
            }
            dialog.dismiss();
        });
    }

    /**
     * Builds a wheel of count rows numbered 0..count-1, shown as two-digit labels. Its position is
     * the hour or minute value itself.
     */
    private void setupPicker(PickerView picker, int count, int selected, boolean isHour) {
        picker.setTextSize(70);
        picker.setAdapter(new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return count;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public String getText(int position) {
                return FDTimeUtil.numTo2num(position);
            }
        });
        // Seeding the position matches pickHour and pickMinute, which showTimeDialog has already
        // set.
        picker.setSelectedItemPosition(selected);
        // Three rows visible, as in the other time dialogs.
        picker.setDialogCallBack(height -> picker.setItemHeight(height / 3));
        // Writes to the shared pick fields that the confirm button reads.
        picker.setOnSelectedItemChangedListener((p, oldPosition, newPosition) -> {
            if (isHour) pickHour = newPosition; else pickMinute = newPosition;
        });
    }

    /**
     * Sends the switch and both times together whatever changed, so the watch always gets the full
     * current setting.
     */
    private void sendCheckSet() {
        // Duration 0 keeps the interval the watch already uses.
        FitCloudManger.getInstance().setHealthyConfig(checkSwitch, startTime, endTime, 0);
    }
}
