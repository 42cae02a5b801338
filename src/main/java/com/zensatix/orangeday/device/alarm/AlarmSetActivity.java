/*
 * Shows three alarm rows, each with a time, a repeat label and an on/off switch, all filled from
 * AlarmClockInfo objects that AlarmUtils returns. initData loads the three objects into fields and
 * copies their values into the views. It runs in onCreate, after initView has bound the views, and
 * again on every onResume. Tapping a row opens AlarmDetailActivity with that alarm's id. Flipping
 * a switch by hand stores the switch state in SharedPreferencesBles, updates the held object's
 * status and sends the whole object out through BleManager.
 */
package com.zensatix.orangeday.device.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.unit.AlarmUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.yc.utesdk.bean.AlarmClockInfo;

public class AlarmSetActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // 第一个闹钟
    private TextView tvAlarmTime1;
    private TextView tvInterval1;
    private CheckBox cbAlarm1;
    // 第二个闹钟
    private TextView tvAlarmTime2;
    private TextView tvInterval2;
    private CheckBox cbAlarm2;
    // 第三个闹钟
    private TextView tvAlarmTime3;
    private TextView tvInterval3;
    private CheckBox cbAlarm3;

    /**
     * The click and switch handlers read and change these same objects. They stay null until
     * initData first runs in onCreate.
     */
    private AlarmClockInfo alarmClockInfo1;
    private AlarmClockInfo alarmClockInfo2;
    private AlarmClockInfo alarmClockInfo3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_alarm);

        //设置状态栏颜色
        StatusBarUtils.setColor(AlarmSetActivity.this, ContextCompat.getColor(this, R.color.white));

        // initView has to come before initData, because initData writes into the text views and
        // check boxes that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        alarmClockInfo1 = AlarmUtils.getFirstAlarm();
        alarmClockInfo2 = AlarmUtils.getSecondAlarm();
        alarmClockInfo3 = AlarmUtils.getThirdAlarm();

        // A status of 1 means on, and any other value leaves the switch unchecked. This setChecked
        // also fires onCheckedChanged, which ignores it because the box is not pressed.
        cbAlarm1.setChecked(alarmClockInfo1.getAlarmStatus() == 1);
        cbAlarm2.setChecked(alarmClockInfo2.getAlarmStatus() == 1);
        cbAlarm3.setChecked(alarmClockInfo3.getAlarmStatus() == 1);

        tvAlarmTime1.setText(FDTimeUtil.minuteToTime(alarmClockInfo1.getAlarmHour(), alarmClockInfo1.getAlarmMinute()));
        tvAlarmTime2.setText(FDTimeUtil.minuteToTime(alarmClockInfo2.getAlarmHour(), alarmClockInfo2.getAlarmMinute()));
        tvAlarmTime3.setText(FDTimeUtil.minuteToTime(alarmClockInfo3.getAlarmHour(), alarmClockInfo3.getAlarmMinute()));
        tvInterval1.setText(AlarmUtils.getWeekDate(alarmClockInfo1.getAlarmCycle()));
        tvInterval2.setText(AlarmUtils.getWeekDate(alarmClockInfo2.getAlarmCycle()));
        tvInterval3.setText(AlarmUtils.getWeekDate(alarmClockInfo3.getAlarmCycle()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after returning from AlarmDetailActivity, so the rows show what AlarmUtils
        // returns now rather than the values loaded at creation. On first start initData therefore
        // runs twice, once from onCreate and once here.
        initData();
    }

    private void initView() {

        ImageView ivBack = findViewById(R.id.head_back_iv);
        ivBack.setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.head_title_tv);
        tvTitle.setText(R.string.smart_alarm);

        // The whole row is clickable and opens the detail screen, while the check box inside it
        // has its own listener for switching the alarm.
        findViewById(R.id.rl_alarm_set_1).setOnClickListener(this);
        tvAlarmTime1 = findViewById(R.id.tv_alarm_time_1);
        tvInterval1 = findViewById(R.id.tv_alarm_interval_1);
        cbAlarm1 = findViewById(R.id.cb_alarm_1);
        cbAlarm1.setOnCheckedChangeListener(this);

        findViewById(R.id.rl_alarm_set_2).setOnClickListener(this);
        tvAlarmTime2 = findViewById(R.id.tv_alarm_time_2);
        tvInterval2 = findViewById(R.id.tv_alarm_interval_2);
        cbAlarm2 = findViewById(R.id.cb_alarm_2);
        cbAlarm2.setOnCheckedChangeListener(this);

        findViewById(R.id.rl_alarm_set_3).setOnClickListener(this);
        tvAlarmTime3 = findViewById(R.id.tv_alarm_time_3);
        tvInterval3 = findViewById(R.id.tv_alarm_interval_3);
        cbAlarm3 = findViewById(R.id.cb_alarm_3);
        cbAlarm3.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.rl_alarm_set_1) {
            Intent alarmIntent1 = new Intent(AlarmSetActivity.this, AlarmDetailActivity.class);
            alarmIntent1.putExtra("alarmId", alarmClockInfo1.getAlarmId());
            startActivity(alarmIntent1);
        } else if (id == R.id.rl_alarm_set_2) {
            Intent alarmIntent2 = new Intent(AlarmSetActivity.this, AlarmDetailActivity.class);
            alarmIntent2.putExtra("alarmId", alarmClockInfo2.getAlarmId());
            startActivity(alarmIntent2);
        } else if (id == R.id.rl_alarm_set_3) {
            Intent alarmIntent3 = new Intent(AlarmSetActivity.this, AlarmDetailActivity.class);
            alarmIntent3.putExtra("alarmId", alarmClockInfo3.getAlarmId());
            startActivity(alarmIntent3);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out changes made by setChecked in initData, so only a user touch
        // writes the preference and sends a command. Without this check, every refresh in onResume
        // would resend all three alarms.
        if (buttonView.isPressed()) {
            int id = buttonView.getId();
            if (id == R.id.cb_alarm_1) {
                // Example: unchecking box 2 stores false under ALARM_SWITCH_2, sets the status to
                // 0 and sends alarmClockInfo2 with its time and cycle unchanged. The preference
                // and the object are both updated before sending, so the local state does not
                // depend on the send.
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_1, isChecked);
                alarmClockInfo1.setAlarmStatus(isChecked ? 1 : 0);
                sendAlarmInfo(alarmClockInfo1);
            } else if (id == R.id.cb_alarm_2) {
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_2, isChecked);
                alarmClockInfo2.setAlarmStatus(isChecked ? 1 : 0);
                sendAlarmInfo(alarmClockInfo2);
            } else if (id == R.id.cb_alarm_3) {
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.ALARM_SWITCH_3, isChecked);
                alarmClockInfo3.setAlarmStatus(isChecked ? 1 : 0);
                sendAlarmInfo(alarmClockInfo3);
            }
        }
    }

    /**
     * Sends the full AlarmClockInfo rather than just the switch, so the device receives the
     * current time and cycle together with the status.
     */
    private void sendAlarmInfo(AlarmClockInfo info) {
        BleManager.getInstance().setAlarm(info);
    }

}
