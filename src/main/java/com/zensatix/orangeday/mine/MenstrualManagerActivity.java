/*
 * Shows a month calendar that marks menstrual, forecast and ovulation days, and keeps a cycle
 * reminder in step with a connected wearable. onCreate binds the views and draws the current
 * month. onResume reloads the stored cycle start, length and period into the calendar, then pushes
 * them to the device. The month buttons slide the calendar, and each slide reports back through
 * changeDate to update the month label. Tapping a day shows a tip for that day's state. Toggling
 * the reminder saves the switch and resends the whole configuration.
 */
package com.zensatix.orangeday.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.calendar.CalendarDataView;
import com.zensatix.orangeday.view.calendar.CustomDate;
import com.zensatix.orangeday.view.calendar.MenstrualState;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.Calendar;

public class MenstrualManagerActivity extends AppCompatActivity implements View.OnClickListener, CalendarDataView.OnCellClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set up with this activity as both its cell-click and month-change listener, so clickDate and
     * changeDate are its callbacks.
     */
    private CalendarDataView calendarView;
    private TextView tvCurrentMonth;
    private int year;
    private int month;
    private int day;
    private CheckBox cbRemind;
    private boolean menstrualSwitch;
    /**
     * Cycle start value read from preferences in onResume, with 0 when nothing is stored; it is
     * sent to the device in two forms, depending on the device type.
     */
    private long date;
    private int menstrualLength;
    private int menstrualPeriod;
    private TextView tv_menstrual_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_menstrual_manager);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
        initData();
    }

    private void initData() {
        calendarView.setCellClickListener(this, this);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a month index of 4 is passed as 5; changeDate later
        // prints CustomDate's month as it stands, so the label shows the same 5.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        CustomDate customDate = new CustomDate(year, month + 1, day);
        calendarView.update(customDate);
        // Setting the box here does not save or send anything, because onCheckedChanged ignores
        // changes the user did not press.
        menstrualSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.MENSTRUAL_SWITCH, getResources().getBoolean(R.bool.default_menstrual_switch));
        cbRemind.setChecked(menstrualSwitch);
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.head_back_iv);
        ivBack.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.head_title_tv);
        tvTitle.setText(getString(R.string.menstrual));
        ImageView ivRight = findViewById(R.id.head_end_img);
        ivRight.setOnClickListener(this);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.mc_button_setting);

        calendarView = findViewById(R.id.menstrual_calendar_view);
        TextView tvSet = findViewById(R.id.tv_menstrual_set);
        tvSet.setOnClickListener(this);
        tvCurrentMonth = findViewById(R.id.tvCurrentMonth);
        findViewById(R.id.btnPreMonth).setOnClickListener(this);
        findViewById(R.id.btnNextMonth).setOnClickListener(this);
        cbRemind = findViewById(R.id.cb_menstrual_remind);
        cbRemind.setOnCheckedChangeListener(this);
        tv_menstrual_tip = findViewById(R.id.tv_menstrual_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                finish();
                break;
            case R.id.head_end_img:
                startActivity(new Intent(this, MenstrualSetActivity.class));
                break;
            case R.id.btnPreMonth:
                calendarView.leftSlide();
                break;
            case R.id.btnNextMonth:
                calendarView.rightSlide();
                break;
        }
    }

    @Override
    public void clickDate(CustomDate date, MenstrualState state) {
        // The actual and forecast menstrual states show the same tip; any state not listed leaves
        // the previous tip in place.
        if (state == MenstrualState.NORMAL_DAY) {//安全期
            tv_menstrual_tip.setText(getString(R.string.menstrual_security_period_tips));
        } else if (state == MenstrualState.MENSTRUAL_DAY) {//大姨妈来时间
            tv_menstrual_tip.setText(getString(R.string.menstrual_period_tips));
        } else if (state == MenstrualState.MENSTRUAL_FORECAST_DAY) {//下次大姨妈预期来时间
            tv_menstrual_tip.setText(getString(R.string.menstrual_period_tips));
        } else if (state == MenstrualState.MENSTRUAL_OVULATION_DAY) {//排卵期
            tv_menstrual_tip.setText(getString(R.string.menstrual_period_of_ovulation_tips));
        }
    }

    @Override
    public void changeDate(CustomDate date) {//滑动改变处理函数
        tvCurrentMonth.setText(date.getYear() + "/" + date.getMonth());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a real tap passes, so the setChecked calls in initData and below cannot re-enter
        // this method and save or send a second time.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.cb_menstrual_remind:
                    menstrualSwitch = isChecked;
                    cbRemind.setChecked(menstrualSwitch);
                    // The switch is saved before sending, so the next initData restores it even if
                    // no device is connected.
                    SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.MENSTRUAL_SWITCH, menstrualSwitch);
                    sendMenstrualSet();
                    break;
            }
        }
    }

    private void sendMenstrualSet() {
        // Nothing is queued when disconnected; the configuration is only resent on the next toggle
        // or the next onResume.
        if (DeviceTypeManager.getInstance().isConnect()) {
            // The stored start value is multiplied by 1000 before it is formatted as a yyyyMMdd
            // string; only the type 2 path uses this string.
            String startDate = DateConvertUtils.convertUTCToUser(date * 1000L, "yyyyMMdd");
            // Device type 2 gets the formatted date string, while type 1 gets the raw stored
            // value; any other type is sent nothing.
            if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                BleManager.getInstance().femaleMenstrualCycle(menstrualSwitch, startDate, menstrualLength, menstrualPeriod);
            } else if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                FitCloudManger.getInstance().setWomenHealthyConfig(menstrualSwitch, date, menstrualLength, menstrualPeriod);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so values changed in
        // MenstrualSetActivity are redrawn when the user returns from it.
        date = SharedPreferencesBles.getSharedLongData(this, SharedPreferencesBles.MENSTRUAL_START_TIME, 0L);
        menstrualLength = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.MENSTRUAL_LENGTH, getResources().getInteger(R.integer.default_menstrual_length));
        menstrualPeriod = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.MENSTRUAL_PERIOD, getResources().getInteger(R.integer.default_menstrual_period));
        calendarView.setMenstrual(date, menstrualLength, menstrualPeriod);
        // Sent once the stored cycle is loaded (initData runs before it is).
        sendMenstrualSet();
    }
}
