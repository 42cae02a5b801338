/*
 * Lets the user turn SPO measurement on or off, limit it to a daily time window and pick a
 * measuring interval, keeping each value both in activity fields and in SharedPreferencesBles.
 * initData loads the stored values, falling back to resource defaults, into the fields and views.
 * Tapping a row opens a dialog built around PickerView wheels whose listeners write into hour,
 * minute or tentative-position fields as the user scrolls. Only a confirm button commits: it
 * recomputes the derived value, updates the label, persists it and passes it to BleManager.
 * Checkbox changes take the same persist-then-send path, but only when the user actually pressed
 * the box.
 */
package com.zensatix.orangeday.device;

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
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

/**
 * Implements both listener interfaces itself, so a single onClick and a single onCheckedChanged
 * dispatch on view id for every row and checkbox registered in initView.
 */
public class SpoSetActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox cb_spo;
    private CheckBox cb_spo_time_slot;
    private LinearLayout ll_spo_other_set;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvInterval;

    /**
     * Start of the measuring window as minutes since midnight; startHour and startMinute are its
     * split form, used to seed and read the pickers, and values set through the pickers fall in
     * 0..1439 (23 * 60 + 59).
     */
    private int startTime;//分钟
    private int startHour;
    private int startMinute;

    /**
     * Same layout as the start fields, for the end of the window.
     */
    private int endTime;//分钟
    private int endHour;
    private int endMinute;

    /**
     * Confirmed values always come from spoInterval; a stored value outside that array leaves
     * selectedPosition at 0.
     */
    private int interval;

    /**
     * Master switch: it also controls whether the extra settings are visible, and it is sent along
     * with every interval change.
     */
    private boolean spoSwitch;
    private boolean spoTimeSwitch;
    /**
     * Divisor for picker row height: each row gets a third of the height the picker reports, e.g.
     * 630 / 3 = 210.
     */
    private int selectNum=3;

    /**
     * Allowed intervals in minutes; indexes line up one-to-one with picker positions and with the
     * spo_interval string array, and only positions 0 and 1 are under an hour, which the unit
     * label relies on.
     */
    private final int[] spoInterval = {10, 30, 60, 120, 180, 240, 360};
    private String[] spoIntervalChoose;
    /**
     * Committed index into spoInterval; selectedTentativePosition follows the wheel while the
     * interval dialog is open and replaces this only on confirm.
     */
    private int selectedPosition = 0;
    private int selectedTentativePosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_spo);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        // Stored start in minutes, or the resource default when nothing is stored; it is split for
        // the pickers, e.g. 450 gives hour 7 and minute 30.
        startTime = SharedPreferencesBles.getSharedIntData(this
                , SharedPreferencesBles.SPO_START_TIME, getResources().getInteger(R.integer.default_spo_start_time));
        tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
        startHour = startTime / 60;
        startMinute = startTime % 60;

        endTime = SharedPreferencesBles.getSharedIntData(this
                , SharedPreferencesBles.SPO_END_TIME, getResources().getInteger(R.integer.default_spo_end_time));
        tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
        endHour = endTime / 60;
        endMinute = endTime % 60;

        interval = SharedPreferencesBles.getSharedIntData(this
                , SharedPreferencesBles.SPO_INTERVAL, getResources().getInteger(R.integer.default_spo_interval));
        spoSwitch = SharedPreferencesBles.getSharedBooleanData(this
                , SharedPreferencesBles.SPO_SWITCH, getResources().getBoolean(R.bool.default_spo_switch));
        // setChecked here also fires onCheckedChanged, which ignores it because the box is not
        // pressed, so loading neither persists nor resends anything.
        cb_spo.setChecked(spoSwitch);
        spoTimeSwitch = SharedPreferencesBles.getSharedBooleanData(this
                , SharedPreferencesBles.SPO_TIME_SWITCH, getResources().getBoolean(R.bool.default_spo_time_switch));
        cb_spo_time_slot.setChecked(spoTimeSwitch);
        // The extra settings are shown only while the master switch is on.
        if (spoSwitch) {
            ll_spo_other_set.setVisibility(View.VISIBLE);
        } else {
            ll_spo_other_set.setVisibility(View.GONE);
        }

        spoIntervalChoose = getResources().getStringArray(R.array.spo_interval);
        // Maps the stored interval back to a picker index; with no match selectedPosition stays 0,
        // so the wheel and the label show the first option.
        for (int i = 0; i < spoInterval.length; i++) {
            if (interval == spoInterval[i]) {
                selectedPosition = i;
            }
        }

        // Label is the each prefix plus the entry at the same index in spo_interval, which
        // therefore needs at least as many entries as spoInterval.
        tvInterval.setText(getString(R.string.each) + spoIntervalChoose[selectedPosition]);
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(getString(R.string.spo_set));

        cb_spo = findViewById(R.id.cb_spo);
        cb_spo.setOnCheckedChangeListener(this);

        cb_spo_time_slot = findViewById(R.id.cb_spo_time_slot);
        cb_spo_time_slot.setOnCheckedChangeListener(this);

        ll_spo_other_set = findViewById(R.id.ll_spo_other_set);
        findViewById(R.id.rl_spo_starttime).setOnClickListener(this);
        tvStartTime = findViewById(R.id.tv_spo_starttime);
        findViewById(R.id.rl_spo_endtime).setOnClickListener(this);
        tvEndTime = findViewById(R.id.tv_spo_endtime);
        findViewById(R.id.rl_spo_interval_set).setOnClickListener(this);
        tvInterval = findViewById(R.id.tv_spo_interval);

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.head_back_iv) {
            finish();
        } else if (vId == R.id.rl_spo_interval_set) {

            // Taps that CommonUtils reports as a fast repeat are dropped, so a double tap does not
            // stack two dialogs.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // The wheel only reports changes, so the tentative index is reset here; confirming
            // without scrolling then commits the current interval rather than a position left over
            // from a dialog dismissed without cancel.
            selectedTentativePosition = selectedPosition;
            showSpoPeriodChose();
        } else if (vId == R.id.rl_spo_starttime) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            showStartTimeDialog();
        } else if (vId == R.id.rl_spo_endtime) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            showEndTimeDialog();

        }
    }

    /**
     * Start-time dialog: two wheels over 0..23 and 0..59 write startHour and startMinute as they
     * move, and confirm folds them into startTime.
     */
    public void showStartTimeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView so that the inflated layout replaces the content
        // AlertDialog sets up when it is first shown; the transparent background, zero decor
        // padding and MATCH_PARENT width then let the layout span the window's full width.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        TextView tv_time_title = view.findViewById(R.id.tv_time_title);
        tv_time_title.setText(getString(R.string.start_time));

        PickerView.Adapter adapterHour = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int index) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public String getText(int index) {
                return FDTimeUtil.numTo2num(index);

            }
        };

        PickerView pickerViewHour = view.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapterHour);
        // Seeds the wheel with the current hour; its listener overwrites startHour on every scroll
        // step.
        pickerViewHour.setSelectedItemPosition(startHour);
        // The picker calls back with its available height and gets back a row height of a third of
        // it.
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int curvedMaximumHeight) {
                pickerViewHour.setItemHeight(curvedMaximumHeight / selectNum);
            }
        });

        // Touch notifications are accepted and ignored.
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

        PickerView.Adapter adapterMinute = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int index) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 60;
            }

            @Override
            public String getText(int index) {
                return FDTimeUtil.numTo2num(index);

            }
        };

        PickerView pickerViewMinute = view.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapterMinute);
        pickerViewMinute.setSelectedItemPosition(startMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int curvedMaximumHeight) {
                pickerViewMinute.setItemHeight(curvedMaximumHeight / selectNum);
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
                startMinute = newPosition;
            }
        });

        TextView tv_cancel = view.findViewById(R.id.dialog_cancel_time_tv);
        TextView tv_confirm = view.findViewById(R.id.dialog_again_time_tv);
        // Cancel only dismisses: startHour and startMinute keep whatever the wheels last reported,
        // while startTime and its label keep the last confirmed value, and the next open starts
        // the wheels at those scrolled positions.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // E.g. 7 and 30 give 7 * 60 + 30 = 450 minutes, which is shown via minuteToTime
                // and stored.
                startTime = startHour * 60 + startMinute;
                tvStartTime.setText(FDTimeUtil.minuteToTime(startTime));
                SharedPreferencesBles.setSharedIntData(SpoSetActivity.this, SharedPreferencesBles.SPO_START_TIME, startTime);
                dialog.dismiss();

                // The whole window goes out with the current endTime and spoTimeSwitch, so the
                // slot is sent even while the time-slot switch is off.
                BleManager.getInstance().setSpoTimeSlot(spoTimeSwitch, startTime, endTime);
            }
        });

    }

    /**
     * Counterpart of showStartTimeDialog for the end of the window: it writes endHour, endMinute
     * and endTime, and sends the same three-value slot.
     */
    public void showEndTimeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        TextView tv_time_title = view.findViewById(R.id.tv_time_title);
        tv_time_title.setText(getString(R.string.end_time));

        PickerView.Adapter adapterHour = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int index) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public String getText(int index) {
                return FDTimeUtil.numTo2num(index);

            }
        };

        PickerView pickerViewHour = view.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapterHour);
        pickerViewHour.setSelectedItemPosition(endHour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int curvedMaximumHeight) {
                pickerViewHour.setItemHeight(curvedMaximumHeight / selectNum);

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
                endHour = newPosition;
            }
        });

        PickerView.Adapter adapterMinute = new PickerView.Adapter() {
            @Override
            public PickerView.PickerItem getItem(int index) {
                return null;
            }

            @Override
            public int getItemCount() {
                return 60;
            }

            @Override
            public String getText(int index) {
                return FDTimeUtil.numTo2num(index);

            }
        };

        PickerView pickerViewMinute = view.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapterMinute);
        pickerViewMinute.setSelectedItemPosition(endMinute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int curvedMaximumHeight) {
                pickerViewMinute.setItemHeight(curvedMaximumHeight / selectNum);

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
                endMinute = newPosition;
            }
        });

        TextView tv_cancel = view.findViewById(R.id.dialog_cancel_time_tv);
        TextView tv_confirm = view.findViewById(R.id.dialog_again_time_tv);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // E.g. 22 and 0 give 1320 minutes; the start time confirmed earlier is sent along
                // with it.
                endTime = endHour * 60 + endMinute;
                tvEndTime.setText(FDTimeUtil.minuteToTime(endTime));
                SharedPreferencesBles.setSharedIntData(SpoSetActivity.this, SharedPreferencesBles.SPO_END_TIME, endTime);
                dialog.dismiss();

                BleManager.getInstance().setSpoTimeSlot(spoTimeSwitch, startTime, endTime);
            }
        });

    }

    /**
     * Interval dialog: one wheel over spoInterval, with a unit label beside it that switches
     * between minute and hour as the wheel moves.
     */
    private void showSpoPeriodChose() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_value_chose, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        TextView tv_top_title = view.findViewById(R.id.tv_title);
        tv_top_title.setText(getString(R.string.period));

        TextView tv_value_unit = view.findViewById(R.id.tv_value_unit);
        // Positions 0 and 1 (10 and 30) are shown in minutes and the rest as whole hours, matching
        // how adapterUp renders the numbers.
        if (selectedPosition < 2) {
            tv_value_unit.setText(getString(R.string.text_minute));
        } else {
            tv_value_unit.setText(getString(R.string.text_hour));
        }
        PickerView pickerView = view.findViewById(R.id.picker_view);
        pickerView.setTextSize(70);
        pickerView.setAdapter(adapterUp);
        pickerView.setSelectedItemPosition(selectedPosition);
        pickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int curvedMaximumHeight) {
                pickerView.setItemHeight(curvedMaximumHeight / selectNum);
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
                // Only the tentative index moves while scrolling; the committed interval, the
                // stored value and what BleManager received stay unchanged until confirm.
                selectedTentativePosition = newPosition;
                if (selectedTentativePosition < 2) {
                    tv_value_unit.setText(getString(R.string.text_minute));
                } else {
                    tv_value_unit.setText(getString(R.string.text_hour));
                }
            }
        });

        TextView tv_cancel = view.findViewById(R.id.dialog_cancel_tv);
        TextView tv_confirm = view.findViewById(R.id.dialog_again_tv);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel discards the scrolled position.
                selectedTentativePosition = selectedPosition;
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits, e.g. position 3 gives 120 minutes, which is persisted, labelled from
                // the string array and sent together with the master switch.
                selectedPosition = selectedTentativePosition;
                interval = spoInterval[selectedPosition];
                SharedPreferencesBles.setSharedIntData(SpoSetActivity.this, SharedPreferencesBles.SPO_INTERVAL, interval);
                tvInterval.setText(getString(R.string.each) + spoIntervalChoose[selectedPosition]);
                BleManager.getInstance().setSpoInfo(spoSwitch, interval);
                dialog.dismiss();
            }
        });

    }

    /**
     * Wheel adapter for the interval dialog, one row per spoInterval entry; entries of an hour or
     * more show as hours, e.g. 120 renders as 2 and 360 as 6, and the unit label supplies minute
     * or hour.
     */
    PickerView.Adapter adapterUp = new PickerView.Adapter() {
        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public int getItemCount() {
            return spoInterval.length;
        }

        @Override
        public String getText(int index) {
            int i = spoInterval[index];
            if (i < 60) {
                return i + "";
            } else {
                return i / 60 + "";
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Acts only on presses by the user, which filters out the setChecked calls made while
        // loading.
        if (compoundButton.isPressed()) {
            int id = compoundButton.getId();
            // Master switch: sends the new value with the current interval and shows or hides the
            // extra settings.
            if (id == R.id.cb_spo) {
                cb_spo.setChecked(b);
                spoSwitch = b;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SPO_SWITCH, spoSwitch);
                BleManager.getInstance().setSpoInfo(spoSwitch, interval);
                if (spoSwitch) {
                    ll_spo_other_set.setVisibility(View.VISIBLE);
                } else {
                    ll_spo_other_set.setVisibility(View.GONE);
                }
            } else if (id == R.id.cb_spo_time_slot) {
                cb_spo_time_slot.setChecked(b);
                spoTimeSwitch = b;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SPO_TIME_SWITCH, spoTimeSwitch);
                BleManager.getInstance().setSpoTimeSlot(spoTimeSwitch, startTime, endTime);

            }
        }
    }


}
