/*
 * Lets the user choose length, weight and temperature units, each shown as a pair of checkboxes
 * backed by one boolean. onCreate wires the views in initView, then initData reads the stored
 * booleans, falling back to resource defaults, and checks one box of each pair. Each row tap sets
 * its boolean, updates both boxes of the pair and calls saveData. saveData stores all three
 * booleans and, when a device is connected, sends the units to it according to the device type.
 * The save button stores once more and closes the screen.
 */
package com.zensatix.orangeday.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

public class UnitSetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The code checks exactly one box of each pair: the first box of a pair is checked when the
     * matching boolean is true, and the second when it is false.
     */
    private CheckBox cbKm, cbInch, cbKg, cbPound, cbC, cbF;
    /**
     * True means metric length, metric weight and Celsius; saveData stores these fields, not the
     * checkbox states.
     */
    private boolean isMetricLength, isMetricWeight, isTempC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_unit_set);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // initView must run first, because initData sets checkboxes that stay null until initView
        // assigns them.
        initView();
        initData();
    }

    private void initData() {
        // Each value falls back to a resource boolean when nothing is stored; for example, a
        // stored false for length unchecks cbKm and checks cbInch.
        isTempC = SharedPreferencesUser.getSharedBooleanData(this, SharedPreferencesBles.TEMP_UNIT, getResources().getBoolean(R.bool.default_tmp_unit));
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(this, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));
        isMetricWeight = SharedPreferencesUser.getSharedBooleanData(this, SharedPreferencesBles.IS_METRIC_WEIGHT_SYSTEM, getResources().getBoolean(R.bool.default_weight_unit));

        cbKm.setChecked(isMetricLength);
        cbInch.setChecked(!isMetricLength);
        cbKg.setChecked(isMetricWeight);
        cbPound.setChecked(!isMetricWeight);
        cbC.setChecked(isTempC);
        cbF.setChecked(!isTempC);
    }

    private void initView() {
        ((ImageView) findViewById(R.id.head_back_iv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.set);
        findViewById(R.id.ll_length_km).setOnClickListener(this);
        findViewById(R.id.ll_length_inch).setOnClickListener(this);
        findViewById(R.id.ll_weight_kg).setOnClickListener(this);
        findViewById(R.id.ll_weight_pound).setOnClickListener(this);
        findViewById(R.id.ll_temp_c).setOnClickListener(this);
        findViewById(R.id.ll_temp_f).setOnClickListener(this);
        findViewById(R.id.bt_save_unit).setOnClickListener(this);

        cbKm = findViewById(R.id.cb_length_km);
        cbInch = findViewById(R.id.cb_length_inch);
        cbKg = findViewById(R.id.cb_weight_kg);
        cbPound = findViewById(R.id.cb_weight_pound);
        cbC = findViewById(R.id.cb_temp_c);
        cbF = findViewById(R.id.cb_temp_f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_back_iv) {
            finish();
        } else if (v.getId() == R.id.ll_length_km) {
            // The field is set before the second box is updated, so the pair stays in step.
            // saveData then stores and sends the choice right away, so leaving with the back arrow
            // still keeps it.
            isMetricLength = true;
            cbKm.setChecked(true);
            cbInch.setChecked(!isMetricLength);
            saveData();
        } else if (v.getId() == R.id.ll_length_inch) {
            isMetricLength = false;
            cbKm.setChecked(false);
            cbInch.setChecked(!isMetricLength);
            saveData();
        } else if (v.getId() == R.id.ll_weight_kg) {
            isMetricWeight = true;
            cbKg.setChecked(true);
            cbPound.setChecked(!isMetricWeight);
            saveData();
        } else if (v.getId() == R.id.ll_weight_pound) {
            isMetricWeight = false;
            cbKg.setChecked(false);
            cbPound.setChecked(!isMetricWeight);
            saveData();
        } else if (v.getId() == R.id.ll_temp_c) {
            isTempC = true;
            cbC.setChecked(true);
            cbF.setChecked(!isTempC);
            saveData();
        } else if (v.getId() == R.id.ll_temp_f) {
            isTempC = false;
            cbC.setChecked(false);
            cbF.setChecked(!isTempC);
            saveData();
        } else if (v.getId() == R.id.bt_save_unit) {
            saveData();
            finish();
        }
    }

    private void saveData() {
        // All three values are written on every call, whichever one changed.
        SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, isMetricLength);
        SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.IS_METRIC_WEIGHT_SYSTEM, isMetricWeight);
        SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.TEMP_UNIT, isTempC);
        // Values are sent to a device only while it is connected; otherwise they are only stored.
        if(DeviceTypeManager.getInstance().isConnect()) {
            // Type 1 gets length and temperature in one call, and type 2 gets two separate calls.
            // Weight is sent to neither type, and any other type gets nothing.
            if(DeviceTypeManager.getInstance().getDeviceType() == 1) {
                FitCloudManger.getInstance().setUnit(isMetricLength, isTempC);
            } else if(DeviceTypeManager.getInstance().getDeviceType() == 2) {
                BleManager.getInstance().setUnit(isMetricLength);
                BleManager.getInstance().setTempUnit(isTempC);
            }
        }

    }
}
