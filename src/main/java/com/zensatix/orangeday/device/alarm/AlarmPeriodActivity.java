/*
 * Lets the user choose an alarm's repeat period as a seven-bit mask, with one checkbox per bit.
 * The caller's "alarm_period" mask sets the boxes in initData, and a tap on a row or on a box
 * toggles that box. Confirm adds the checked boxes' bit values back into a mask; a non-empty mask
 * is returned with RESULT_OK under RESULT_DATA, while back closes without a result.
 */
package com.zensatix.orangeday.device.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;

/**
 * 重复周期选择
 */
public class AlarmPeriodActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Extra key that AlarmDetailActivity reads in onActivityResult.
     */
    public static final String RESULT_DATA = "result_data";
    /**
     * Mask received from the caller; only initData reads it, and the result is rebuilt from the
     * boxes.
     */
    private int alarmPeriod = 0;
    /**
     * Box N stands for bit N of the mask, worth 1 << N (1, 2, 4 up to 64).
     */
    private CheckBox cbAlarmPeriod0;
    private CheckBox cbAlarmPeriod1;
    private CheckBox cbAlarmPeriod2;
    private CheckBox cbAlarmPeriod3;
    private CheckBox cbAlarmPeriod4;
    private CheckBox cbAlarmPeriod5;
    private CheckBox cbAlarmPeriod6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_period);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        alarmPeriod = getIntent().getIntExtra("alarm_period",0);
        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.head_title_tv);
        tvTitle.setText(getString(R.string.period));
        cbAlarmPeriod0 = findViewById(R.id.cb_alarm_period_0);
        cbAlarmPeriod0.setOnCheckedChangeListener(this);
        cbAlarmPeriod1 = findViewById(R.id.cb_alarm_period_1);
        cbAlarmPeriod1.setOnCheckedChangeListener(this);
        cbAlarmPeriod2 = findViewById(R.id.cb_alarm_period_2);
        cbAlarmPeriod2.setOnCheckedChangeListener(this);
        cbAlarmPeriod3 = findViewById(R.id.cb_alarm_period_3);
        cbAlarmPeriod3.setOnCheckedChangeListener(this);
        cbAlarmPeriod4 = findViewById(R.id.cb_alarm_period_4);
        cbAlarmPeriod4.setOnCheckedChangeListener(this);
        cbAlarmPeriod5 = findViewById(R.id.cb_alarm_period_5);
        cbAlarmPeriod5.setOnCheckedChangeListener(this);
        cbAlarmPeriod6 = findViewById(R.id.cb_alarm_period_6);
        cbAlarmPeriod6.setOnCheckedChangeListener(this);
        findViewById(R.id.ll_alarm_period_0).setOnClickListener(this);
        findViewById(R.id.ll_alarm_period_1).setOnClickListener(this);
        findViewById(R.id.ll_alarm_period_2).setOnClickListener(this);
        findViewById(R.id.ll_alarm_period_3).setOnClickListener(this);
        findViewById(R.id.ll_alarm_period_4).setOnClickListener(this);
        findViewById(R.id.ll_alarm_period_5).setOnClickListener(this);
        findViewById(R.id.ll_alarm_period_6).setOnClickListener(this);
        findViewById(R.id.btn_period_confirm).setOnClickListener(this);
    }

    public void initData(){
        // Each box follows one bit, e.g. 69 (binary 1000101) checks boxes 0, 2 and 6, and bits
        // above 6 are ignored. Listeners are already attached here, but the boxes are not pressed,
        // so onCheckedChanged ignores these calls.
        if ((alarmPeriod & 1) == 1) {
            cbAlarmPeriod0.setChecked(true);
        } else {
            cbAlarmPeriod0.setChecked(false);
        }
        if (((alarmPeriod >> 1) & 1) == 1) {
            cbAlarmPeriod1.setChecked(true);
        } else {
            cbAlarmPeriod1.setChecked(false);
        }
        if (((alarmPeriod >> 2) & 1) == 1) {
            cbAlarmPeriod2.setChecked(true);
        } else {
            cbAlarmPeriod2.setChecked(false);
        }
        if (((alarmPeriod >> 3) & 1) == 1) {
            cbAlarmPeriod3.setChecked(true);
        } else {
            cbAlarmPeriod3.setChecked(false);
        }
        if (((alarmPeriod >> 4) & 1) == 1) {
            cbAlarmPeriod4.setChecked(true);
        } else {
            cbAlarmPeriod4.setChecked(false);
        }
        if (((alarmPeriod >> 5) & 1) == 1) {
            cbAlarmPeriod5.setChecked(true);
        } else {
            cbAlarmPeriod5.setChecked(false);
        }
        if (((alarmPeriod >> 6) & 1) == 1) {
            cbAlarmPeriod6.setChecked(true);
        } else {
            cbAlarmPeriod6.setChecked(false);
        }
    }

    /**
     * Rebuilds the mask by adding 1 << N for each checked box N; boxes 0, 2 and 6 give 1 + 4 + 64
     * = 69, and no checked box gives 0.
     */
    private int getTrainPeriod() {
        int trainPeriod = 0;
        if (cbAlarmPeriod0.isChecked()) {
            trainPeriod += 1;
        }
        if (cbAlarmPeriod1.isChecked()) {
            trainPeriod += 2;
        }
        if (cbAlarmPeriod2.isChecked()) {
            trainPeriod += 4;
        }
        if (cbAlarmPeriod3.isChecked()) {
            trainPeriod += 8;
        }
        if (cbAlarmPeriod4.isChecked()) {
            trainPeriod += 16;
        }
        if (cbAlarmPeriod5.isChecked()) {
            trainPeriod += 32;
        }
        if (cbAlarmPeriod6.isChecked()) {
            trainPeriod += 64;
        }
        return trainPeriod;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Back finishes without setResult, so the caller gets null data and keeps its mask.
        if(i == R.id.head_back_iv){
            finish();

        }else if (i == R.id.btn_period_confirm){
            int trainPeriod = getTrainPeriod();
            // An empty selection is refused with a toast, and the screen stays open.
            if (trainPeriod == 0){
                ToastUtil.showToast(getString(R.string.alarm_period_set));
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(RESULT_DATA,trainPeriod);
            setResult(RESULT_OK,intent);
            finish();

        }else if (i == R.id.ll_alarm_period_0) {
            // Tapping a row flips its checkbox, so the whole row acts as the touch target.
            cbAlarmPeriod0.setChecked(!cbAlarmPeriod0.isChecked());

        }else if (i == R.id.ll_alarm_period_1) {
            cbAlarmPeriod1.setChecked(!cbAlarmPeriod1.isChecked());

        }else if (i == R.id.ll_alarm_period_2) {
            cbAlarmPeriod2.setChecked(!cbAlarmPeriod2.isChecked());

        }else if (i == R.id.ll_alarm_period_3) {
            cbAlarmPeriod3.setChecked(!cbAlarmPeriod3.isChecked());

        }else if (i == R.id.ll_alarm_period_4) {
            cbAlarmPeriod4.setChecked(!cbAlarmPeriod4.isChecked());

        }else if (i == R.id.ll_alarm_period_5) {
            cbAlarmPeriod5.setChecked(!cbAlarmPeriod5.isChecked());

        }else if (i == R.id.ll_alarm_period_6) {
            cbAlarmPeriod6.setChecked(!cbAlarmPeriod6.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 判断是否由用户触摸改变产生
        if (buttonView.isPressed()) {
            // Setting a box to the state it already has does not notify the listener again, so
            // these calls keep the state the touch produced and do not recurse.
            int i = buttonView.getId();
            if (i == R.id.cb_alarm_period_0) {
                cbAlarmPeriod0.setChecked(isChecked);

            } else if (i == R.id.cb_alarm_period_1) {
                cbAlarmPeriod1.setChecked(isChecked);

            } else if (i == R.id.cb_alarm_period_2) {
                cbAlarmPeriod2.setChecked(isChecked);

            } else if (i == R.id.cb_alarm_period_3) {
                cbAlarmPeriod3.setChecked(isChecked);

            } else if (i == R.id.cb_alarm_period_4) {
                cbAlarmPeriod4.setChecked(isChecked);

            } else if (i == R.id.cb_alarm_period_5) {
                cbAlarmPeriod5.setChecked(isChecked);

            } else if (i == R.id.cb_alarm_period_6) {
                cbAlarmPeriod6.setChecked(isChecked);
            }
        }
    }
}
