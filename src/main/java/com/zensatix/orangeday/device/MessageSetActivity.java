/*
 * Lets the user turn four message-reminder switches (SMS, WeChat, QQ and other) on or off and
 * keeps each one in shared preferences. onCreate inflates the layout, makes this activity the
 * listener of every check box, then loads the stored values into the boxes. Every later change of
 * a box is written straight back under its own key. Each time the screen resumes it checks
 * notification access, and while that is off it shows a dialog that either closes the screen or
 * opens settings.
 */
package com.zensatix.orangeday.device;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.phoneutil.notification.NotifyPermission;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

public class MessageSetActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    /**
     * One check box per reminder source; onCheckedChanged tells them apart only by view id, so
     * each must keep the id it is looked up with.
     */
    private CheckBox cb_sms, cb_wechat, cb_qq, cb_other;
    /**
     * In-memory copies of the stored switch values, kept equal to the boxes and preferences by
     * initData and onCheckedChanged; each defaults to off when nothing is stored.
     */
    private boolean smsSwitch, wechatSwitch, qqSwitch, otherSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_message);
        StatusBarUtils.setColor(MessageSetActivity.this, ContextCompat.getColor(this, R.color.white));
        // initData writes into the check boxes that initView looks up, so swapping these calls
        // would leave the fields null.
        initView();
        initData();
    }

    private void initData() {
        smsSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SMS_SWITCH, false);
        // The listener is already attached, so when the stored value differs from the box's
        // current state this call fires onCheckedChanged, which writes the same value back to
        // preferences.
        cb_sms.setChecked(smsSwitch);
        wechatSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.WECHAT_SWITCH, false);
        cb_wechat.setChecked(wechatSwitch);
        qqSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.QQ_SWITCH, false);
        cb_qq.setChecked(qqSwitch);
        otherSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.OTHER_SWITCH, false);
        cb_other.setChecked(otherSwitch);
    }

    private void initView() {
        cb_sms = findViewById(R.id.cb_message);
        cb_sms.setOnCheckedChangeListener(this);
        cb_wechat = findViewById(R.id.cb_wechat);
        cb_wechat.setOnCheckedChangeListener(this);
        cb_qq = findViewById(R.id.cb_qq);
        cb_qq.setOnCheckedChangeListener(this);
        cb_other = findViewById(R.id.cb_other);
        cb_other.setOnCheckedChangeListener(this);

        ImageView iv_time = findViewById(R.id.head_back_iv);
        iv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.head_title_tv);
        tv_title.setText(getString(R.string.notify_event_reminder));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from settings, so the dialog appears again
        // each time access is still off.
        if (!NotifyPermission.isEnabled(getApplication())) {
            showHealthNoticeDailog();
        }
    }

    private void showHealthNoticeDailog() {
        final Dialog dialog = new Dialog(this);
        View dialog_privacy = LayoutInflater.from(this).inflate(R.layout.dialog_notice, null);
        // The dialog is shown first and only then given the inflated layout; the transparent
        // background removes the default window background around that view.
        dialog.show();
//获取dialog对应的window窗口
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setContentView(dialog_privacy);
        dialog.setCanceledOnTouchOutside(false);//设置点击外部不可取消

        TextView tv_cancel_1 = dialog_privacy.findViewById(R.id.private_dialog_cancel_1_tv);
        tv_cancel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes this settings screen as well as the dialog.
                finish();
                dialog.dismiss();

            }
        });
        TextView tv_cancel_2 = dialog_privacy.findViewById(R.id.private_dialog_cancel_2_tv);
        tv_cancel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to settings to grant access; onResume checks again when they come
                // back.
                NotifyPermission.launchAccessibilitySettings(getApplication(), true);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the changed box to its field and preference key by view id; an id not listed here
        // is ignored.
        switch (buttonView.getId()) {
            case R.id.cb_message:
                // Setting a box to the value it already has does not fire the listener again, so
                // this call does not recurse.
                cb_sms.setChecked(isChecked);
                smsSwitch = isChecked;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SMS_SWITCH, smsSwitch);
                break;
            case R.id.cb_wechat:
                cb_wechat.setChecked(isChecked);
                wechatSwitch = isChecked;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.WECHAT_SWITCH, wechatSwitch);
                break;
            case R.id.cb_qq:
                cb_qq.setChecked(isChecked);
                qqSwitch = isChecked;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.QQ_SWITCH, qqSwitch);
                break;
            case R.id.cb_other:
                cb_other.setChecked(isChecked);
                otherSwitch = isChecked;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.OTHER_SWITCH, otherSwitch);
                break;
        }
    }
}
