/*
 * Shows the connected device's name and MAC address, both read from the DeviceTypeManager
 * singleton. onCreate runs initView before initData, because initData writes into the two
 * TextViews that initView looks up. The header back button closes the screen.
 */
package com.zensatix.orangeday.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.unit.StatusBarUtils;

public class DeviceInfoActivity extends Activity {
    private TextView firmware_name, firmware_mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
        initData();
    }

    private void initData() {
        // The values are read only once, in onCreate, so a device change while this screen is open
        // does not show here.
        firmware_name.setText(DeviceTypeManager.getInstance().getDeviceName());
        firmware_mac.setText(DeviceTypeManager.getInstance().getDeviceMac());

    }

    private void initView() {
        firmware_name = findViewById(R.id.tv_firmware_name);
        firmware_mac = findViewById(R.id.tv_firmware_mac);
        findViewById(R.id.head_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.head_title_tv);
        tv_title.setText(getString(R.string.firmware_info));
    }

}
