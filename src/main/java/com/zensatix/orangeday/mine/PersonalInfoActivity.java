/*
 * Lets the user view and edit a profile (birth date, sex, age, height and weight) through
 * bottom-anchored picker dialogs, and keeps height and weight in both metric and imperial forms.
 * onCreate first binds the rows (initView), then loads the stored profile from UserPresenter,
 * falls back to resource defaults, and fills the rows (initData). Tapping a row turns the current
 * value into picker row indices. Moving a wheel only updates those index fields; the confirm
 * button turns them back into a value. Each confirm updates the shared UserInfo through the
 * presenter, uploads it when the presenter accepts it, sends height, weight, sex and age to a
 * connected device with setPersonalInfo, and writes related values to shared preferences.
 */
package com.zensatix.orangeday.mine;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.ConvertUtils;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

/**
 * Registers itself as the click listener for every row and the back arrow. It is also the
 * ViewListCallback handed to UserPresenter in onCreate.
 */
public class PersonalInfoActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {
    private TextView tvBirth;
    private TextView tvSex;
    private TextView tvAge;
    private TextView tvHeight;
    private TextView tvWeight;

    /**
     * Profile object shared by all confirm handlers. It stays null when the presenter has nothing
     * stored, and a confirm creates it on first use.
     */
    private UserInfo userInfo;
    private int sex = 0;
    private int age = 24;
    private int height = 168;
    /**
     * Height in whole inches, kept beside the centimetre value so the feet/inch wheels can be
     * filled without converting again; 66 splits into 5 ft 6 in.
     */
    private int heightIn = 66;
    private int weight = 500;//0.1 kg
    /**
     * Pound weight in tenths, matching the tenth-of-kilogram convention of weight, so 1102 shows
     * as 110.2.
     */
    private int weightLb = 1102;//0.1 lb
    /**
     * True when the profile gender is 1. The sex confirm writes it back as 1 for male and 0 for
     * female.
     */
    private boolean isMale;
    private boolean isMetric;
    /**
     * Chooses which unit the height row shows and which wheel set the height dialog reads on
     * confirm; the height dialog's unit toggle can change it.
     */
    private boolean isMetricLength;
    /**
     * Same role as isMetricLength, but for the weight row and the kg/lb wheel sets.
     */
    private boolean isMetricWeight;

    /**
     * Row indices for every picker. They are seeded from the current values when a row is tapped
     * and overwritten as the wheels move, so their comments give the offset each adapter applies.
     */
    private int sexPosition = 0;//0-Male，1-Female
    private int agePosition = 23;//age - 1
    private int heightPosition = 77;//height - 91
    private int footPosition = 2;//foot-3
    private int inchPosition = 6;//0~11
    private int weightPositionKg1 = 30;//0~229
    private int weightPositionKg2 = 0;//0~9
    /**
     * Pound wheel row; the adapter shows row + 44, so 66 means 110 lb.
     */
    private int weightPositionPound1 = 66;//0~506
    private int weightPositionPound2 = 2;//0~9
    /**
     * Fixed to US symbols so the decimal separator is always a dot whatever the device locale; 625
     * tenths format as "62.5".
     */
    private DecimalFormat dfDecimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

    private UserPresenter userPresenter;
    /**
     * Birth date kept as a yyyyMMdd string; this is the form passed to ToolUtils.birthToAge and
     * handed to UserInfo.
     */
    private String birth = "19900101";

