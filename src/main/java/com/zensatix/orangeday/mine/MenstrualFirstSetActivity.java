/*
 * Collects the first menstrual-cycle settings through three picker dialogs, then stores them and
 * sends them to a connected device; the settings are the start date, the duration in days and the
 * cycle length in days. initData fills the screen with today's date and the defaults 5 and 28.
 * Before opening its dialog, each row's click handler resets the picker indices from the committed
 * values, and each dialog writes the committed fields and labels only when its confirm button is
 * pressed. The date dialog's three pickers share yearIndex, monthIndex, dayIndex and maxDay, and
 * adapterDay reads maxDay on every call. The finish button saves to shared preferences, calls
 * sendMenstrualSet and opens MenstrualManagerActivity.
 */
package com.zensatix.orangeday.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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

/**
 * 女性生理周期
 */
public class MenstrualFirstSetActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "MenstrualFirstSetActivity";

    private TextView tvStartDate, tvDay, tvPeriod;

    /**
     * Committed start date parts, with the month 1-based (1-12). Year and month change only in
     * initData and on the date dialog's confirm; menstrualStartDay is also changed by the day and
     * clamping listeners while the dialog is open.
     */
    private int menstrualStartYear, menstrualStartMonth, menstrualStartDay;
    /**
     * Start date as whole seconds since the epoch at local midnight; this is the value saved and
     * sent.
     */
    private long date;//上次生理日

    /**
     * Committed values; the pickers map to them with offsets 3 and 24.
     */
    private int menstrualLength = 5;//持续天数
    private int menstrualPeriod = 28;//生理期

    /**
     * Position in adapterLength, so the length is selectLength + 3; initData sets it to 2 for the
     * default 5.
     */
    private int selectLength = 2;
    /**
     * Position in adapterUp, so the cycle is selectPeriod + 24; initData replaces this starting
     * value with 28 - 24 = 4.
     */
    private int selectPeriod = 28 - 23;

    /**
     * Date picker positions: yearIndex counts from 2020, while monthIndex and dayIndex are
     * zero-based. getCurrentMonthDay reads yearIndex and monthIndex.
     */
    private int yearIndex = 2, monthIndex = 2, dayIndex = 2;

    /**
     * Passed to the device as the on/off flag; this screen sets it false and never changes it.
     */
    private boolean menstrualSwitch = false;  //总开关

    /**
     * Number of days in the month picked by yearIndex and monthIndex; adapterDay returns it as its
     * item count.
     */
    private int maxDay = 30;
    /**
     * maxDay as of the previous year or month change, so the listeners can tell when the day
     * picker must be rebuilt.
     */
    private int lastMaxDay = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_menstrual_first_set);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));

        // initView must run first, because initData writes to the TextViews it looks up.
        initView();

        initData();
    }

    private void initData() {
        menstrualSwitch = false;

        // Integer division keeps whole seconds and drops the millisecond part.
        date = System.currentTimeMillis() / 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date * 1000);

        menstrualStartYear = calendar.get(Calendar.YEAR);
        menstrualStartMonth = calendar.get(Calendar.MONTH) + 1;
        menstrualStartDay = calendar.get(Calendar.DATE);

        // Lines the indices up with adapterYear (2020 at position 0) and with the zero-based month
        // and day pickers. Example: 2025-03-15 gives 5, 2 and 14.
        yearIndex = menstrualStartYear - 2020;
        monthIndex = menstrualStartMonth - 1;
        dayIndex = menstrualStartDay - 1;

        // lastMaxDay starts equal to maxDay, so the first listener call rebuilds the day picker
        // only if the day count really changes.
        maxDay = getCurrentMonthDay();
        lastMaxDay = maxDay;

        // The label shows today's date; the stored value is moved to midnight below.
        tvStartDate.setText(DateConvertUtils.convertUTCToUser(date * 1000, "yyyy/MM/dd"));

        // Moves to local midnight of the same day. set leaves the millisecond field as it was, but
        // dividing by 1000 drops it, so date holds a whole-second midnight.
        calendar.set(menstrualStartYear,menstrualStartMonth - 1,menstrualStartDay,0,0,0);
        date = calendar.getTimeInMillis() / 1000;

        // 5 - 3 = 2, the adapterLength position that shows 5.
        selectLength = menstrualLength - 3;
        tvDay.setText(menstrualLength + getString(R.string.day));

        // 28 - 24 = 4, the adapterUp position that shows 28.
        selectPeriod = menstrualPeriod - 24;
        tvPeriod.setText(menstrualPeriod + getString(R.string.day));
    }

    private void initView() {
        ((ImageView) findViewById(R.id.head_back_iv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.menstrual_set);

        tvStartDate = findViewById(R.id.tv_menstrual_start_time);
        tvDay = findViewById(R.id.tv_menstrual_day);
        tvPeriod = findViewById(R.id.tv_menstrual_period);

        findViewById(R.id.ll_menstrual_start_time).setOnClickListener(this);
        findViewById(R.id.ll_menstrual_length).setOnClickListener(this);
        findViewById(R.id.ll_menstrual_period).setOnClickListener(this);
        findViewById(R.id.tv_menstrual_first_set).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                finish();
                break;
            case R.id.ll_menstrual_start_time:
                if (CommonUtils.isFastDoubleClick()) return;

                // Cancelling the date dialog leaves menstrualStartDay and dayIndex at whatever was
                // last scrolled or clamped, so the day is read back from the committed date. Year
                // and month fields change only on confirm, so they already hold committed values.
                Calendar committed = Calendar.getInstance();
                committed.setTimeInMillis(date * 1000);
                menstrualStartDay = committed.get(Calendar.DATE);
                yearIndex = menstrualStartYear - 2020;
                monthIndex = menstrualStartMonth - 1;
                dayIndex = menstrualStartDay - 1;
                // maxDay must match the committed month before the dialog builds its day picker
                // from adapterDay.
                maxDay = getCurrentMonthDay();
                lastMaxDay = maxDay;
                showMenstrualDateChose();
                break;
            case R.id.ll_menstrual_length:
                if (CommonUtils.isFastDoubleClick()) return;

                // Restores the picker to the committed length, discarding any position left by an
                // earlier cancelled dialog.
                selectLength = menstrualLength - 3;
                showMenstrualLengthChose();
                break;
            case R.id.ll_menstrual_period:
                if (CommonUtils.isFastDoubleClick()) return;

                selectPeriod = menstrualPeriod - 24;
                showMenstrualPeriodChose();
                break;
            case R.id.tv_menstrual_first_set:
                // The start time is stored in seconds, not milliseconds.
                SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.MENSTRUAL_LENGTH, menstrualLength);
                SharedPreferencesBles.setSharedLongData(this, SharedPreferencesBles.MENSTRUAL_START_TIME, date);
                SharedPreferencesBles.setSharedIntData(this, SharedPreferencesBles.MENSTRUAL_PERIOD, menstrualPeriod);
                // Sending is skipped while disconnected, but the settings are saved and the screen
                // moves on either way.
                sendMenstrualSet();

                startActivity(new Intent(this, MenstrualManagerActivity.class));
                finish();
                break;
        }
    }

    private void showMenstrualDateChose() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_menstrual_date_chose, null);
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when shown and would cover a view set earlier.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(view);
        // A transparent background and zero decor padding, with width set to MATCH_PARENT below,
        // let the custom layout span the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        TextView tvTitle = view.findViewById(R.id.tv_menstrual_date_title);
        final PickerView pickerViewYear = view.findViewById(R.id.picker_view_year);
        final PickerView pickerViewMonth = view.findViewById(R.id.picker_view_month);
        final PickerView pickerViewDay = view.findViewById(R.id.picker_view_day);


        pickerViewYear.setTextSize(70);
        pickerViewYear.setAdapter(adapterYear);
        pickerViewYear.setSelectedItemPosition(yearIndex);
        pickerViewYear.setCyclic(true);


        //通过回调获取高度后设置行高
        pickerViewYear.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                // Divides the reported height by three so that three rows fit in it.
                pickerViewYear.setItemHeight(itemHeight / 3);
            }
        });
        pickerViewYear.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        pickerViewYear.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                // A year change alters the day count only for February across leap years. Example:
                // February 29, 2024 moved to 2025 gives maxDay 28, so the day becomes 28 and
                // dayIndex 27.
                yearIndex = newPos;
                maxDay = getCurrentMonthDay();
                if (lastMaxDay != maxDay) {
                    if (menstrualStartDay > maxDay) {
                        menstrualStartDay = maxDay;
                        dayIndex = maxDay - 1;
                    }

                    // Setting the adapter again makes the day picker read the new count from
                    // maxDay; the position is then restored or clamped.
                    pickerViewDay.setAdapter(adapterDay);
                    pickerViewDay.setSelectedItemPosition(dayIndex);
                }
                // Recorded even when unchanged, so the next comparison uses the current month's
                // count.
                lastMaxDay = maxDay;
            }
        });


        pickerViewMonth.setTextSize(70);
        pickerViewMonth.setAdapter(adapterMonth);
        pickerViewMonth.setSelectedItemPosition(monthIndex);
        pickerViewMonth.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerViewMonth.setItemHeight(itemHeight / 3);
            }
        });
        pickerViewMonth.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        pickerViewMonth.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                // Example: January 31 switched to April gives maxDay 30, so the day is clamped to
                // 30 and dayIndex to 29. Moving from a 30-day to a 31-day month rebuilds the
                // picker but keeps the day.
                monthIndex = newPos;
                maxDay = getCurrentMonthDay();
                if (lastMaxDay != maxDay) {
                    if (menstrualStartDay > maxDay) {
                        menstrualStartDay = maxDay;
                        dayIndex = maxDay - 1;
                    }

                    pickerViewDay.setAdapter(adapterDay);
                    pickerViewDay.setSelectedItemPosition(dayIndex);
                }
                lastMaxDay = maxDay;
            }
        });


        pickerViewDay.setTextSize(70);
        pickerViewDay.setAdapter(adapterDay);
        pickerViewDay.setSelectedItemPosition(dayIndex);
        pickerViewDay.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerViewDay.setItemHeight(itemHeight / 3);
            }
        });
        pickerViewDay.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        pickerViewDay.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                dayIndex = newPos;
                // Keeps menstrualStartDay in step so the clamp checks above compare against the
                // day currently shown.
                menstrualStartDay = dayIndex + 1;
            }
        });


        TextView cancel = view.findViewById(R.id.dialog_menstrual_date_cancel_tv);
        TextView again = view.findViewById(R.id.dialog_menstrual_date_again_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Committed fields stay untouched; the next open re-reads the day from date.
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Builds the committed date from the picker positions, reversing the offsets used
                // when the dialog was opened.
                menstrualStartYear = yearIndex + 2020;
                menstrualStartMonth = monthIndex + 1;
                menstrualStartDay = dayIndex + 1;
                // Midnight local time; the millisecond field left by getInstance is dropped by the
                // division below.
                calendar.set(menstrualStartYear,menstrualStartMonth - 1,menstrualStartDay,0,0,0);

                date = calendar.getTimeInMillis() / 1000;

                tvStartDate.setText(DateConvertUtils.convertUTCToUser(date * 1000, "yyyy/MM/dd"));

                dialog.dismiss();
            }
        });
    }

    private void showMenstrualLengthChose() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_menstrual_value_chose, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        TextView tvTitle = view.findViewById(R.id.tv_menstrual_title);
        tvTitle.setText(getString(R.string.menstrual_length));
        final PickerView pickerView = view.findViewById(R.id.menstrual_picker_view);

        pickerView.setTextSize(70);
        pickerView.setAdapter(adapterLength);
        // Opens on the committed length because onClick just reset selectLength.
        pickerView.setSelectedItemPosition(selectLength);

        //通过回调获取高度后设置行高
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
                // Only the position is tracked while scrolling; nothing is committed until
                // confirm.
                selectLength = newPos;
            }
        });


        TextView cancel = view.findViewById(R.id.dialog_menstrual_cancel_tv);
        TextView again = view.findViewById(R.id.dialog_menstrual_again_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Range 3 to 8 days, matching adapterLength's six entries.
                menstrualLength = selectLength + 3;

                tvDay.setText(menstrualLength + getString(R.string.day));
                dialog.dismiss();
            }
        });
    }

    private void showMenstrualPeriodChose() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_menstrual_value_chose, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        TextView tvTitle = view.findViewById(R.id.tv_menstrual_title);
        tvTitle.setText(getString(R.string.menstrual_cycle));
        final PickerView pickerView = view.findViewById(R.id.menstrual_picker_view);

        pickerView.setTextSize(70);
        pickerView.setAdapter(adapterUp);
        pickerView.setSelectedItemPosition(selectPeriod);
        // Cyclic, so scrolling past 40 wraps back to 24.
        pickerView.setCyclic(true);

        //通过回调获取高度后设置行高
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


        TextView cancel = view.findViewById(R.id.dialog_menstrual_cancel_tv);
        TextView again = view.findViewById(R.id.dialog_menstrual_again_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Range 24 to 40 days, matching adapterUp's seventeen entries.
                menstrualPeriod = selectPeriod + 24;

                tvPeriod.setText(menstrualPeriod + getString(R.string.day));
                dialog.dismiss();
            }
        });
    }

    /**
     * Fifty years, 2020 to 2069; position i shows 2020 + i.
     */
    PickerView.Adapter adapterYear = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 50;
        }

        @Override
        public String getText(int index) {
            return (index + 2020) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }
    };
    /**
     * Twelve months, shown 1 to 12 for zero-based positions.
     */
    PickerView.Adapter adapterMonth = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 12;
        }

        @Override
        public String getText(int index) {
            return (index + 1) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }
    };
    /**
     * The item count is read on each call, so a new maxDay takes effect when the adapter is set
     * again.
     */
    PickerView.Adapter adapterDay = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return maxDay;
        }

        @Override
        public String getText(int index) {
            return (1 + index) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }
    };

    /**
     * Six entries, showing 3 to 8 days.
     */
    PickerView.Adapter adapterLength = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 6;
        }

        @Override
        public String getText(int index) {
            return (3 + index) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }
    };

    /**
     * Seventeen entries, showing 24 to 40 days.
     */
    PickerView.Adapter adapterUp = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 17;
        }

        @Override
        public String getText(int index) {
            return (24 + index) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }
    };

    private void sendMenstrualSet() {
        if (DeviceTypeManager.getInstance().isConnect()) {
            // The start date formatted as yyyyMMdd by DateConvertUtils from the seconds value
            // scaled back to milliseconds.
            String startDate = DateConvertUtils.convertUTCToUser(date * 1000, "yyyyMMdd");

            // Type 2 receives the start as a yyyyMMdd string and type 1 as epoch seconds; any
            // other type receives nothing.
            if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                BleManager.getInstance().femaleMenstrualCycle(menstrualSwitch, startDate, menstrualLength, menstrualPeriod);
            } else if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                FitCloudManger.getInstance().setWomenHealthyConfig(menstrualSwitch, date, menstrualLength, menstrualPeriod);
            }
        }
    }

    /**
     * 所选年月的天数
     */
    private int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Day 1 of the picked month. roll moves the day back without carrying into the previous
        // month, so it wraps to that month's last day. Example: yearIndex 4 and monthIndex 1 give
        // February 2024, which returns 29.
        calendar.set(yearIndex + 2020, monthIndex, 1);

        calendar.roll(Calendar.DATE, -1);

        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

}
