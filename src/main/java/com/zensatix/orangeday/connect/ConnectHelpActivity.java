/*
 * Shows a help screen with a white status bar and a "help" header title. Its tip text scrolls
 * inside its own bounds, and the screen closes when the header's back icon is tapped.
 */
package com.zensatix.orangeday.connect;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StatusBarUtils;

public class ConnectHelpActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_scan_help);
        StatusBarUtils.setColor(this,ContextCompat.getColor(this, R.color.white));
        // Lets ARouter fill any route-injected fields from the launching intent before the views
        // are used.
        ARouter.getInstance().inject(this);

        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.head_title_tv);
        title.setText(R.string.help);

        TextView text = (TextView) findViewById(R.id.tv_help_tip);
        // Without a scrolling movement method, a plain TextView clips long help text instead of
        // letting it scroll.
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back icon is registered with this listener, so any other id does nothing.
        if (id == R.id.head_back_iv) {
            finish();
        }
    }

}