    /**
     * First year on the birth year wheel. onCreate resets it relative to the current year, and
     * adapterYear and every yearIndex conversion add or subtract it.
     */
    private int minYear = 1970;
    private int year = 1990;
    private int month = 1;
    private int day = 1;
    /**
     * Length of the current month on the day wheel, read live by adapterDay.getItemCount.
     */
    private int maxDay = 30;
    /**
     * Month length seen before the last year/month wheel change, so the day wheel is rebuilt only
     * when the length actually changes.
     */
    private int lastMaxDay = 30;
    /**
     * Zero-based wheel indices for the birth dialog: yearIndex counts from minYear, monthIndex 0
     * is January, and dayIndex 0 is the first day.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_personal_info);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        Calendar curDate = Calendar.getInstance();
        curDate.setTimeInMillis(System.currentTimeMillis());
        // Sets the earliest selectable birth year to 100 years before now. This runs before any
        // dialog, because adapterYear and yearIndex are both computed against minYear.
        minYear = curDate.get(Calendar.YEAR) - 100;

        // The presenter is created before initData, which reads the stored profile from it.
        userPresenter = new UserPresenter(this, this);
        // initView must run first: initData writes to the TextViews that initView looks up.
        initView();
        initData();

    }

    /**
     * Loads the profile and fills every row. Zero height or weight and a missing birth date each
     * fall back to resource defaults, and the unit flags come from shared preferences.
     */
    private void initData() {
        userInfo = userPresenter.getUserInfo();
        // With no stored profile every value comes from resources. The birth row text and
        // year/month/day are not set on this path, so the birth dialog opens at the field
        // defaults.
        if (userInfo == null) {
            isMale = getResources().getBoolean(R.bool.default_is_male);
            height = getResources().getInteger(R.integer.default_height);
            weight = getResources().getInteger(R.integer.default_weight);
            birth = getResources().getString(R.string.default_birth);
            age = ToolUtils.birthToAge(birth);
        } else {
            isMale = userInfo.getGender() == 1;

            height = userInfo.getHeight();
            if (height == 0)
                height = getResources().getInteger(R.integer.default_height);

            // UserInfo holds kilograms as a decimal, so the value is scaled to tenths and
            // truncated; 62.5 kg becomes 625.
            weight = (int) (userInfo.getWeight() * 10);
            if (weight == 0)
                weight = getResources().getInteger(R.integer.default_weight);

            birth = userInfo.getBirth();
            if (birth == null || TextUtils.isEmpty(birth)) {
                birth = getResources().getString(R.string.default_birth);
            }
            // Parses the stored yyyyMMdd string and shows it in the localized date pattern from
            // resources.
            tvBirth.setText(DateConvertUtils.convertUTCToUser(DateConvertUtils.convertStringToMill(birth, "yyyyMMdd"), getString(R.string.data_yyyy_MM_dd)));
            age = ToolUtils.birthToAge(birth);
            // Splits birth into year, month and day so the birth dialog opens on the stored date.
            getYearMonthDay();
        }
        isMetric = SharedPreferencesUser.getSharedBooleanData(this,
                SharedPreferencesBles.IS_METRIC_SYSTEM,
                getResources().getBoolean(R.bool.default_unit));
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(this,
                SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM,
                getResources().getBoolean(R.bool.default_length_unit));
        isMetricWeight = SharedPreferencesUser.getSharedBooleanData(this,
                SharedPreferencesBles.IS_METRIC_WEIGHT_SYSTEM,
                getResources().getBoolean(R.bool.default_weight_unit));
        tvAge.setText(age + getString(R.string.personal_years));
        tvSex.setText(getString(isMale ? R.string.mine_sex_male : R.string.mine_sex_female));

        // In metric mode the inch count is derived from centimetres. In imperial mode it reuses
        // the exact inch count saved by the last imperial height confirm, instead of converting
        // back from centimetres.
        if (isMetricLength) {
            heightIn = ConvertUtils.cmToInch(height);
        } else {
            heightIn = SharedPreferencesUser.getSharedIntData(this,
                    "height_in",
                    getResources().getInteger(R.integer.default_height_in));
        }


        if (isMetricLength) {
            tvHeight.setText(height + getString(R.string.cm));
        } else {
            // Splits total inches into wheel positions; 66 gives inch 6 and foot row 66/12 - 3 =
            // 2, shown as "5 ft 6 in" because the foot wheel starts at 3.
            inchPosition = heightIn % 12;
            footPosition = heightIn / 12 - 3;
            tvHeight.setText(footPosition + 3 + getString(R.string.feet_unit) + inchPosition + getString(R.string.inch_unit));
        }
        if (isMetricWeight) {
            // Converts tenths of a kilogram to tenths of a pound; the int cast drops any fraction
            // below a tenth.
            weightLb = (int) (ConvertUtils.kgToLb(weight * 0.1f) * 10f);
        } else {
            // In imperial mode the last confirmed pound value is read back from preferences
            // instead of being derived from kilograms.
            weightLb = SharedPreferencesUser.getSharedIntData(this,
                    "weight_lb",
                    getResources().getInteger(R.integer.default_weight_lb));
        }
        // Both units are shown to one decimal place from their tenths; weight 500 shows "50.0"
        // with the kilogram suffix.
        if (isMetricWeight) {
            tvWeight.setText(dfDecimalFormat.format(weight * 0.1) + getString(R.string.kilogram));
        } else {
            tvWeight.setText(dfDecimalFormat.format(weightLb * 0.1) + getString(R.string.pound));
        }
    }


