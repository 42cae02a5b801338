/*
 * Lets the user choose one sport goal (a distance, a duration or a calorie count) and saves it to
 * shared preferences. onCreate binds the views, then initDate reads the unit system, the three
 * preset arrays and the saved goals, maps each saved goal to a picker row, and wires three
 * PickerViews whose adapters and change listeners share this class's index, goal and custom
 * fields. The last row of each picker is a custom slot, filled only from that type's entry dialog;
 * a custom value of "0" or 0 marks the slot as empty. Distance is kept in kilometres as text and
 * shown in miles when the imperial system is set, and duration is kept in seconds and shown in
 * minutes. Nothing is written until the save button is pressed.
 */
package com.zensatix.orangeday.sport.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;

/**
 * 锻炼目标
 */
public class SportGoalActivity extends Activity implements OnClickListener, Event {

    /**
     * Only one of the three pickers is visible at a time; showGoalUI picks it from sportGoalType.
     */
    private PickerView distancePickerView;//构建弹窗
    private PickerView durationPickerView;
    private PickerView caloriesPickerView;

    private TextView tvDistanceUnit, tvDurationUnit, tvCaloriesUnit;


    /**
     * These arrays are replaced by the resource arrays in initDate. The code uses index 11 of the
     * distance table and index 10 of the other two as the custom slot, which is the last row when
     * the resources hold 12 and 11 entries.
     */
    private String[] goalDistance = new String[12];//构建目标数组
    private int[] goalDuration = new int[11];//构建目标数组
    private int[] goalCalories = new int[11];//构建目标数组

    /**
     * Currently selected picker rows. In initDate, index 0 also means no matching preset was
     * found, and the adapters can move a selection off an empty custom row.
     */
    private int distanceIndex = 0, durationIndex = 0, caloriesIndex = 0;//构建目标索引

    /**
     * Holds the custom distance as text in the display unit (km or mi), with "0" meaning no custom
     * value. The two int custom goals below use 0 the same way, and customDurationGoal is in
     * seconds.
     */
    private String customDistanceGoal = "0";//自定义里程
    private int customDurationGoal;//自定义时间
    private int customCaloriesGoal;//自定义卡路里

    /**
     * distanceGoal is the saved value and is held in kilometres. distanceShowGoal is the same goal
     * in the display unit and is used to match picker rows.
     */
    private String distanceGoal, distanceShowGoal;//构建目标距离
    /**
     * Held in seconds; the duration picker and dialog work in minutes.
     */
    private int durationGoal;//构建目标时间
    private int caloriesGoal;//构建目标卡路里
    /**
     * 0 is distance, 1 is duration and 2 is calories. It is set in onClick and read by showGoalUI
     * and by the custom button.
     */
    private int sportGoalType;//选择构建目标

    private LinearLayout ll_sport_goal_bg;//构建目标背景图

