/*
 * Edits the profile that blood-pressure calibration uses: gender, birth date, height, weight, and
 * the hypertension and medication flags. It then sends this profile to the connected device and
 * saves it through UserPresenter and VitaModel. initData fills the fields from the presenter's
 * UserInfo, from resources and from shared preferences. Bottom-sheet picker dialogs change the
 * fields and the UserInfo. The save click writes preferences, calls
 * BleManager.setCalibration_of_bp, saves the user on a pooled thread and calls vitaLogin. Height
 * and weight are each held in two units at once (cm and whole inches; tenths of kg and tenths of
 * lb), and every confirm recomputes the other unit and the picker positions. A calibration clear
 * is requested through BleManager; updateView reacts to VITA_BP_OTHER_MSG with code 8, and the
 * IVitaModel callbacks report results as tips.
 */
package com.zensatix.orangeday.main.detailpage.bpressure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.dialog.TipsDialog;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.IVitaModel;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.HttpRequest;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util.Parameter;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.NetStateUtil;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.ConvertUtils;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.SdkUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

/**
 * Clicks registered with setOnClickListener(this) arrive in onViewClick. Checks from the three
 * radio groups arrive in onCheckedChanged, PropertyObservable events in updateView, and VitaModel
 * results in the IVitaModel callbacks at the end.
 */
public class BpUserMsgActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, Event, IVitaModel {
    private static final String TAG = BpUserMsgActivity.class.getSimpleName();
    /**
     * Formats tenths-based weights with exactly one decimal digit. The US symbols keep the
     * separator a dot in every locale, so 505 * 0.1 prints "50.5".
     */
    private DecimalFormat dfDecimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

    @Override
    public int getLayout() {
        return R.layout.activity_bp_user_msg;
    }

    private UserInfo userInfo;
    private UserPresenter userPresenter;
    private TextView bp_user_msg_bir_tv;
    private TextView bp_user_msg_save;
    private TextView bp_user_msg_height_tv;
    private TextView bp_user_msg_weight_tv;
    private TextView bp_user_msg_vita_height;
    private TextView bp_user_msg_vita_low;
    private TextView bp_user_msg_clear_demarcate;
    private RadioGroup bp_user_msg_sex_rg;
    private RadioGroup bp_user_msg_height_bp_rg;
    private RadioGroup bp_user_msg_take_medication_rg;
    private boolean isMale;//用户信息，是否为男性
    /**
     * Age in whole years, recomputed from birth by ToolUtils.birthToAge in initData and on birth
     * confirm, and sent to the device on save.
     */
    private int age = 24;
    /**
     * Birth date as a "yyyyMMdd" string; every parse and format of birth in this class uses that
     * pattern.
     */
    private String birth = "19900101";
    /**
     * First year the year picker offers; initView sets it to the current year minus 100, and
     * adapterYear labels position p as p + minYear.
     */
    private int minYear = 1970;
    /**
     * Confirmed birth year, one-based month and day. The birth dialog turns them into picker
     * indices when it opens and back into these fields only on confirm.
     */
    private int year = 1990;
    private int month = 1;
    private int day = 1;
    /**
     * Day count of the month selected in the birth dialog, used by adapterDay as its item count.
     * lastMaxDay keeps the previous count so the day picker is reset only when the count really
     * changes.
     */
    private int maxDay = 30;
    private int lastMaxDay = 30;
    /**
     * Zero-based positions used while the birth dialog is open: year minus minYear, month minus 1
     * and day minus 1.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;
    //身高相关属性
    private boolean isMetricLength;
    /**
     * Index into heightAdapter, whose position p shows p + 91 cm, so 77 stands for 168 cm.
     */
    private int heightPosition = 77;
    /**
     * footPosition indexes heightFootAdapter (p + 3 feet) and inchPosition indexes
     * heightInchAdapter (0 to 11). The values 2 and 6 give 5 ft 6 in, the same 66 inches as
     * heightIn.
     */
    private int footPosition = 2;
    private int inchPosition = 6;
    /**
     * Height in centimetres. heightIn holds the same height in whole inches, and each height
     * confirm sets both.
     */
    private int height = 168;
    private int heightIn = 66;
    /**
     * True when weight is entered and shown in kilograms, false for pounds.
     */
    private boolean isMetricWeight;
    /**
     * Weight picker positions. Kg1 shows p + 20 whole kg and Pound1 shows p + 44 whole lb; the two
     * second pickers hold the tenths digit 0 to 9. 30/0 is 50.0 kg and 66/2 is 110.2 lb.
     */
    private int weightPositionKg1 = 30;
    private int weightPositionKg2 = 0;
    private int weightPositionPound1 = 66;
    private int weightPositionPound2 = 2;
    /**
     * Weight in tenths of a kilogram (500 is 50.0 kg); weightLb is in tenths of a pound (1102 is
     * 110.2 lb).
     */
    private int weight = 500;
    private int weightLb = 1102;
    private boolean isHightBp;//是否为高血压，false为否，true为是
    private boolean isTakeMedication;//是否在服药，false为否，true为是
    /**
     * Created in initView with this activity as the target of the IVitaModel callbacks below.
     */
    private VitaModel mVitaModel;