    /**
     * Hooks the five profile rows and the back arrow to onClick and caches the value TextViews
     * that initData and the confirm handlers update.
     */
    private void initView() {
        findViewById(R.id.ll_mine_birth).setOnClickListener(this);
        tvBirth = (TextView) findViewById(R.id.tv_mine_birth);

        findViewById(R.id.ll_mine_sex).setOnClickListener(this);
        tvSex = (TextView) findViewById(R.id.tv_mine_sex);

        findViewById(R.id.ll_mine_age).setOnClickListener(this);
        tvAge = (TextView) findViewById(R.id.tv_mine_age);

        findViewById(R.id.ll_mine_height).setOnClickListener(this);
        tvHeight = (TextView) findViewById(R.id.tv_mine_height);

        findViewById(R.id.ll_mine_weight).setOnClickListener(this);
        tvWeight = (TextView) findViewById(R.id.tv_mine_weight);

        ((ImageView) findViewById(R.id.head_back_iv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(getResources().getString(R.string.login_personal_title));
    }

    @Override
    public void onClick(View v) {
        // Each row case first turns the current value into wheel indices, so every dialog opens on
        // the value now shown.
        switch (v.getId()) {
            case R.id.head_back_iv:
                finish();
                break;
            case R.id.ll_mine_sex:
                // Row 0 is male and row 1 is female, matching sexAdapter.
                sexPosition = isMale ? 0 : 1;
                showSexChoseDialog();
                break;
            case R.id.ll_mine_age:
                // The age wheel shows row + 1, so age 24 opens on row 23.
                agePosition = age - 1;
                showAgeChoseDialog();
                break;
            case R.id.ll_mine_height:
                // Fills both the centimetre and the feet/inch positions, because the dialog can
                // switch units before confirming.
                heightPosition = height - 91;
                inchPosition = heightIn % 12;
                footPosition = heightIn / 12 - 3;
                showHeightChoseDialog();
                break;
            case R.id.ll_mine_weight:
                // Weight 500 tenths gives kg row (500 - 200) / 10 = 30 (shown as 50) and decimal
                // row 0. Pounds 1102 give row (1102 - 440) / 10 = 66 (shown as 110) and decimal
                // row 2.
                weightPositionKg1 = (weight - 200) / 10;
                weightPositionKg2 = weight % 10;
                weightPositionPound1 = (weightLb - 440) / 10;
                weightPositionPound2 = (weightLb) % 10;
                showWeightChoseDialog();
                break;
            case R.id.ll_mine_birth:
                // Year, month and day are turned into zero-based wheel indices: the year offset
                // from minYear, month 1 to row 0, day 1 to row 0.
                yearIndex = year - minYear;
                monthIndex = month - 1;
                dayIndex = day - 1;
                // getCurrentMonthDay reads yearIndex and monthIndex, so it must run after they are
                // set. lastMaxDay is synced so the first wheel change compares against this month.
                maxDay = getCurrentMonthDay();
                lastMaxDay = maxDay;
                showBirthChoseDialog();
                break;
        }
    }

    /**
     * Shows three linked year/month/day wheels. Year or month changes shrink or grow the day wheel
     * to fit the month, and confirm builds the yyyyMMdd birth string, recomputes age and saves
     * both.
     */
    private void showBirthChoseDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View descriptionView = inflater.inflate(R.layout.dialog_menstrual_date_chose, null);
        // Every dialog here is shown first and then has its window content, bottom gravity,
        // transparent background, zero padding and full width set on its window.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(descriptionView);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView
                tv_menstrual_date_title = descriptionView.findViewById(R.id.tv_menstrual_date_title);
        tv_menstrual_date_title.setText(getString(R.string.chose_birthday));

        final PickerView yearPickerView = descriptionView.findViewById(R.id.picker_view_year);
        final PickerView monthPickerView = descriptionView.findViewById(R.id.picker_view_month);
        final PickerView dayPickerView = descriptionView.findViewById(R.id.picker_view_day);
        // Each wheel sets its item height to one third of the height reported through
        // DialogCallBack.
        yearPickerView.setTextSize(70);
        yearPickerView.setAdapter(adapterYear);
        yearPickerView.setSelectedItemPosition(yearIndex);
        // Cyclic year wheel: scrolling past either end wraps around the 98 rows of adapterYear.
        yearPickerView.setCyclic(true);
        yearPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                yearPickerView.setItemHeight(height / 3);
            }
        });
        yearPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {
            }
        });
        // On a year change the month length is recomputed because February depends on the year.
        yearPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                yearIndex = newPos;
                maxDay = getCurrentMonthDay();
                // When the month length changes, dayIndex is clamped to it and the day adapter is
                // set again so the wheel re-reads maxDay; going from day 31 of January to February
                // in a non-leap year drops dayIndex from 30 to 27.
                if (lastMaxDay != maxDay) {
                    if (dayIndex + 1 > maxDay) {
                        dayIndex = maxDay - 1;
                    }
                    dayPickerView.setAdapter(adapterDay);
                    dayPickerView.setSelectedItemPosition(dayIndex);
                }
                // Recorded after every change so the next comparison is against the length now
                // shown.
                lastMaxDay = maxDay;
            }
        });
        monthPickerView.setTextSize(70);
        monthPickerView.setAdapter(adapterMonth);
        monthPickerView.setSelectedItemPosition(monthIndex);
        monthPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                monthPickerView.setItemHeight(height / 3);
            }
        });
        monthPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {
            }
        });
        // Same clamping as the year wheel: switching to a shorter month pulls the day back to that
        // month's last day.
        monthPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                monthIndex = newPos;
                maxDay = getCurrentMonthDay();
                if (lastMaxDay != maxDay) {
                    if (dayIndex + 1 > maxDay) {
                        dayIndex = maxDay - 1;
                    }
                    dayPickerView.setAdapter(adapterDay);
                    dayPickerView.setSelectedItemPosition(dayIndex);
                }
                lastMaxDay = maxDay;
            }
        });
        // The day wheel is not cyclic, and its item count follows maxDay through adapterDay.
        dayPickerView.setTextSize(70);
        dayPickerView.setAdapter(adapterDay);
        dayPickerView.setSelectedItemPosition(dayIndex);
        dayPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                dayPickerView.setItemHeight(height / 3);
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
                // day changes only on confirm, so a cancelled dialog leaves the stored date alone.
            }
        });

        TextView cancel = descriptionView.findViewById(R.id.dialog_menstrual_date_cancel_tv);
        TextView again = descriptionView.findViewById(R.id.dialog_menstrual_date_again_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cal = Calendar.getInstance();
                // Wheel indices become calendar values, then the Calendar gets a zero-based month
                // at midnight; rows 30, 1, 14 give minYear + 30, February 15.
                year = minYear + yearIndex;
                month = monthIndex + 1;
                day = dayIndex + 1;
                cal.set(year, month - 1, day, 0, 0, 0);
                // The same instant is formatted twice: as yyyyMMdd for storage and age, and in the
                // resource date pattern for the row.
                birth = DateConvertUtils.convertUTCToUser(cal.getTimeInMillis(), "yyyyMMdd");
                tvBirth.setText(DateConvertUtils.convertUTCToUser(cal.getTimeInMillis(), getString(R.string.data_yyyy_MM_dd)));
                age = ToolUtils.birthToAge(birth);
                // Each confirm creates the profile on first use, so a user with nothing stored
                // still gets one saved.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setAge(age);
                userInfo.setBirth(birth);
                // Upload happens only when the presenter reports that saving the profile
                // succeeded.
                if (userPresenter.setUserInfo(userInfo)) {
                    userPresenter.saveUserToNet(1, userInfo);
                }
                // Birth changes age, so the device copy is refreshed and the age preference
                // updated as well.
                setPersonalInfo();
                SharedPreferencesUser.setSharedIntData(PersonalInfoActivity.this, SharedPreferencesUser.USER_AGE, age);
                dialog.dismiss();
            }
        });
    }

    /**
     * Two-row picker for sex. Confirm stores gender as 1 (male) or 0 (female), saves, syncs the
     * device and records the male flag in preferences.
     */
    private void showSexChoseDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View descriptionView = inflater.inflate(R.layout.dialog_sex_chose, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(descriptionView);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView tv_sex_chose = descriptionView.findViewById(R.id.tv_sex_chose);

        final PickerView pickerView = descriptionView.findViewById(R.id.sex_picker_view);
        pickerView.setTextSize(70);
        pickerView.setAdapter(sexAdapter);
        // Opens on the row chosen in onClick from isMale.
        pickerView.setSelectedItemPosition(sexPosition);
        pickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                pickerView.setItemHeight(height / 3);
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
                sexPosition = newPos;
            }
        });

        TextView cancel = descriptionView.findViewById(R.id.dialog_sex_cancel_tv);
        TextView again = descriptionView.findViewById(R.id.dialog_sex_again_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 is male, matching sexAdapter and the seeding in onClick.
                isMale = sexPosition == 0;
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setGender(isMale ? 1 : 0);
                if (userPresenter.setUserInfo(userInfo)) {
                    userPresenter.saveUserToNet(1, userInfo);
                }
                SharedPreferencesUser.setSharedBooleanData(PersonalInfoActivity.this, SharedPreferencesUser.USER_MALE, isMale);
                tvSex.setText(getString(sexPosition == 0 ? R.string.mine_sex_male : R.string.mine_sex_female));
                setPersonalInfo();
                dialog.dismiss();
            }
        });
    }

    /**
     * Age picker with 100 rows for ages 1 to 100. Confirm sets age directly without touching the
     * birth date, then saves, syncs and stores it.
     */
    private void showAgeChoseDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View descriptionView = inflater.inflate(R.layout.dialog_age_chose, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(descriptionView);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView tv_age_chose = descriptionView.findViewById(R.id.tv_age_chose);

        final PickerView pickerView = descriptionView.findViewById(R.id.age_picker_view);
        pickerView.setTextSize(70);
        pickerView.setAdapter(ageAdapter);
        pickerView.setSelectedItemPosition(agePosition);
        pickerView.setDialogCallBack(new DialogCallBack() {

            @Override
            public void itemHeight(int height) {
                pickerView.setItemHeight(height / 3);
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
                agePosition = newPos;
            }
        });

        TextView cancel = descriptionView.findViewById(R.id.dialog_age_cancel_tv);
        TextView again = descriptionView.findViewById(R.id.dialog_age_again_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row index is age minus one, the inverse of the seeding in onClick.
                age = agePosition + 1;
                tvAge.setText(age + getString(R.string.personal_years));
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setAge(age);
                if (userPresenter.setUserInfo(userInfo)) {
                    userPresenter.saveUserToNet(1, userInfo);
                }
                setPersonalInfo();
                SharedPreferencesUser.setSharedIntData(PersonalInfoActivity.this, SharedPreferencesUser.USER_AGE, age);
                dialog.dismiss();
            }
        });
    }

    /**
     * Height dialog with a centimetre wheel and a feet/inch pair. A toggle picks which set is
     * visible, and on confirm that set supplies the value while the other unit is derived from it.
     */
    private void showHeightChoseDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View descriptionView = inflater.inflate(R.layout.dialog_height_chose, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(descriptionView);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView tv_height_chose = descriptionView.findViewById(R.id.tv_height_chose);
        RelativeLayout rl_cm_chose = descriptionView.findViewById(R.id.rl_cm_chose);
        RelativeLayout rl_inch_chose = descriptionView.findViewById(R.id.rl_inch_chose);
        LinearLayout ll_height_set = descriptionView.findViewById(R.id.ll_height_set);
        TextView tv_cm = descriptionView.findViewById(R.id.tv_cm);
        TextView tv_inch = descriptionView.findViewById(R.id.tv_inch);


        // Shows the wheel set and toggle styling for the unit active when the dialog opens.
        if (isMetricLength) {
            rl_cm_chose.setVisibility(View.VISIBLE);
            rl_inch_chose.setVisibility(View.GONE);
            ll_height_set.setBackgroundResource(R.drawable.sport_button_s);
            tv_cm.setTextColor(getResources().getColor(R.color.text_white, null));
            tv_inch.setTextColor(getResources().getColor(R.color.text_color, null));
        } else {
            rl_cm_chose.setVisibility(View.GONE);
            rl_inch_chose.setVisibility(View.VISIBLE);
            ll_height_set.setBackgroundResource(R.drawable.sport_button_s_r);
            tv_cm.setTextColor(getResources().getColor(R.color.text_color, null));
            tv_inch.setTextColor(getResources().getColor(R.color.text_white, null));
        }

        // The toggles set the unit flag and swap visible wheels immediately. The flag is written
        // to preferences only on confirm.
        tv_cm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMetricLength = true;
                rl_cm_chose.setVisibility(View.VISIBLE);
                rl_inch_chose.setVisibility(View.GONE);
                ll_height_set.setBackgroundResource(R.drawable.sport_button_s);
                tv_cm.setTextColor(getResources().getColor(R.color.text_white, null));
                tv_inch.setTextColor(getResources().getColor(R.color.text_color, null));
            }
        });

        tv_inch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMetricLength = false;
                rl_cm_chose.setVisibility(View.GONE);
                rl_inch_chose.setVisibility(View.VISIBLE);
                ll_height_set.setBackgroundResource(R.drawable.sport_button_s_r);
                tv_cm.setTextColor(getResources().getColor(R.color.text_color, null));
                tv_inch.setTextColor(getResources().getColor(R.color.text_white, null));
            }
        });
        final PickerView pickerView = descriptionView.findViewById(R.id.picker_view_height);
        pickerView.setTextSize(70);
        pickerView.setAdapter(heightAdapter);
        // heightPosition is height - 91 because heightAdapter starts at 91 cm.
        pickerView.setSelectedItemPosition(heightPosition);
        pickerView.setCyclic(true);
        pickerView.setDialogCallBack(new DialogCallBack() {

            @Override
            public void itemHeight(int height) {
                pickerView.setItemHeight(height / 3);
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
                heightPosition = newPos;
            }
        });

        PickerView footPickerView = descriptionView.findViewById(R.id.picker_view_foot);
        footPickerView.setTextSize(70);
        footPickerView.setAdapter(heightFootAdapter);
        // Foot rows start at 3 ft, so position 2 shows 5.
        footPickerView.setSelectedItemPosition(footPosition);
        footPickerView.setCyclic(true);
        footPickerView.setDialogCallBack(new DialogCallBack() {

            @Override
            public void itemHeight(int height) {
                footPickerView.setItemHeight(height / 3);
            }
        });
        footPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {
            }
        });
        footPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                footPosition = newPos;
            }
        });

        PickerView inchPickerView = descriptionView.findViewById(R.id.picker_view_inch);
        inchPickerView.setTextSize(70);
        inchPickerView.setAdapter(heightInchAdapter);
        inchPickerView.setSelectedItemPosition(inchPosition);
        inchPickerView.setCyclic(true);
        inchPickerView.setDialogCallBack(new DialogCallBack() {

            @Override
            public void itemHeight(int height) {
                inchPickerView.setItemHeight(height / 3);
            }
        });
        inchPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {
            }
        });
        inchPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                inchPosition = newPos;
            }
        });

        TextView cancel = descriptionView.findViewById(R.id.dialog_cancel_height_tv);
        TextView again = descriptionView.findViewById(R.id.dialog_again_height_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit active at confirm decides which wheels supply the value. The other
                // representation and its wheel positions are recomputed from it so both stay
                // consistent for the next dialog.
                if (isMetricLength) {
                    // Row 77 becomes 168 cm, which is then converted to inches and split into foot
                    // and inch positions.
                    height = heightPosition + 91;
                    heightIn = ConvertUtils.cmToInch(height);
                    inchPosition = heightIn % 12;
                    footPosition = heightIn / 12 - 3;
                    tvHeight.setText(height + getString(R.string.cm));
                } else {
                    // Foot row 2 and inch 6 give (2 + 3) * 12 + 6 = 66 inches, then centimetres
                    // come from ConvertUtils and heightPosition is realigned to them.
                    heightIn = (footPosition + 3) * 12 + inchPosition;
                    height = ConvertUtils.inchToCm(heightIn);
                    heightPosition = height - 91;
                    tvHeight.setText(footPosition + 3 + getString(R.string.feet_unit) + inchPosition + getString(R.string.inch_unit));
                }
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setHeight(height);
                if (userPresenter.setUserInfo(userInfo)) {
                    userPresenter.saveUserToNet(1, userInfo);
                }
                setPersonalInfo();
                // Persists the chosen unit plus both height forms. "height_in" is what initData
                // reads back in imperial mode.
                SharedPreferencesBles.setSharedBooleanData(PersonalInfoActivity.this, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, isMetricLength);
                SharedPreferencesUser.setSharedIntData(PersonalInfoActivity.this, "height_cm", height);
                SharedPreferencesUser.setSharedIntData(PersonalInfoActivity.this, "height_in", heightIn);
                dialog.dismiss();
            }
        });
    }

    /**
     * Weight dialog with whole and tenth wheels for kilograms and for pounds. A toggle picks the
     * active unit, and confirm derives the other unit from it.
     */
    private void showWeightChoseDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View descriptionView = inflater.inflate(R.layout.dialog_weight_chose, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(descriptionView);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView tv_weight_chose = descriptionView.findViewById(R.id.tv_weight_chose);
        RelativeLayout rl_kg_chose = descriptionView.findViewById(R.id.rl_kg_chose);
        RelativeLayout rl_pound_chose = descriptionView.findViewById(R.id.rl_pound_chose);
        LinearLayout ll_weight_set = descriptionView.findViewById(R.id.ll_weight_set);
        TextView tv_kg = descriptionView.findViewById(R.id.tv_kg);
        TextView tv_pound = descriptionView.findViewById(R.id.tv_pound);


        // Opens in the unit stored in isMetricWeight, with the matching wheels visible.
        if (isMetricWeight) {
            rl_kg_chose.setVisibility(View.VISIBLE);
            rl_pound_chose.setVisibility(View.GONE);
            ll_weight_set.setBackgroundResource(R.drawable.sport_button_s);
            tv_kg.setTextColor(getResources().getColor(R.color.text_white, null));
            tv_pound.setTextColor(getResources().getColor(R.color.text_color, null));
        } else {
            rl_kg_chose.setVisibility(View.GONE);
            rl_pound_chose.setVisibility(View.VISIBLE);
            ll_weight_set.setBackgroundResource(R.drawable.sport_button_s_r);
            tv_kg.setTextColor(getResources().getColor(R.color.text_color, null));
            tv_pound.setTextColor(getResources().getColor(R.color.text_white, null));
        }

        // Like the height toggles, these only set isMetricWeight and swap the visible wheels;
        // preferences are written on confirm.
        tv_kg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMetricWeight = true;
                rl_kg_chose.setVisibility(View.VISIBLE);
                rl_pound_chose.setVisibility(View.GONE);
                ll_weight_set.setBackgroundResource(R.drawable.sport_button_s);
                tv_kg.setTextColor(getResources().getColor(R.color.text_white, null));
                tv_pound.setTextColor(getResources().getColor(R.color.text_color, null));
            }
        });

        tv_pound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMetricWeight = false;
                rl_kg_chose.setVisibility(View.GONE);
                rl_pound_chose.setVisibility(View.VISIBLE);
                ll_weight_set.setBackgroundResource(R.drawable.sport_button_s_r);
                tv_kg.setTextColor(getResources().getColor(R.color.text_color, null));
                tv_pound.setTextColor(getResources().getColor(R.color.text_white, null));
            }
        });

        final PickerView pickerViewKg1 = descriptionView.findViewById(R.id.picker_view_kg1);
        pickerViewKg1.setTextSize(70);
        pickerViewKg1.setAdapter(weightAdapterKg1);
        // Whole-kilogram wheel starting at 20, so row 30 is 50 kg.
        pickerViewKg1.setSelectedItemPosition(weightPositionKg1);
        pickerViewKg1.setCyclic(true);
        pickerViewKg1.setDialogCallBack(new DialogCallBack() {

            @Override
            public void itemHeight(int height) {
                pickerViewKg1.setItemHeight(height / 3);
            }
        });
        pickerViewKg1.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {
            }
        });
        pickerViewKg1.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                weightPositionKg1 = newPos;
            }
        });

        // Tenth wheel, shown as ".0" to ".9".
        PickerView pickerViewKg2 = descriptionView.findViewById(R.id.picker_view_kg2);
        pickerViewKg2.setTextSize(70);
        pickerViewKg2.setAdapter(weightAdapterKg2);
        pickerViewKg2.setSelectedItemPosition(weightPositionKg2);
        pickerViewKg2.setCyclic(true);
        pickerViewKg2.setDialogCallBack(new DialogCallBack() {

            @Override
            public void itemHeight(int height) {
                pickerViewKg2.setItemHeight(height / 3);
            }
        });
        pickerViewKg2.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {
            }
        });
        pickerViewKg2.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                weightPositionKg2 = newPos;
            }
        });

        // Whole-pound wheel starting at 44, so row 66 is 110 lb.
        PickerView pickerViewPound1 = descriptionView.findViewById(R.id.picker_view_pound1);
        pickerViewPound1.setTextSize(70);
        pickerViewPound1.setAdapter(weightAdapterPound1);
        pickerViewPound1.setSelectedItemPosition(weightPositionPound1);
        pickerViewPound1.setCyclic(true);
        pickerViewPound1.setDialogCallBack(new DialogCallBack() {

            @Override
            public void itemHeight(int height) {
                pickerViewPound1.setItemHeight(height / 3);
            }
        });
        pickerViewPound1.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {
            }
        });
        pickerViewPound1.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                weightPositionPound1 = newPos;
            }
        });

        PickerView pickerViewPound2 = descriptionView.findViewById(R.id.picker_view_pound2);
        pickerViewPound2.setTextSize(70);
        pickerViewPound2.setAdapter(weightAdapterPound2);
        pickerViewPound2.setSelectedItemPosition(weightPositionPound2);
        pickerViewPound2.setCyclic(true);
        pickerViewPound2.setDialogCallBack(new DialogCallBack() {

            @Override
            public void itemHeight(int height) {
                pickerViewPound2.setItemHeight(height / 3);
            }
        });
        pickerViewPound2.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isTouch) {
            }
        });
        pickerViewPound2.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int oldPos, int newPos) {
                weightPositionPound2 = newPos;
            }
        });

        TextView cancel = descriptionView.findViewById(R.id.dialog_cancel_weight_tv);
        TextView again = descriptionView.findViewById(R.id.dialog_again_weight_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches rebuild the tenths value from the whole and tenth wheels, then
                // convert it with ConvertUtils, truncating through the int cast.
                if (isMetricWeight) {
                    // Rows 30 and 0 give (30 + 20) * 10 + 0 = 500 tenths, which is 50.0 kg.
                    weight = (weightPositionKg1 + 20) * 10 + weightPositionKg2;
                    weightLb = (int) (ConvertUtils.kgToLb(weight * 0.1f) * 10f);
                    weightPositionPound1 = weightLb / 10;
                    weightPositionPound2 = weightLb % 10;
                    tvWeight.setText(dfDecimalFormat.format(weight * 0.1) + getString(R.string.kilogram));
                } else {
                    // Rows 66 and 2 give (66 + 44) * 10 + 2 = 1102 tenths, which is 110.2 lb.
                    weightLb = (weightPositionPound1 + 44) * 10 + weightPositionPound2;
                    weight = (int) (ConvertUtils.lbToKg(weightLb * 0.1f) * 10f);
                    weightPositionKg1 = weight / 10;
                    weightPositionKg2 = weight % 10;
                    tvWeight.setText(dfDecimalFormat.format(weightLb * 0.1) + getString(R.string.pound));
                }

                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                // UserInfo takes decimal kilograms, so the tenths are scaled back; 500 becomes
                // 50.0.
                userInfo.setWeight(weight * 0.1);
                if (userPresenter.setUserInfo(userInfo)) {
                    userPresenter.saveUserToNet(1, userInfo);
                }
                setPersonalInfo();
                // Saves the chosen unit and both weight forms. "weight_lb" is what initData reads
                // back in imperial mode.
                SharedPreferencesBles.setSharedBooleanData(PersonalInfoActivity.this, SharedPreferencesBles.IS_METRIC_WEIGHT_SYSTEM, isMetricWeight);
                SharedPreferencesUser.setSharedIntData(PersonalInfoActivity.this, "weight_kg", weight);
                SharedPreferencesUser.setSharedIntData(PersonalInfoActivity.this, "weight_lb", weightLb);
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the number of days in the month chosen on the wheels, using the current yearIndex
     * and monthIndex.
     */
    private int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Sets the 1st of the month; monthIndex is already zero-based, as Calendar expects.
        calendar.set(minYear + yearIndex, monthIndex, 1);
        // Rolling the date back one from the 1st wraps to the month's last day without changing
        // the month, so February of a leap year gives 29 and April gives 30.
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * Splits the yyyyMMdd birth string into year, month and day fields. Month is stored 1-based so
     * that onClick can subtract one to get the wheel index.
     */
    private void getYearMonthDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateConvertUtils.convertStringToMill(birth, "yyyyMMdd"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void updataView(int type, long dateinMisies, BaseInfo info, Collection<? extends BaseInfo> list_Info, Object... objects) {
    }

    /**
     * The wheel adapters only provide text and a row count; getItem returns null for all of them.
     */
    PickerView.Adapter sexAdapter = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return position == 0 ? getString(R.string.mine_sex_male) : getString(R.string.mine_sex_female);
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    };
    /**
     * Rows 0 to 99 show ages 1 to 100.
     */
    PickerView.Adapter ageAdapter = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return position + 1 + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 100;
        }
    };

    /**
     * Rows 0 to 150 cover 91 to 241 cm.
     */
    PickerView.Adapter heightAdapter = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return (position + 91) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 151;
        }
    };
    /**
     * Five rows, showing 3 to 7 feet.
     */
    PickerView.Adapter heightFootAdapter = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return (position + 3) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    };
    /**
     * Twelve rows, showing 0 to 11 inches.
     */
    PickerView.Adapter heightInchAdapter = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return position + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 12;
        }
    };

    /**
     * 230 rows cover 20 to 249 whole kilograms.
     */
    PickerView.Adapter weightAdapterKg1 = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return (position + 20) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 230;
        }
    };
    /**
     * Tenth digit for the kilogram value, added as the ones place of the tenths count.
     */
    PickerView.Adapter weightAdapterKg2 = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return "." + position;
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
    /**
     * 507 rows cover 44 to 550 whole pounds.
     */
    PickerView.Adapter weightAdapterPound1 = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return (position + 44) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 507;
        }
    };
    /**
     * Tenth digit for the pound value, combined the same way as the kilogram one.
     */
    PickerView.Adapter weightAdapterPound2 = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return "." + position;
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

    /**
     * Year labels are minYear + row, so they move whenever minYear is reset in onCreate.
     */
    PickerView.Adapter adapterYear = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return (minYear + position) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 98;
        }
    };
    PickerView.Adapter adapterMonth = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return (position + 1) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return 12;
        }
    };
    /**
     * Its count reads maxDay on each call, which is why the wheel listeners set this adapter again
     * after maxDay changes.
     */
    PickerView.Adapter adapterDay = new PickerView.Adapter() {
        @Override
        public String getText(int position) {
            return (position + 1) + "";
        }

        @Override
        public PickerView.PickerItem getItem(int position) {
            return null;
        }

        @Override
        public int getItemCount() {
            return maxDay;
        }
    };
    /**
     * Pushes the current height in centimetres, weight in tenths of a kilogram, sex and age to the
     * watch, only while one is connected.
     */
    private void setPersonalInfo() {
        if (DeviceTypeManager.getInstance().isConnect()) {
            // Device type 1 goes through FitCloudManger; every other type goes through BleManager.
            if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                FitCloudManger.getInstance().setUserInfo(height, weight, isMale, age);
            } else {
                BleManager.getInstance().setPersonalInfo(height, weight, isMale, age);
            }
        }
    }
}