    /**
     * Read once in initDate. It chooses the distance unit label and the dialog tip, and decides
     * whether values are converted between miles and kilometres.
     */
    private boolean isMetricLength;//是否是公制单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_goal);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // initView must run first, because initDate writes to the unit TextViews and pickers it
        // looks up and calls showGoalUI, which uses ll_sport_goal_bg.
        initView();
        initDate();
        initAction();
    }

    /**
     * 注册监听事件
     */
    private void initAction() {
        // Listens for Bluetooth power and connection changes. updateView ignores them, and
        // onDestroy removes the registration.
        EventType[] events = {
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED

        };
        PropertyObservable.getInstance().addListener(this, events);
    }

    /**
     * 数据初始化
     */
    private void initDate() {
        //初始化单位系统
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(SportGoalActivity.this, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));
        //初始化目标
        goalDistance = getResources().getStringArray(R.array.goal_distance);
        // Duration presets are seconds, since the adapter shows them divided by 60. Calorie
        // presets are shown as they are.
        goalDuration = getResources().getIntArray(R.array.goal_duration);
        goalCalories = getResources().getIntArray(R.array.goal_calories);

        // When the preferences are missing, the type defaults to 0 (distance) and all goals to
        // zero, which selects row 0 of each picker below.
        sportGoalType = SharedPreferencesBles.getSharedIntData(SportGoalActivity.this, SharedPreferencesBles.SPORT_GOAL_TYPE, 0);
        distanceGoal = SharedPreferencesBles.getSharedStringDefaultData(SportGoalActivity.this, SharedPreferencesBles.SPORT_GOAL_DISTANCE, "0");
        durationGoal = SharedPreferencesBles.getSharedIntData(SportGoalActivity.this, SharedPreferencesBles.SPORT_GOAL_DURATION, 0);
        caloriesGoal = SharedPreferencesBles.getSharedIntData(SportGoalActivity.this, SharedPreferencesBles.SPORT_GOAL_CALORIES, 0);

        if (isMetricLength) {
            tvDistanceUnit.setText(R.string.unit_kilometre);
        } else {
            tvDistanceUnit.setText(R.string.unit_miles);
        }

        // The saved distance is in kilometres, so for imperial it is converted to miles with one
        // decimal before it is compared with the preset strings.
        distanceShowGoal = distanceGoal;
        if (!isMetricLength) {
            distanceShowGoal = StepUtil.formatKmToMileData(Float.parseFloat(distanceGoal), 1);
        }

        // There is no break, so the last equal entry wins; with no match, distanceIndex keeps its
        // initial 0.
        for (int i = 0; i < goalDistance.length; i++) {
            if (distanceShowGoal.equalsIgnoreCase(goalDistance[i])) {
                distanceIndex = i;
            }
        }
        // A nonzero goal that leaves the index at 0 is treated as custom: it is copied in the
        // display unit into customDistanceGoal and row 11 is selected. For example, a saved 7.3 km
        // in metric that equals no preset lands on row 11 showing 7.3. A goal equal to row 0
        // itself also lands here, because the index alone cannot tell the two cases apart.
        if (!"0".equalsIgnoreCase(distanceGoal) && distanceIndex == 0) {
            customDistanceGoal = distanceGoal;
            if (!isMetricLength) {
                customDistanceGoal = StepUtil.formatKmToMileData(Float.parseFloat(customDistanceGoal), 1);
            }
            distanceIndex = 11;
        } else if ("0".equalsIgnoreCase(distanceGoal)) {
            distanceIndex = 0;
        }

        // Duration uses the same matching in seconds: a nonzero unmatched goal becomes the custom
        // value on row 10, and zero selects row 0.
        for (int i = 0; i < goalDuration.length; i++) {
            if (durationGoal == goalDuration[i]) {
                durationIndex = i;
            }
        }
        if (durationGoal != 0 && durationIndex == 0) {
            customDurationGoal = durationGoal;
            durationIndex = 10;
        } else if (durationGoal == 0) {
            durationIndex = 0;
        }

        // Calories follow the same rule, with row 10 as the custom row.
        for (int i = 0; i < goalCalories.length; i++) {
            if (caloriesGoal == goalCalories[i]) {
                caloriesIndex = i;
            }
        }
        if (caloriesGoal != 0 && caloriesIndex == 0) {
            customCaloriesGoal = caloriesGoal;
            caloriesIndex = 10;
        } else if (caloriesGoal == 0) {
            caloriesIndex = 0;
        }

        //初始化距离目标选择控件
        distancePickerView.setTextSize(70);
        // adapterDistance reads goalDistance, customDistanceGoal and distanceIndex only when the
        // picker asks, so those must be settled before this point.
        distancePickerView.setAdapter(adapterDistance);
        distancePickerView.setSelectedItemPosition(distanceIndex);
        distancePickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int heigh) {
                // Each row gets a fifth of the height the picker reports, e.g. 500 px gives 100 px
                // rows. The other two pickers do the same.
                distancePickerView.setItemHeight(heigh / 5);
            }
        });
        distancePickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        distancePickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {

            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldItem, int newItem) {
                // A preset row sets the goal from the table. In imperial mode the row text is in
                // miles, so it is converted back to kilometres by StepUtil.miToKm and stored with
                // String.valueOf, without the one-decimal formatting the custom dialog applies.
                distanceIndex = newItem;
                if (distanceIndex != goalDistance.length - 1) {
                    distanceShowGoal = goalDistance[newItem];
                    if (isMetricLength) {
                        distanceGoal = distanceShowGoal;
                    } else {
                        distanceGoal = String.valueOf(StepUtil.miToKm((Double.parseDouble(distanceShowGoal))));
                    }

                } else if (!"0".equalsIgnoreCase(customDistanceGoal)) {
                    distanceShowGoal = customDistanceGoal;
                    if (isMetricLength) {
                        distanceGoal = distanceShowGoal;
                    } else {
                        distanceGoal = String.valueOf(StepUtil.miToKm((Double.parseDouble(distanceShowGoal))));
                    }
                }
            }
        });

        //初始化时间目标选择控件
        durationPickerView.setTextSize(70);
        durationPickerView.setAdapter(adapterDuration);
        durationPickerView.setSelectedItemPosition(durationIndex);
        durationPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int heigh) {
                durationPickerView.setItemHeight(heigh / 5);
            }
        });
        durationPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        durationPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldItem, int newItem) {
                // Preset rows already hold seconds, which is the saved unit. An empty custom row
                // leaves durationGoal unchanged.
                durationIndex = newItem;
                if (durationIndex != goalDuration.length - 1) {
                    durationGoal = goalDuration[newItem];
                } else if (customDurationGoal != 0) {
                    durationGoal = customDurationGoal;
                }
            }
        });

        //初始化卡路里目标选择控件
        caloriesPickerView.setTextSize(70);
        caloriesPickerView.setAdapter(adapterCalories);
        caloriesPickerView.setSelectedItemPosition(caloriesIndex);
        caloriesPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int heigh) {
                caloriesPickerView.setItemHeight(heigh / 5);
            }
        });
        caloriesPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {

            }
        });
        caloriesPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldItem, int newItem) {
                // As for duration, the goal becomes the preset value or the existing custom value,
                // and is otherwise left unchanged.
                caloriesIndex = newItem;
                if (caloriesIndex != goalCalories.length - 1) {
                    caloriesGoal = goalCalories[newItem];
                } else if (customCaloriesGoal != 0) {
                    caloriesGoal = customCaloriesGoal;
                }
            }
        });

        //初始化构建目标类型
        showGoalUI(sportGoalType);
    }

    /**
     * 初始化选择目标类型控件
     */
    private void initView() {
        //3种目标的不同选择
        findViewById(R.id.tv_sport_distance_goal).setOnClickListener(this);
        findViewById(R.id.tv_sport_duration_goal).setOnClickListener(this);
        findViewById(R.id.tv_sport_calories_goal).setOnClickListener(this);

        ll_sport_goal_bg = (LinearLayout) findViewById(R.id.ll_sport_goal_bg);
        findViewById(R.id.tv_goal_custom).setOnClickListener(this);

        //构建目标弹窗初始化
        distancePickerView = (PickerView) findViewById(R.id.distance_picker_view);
        durationPickerView = (PickerView) findViewById(R.id.duration_picker_view);
        caloriesPickerView = (PickerView) findViewById(R.id.calories_picker_view);

        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView head_title_tv = findViewById(R.id.head_title_tv);
        head_title_tv.setText(R.string.sport_goal);
        TextView head_end_tv = findViewById(R.id.head_end_tv);
        // The header's end text acts as the save button.
        head_end_tv.setVisibility(View.VISIBLE);
        head_end_tv.setText(R.string.save);
        // The getColor overload that takes a Theme needs API 23 or newer.
        head_end_tv.setTextColor(getResources().getColor(R.color.text_red1, null));
        head_end_tv.setOnClickListener(this);

        tvDistanceUnit = (TextView) findViewById(R.id.tv_sport_distances_unit);
        tvDurationUnit = (TextView) findViewById(R.id.tv_sport_duration_unit);
        tvCaloriesUnit = (TextView) findViewById(R.id.tv_sport_calories_unit);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.head_end_tv) {
            // Writes all four values, including the goals of the types not currently selected. The
            // back icon leaves without writing anything.
            SharedPreferencesBles.setSharedStringData(SportGoalActivity.this, SharedPreferencesBles.SPORT_GOAL_DISTANCE, distanceGoal);
            SharedPreferencesBles.setSharedIntData(SportGoalActivity.this, SharedPreferencesBles.SPORT_GOAL_DURATION, durationGoal);
            SharedPreferencesBles.setSharedIntData(SportGoalActivity.this, SharedPreferencesBles.SPORT_GOAL_CALORIES, caloriesGoal);
            SharedPreferencesBles.setSharedIntData(SportGoalActivity.this, SharedPreferencesBles.SPORT_GOAL_TYPE, sportGoalType);

            finish();
        } else if (id == R.id.tv_sport_distance_goal) {
            // The type is kept only in memory until save.
            sportGoalType = 0;
            showGoalUI(sportGoalType);
            distancePickerView.setVisibility(View.VISIBLE);
            durationPickerView.setVisibility(View.GONE);
            caloriesPickerView.setVisibility(View.GONE);
        } else if (id == R.id.tv_sport_duration_goal) {
            sportGoalType = 1;
            showGoalUI(sportGoalType);
            distancePickerView.setVisibility(View.GONE);
            durationPickerView.setVisibility(View.VISIBLE);
            caloriesPickerView.setVisibility(View.GONE);
        } else if (id == R.id.tv_sport_calories_goal) {
            sportGoalType = 2;
            showGoalUI(sportGoalType);
            distancePickerView.setVisibility(View.GONE);
            durationPickerView.setVisibility(View.GONE);
            caloriesPickerView.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_goal_custom) {
            // Opens the dialog that matches the current type; any other type opens nothing.
            if (sportGoalType == 0) {
                showCustomDistanceDialog();
            } else if (sportGoalType == 1) {
                showCustomDurationDialog();
            } else if (sportGoalType == 2) {
                showCustomCaloriesDialog();
            }
        }
    }

    /**
     * Shows a bottom dialog for a custom distance typed in the display unit. A valid entry sets
     * distanceGoal in kilometres and moves the picker either to an equal preset row or to custom
     * row 11.
     */
    private void showCustomDistanceDialog() {
        final View view = LayoutInflater.from(SportGoalActivity.this).inflate(R.layout.dialog_custom_distance, null);
        final Dialog dialog = new AlertDialog.Builder(SportGoalActivity.this).create();
        // The dialog is shown before its window is set up, and setting the content view on the
        // window replaces the AlertDialog's default layout.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(view);
        // A transparent background, zero padding, full width and bottom gravity make the custom
        // layout span the bottom edge of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        // Clearing this flag lets the EditText inside an AlertDialog window bring up the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText et_distance = (EditText) view.findViewById(R.id.et_distance);
        final TextView tipView = (TextView) view.findViewById(R.id.tv_custom_distances_tip);
        if (isMetricLength) {
            tipView.setText(getString(R.string.sport_custom_distance_tips));
        } else {
            tipView.setText(getString(R.string.sport_custom_distance_mile_tips));
        }

        final TextView unitView = (TextView) view.findViewById(R.id.tv_custom_distance_unit);
        final TextView cancelView = (TextView) view.findViewById(R.id.dialog_custom_distance_cancel);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.dialog_custom_distance_confirm);
        et_distance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A leading '.' gets a '0' prefix, so ".5" becomes "0.5", and the cursor moves to
                // the end. setText runs this watcher again with the new text.
                if (null != et_distance.getText().toString().trim() && !TextUtils.isEmpty(et_distance.getText().toString().trim()) && et_distance.getText().toString().trim().charAt(0) == '.') {
                    et_distance.setText("0" + et_distance.getText().toString().trim());
                    et_distance.setSelection(et_distance.getText().toString().length());
                }

                // Digits beyond two after the point are cut off: for "3.456" the point is at 1, 5
                // - 1 - 1 = 3 > 2, so the text becomes "3.45".
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        et_distance.setText(charSequence);
                        et_distance.setSelection(charSequence.length());
                    }
                }
                // Confirm is enabled only for a number of at least 0.1. Empty text or a lone '.'
                // disables it, and so does "0.05".
                if (charSequence.length() <= 0 || charSequence.toString().equals(".")) {
                    tv_confirm.setEnabled(false);
                } else if (Double.parseDouble(charSequence.toString()) >= 0.1) {
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    editable.clear();
                }
            }
        });
        if (isMetricLength) {
            unitView.setText(getString(R.string.unit_kilometre));
        } else {
            unitView.setText(getString(R.string.unit_miles));
        }
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
        tv_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The range is checked in the unit typed, 0.1 to 100 km in metric or 0.1 to 100 mi
                // in imperial. An out-of-range value only shows a toast and keeps the dialog open.
                String distance = et_distance.getText().toString();
                if (!CommonUtils.isEmtype(distance)) {
                    double dis = Double.parseDouble(distance);
                    float disFloat = (float) dis;
                    // formatValue is the entry to one decimal in the display unit. It is compared
                    // with the preset strings and kept as the custom value.
                    String formatValue = StepUtil.formatData(disFloat, 1);
                    if (isMetricLength) {
                        if (dis < 0.1) {
                            ToastUtil.showToast(SportGoalActivity.this.getString(R.string.sport_distances_km_minimum));
                        } else if (dis > 100) {
                            ToastUtil.showToast(SportGoalActivity.this.getString(R.string.sport_distances_km_max));
                        } else {


                            // In metric, the saved goal is the entry to one decimal. Row 11 is
                            // assumed first and then replaced by the last preset whose text equals
                            // formatValue.
                            distanceGoal = StepUtil.formatData(disFloat, 1);
                            distanceIndex = 11;

                            for (int i = 0; i < goalDistance.length; i++) {
                                if (formatValue.equals(goalDistance[i])) {
                                    distanceIndex = i;
                                }
                            }

                            // A preset match resets the custom value to "0", so the custom row
                            // shows empty. Otherwise the custom row holds the new value.
                            if (distanceIndex == 11) {
                                customDistanceGoal = formatValue;
                            } else {
                                customDistanceGoal = "0";
                            }

                            distancePickerView.setSelectedItemPosition(distanceIndex);
                            dialog.dismiss();
                        }
                    } else {
                        if (dis < 0.1) {
                            ToastUtil.showToast(SportGoalActivity.this.getString(R.string.sport_distances_mile_minimum));
                        } else if (dis > 100) {
                            ToastUtil.showToast(SportGoalActivity.this.getString(R.string.sport_distances_mile_maxmum));
                        } else {

                            // In imperial, the saved goal is the entry converted to kilometres and
                            // rounded to one decimal, while matching and the custom value stay in
                            // miles.
                            distanceGoal = StepUtil.formatData((float) StepUtil.miToKm(dis), 1);
                            distanceIndex = 11;

                            for (int i = 0; i < goalDistance.length; i++) {
                                if (formatValue.equals(goalDistance[i])) {
                                    distanceIndex = i;
                                }
                            }

                            if (distanceIndex == 11) {
                                customDistanceGoal = formatValue;
                            } else {
                                customDistanceGoal = "0";
                            }

                            distancePickerView.setSelectedItemPosition(distanceIndex);
                            dialog.dismiss();
                        }
                    }
                } else {
                    ToastUtil.showToast(SportGoalActivity.this.getString(R.string.noFull));
                }
            }
        });
    }

    /**
     * Shows the custom duration dialog, which takes whole minutes. The value is stored as seconds
     * and matched against the presets as distance is, with row 10 as the custom slot.
     */
    private void showCustomDurationDialog() {
        final View view = LayoutInflater.from(SportGoalActivity.this).inflate(R.layout.dialog_custom_duration, null);
        final Dialog dialog = new AlertDialog.Builder(SportGoalActivity.this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText et_duration = (EditText) view.findViewById(R.id.et_duration);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.dialog_custom_duration_confirm);
        et_duration.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text starting with '0' is cleared, so a leading zero or a zero value cannot be
                // entered. Confirm is enabled from 10 minutes on: "9" disables it and "10" enables
                // it.
                if (editable.toString().startsWith("0") || editable.toString().equals("")) {
                    editable.clear();
                }
                if (editable.length() > 0) {
                    if (Integer.parseInt(editable.toString()) >= 10) {
                        tv_confirm.setEnabled(true);
                    } else {
                        tv_confirm.setEnabled(false);
                    }
                } else {
                    tv_confirm.setEnabled(false);
                }
            }
        });
        view.findViewById(R.id.dialog_custom_duration_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
        tv_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String duration = et_duration.getText().toString();
                if (!CommonUtils.isEmtype(duration)) {
                    // Converts minutes to seconds, e.g. 45 becomes 2700. The accepted range is 600
                    // s (10 min) to 86400 s (24 h); anything outside only shows a toast.
                    int dur = Integer.parseInt(duration) * 60;

                    if (dur < 10 * 60) {
                        ToastUtil.showToast(SportGoalActivity.this.getString(R.string.sport_duration_minimum));
                    } else if (dur > 24 * 60 * 60) {
                        ToastUtil.showToast(SportGoalActivity.this.getString(R.string.sport_duration_max));
                    } else {
                        durationGoal = dur;
                        durationIndex = 10;

                        // Presets are in seconds, so 2700 selects a preset row holding 2700 if
                        // there is one; otherwise row 10 keeps it as the custom value.
                        for (int i = 0; i < goalDuration.length; i++) {
                            if (durationGoal == goalDuration[i]) {
                                durationIndex = i;
                            }
                        }

                        if (durationIndex == 10) {
                            customDurationGoal = dur;
                        } else {
                            customDurationGoal = 0;
                        }

                        durationPickerView.setSelectedItemPosition(durationIndex);
                        dialog.dismiss();
                    }
                } else {
                    ToastUtil.showToast(SportGoalActivity.this.getString(R.string.noFull));
                }

            }
        });
    }

    /**
     * Shows the custom calories dialog, which takes whole numbers from 100 to 5000 and uses the
     * same preset matching, with custom row 10.
     */
    private void showCustomCaloriesDialog() {
        final View view = LayoutInflater.from(SportGoalActivity.this).inflate(R.layout.dialog_custom_calories, null);
        final Dialog dialog = new AlertDialog.Builder(SportGoalActivity.this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText et_calories = (EditText) view.findViewById(R.id.et_calories);
        final TextView tv_confirm = (TextView) view.findViewById(R.id.dialog_custom_calories_confirm);
        et_calories.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the same leading-zero clearing as duration, and confirm is enabled from 100
                // upward.
                if (editable.toString().startsWith("0") || editable.toString().equals("")) {
                    editable.clear();
                }
                if (editable.length() > 0) {
                    if (Integer.parseInt(editable.toString()) >= 100) {
                        tv_confirm.setEnabled(true);
                    } else {
                        tv_confirm.setEnabled(false);
                    }
                } else {
                    tv_confirm.setEnabled(false);
                }
            }
        });
        view.findViewById(R.id.dialog_custom_calories_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        tv_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String calories = et_calories.getText().toString();
                if (!CommonUtils.isEmtype(calories)) {
                    int cal = Integer.parseInt(calories);
                    if (cal < 100) {
                        ToastUtil.showToast(SportGoalActivity.this.getString(R.string.sport_calories_minimum));
                    } else if (cal > 5000) {
                        ToastUtil.showToast(SportGoalActivity.this.getString(R.string.sport_calories_max));
                    } else {
                        // Row 10 is assumed, then replaced by the last preset equal to cal; a
                        // match resets the custom value to 0.
                        caloriesGoal = cal;
                        caloriesIndex = 10;

                        for (int i = 0; i < goalCalories.length; i++) {
                            if (caloriesGoal == goalCalories[i]) {
                                caloriesIndex = i;
                            }
                        }

                        if (caloriesIndex == 10) {
                            customCaloriesGoal = cal;
                        } else {
                            customCaloriesGoal = 0;
                        }

                        caloriesPickerView.setSelectedItemPosition(caloriesIndex);
                        dialog.dismiss();
                    }
                } else {
                    ToastUtil.showToast(SportGoalActivity.this.getString(R.string.noFull));
                }

            }
        });
    }

    /**
     * Distance rows show the preset strings. The last row shows the custom value to one decimal,
     * or nothing when none is set.
     */
    PickerView.Adapter adapterDistance = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return goalDistance.length;
        }

        @Override
        public String getText(int position) {
            // An empty custom row cannot stay selected. If it is, the selection drops to row 10,
            // the last preset, and this side effect runs whenever the picker asks for that row's
            // text.
            if (position == goalDistance.length - 1) {
                if ("0".equalsIgnoreCase(customDistanceGoal)) {
                    if (distanceIndex == 11) {
                        distanceIndex = 10;
                        distancePickerView.setSelectedItemPosition(distanceIndex);
                    }
                    return "";
                } else {
                    return StepUtil.formatData(Float.parseFloat(customDistanceGoal), 1);
                }
            } else {
                return goalDistance[position];
            }
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            // Rows are text only, so no PickerItem is supplied.
            return null;
        }

    };
    //时间自定义
    PickerView.Adapter adapterDuration = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return goalDuration.length;
        }

        @Override
        public String getText(int position) {
            if (position == goalDuration.length - 1) {
                if (customDurationGoal == 0) {
                    if (durationIndex == 10) {
                        // Same fallback as distance: an empty custom row moves the selection to
                        // row 9.
                        durationIndex = 9;
                        durationPickerView.setSelectedItemPosition(durationIndex);
                    }
                    return "";
                } else {
                    // Seconds are shown as whole minutes by integer division, e.g. 2700 shows 45
                    // and 2730 also shows 45.
                    return "" + customDurationGoal / 60;
                }
            } else {
                return "" + (goalDuration[position] / 60);
            }
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }
    };
    //卡路里自定义
    PickerView.Adapter adapterCalories = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return goalCalories.length;
        }

        @Override
        public String getText(int position) {
            if (position == goalCalories.length - 1) {
                if (customCaloriesGoal == 0) {
                    if (caloriesIndex == 10) {
                        // An empty custom calories row moves the selection back to row 9, the last
                        // preset.
                        caloriesIndex = 9;
                        caloriesPickerView.setSelectedItemPosition(caloriesIndex);
                    }
                    return "";
                } else {
                    return "" + customCaloriesGoal;
                }
            } else {
                return "" + goalCalories[position];
            }
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }
    };

    private void showGoalUI(int index) {
        // Resets the background and hides every picker and unit label, then shows the picker and
        // label for the index with background 01, 02 or 03. An index outside 0 to 2 leaves
        // everything hidden with background 01.
        ll_sport_goal_bg.setBackgroundResource(R.drawable.sport_button_s_goal_01);
        distancePickerView.setVisibility(View.GONE);
        tvDistanceUnit.setVisibility(View.GONE);
        durationPickerView.setVisibility(View.GONE);
        tvDurationUnit.setVisibility(View.GONE);
        caloriesPickerView.setVisibility(View.GONE);
        tvCaloriesUnit.setVisibility(View.GONE);

        if (index == 0) {
            ll_sport_goal_bg.setBackgroundResource(R.drawable.sport_button_s_goal_01);
            distancePickerView.setVisibility(View.VISIBLE);
            tvDistanceUnit.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            ll_sport_goal_bg.setBackgroundResource(R.drawable.sport_button_s_goal_02);
            durationPickerView.setVisibility(View.VISIBLE);
            tvDurationUnit.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            ll_sport_goal_bg.setBackgroundResource(R.drawable.sport_button_s_goal_03);
            caloriesPickerView.setVisibility(View.VISIBLE);
            tvCaloriesUnit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateView(EventType eventType, String s, Object... objects) {

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the PropertyObservable singleton from keeping
        // a reference to this finished activity.
        PropertyObservable.getInstance().removeListener(this);
        super.onDestroy();
    }

}