    @Override
    public void updataView(int what, long ret, BaseInfo baseInfo, Collection<? extends BaseInfo> objects, Object... tag) {

    }

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.page_bg));
    }

    @Override
    protected void initView() {
        mVitaModel = new VitaModel(this, this);
        // Subscribes to VITA_BP_OTHER_MSG, which updateView handles; onDestroy removes this
        // listener again.
        EventType[] eventTypes = {BleEventType.VITA_BP_OTHER_MSG};
        PropertyObservable.getInstance().addListener(this, eventTypes);
        bp_user_msg_save = (TextView) findViewById(R.id.bp_user_msg_save);
        bp_user_msg_bir_tv = (TextView) findViewById(R.id.bp_user_msg_bir_tv);
        bp_user_msg_height_tv = (TextView) findViewById(R.id.bp_user_msg_height_tv);
        bp_user_msg_weight_tv = (TextView) findViewById(R.id.bp_user_msg_weight_tv);
        bp_user_msg_sex_rg = (RadioGroup) findViewById(R.id.bp_user_msg_sex_rg);
        bp_user_msg_height_bp_rg = (RadioGroup) findViewById(R.id.bp_user_msg_height_bp_rg);
        bp_user_msg_take_medication_rg = (RadioGroup) findViewById(R.id.bp_user_msg_take_medication_rg);
        bp_user_msg_vita_height = (TextView) findViewById(R.id.bp_user_msg_vita_height);
        bp_user_msg_vita_low = (TextView) findViewById(R.id.bp_user_msg_vita_low);
        // All of these clicks are routed by view id in onViewClick.
        findViewById(R.id.bp_user_msg_clear_demarcate).setOnClickListener(this);
        bp_user_msg_sex_rg.setOnCheckedChangeListener(this);
        bp_user_msg_height_bp_rg.setOnCheckedChangeListener(this);
        bp_user_msg_take_medication_rg.setOnCheckedChangeListener(this);
        bp_user_msg_save.setOnClickListener(this);
        findViewById(R.id.bp_detail_back).setOnClickListener(this);
        findViewById(R.id.bp_user_msg_bir_li).setOnClickListener(this);
        findViewById(R.id.bp_user_msg_height_tv).setOnClickListener(this);
        findViewById(R.id.bp_user_msg_weight_li).setOnClickListener(this);
        // With 98 entries in adapterYear starting at minYear, the last selectable birth year is
        // the current year minus 3.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        minYear = calendar.get(Calendar.YEAR) - 100;
        // initData reads userInfo through this presenter, so it has to exist before initData runs.
        userPresenter = new UserPresenter(this, this);
    }

    @Override
    protected void initData() {
        // Resource defaults are loaded first. Only the UserInfo branch below updates the sex
        // button, the birth, height and weight labels, the unit flags and year/month/day, so
        // without a UserInfo those keep their field initial values.
        isMale = getResources().getBoolean(R.bool.default_is_male);
        height = getResources().getInteger(R.integer.default_height);
        weight = getResources().getInteger(R.integer.default_weight);
        birth = getResources().getString(R.string.default_birth);
        // Both flags come from preferences, with resource defaults; save writes them back under
        // the same keys.
        isHightBp = SharedPreferencesBles.getSharedBooleanData(BpUserMsgActivity.this,
                SharedPreferencesBles.IS_HIGHTBP, getResources().getBoolean(R.bool.default_is_hightbp));
        isTakeMedication = SharedPreferencesBles.getSharedBooleanData(BpUserMsgActivity.this,
                SharedPreferencesBles.IS_TAKEMEDICATION, getResources().getBoolean(R.bool.default_is_takemedication));
        // Checking a button fires onCheckedChanged, which sets the same flag again, so the fields
        // and the radio groups agree from the start.
        bp_user_msg_height_bp_rg.check(isHightBp ? R.id.bp_user_msg_bp_1 : R.id.bp_user_msg_bp_2);
        bp_user_msg_take_medication_rg.check(isTakeMedication ? R.id.bp_user_msg_take_medicine_1 : R.id.bp_user_msg_take_medicine_2);
        // Shows "--" when the stored vita_height is 0 and the stored number otherwise. The value
        // is read once with the resource default for the test and again without it for the text;
        // the next statement applies the same rule to vita_low with its branches swapped.
        bp_user_msg_vita_height.setText((SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this, "vita_height",
                getResources().getInteger(R.integer.default_is_vita_height)) == 0) ? "--" : (SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this, "vita_height") + ""));
        bp_user_msg_vita_low.setText((SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this, "vita_low",
                getResources().getInteger(R.integer.default_is_vita_low)) != 0) ? (SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this, "vita_low") + "") : "--");
        userInfo = userPresenter.getUserInfo();
        if (userInfo != null) {
            // Gender 1 selects male; any other value selects the second sex button.
            isMale = (userInfo.getGender() == 1);
            bp_user_msg_sex_rg.check(isMale ? R.id.bp_user_msg_sex_1 : R.id.bp_user_msg_sex_2);
            birth = userInfo.getBirth();
            // A null or empty birth falls back to the resource default, so the parse below and
            // getYearMonthDay always get a string to read.
            if (birth == null || TextUtils.isEmpty(birth)) {
                birth = getResources().getString(R.string.default_birth);
            }
            bp_user_msg_bir_tv.setText(DateConvertUtils.convertUTCToUser(DateConvertUtils.convertStringToMill(birth,
                    "yyyyMMdd"), getResources().getString(R.string.data_yyyy_MM_dd)));
            // Height unit preference. When metric, heightIn is derived from centimetres; otherwise
            // the stored "height_in" value, which save writes, is used as is.
            isMetricLength = SharedPreferencesUser.getSharedBooleanData(BpUserMsgActivity.this,
                    SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM,
                    getResources().getBoolean(R.bool.default_length_unit));
            height = userInfo.getHeight();
            // A stored height of 0 is treated as unset.
            if (height == 0) {
                height = getResources().getInteger(R.integer.default_height);
            }
            if (isMetricLength) {
                heightIn = ConvertUtils.cmToInch(height);
            } else {
                heightIn = SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this,
                        "height_in", getResources().getInteger(R.integer.default_height_in));
            }
            if (isMetricLength) {
                bp_user_msg_height_tv.setText(height + "" + getString(R.string.cm));
            } else {
                // Splits inches into a foot position and the remaining inches; the foot position
                // subtracts 3 because the foot picker starts at 3. 66 inches gives inch 6 and foot
                // position 2, shown as 5 ft 6 in.
                inchPosition = heightIn % 12;
                footPosition = heightIn / 12 - 3;
                bp_user_msg_height_tv.setText((footPosition + 3) + getString(R.string.feet_unit) + inchPosition + getString(R.string.inch_unit));
            }
            isMetricWeight = SharedPreferencesUser.getSharedBooleanData(BpUserMsgActivity.this,
                    SharedPreferencesBles.IS_METRIC_WEIGHT_SYSTEM,
                    getResources().getBoolean(R.bool.default_weight_unit));
            // UserInfo weight is in kilograms. Multiplying by 10 and truncating gives tenths, so
            // 62.37 becomes 623; a result of 0 is treated as unset.
            weight = (int) (userInfo.getWeight() * 10);
            if (weight == 0) {
                weight = getResources().getInteger(R.integer.default_weight);
            }
            if (isMetricWeight) {
                // Converts tenths of kg to tenths of lb: 500 becomes kgToLb(50.0) times 10,
                // truncated, so a result near 110.23 lb is stored as 1102.
                weightLb = (int) (ConvertUtils.kgToLb(0.1f * weight) * 10f);
            } else {
                weightLb = SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this,
                        "weight_lb", getResources().getInteger(R.integer.default_weight_lb));
            }
            // The label shows one decimal in the active unit, for example 1102 as "110.2" followed
            // by the pound string.
            if (isMetricWeight) {
                bp_user_msg_weight_tv.setText(dfDecimalFormat.format(weight * 0.1) +
                        getResources().getString(R.string.kilogram));
            } else {
                bp_user_msg_weight_tv.setText(dfDecimalFormat.format(weightLb * 0.1) +
                        getResources().getString(R.string.pound));
            }
            // Fills year, month and day from birth so the birth dialog opens on the stored date.
            getYearMonthDay();
            age = ToolUtils.birthToAge(birth);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Taps that OtherUtil.isFastClick reports as too quick are dropped before any branch runs.
        if (OtherUtil.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.bp_detail_back) {
            finish();
        } else if (id == R.id.bp_user_msg_save) {
            // Saving needs both a connected device and a usable network; otherwise a tip is shown
            // and nothing is stored or sent.
            if (DeviceTypeManager.getInstance().isConnect()) {
                if (!NetStateUtil.isNetSystemUsable(BpUserMsgActivity.this)) {
                    new TipsDialog(BpUserMsgActivity.this).showTipsDialog(getResources().getString(R.string.ble_net_error), 1000);
                    return;
                }
                // Persists the unit choices and both unit forms of height and weight. initData
                // reads "height_in" and "weight_lb" back when the unit is imperial.
                SharedPreferencesBles.setSharedBooleanData(BpUserMsgActivity.this,
                        SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, isMetricLength);
                SharedPreferencesUser.setSharedIntData(BpUserMsgActivity.this,
                        "height_cm", height);
                SharedPreferencesUser.setSharedIntData(BpUserMsgActivity.this,
                        "height_in", heightIn);
                SharedPreferencesBles.setSharedBooleanData(BpUserMsgActivity.this,
                        SharedPreferencesBles.IS_METRIC_WEIGHT_SYSTEM, isMetricWeight);
                SharedPreferencesUser.setSharedIntData(BpUserMsgActivity.this,
                        "weight_kg", weight);
                SharedPreferencesUser.setSharedIntData(BpUserMsgActivity.this,
                        "weight_lb", weightLb);
                // Sends the profile to the device: height in cm, weight in tenths of kg, gender,
                // age and the medication and hypertension flags.
                BleManager.getInstance().setCalibration_of_bp(height, weight, isMale, age, isTakeMedication, isHightBp);
                // userInfo can still be null when the presenter had none and no dialog was
                // confirmed; a new UserInfo then carries only what is set on it here.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setGender(isMale ? 1 : 0);
                // The upload and then the local store run on a pooled thread so the click handler
                // returns at once. The lambda reads the userInfo field when the task runs, not
                // when it was queued.
                HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> {
                    userPresenter.saveUserToNet(R.id.bp_user_msg_save, userInfo);
                    userPresenter.setUserInfo(userInfo);
                });
                SharedPreferencesBles.setSharedBooleanData(BpUserMsgActivity.this,
                        SharedPreferencesBles.IS_HIGHTBP, isHightBp);
                SharedPreferencesBles.setSharedBooleanData(BpUserMsgActivity.this,
                        SharedPreferencesBles.IS_TAKEMEDICATION, isTakeMedication);
                // Logs in with the updated profile; vitaLoginSuccess and vitaError below show
                // their tips only when objects[1] is true.
                mVitaModel.vitaLogin(userInfo, true);
            } else {
                new TipsDialog(BpUserMsgActivity.this).showTipsDialog(getResources().getString(R.string.ble_disconnect), 1500);
            }
        } else if (id == R.id.bp_user_msg_bir_li) {
            // Turns the confirmed date into picker indices. For year 1990, month 3 and day 15 with
            // minYear 1926, this gives 64, 2 and 14.
            yearIndex = year - minYear;
            monthIndex = month - 1;
            dayIndex = day - 1;
            showBirthChoseDialog();
        } else if (id == R.id.bp_user_msg_height_tv) {
            // Positions from the current values: 168 cm gives 77, and 66 inches gives foot
            // position 2 and inch 6.
            heightPosition = height - 91;
            inchPosition = heightIn % 12;
            footPosition = heightIn / 12 - 3;
            showHeightChoseDialog();
        } else if (id == R.id.bp_user_msg_weight_li) {
            // Weight positions from the current values: 505 gives Kg1 30 (50 kg) and Kg2 5, and
            // 1102 gives Pound1 66 (110 lb) and Pound2 2.
            weightPositionKg1 = (weight - 200) / 10;
            weightPositionKg2 = weight % 10;
            weightPositionPound1 = (weightLb - 440) / 10;
            weightPositionPound2 = weightLb % 10;
            showWeightChoseDialog();
        } else if (id == R.id.bp_user_msg_clear_demarcate) {
            // A clear is only requested while a device is connected; updateView reacts to the
            // VITA_BP_OTHER_MSG events with code 8 that follow.
            if (!(DeviceTypeManager.getInstance().isConnect())) {
                new TipsDialog(BpUserMsgActivity.this).showTipsDialog(getResources().getString(R.string.ble_disconnect), 1000);
                return;
            }
            BleManager.getInstance().clearCalibration();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One handler serves all three groups. It reads the group's checked id rather than
        // checkedId, and because the six button ids are distinct, each branch identifies both the
        // group and the choice.
        int rgId = group.getCheckedRadioButtonId();
        if (rgId == R.id.bp_user_msg_sex_1) {
            isMale = true;
        } else if (rgId == R.id.bp_user_msg_sex_2) {
            isMale = false;
        } else if (rgId == R.id.bp_user_msg_bp_1) {
            isHightBp = true;
        } else if (rgId == R.id.bp_user_msg_bp_2) {
            isHightBp = false;
        } else if (rgId == R.id.bp_user_msg_take_medicine_1) {
            isTakeMedication = true;
        } else if (rgId == R.id.bp_user_msg_take_medicine_2) {
            isTakeMedication = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    public void updateView(EventType eventType, String action, Object... objects) {
        // objects[0] is a connected flag and objects[1] an int result code. Only code 8 is acted
        // on, in either branch.
        if (eventType == BleEventType.VITA_BP_OTHER_MSG) {
            boolean isConnected = (boolean) objects[0];
            if (isConnected) {
                int ret = (int) objects[1];
                if (ret == 8) {
                    // parameter carries the stored vtoken and its expiry time. parameter1 carries
                    // the stored pid, the app key, a device serial derived from the BLE MAC and a
                    // data_source value. Both go to clearPco together with the pid.
                    Parameter parameter = new Parameter();
                    parameter.add("vtoken", SharedPreferencesUser.getSharedStringData(BpUserMsgActivity.this, "vita_vtoken"));
                    parameter.add("vtknExpiryTime", HttpRequest.getVtknExpiryTime());
                    Parameter parameter1 = new Parameter();
                    parameter1.add("pid", SharedPreferencesUser.getSharedLongData(BpUserMsgActivity.this, "vita_pid"));
                    parameter1.add("appkey", "YOUR_APP_KEY");
                    parameter1.add("sn", SdkUtils.getVitaDeviceSn(BleManager.getInstance().getMac()));
                    parameter1.add("data_source", 453);
                    mVitaModel.clearPco(parameter, parameter1, SharedPreferencesUser.getSharedLongData(BpUserMsgActivity.this, "vita_pid"));
                    // The tip and label updates are posted with runOnUiThread so they run on the
                    // main thread whichever thread delivered the event. Both stored values are
                    // zeroed first, so the re-read labels then show "--".
                    runOnUiThread(() -> {
                        new TipsDialog(BpUserMsgActivity.this).showTipsDialog(R.string.bp_clear_cc_ture, 1500);
                        SharedPreferencesUser.setSharedIntData(BpUserMsgActivity.this, "vita_height", 0);
                        SharedPreferencesUser.setSharedIntData(BpUserMsgActivity.this, "vita_low", 0);
                        bp_user_msg_vita_height.setText((SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this, "vita_height",
                                getResources().getInteger(R.integer.default_is_vita_height)) == 0) ? "--" : (SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this, "vita_height") + ""));
                        bp_user_msg_vita_low.setText((SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this, "vita_low",
                                getResources().getInteger(R.integer.default_is_vita_low)) != 0) ? (SharedPreferencesUser.getSharedIntData(BpUserMsgActivity.this, "vita_low") + "") : "--");
                    });
                }
            } else {
                int ret = (int) objects[1];
                if (ret == 8)
                    new TipsDialog(BpUserMsgActivity.this).showTipsDialog(R.string.bp_clear_cc_false, 1500);
            }
        }
    }

    /**
     * Shows a bottom sheet with year, month and day pickers opened at yearIndex, monthIndex and
     * dayIndex. Scrolling changes only the indices; the confirm button turns them into year,
     * month, day, birth and age, and cancel leaves those untouched.
     */
    private void showBirthChoseDialog() {
        View view = LayoutInflater.from(BpUserMsgActivity.this).inflate(R.layout.dialog_menstrual_date_chose, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(BpUserMsgActivity.this);
        // The dialog is created without content. The inflated view is set directly on its window
        // after show, and the window gravity, background, padding and size are applied after that.
        Dialog dialog = builder.setCancelable(true).create();
        dialog.getWindow().setWindowAnimations(R.style.TipsDialogAnimBottom);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        //设置显示的位置
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //去除默认Dialog内的边距，此行必须得有不然Dialog无法填充全屏
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        TextView tv_title = view.findViewById(R.id.tv_menstrual_date_title);
        tv_title.setText(getResources().getString(R.string.chose_birthday));
        PickerView yearPickerView = view.findViewById(R.id.picker_view_year);
        PickerView monthPickerView = view.findViewById(R.id.picker_view_month);
        PickerView dayPickerView = view.findViewById(R.id.picker_view_day);
        yearPickerView.setTextSize(70);
        yearPickerView.setAdapter(adapterYear);
        yearPickerView.setSelectedItemPosition(yearIndex);
        yearPickerView.setCyclic(true);
        yearPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                // The picker reports a height and each item is given a third of it; every picker
                // in the three dialogs uses the same rule.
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
                // A new year can change the length of February, so the day count is recomputed.
                // When the count differs, dayIndex is clamped to the last valid day and the
                // adapter is set again so the picker shows the new item count. Going from the 29th
                // of February in a leap year to a common year gives maxDay 28 and dayIndex 27.
                yearIndex = newPos;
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
                // The same recompute runs for months: dayIndex 30 (the 31st) in January, moved to
                // April, gives maxDay 30 and dayIndex 29.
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

        dayPickerView.setTextSize(70);
        // maxDay and lastMaxDay are set before the adapter, so the day picker starts with the
        // right count for the month it opens on.
        maxDay = getCurrentMonthDay();
        lastMaxDay = maxDay;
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
                // day changes only on confirm, so a cancelled dialog leaves the stored date alone.
            }
        });

        TextView cancelTv = view.findViewById(R.id.dialog_menstrual_date_cancel_tv);
        TextView againTv = view.findViewById(R.id.dialog_menstrual_date_again_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        againTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar months are zero-based, hence month - 1. Hour, minute and second are
                // zeroed before the time is formatted as "yyyyMMdd" and as the display pattern.
                Calendar calendar = Calendar.getInstance();
                year = yearIndex + minYear;
                month = monthIndex + 1;
                day = dayIndex + 1;
                calendar.set(year, month - 1, day, 0, 0, 0);
                birth = DateConvertUtils.convertUTCToUser(calendar.getTimeInMillis(), "yyyyMMdd");
                bp_user_msg_bir_tv.setText(DateConvertUtils.convertUTCToUser(calendar.getTimeInMillis(), getResources().getString(R.string.data_yyyy_MM_dd)));
                // Age is recomputed and written to UserInfo and to the USER_AGE preference here at
                // confirm, before any save.
                age = ToolUtils.birthToAge(birth);
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setAge(age);
                userInfo.setBirth(birth);
                SharedPreferencesUser.setSharedIntData(BpUserMsgActivity.this, SharedPreferencesUser.USER_AGE,
                        age);
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom sheet with a cm picker and a feet/inch picker pair. The unit buttons switch which
     * pair is visible, and confirm reads only the pair of the active unit.
     */
    private void showHeightChoseDialog() {
        View view = LayoutInflater.from(BpUserMsgActivity.this).inflate(R.layout.dialog_height_chose, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(BpUserMsgActivity.this);
        Dialog dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.TipsDialogAnimBottom);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        //设置显示的位置
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //去除默认Dialog内的边距，此行必须得有不然Dialog无法填充全屏
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        TextView tv_title = view.findViewById(R.id.tv_height_chose);
        RelativeLayout rl_cm_chose = view.findViewById(R.id.rl_cm_chose);
        RelativeLayout rl_inch_chose = view.findViewById(R.id.rl_inch_chose);
        LinearLayout ll_height_set = view.findViewById(R.id.ll_height_set);
        TextView tv_cm = view.findViewById(R.id.tv_cm);
        TextView tv_inch = view.findViewById(R.id.tv_inch);
        // The visible panel and the highlighted button follow the current isMetricLength.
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
        // The unit flag changes on tap, not on confirm, so a cancelled dialog still leaves the
        // tapped unit in isMetricLength.
        tv_cm.setOnClickListener(view1 -> {
            isMetricLength = true;
            rl_cm_chose.setVisibility(View.VISIBLE);
            rl_inch_chose.setVisibility(View.GONE);
            ll_height_set.setBackgroundResource(R.drawable.sport_button_s);
            tv_cm.setTextColor(getResources().getColor(R.color.text_white, null));
            tv_inch.setTextColor(getResources().getColor(R.color.text_color, null));
        });
        tv_inch.setOnClickListener(view1 -> {
            isMetricLength = false;
            rl_cm_chose.setVisibility(View.GONE);
            rl_inch_chose.setVisibility(View.VISIBLE);
            ll_height_set.setBackgroundResource(R.drawable.sport_button_s_r);
            tv_cm.setTextColor(getResources().getColor(R.color.text_color, null));
            tv_inch.setTextColor(getResources().getColor(R.color.text_white, null));
        });
        PickerView pickerViewHeight = view.findViewById(R.id.picker_view_height);
        pickerViewHeight.setTextSize(70);
        pickerViewHeight.setAdapter(heightAdapter);
        pickerViewHeight.setSelectedItemPosition(heightPosition);
        pickerViewHeight.setCyclic(true);
        pickerViewHeight.setDialogCallBack(itemHeight -> pickerViewHeight.setItemHeight(itemHeight / 3));
        pickerViewHeight.setDialogTouchCallBack(isTouch -> {
        });
        // The scroll listeners store positions only; the height values are computed on confirm.
        pickerViewHeight.setOnSelectedItemChangedListener(((pickerView, oldPos, newPos) -> heightPosition = newPos));

        PickerView pickerViewFoot = view.findViewById(R.id.picker_view_foot);
        pickerViewFoot.setTextSize(70);
        pickerViewFoot.setAdapter(heightFootAdapter);
        pickerViewFoot.setSelectedItemPosition(footPosition);
        pickerViewFoot.setCyclic(true);
        pickerViewFoot.setDialogCallBack(itemHeight -> pickerViewFoot.setItemHeight(itemHeight / 3));
        pickerViewFoot.setDialogTouchCallBack(isTouch -> {
        });
        pickerViewFoot.setOnSelectedItemChangedListener(((pickerView, oldPos, newPos) -> footPosition = newPos));

        PickerView pickerViewInch = view.findViewById(R.id.picker_view_inch);
        pickerViewInch.setTextSize(70);
        pickerViewInch.setAdapter(heightInchAdapter);
        pickerViewInch.setSelectedItemPosition(inchPosition);
        pickerViewInch.setCyclic(true);
        pickerViewInch.setDialogCallBack(itemHeight -> pickerViewInch.setItemHeight(itemHeight / 3));
        pickerViewInch.setDialogTouchCallBack(isTouch -> {
        });
        pickerViewInch.setOnSelectedItemChangedListener(((pickerView, oldPos, newPos) -> inchPosition = newPos));

        TextView cancelTv = view.findViewById(R.id.dialog_cancel_height_tv);
        TextView againTv = view.findViewById(R.id.dialog_again_height_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        againTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Metric: the position gives centimetres (77 gives 168). Inches come from
                // ConvertUtils.cmToInch, and the foot and inch positions are synced to them.
                if (isMetricLength) {
                    height = heightPosition + 91;
                    heightIn = ConvertUtils.cmToInch(height);
                    inchPosition = heightIn % 12;
                    footPosition = heightIn / 12 - 3;
                    bp_user_msg_height_tv.setText(height + "" + getString(R.string.cm));
                } else {
                    // Imperial: foot position 2 and inch 6 give (2 + 3) * 12 + 6 = 66 inches.
                    // Centimetres come from ConvertUtils.inchToCm, and heightPosition follows
                    // them.
                    heightIn = (footPosition + 3) * 12 + inchPosition;
                    height = ConvertUtils.inchToCm(heightIn);
                    heightPosition = height - 91;
                    bp_user_msg_height_tv.setText((footPosition + 3) + getString(R.string.feet_unit) + inchPosition + getString(R.string.inch_unit));
                }
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                // Only the cm height goes into UserInfo; heightIn stays in the field until save
                // writes it to preferences.
                userInfo.setHeight(height);
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom sheet with kg and pound picker pairs: whole units plus a tenths digit. The unit
     * buttons switch the visible pair, and confirm reads only the pair of the active unit.
     */
    private void showWeightChoseDialog() {
        View view = LayoutInflater.from(BpUserMsgActivity.this).inflate(R.layout.dialog_weight_chose, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(BpUserMsgActivity.this);
        Dialog dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.TipsDialogAnimBottom);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        //设置显示的位置
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //去除默认Dialog内的边距，此行必须得有不然Dialog无法填充全屏
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        TextView titleTv = view.findViewById(R.id.tv_weight_chose);
        RelativeLayout rl_kg_chose = view.findViewById(R.id.rl_kg_chose);
        RelativeLayout rl_pound_chose = view.findViewById(R.id.rl_pound_chose);
        TextView tv_kg = view.findViewById(R.id.tv_kg);
        TextView tv_pound = view.findViewById(R.id.tv_pound);
        LinearLayout ll_weight_set = view.findViewById(R.id.ll_weight_set);
        // The visible panel and the highlighted button follow the current isMetricWeight.
        if (isMetricWeight) {
            rl_kg_chose.setVisibility(View.VISIBLE);
            rl_pound_chose.setVisibility(View.GONE);
            ll_weight_set.setBackgroundResource(R.drawable.sport_button_s);
            tv_kg.setTextColor(getResources().getColor(R.color.text_white, null));
            tv_pound.setTextColor(getResources().getColor(R.color.text_color, null));
        } else {
            rl_kg_chose.setVisibility(View.GONE);
            rl_pound_chose.setVisibility(View.VISIBLE); //单位为磅
            ll_weight_set.setBackgroundResource(R.drawable.sport_button_s_r);
            tv_pound.setTextColor(getResources().getColor(R.color.text_white, null));
            tv_kg.setTextColor(getResources().getColor(R.color.text_color, null));
        }
        // As in the height dialog, the unit flag changes on tap and stays changed if the dialog is
        // cancelled.
        tv_kg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                isMetricWeight = false;
                rl_kg_chose.setVisibility(View.GONE);
                rl_pound_chose.setVisibility(View.VISIBLE); //单位为磅
                ll_weight_set.setBackgroundResource(R.drawable.sport_button_s_r);
                tv_kg.setTextColor(getResources().getColor(R.color.text_color, null));
                tv_pound.setTextColor(getResources().getColor(R.color.text_white, null));
            }
        });

        PickerView pickerViewKg1 = view.findViewById(R.id.picker_view_kg1);
        pickerViewKg1.setTextSize(70);
        pickerViewKg1.setAdapter(weightAdapterKg1);
        pickerViewKg1.setSelectedItemPosition(weightPositionKg1);
        pickerViewKg1.setCyclic(true);
        pickerViewKg1.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerViewKg1.setItemHeight(itemHeight / 3);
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
                // The scroll listeners only record positions; the weight values are built on
                // confirm.
                weightPositionKg1 = newPos;
            }
        });
        PickerView pickerViewKg2 = view.findViewById(R.id.picker_view_kg2);
        pickerViewKg2.setTextSize(70);
        pickerViewKg2.setAdapter(weightAdapterKg2);
        pickerViewKg2.setSelectedItemPosition(weightPositionKg2);
        pickerViewKg2.setCyclic(true);
        pickerViewKg2.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerViewKg2.setItemHeight(itemHeight / 3);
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
        PickerView pickerViewPound1 = view.findViewById(R.id.picker_view_pound1);
        pickerViewPound1.setTextSize(70);
        pickerViewPound1.setAdapter(weightAdapterPound1);
        pickerViewPound1.setSelectedItemPosition(weightPositionPound1);
        pickerViewPound1.setCyclic(true);
        pickerViewPound1.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerViewPound1.setItemHeight(itemHeight / 3);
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
        PickerView pickerViewPound2 = view.findViewById(R.id.picker_view_pound2);
        pickerViewPound2.setTextSize(70);
        pickerViewPound2.setAdapter(weightAdapterPound2);
        pickerViewPound2.setSelectedItemPosition(weightPositionPound2);
        pickerViewPound2.setCyclic(true);
        pickerViewPound2.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int itemHeight) {
                pickerViewPound2.setItemHeight(itemHeight / 3);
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

        TextView cancelTv = view.findViewById(R.id.dialog_cancel_weight_tv);
        TextView againTv = view.findViewById(R.id.dialog_again_weight_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        againTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMetricWeight) {
                    // Metric: Kg1 30 and Kg2 5 give (30 + 20) * 10 + 5 = 505, that is 50.5 kg.
                    // weightLb follows by conversion, truncated to whole tenths.
                    weight = (weightPositionKg1 + 20) * 10 + weightPositionKg2;
                    weightLb = (int) (ConvertUtils.kgToLb(0.1f * weight) * 10f);
                    weightPositionPound1 = weightLb / 10;
                    weightPositionPound2 = weightLb % 10;
                    bp_user_msg_weight_tv.setText(dfDecimalFormat.format(weight * 0.1) +
                            getResources().getString(R.string.kilogram));
                } else {
                    // Imperial: Pound1 66 and Pound2 2 give (66 + 44) * 10 + 2 = 1102, that is
                    // 110.2 lb. weight is the converted value in tenths of kg, truncated.
                    weightLb = (weightPositionPound1 + 44) * 10 + weightPositionPound2;
                    weight = (int) (ConvertUtils.lbToKg(0.1f * weightLb) * 10f);
                    weightPositionKg1 = weight / 10;
                    weightPositionKg2 = weight % 10;
                    bp_user_msg_weight_tv.setText(dfDecimalFormat.format(weightLb * 0.1) +
                            getResources().getString(R.string.pound));
                }
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                // UserInfo holds kilograms, so the tenths are scaled back: 505 becomes 50.5.
                userInfo.setWeight(weight * 0.1);
                dialog.dismiss();
            }
        });
    }

    /**
     * Labels its 100 positions 1 to 100.
     */
    PickerView.Adapter ageAdapter = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 100;
        }

        @Override
        public String getText(int pos) {
            return "" + (pos + 1);
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };

    /**
     * 151 entries showing 91 to 241 cm. onViewClick subtracts 91 and confirm adds 91 to move
     * between centimetres and positions.
     */
    PickerView.Adapter heightAdapter = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 151;
        }

        @Override
        public String getText(int pos) {
            return "" + (pos + 91);
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };
    /**
     * Five entries for 3 to 7 feet, the same offset of 3 that footPosition uses.
     */
    PickerView.Adapter heightFootAdapter = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 5;
        }

        @Override
        public String getText(int pos) {
            return "" + (pos + 3);
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };
    /**
     * Twelve entries, 0 to 11, for the inches left after whole feet.
     */
    PickerView.Adapter heightInchAdapter = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 12;
        }

        @Override
        public String getText(int pos) {
            return "" + pos;
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };
    /**
     * 230 entries for 20 to 249 whole kilograms; weightAdapterKg2 supplies the tenths digit shown
     * as ".0" to ".9".
     */
    PickerView.Adapter weightAdapterKg1 = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 230;
        }

        @Override
        public String getText(int pos) {
            return "" + (pos + 20);
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };
    PickerView.Adapter weightAdapterKg2 = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 10;
        }

        @Override
        public String getText(int pos) {
            return "." + pos;
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };
    /**
     * 507 entries for 44 to 550 whole pounds; weightAdapterPound2 supplies the tenths digit.
     */
    PickerView.Adapter weightAdapterPound1 = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 507;
        }

        @Override
        public String getText(int pos) {
            return "" + (pos + 44);
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };
    PickerView.Adapter weightAdapterPound2 = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 10;
        }

        @Override
        public String getText(int pos) {
            return "." + pos;
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };

    /**
     * 98 years starting at minYear. The label is computed at draw time, so it uses the value
     * initView set.
     */
    PickerView.Adapter adapterYear = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 98;
        }

        @Override
        public String getText(int pos) {
            return "" + (pos + minYear);
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };
    PickerView.Adapter adapterMonth = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return 12;
        }

        @Override
        public String getText(int pos) {
            return "" + (pos + 1);
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };
    /**
     * The item count is read from maxDay, which is why the year and month listeners set this
     * adapter again after maxDay changes.
     */
    PickerView.Adapter adapterDay = new PickerView.Adapter() {
        @Override
        public int getItemCount() {
            return maxDay;
        }

        @Override
        public String getText(int pos) {
            return "" + (pos + 1);
        }

        public PickerView.PickerItem getItem(int i) {
            return null;
        }
    };

    /**
     * Days in the month selected in the birth dialog. The calendar is set to the 1st of that month
     * and DATE is rolled back by one, which wraps to the month's last day without changing the
     * month; February of a leap year gives 29.
     */
    private int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(yearIndex + minYear, monthIndex, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * Parses birth with "yyyyMMdd" and splits it into year, one-based month and day of month for
     * the birth dialog.
     */
    private void getYearMonthDay() {
        Calendar calendar = Calendar.getInstance();
        long birthMill = DateConvertUtils.convertStringToMill(birth, "yyyyMMdd");
        calendar.setTimeInMillis(birthMill);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Shows the save-success tip only when objects[1] is true; otherwise the callback does
     * nothing.
     */
    @Override
    public void vitaLoginSuccess(long pid, String token, Object... objects) {
        if ((Boolean) objects[1]) {
            new TipsDialog(BpUserMsgActivity.this).showTipsDialog(getResources().getString(R.string.bp_user_msg_save_success), 1500);
        }
    }

    /**
     * Shows the save-failure tip under the same objects[1] condition.
     */
    @Override
    public void vitaError(String error, Object... objects) {
        if ((Boolean) objects[1]) {
            new TipsDialog(BpUserMsgActivity.this).showTipsDialog(getResources().getString(R.string.bp_user_msg_save_error), 1500);
        }
    }

    @Override
    public void vitaGetCodeSuccess(String code) {

    }

    @Override
    public void vitaGetServerPcoSuccess(String clearPco) {

    }

    /**
     * isBind selects the success or the failure tip for clearing calibration.
     */
    @Override
    public void vitaClearPco(boolean isBind, Object... objects) {
        if (isBind) {
            Log.e(TAG, "vitaClearPco: 清除标定");
            new TipsDialog(BpUserMsgActivity.this).showTipsDialog(getResources().getString(R.string.bp_user_msg_clear_demarcate_success), 1500);
        } else {
            new TipsDialog(BpUserMsgActivity.this).showTipsDialog(getResources().getString(R.string.bp_user_msg_clear_demarcate_error), 1500);
        }
    }
}
