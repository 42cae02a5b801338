/*
 * Lets the user view and change a menstrual start date, period length and cycle length, stores
 * each choice in SharedPreferencesBles and pushes the full set to a connected device. initData
 * loads the stored values into the fields and labels. Each row click resets picker indices from
 * the confirmed fields and opens a picker dialog. Only the dialog's confirm button copies the
 * picked index back into the fields, saves it and calls sendMenstrualSet. Each index maps to a
 * value by a fixed offset: year 2020, month and day 1, length 3, cycle 24.
 */
package com.zensatix.orangeday.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.Calendar;

public class MenstrualSetActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "MenstrualSetActivity";
    /**
     * Confirmed start date as calendar parts with a 1-based month; the picker indices are these
     * minus their offsets.
     */
    private int menstrualStartYear;
    private int menstrualStartMonth;
    private int menstrualStartDay;

    private int menstrualLength = 5;
    private int menstrualPeriod = 28;
    private boolean menstrualSwitch;
    /**
     * Start date in seconds since the epoch, not milliseconds; every display or Calendar use
     * multiplies by 1000 first.
     */
    private long date;

    private TextView tvStartDate;
    private TextView tvDay;
    private TextView tvPeriod;

    /**
     * Picker positions edited while a dialog is open; the starting values here are replaced by
     * initData before any dialog opens.
     */
    private int selectLength = 2;
    private int selectPeriod = 5;
    private int yearIndex = 2;
    private int monthIndex = 2;
    private int dayIndex = 2;
    /**
     * Day count of the month at yearIndex/monthIndex; adapterDay reads it live as its item count,
     * and lastMaxDay keeps the previous value so the day picker is rebound only when the count
     * changes.
     */
    private int maxDay = 30;
    private int lastMaxDay = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_menstrual_set);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // initView must run first, because initData writes into the TextViews that initView looks
        // up.
        initView();
        initData();
    }

    private void initData(){
        // The switch is read only here and sent unchanged with every sync; this screen has no
        // control that edits it.
        menstrualSwitch = SharedPreferencesBles.getSharedBooleanData(this,SharedPreferencesBles.MENSTRUAL_SWITCH,getResources().getBoolean(R.bool.default_menstrual_switch));
        date = SharedPreferencesBles.getSharedLongData(this,SharedPreferencesBles.MENSTRUAL_START_TIME,0);
        // A stored 0 means no start date saved yet, so today's time is used for display and
        // pickers but is not saved until the user confirms.
        if (date == 0){
            date = (System.currentTimeMillis() / 1000);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date * 1000);

        menstrualStartYear = calendar.get(Calendar.YEAR);
        // A year of 2025 gives yearIndex 5, the position adapterYear labels "2025".
        yearIndex = menstrualStartYear - 2020;
        menstrualStartMonth = calendar.get(Calendar.MONTH) + 1;
        monthIndex = menstrualStartMonth - 1;
        menstrualStartDay = calendar.get(Calendar.DAY_OF_MONTH);
        dayIndex = menstrualStartDay - 1;
        // Needs yearIndex and monthIndex set above, since getCurrentMonthDay reads them.
        maxDay = getCurrentMonthDay();
        lastMaxDay = maxDay;

        tvStartDate.setText(DateConvertUtils.convertUTCToUser(date * 1000,"yyyy/MM/dd"));

        menstrualLength = SharedPreferencesBles.getSharedIntData(this,SharedPreferencesBles.MENSTRUAL_LENGTH,getResources().getInteger(R.integer.default_menstrual_length));
        // The length picker shows 3..8, so a stored 5 maps to position 2.
        selectLength = menstrualLength - 3;
        tvDay.setText(menstrualLength + getString(R.string.day));

        menstrualPeriod = SharedPreferencesBles.getSharedIntData(this,SharedPreferencesBles.MENSTRUAL_PERIOD,getResources().getInteger(R.integer.default_menstrual_period));
        // The cycle picker shows 24..40, so a stored 28 maps to position 4.
        selectPeriod = menstrualPeriod - 24;
        tvPeriod.setText(menstrualPeriod + getString(R.string.day));
    }

    private void initView(){
        ImageView back = (ImageView) findViewById(R.id.head_back_iv);
        back.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.head_title_tv);
        tvTitle.setText(R.string.menstrual_set);

        tvStartDate = (TextView) findViewById(R.id.tv_menstrual_start_time);
        tvDay = (TextView) findViewById(R.id.tv_menstrual_day);
        tvPeriod = (TextView) findViewById(R.id.tv_menstrual_period);

        findViewById(R.id.ll_menstrual_start_time).setOnClickListener(this);
        findViewById(R.id.ll_menstrual_length).setOnClickListener(this);
        findViewById(R.id.ll_menstrual_period).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row skips a second open when CommonUtils reports a fast repeat click.
        switch (v.getId()){
            case R.id.head_back_iv:
                finish();
                break;
            case R.id.ll_menstrual_start_time:
                if (!CommonUtils.isFastDoubleClick()){
                    // Indices are rebuilt from the confirmed fields so scrolling done in a
                    // cancelled dialog does not carry into the next one.
                    yearIndex = menstrualStartYear - 2020;
                    monthIndex = menstrualStartMonth - 1;
                    dayIndex = menstrualStartDay - 1;
                    maxDay = getCurrentMonthDay();
                    lastMaxDay = maxDay;
                    showMenstrualDateChose();
                }
                break;
            case R.id.ll_menstrual_length:
                if (!CommonUtils.isFastDoubleClick()){
                    selectLength = menstrualLength - 3;
                    showMenstrualLengthChose();
                }
                break;
            case R.id.ll_menstrual_period:
                if (!CommonUtils.isFastDoubleClick()){
                    selectPeriod = menstrualPeriod - 24;
                    showMenstrualPeriodChose();
                }
                break;
        }
    }

    private void showMenstrualDateChose(){
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(this).inflate(R.layout.dialog_menstrual_date_chose,null);
        // The dialog is shown first and then its window gets the inflated view, a transparent
        // background, zero decor padding and full width, so the custom layout fills the screen
        // width.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_menstrual_date_title);
        final PickerView yearPickerView = (PickerView) view.findViewById(R.id.picker_view_year);
        final PickerView monthPickerView = (PickerView) view.findViewById(R.id.picker_view_month);
        final PickerView dayPickerView = (PickerView) view.findViewById(R.id.picker_view_day);

        //年
        yearPickerView.setTextSize(70);
        yearPickerView.setAdapter(adapterYear);
        yearPickerView.setSelectedItemPosition(yearIndex);
        yearPickerView.setCyclic(true);
        // The picker reports a height through this callback and a third of it becomes the item
        // height; the month and day pickers and both value dialogs do the same.
        yearPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                yearPickerView.setItemHeight(itemHeight / 3);
            }
        });
        yearPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });

        yearPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                yearIndex = newPos;
                maxDay = getCurrentMonthDay();
                // When the day count is the same, the day picker keeps its adapter and position.
                if (lastMaxDay != maxDay){
                    if (dayIndex + 1 > maxDay){
                        dayIndex = maxDay - 1;
                    }
                    // Only dayIndex is clamped here; menstrualStartDay changes on confirm, and
                    // onClick resets dayIndex from it.
                    dayPickerView.setAdapter(adapterDay);
                    dayPickerView.setSelectedItemPosition(dayIndex);
                }
                lastMaxDay = maxDay;
            }
        });

        //月
        monthPickerView.setTextSize(70);
        monthPickerView.setAdapter(adapterMonth);
        monthPickerView.setSelectedItemPosition(monthIndex);
        monthPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                monthPickerView.setItemHeight(itemHeight / 3);
            }
        });
        monthPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        monthPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {

            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                monthIndex = newPos;
                maxDay = getCurrentMonthDay();
                if (lastMaxDay != maxDay){
                    if (dayIndex + 1 > maxDay){
                        dayIndex = maxDay - 1;
                    }
                    dayPickerView.setAdapter(adapterDay);
                    dayPickerView.setSelectedItemPosition(dayIndex);
                }
                lastMaxDay = maxDay;
            }
        });

        //日
        dayPickerView.setTextSize(70);
        dayPickerView.setAdapter(adapterDay);
        dayPickerView.setSelectedItemPosition(dayIndex);
        dayPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                dayPickerView.setItemHeight(itemHeight / 3);
            }
        });
        dayPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        dayPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {

            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                dayIndex = newPos;
                // The month and year listeners compare against dayIndex; menstrualStartDay is
                // set only on confirm.
            }
        });

        TextView dateCancel = (TextView) view.findViewById(R.id.dialog_menstrual_date_cancel_tv);
        TextView dateAgain = (TextView) view.findViewById(R.id.dialog_menstrual_date_again_tv);
        dateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm turns the indices into a date at local midnight, saves it in seconds and syncs
        // it.
        dateAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Fields must be written before sendMenstrualSet, which reads date,
                // menstrualLength and menstrualPeriod, not the indices.
                menstrualStartYear = yearIndex + 2020;
                menstrualStartMonth = monthIndex + 1;
                menstrualStartDay = dayIndex + 1;
                calendar.set(menstrualStartYear,menstrualStartMonth - 1,menstrualStartDay,0,0,0);
                // Dividing by 1000 also drops the millisecond part that Calendar.getInstance
                // carried from the current time.
                date = calendar.getTimeInMillis()/1000;
                tvStartDate.setText(DateConvertUtils.convertUTCToUser(date * 1000,"yyyy/MM/dd"));
                SharedPreferencesBles.setSharedLongData(MenstrualSetActivity.this,SharedPreferencesBles.MENSTRUAL_START_TIME,date);
                sendMenstrualSet();
                dialog.dismiss();
            }
        });
    }

    /**
     * 可选经期
     */
    private void showMenstrualLengthChose(){
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(this).inflate(R.layout.dialog_menstrual_value_chose,null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_menstrual_title);
        tvTitle.setText(getString(R.string.menstrual_length));

        final PickerView pickerView = (PickerView) view.findViewById(R.id.menstrual_picker_view);
        pickerView.setTextSize(70);
        pickerView.setAdapter(adapterLength);
        // Opens on the confirmed length, as reset in onClick.
        pickerView.setSelectedItemPosition(selectLength);
        pickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerView.setItemHeight(itemHeight / 3);
            }
        });

        pickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });

        pickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {

            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                selectLength = newPos;
            }

        });

        TextView pickerCancel = (TextView) view.findViewById(R.id.dialog_menstrual_cancel_tv);
        TextView pickerAgain = (TextView) view.findViewById(R.id.dialog_menstrual_again_tv);
        pickerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        pickerAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 2 becomes 5 days, the inverse of the offset in initData and onClick.
                menstrualLength = selectLength + 3;
                SharedPreferencesBles.setSharedIntData(MenstrualSetActivity.this,SharedPreferencesBles.MENSTRUAL_LENGTH,menstrualLength);
                tvDay.setText(menstrualLength + getString(R.string.day));
                dialog.dismiss();
                sendMenstrualSet();
            }
        });
    }

    /**
     * 可选周期
     */
    private void showMenstrualPeriodChose(){
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(this).inflate(R.layout.dialog_menstrual_value_chose,null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_menstrual_title);
        tvTitle.setText(getString(R.string.menstrual_cycle));

        final PickerView pickerView = (PickerView) view.findViewById(R.id.menstrual_picker_view);
        pickerView.setTextSize(70);
        // Cyclic, so scrolling past 40 wraps to 24 and back.
        pickerView.setAdapter(adapterUp);
        pickerView.setSelectedItemPosition(selectPeriod);
        pickerView.setCyclic(true);
        pickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerView.setItemHeight(itemHeight / 3);
            }
        });

        pickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });

        pickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {

            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                selectPeriod = newPos;
            }

        });

        TextView pickerCancel = (TextView) view.findViewById(R.id.dialog_menstrual_cancel_tv);
        TextView pickerAgain = (TextView) view.findViewById(R.id.dialog_menstrual_again_tv);
        pickerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        pickerAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 4 becomes 28 days.
                menstrualPeriod = selectPeriod + 24;
                SharedPreferencesBles.setSharedIntData(MenstrualSetActivity.this,SharedPreferencesBles.MENSTRUAL_PERIOD,menstrualPeriod);
                tvPeriod.setText(menstrualPeriod + getString(R.string.day));
                dialog.dismiss();
                sendMenstrualSet();
            }
        });
    }

    /**
     * 同步至设备
     */
    private void sendMenstrualSet(){
        // Without a connection nothing is sent; values are already saved in preferences and are
        // not queued for later.
        if (DeviceTypeManager.getInstance().isConnect()) {
            String mStartTime = DateConvertUtils.convertUTCToUser(date * 1000,"yyyyMMdd");
            int deviceType = DeviceTypeManager.getInstance().getDeviceType();
            // Device type 2 gets the start date as a "yyyyMMdd" string, type 1 gets it as epoch
            // seconds; any other type sends nothing.
            if (deviceType == 2){
                BleManager.getInstance().femaleMenstrualCycle(menstrualSwitch,mStartTime,menstrualLength,menstrualPeriod);
            } else if (deviceType == 1){
                FitCloudManger.getInstance().setWomenHealthyConfig(menstrualSwitch,date,menstrualLength,menstrualPeriod);
            }
        }
    }

    /**
     * 刷新年
     */
    PickerView.Adapter adapterYear = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 50;
        }
        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public String getText(int index) {
            return "" + (index + 2020);
        }
    };

    /**
     * 刷新月
     */
    PickerView.Adapter adapterMonth = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 12;
        }
        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public String getText(int index) {
            return "" + (index + 1);
        }
    };

    /**
     * 刷新天
     */
    PickerView.Adapter adapterDay = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return maxDay;
        }
        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public String getText(int index) {
            return "" + (index + 1);
        }
    };

    /**
     * 经期刷新
     */
    PickerView.Adapter adapterLength = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 6;
        }
        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public String getText(int index) {
            return "" + (index + 3);
        }
    };

    /**
     * 周期刷新
     */
    PickerView.Adapter adapterUp = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 17;
        }
        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public String getText(int index) {
            return "" + (index + 24);
        }
    };

    /**
     * Sets day 1 of the chosen month, then rolls the day back by one; roll wraps within the month,
     * so February 2024 gives 29 and April gives 30.
     */
    private int getCurrentMonthDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(yearIndex + 2020,monthIndex,1);
        calendar.roll(Calendar.DAY_OF_MONTH,-1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
