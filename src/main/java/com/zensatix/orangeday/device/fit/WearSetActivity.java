/*
 * Lets the user choose which wrist the band is worn on. The saved choice is read from user
 * preferences, falling back to a resource boolean, and is shown as exactly one ticked box. Tapping
 * a row ticks its box, unticks the other, sends the choice to the band through
 * FitCloudManger.setWearSet, and saves it under WEAR_LEFT_HAND so the screen shows it next time.
 */
package com.zensatix.orangeday.device.fit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

public class WearSetActivity extends Activity implements View.OnClickListener{

    private CheckBox cbLeft,cbRight;
    private boolean isLeft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_wear_fit);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
        initData();
    }

    private void initData() {
        isLeft = SharedPreferencesUser.getSharedBooleanData(WearSetActivity.this,
                SharedPreferencesBles.WEAR_LEFT_HAND, getResources().getBoolean(R.bool.default_left_wear));
        // The two boxes are always set as opposites, so exactly one side appears chosen.
        cbLeft.setChecked(isLeft);
        cbRight.setChecked(!isLeft);
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.wear_way);
        cbLeft = (CheckBox) findViewById(R.id.cb_left_hand);
        cbRight = (CheckBox)findViewById(R.id.cb_right_hand);
        // The clicks are taken on the surrounding rows, and onClick sets both checkboxes itself.
        findViewById(R.id.ll_left_hand).setOnClickListener(this);
        findViewById(R.id.ll_right_hand).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.head_back_iv){
            finish();
        }else if (viewId == R.id.ll_left_hand){
            isLeft = true;
            cbLeft.setChecked(true);
            cbRight.setChecked(false);
            // The band receives the choice first; afterwards it is saved, so it survives reopening
            // the screen.
            FitCloudManger.getInstance().setWearSet(true);

            SharedPreferencesUser.setSharedBooleanData(this,
                    SharedPreferencesBles.WEAR_LEFT_HAND, isLeft);
        }else if (viewId == R.id.ll_right_hand){
            isLeft = false;
            cbLeft.setChecked(false);
            cbRight.setChecked(true);
            // Mirror of the left-hand branch with false for the band and for the stored value.
            FitCloudManger.getInstance().setWearSet(false);

            SharedPreferencesUser.setSharedBooleanData(this,
                    SharedPreferencesBles.WEAR_LEFT_HAND, isLeft);
        }
    }
}
