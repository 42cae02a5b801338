/*
 * Deletes the user's account after a confirmation dialog. Tapping delete opens the dialog, and
 * confirming calls LoginPresenter.delAccount and shows a loading dialog. The presenter answers in
 * updataView, which closes the loading dialog and posts a success or failure message to a
 * main-looper Handler. On success the Handler clears the stored token, finishes all tracked
 * activities, opens LoginActivity, fires a logout event carrying the BLE MAC address and finishes
 * this screen. On failure it only shows a toast.
 */
package com.zensatix.orangeday.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.main.activity.LoginActivity;
import com.zensatix.orangeday.presenter.LoginPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.RunActivityManager;

import java.util.Collection;

public class AppDeleteAccountActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {

    private String TAG = "AppAboutActivity";
    /**
     * DELETE_ACCOUNT is a request code matched in updataView. The other two are Handler message
     * codes matched with msg.what.
     */
    private final int DELETE_ACCOUNT = 100201;
    private final int DELETE_ACCOUNT_SUCCESS = 100102;
    private final int DELETE_ACCOUNT_FAIL = 100103;

    private LoginPresenter loginPresenter;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DELETE_ACCOUNT_SUCCESS) {
                // The token is emptied before leaving the screen, so the stored session no longer
                // holds it.
                SharedPreferencesUser.setSharedStringData(AppDeleteAccountActivity.this, SharedPreferencesUser.USER_TOKEN, "");
                // The Handler already runs on the main looper, so runOnUiThread runs this block at
                // once instead of queuing it.
                runOnUiThread(() -> {
                    RunActivityManager.getInstance().finishAllActivity();
                    startActivity(new Intent(AppDeleteAccountActivity.this, LoginActivity.class));
                    PropertyObservable.getInstance().fireEvent(BleEventType.LOGIN_OUT_SUCCESS, BleManager.getInstance().getMac());
                    finish();
                });
            } else if (msg.what == DELETE_ACCOUNT_FAIL) {
                ToastUtil.showToast(getString(R.string.account_cancellation_failed));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_app_delete_account);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        loginPresenter = new LoginPresenter(this, this);
        initView();
    }


    private void initView() {
        ImageView headBackIv = findViewById(R.id.head_back_iv);
        headBackIv.setOnClickListener(this);
        TextView headTitleTv = (TextView) findViewById(R.id.head_title_tv);
        headTitleTv.setText(R.string.delete_account);

        findViewById(R.id.head_back_iv).setOnClickListener(this);
        findViewById(R.id.bt_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.bt_delete) {
            // The fast double-click guard stops a repeated tap from opening a second dialog.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            showDeleteAccountDialog();
        }
    }


    private void showDeleteAccountDialog() {
        Dialog dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_device_base, null);
        dialog.show();
        // A colour value of 0 is fully transparent, so only the inflated layout's own background
        // is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setContentView(dialogView);
        // The dialog can only be closed with its buttons, not by touching outside it.
        dialog.setCanceledOnTouchOutside(false);

        TextView dialogTitleTv = (TextView) dialogView.findViewById(R.id.dialog_title_tv);
        dialogTitleTv.setText(getString(R.string.delete_account));
        TextView dialogContentTv = (TextView) dialogView.findViewById(R.id.dialog_content_tv);
        dialogContentTv.setText(getString(R.string.delete_account_tips));

        dialogView.findViewById(R.id.dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_again_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginPresenter.delAccount(DELETE_ACCOUNT, "1");
                // The loading dialog stays up until updataView answers for DELETE_ACCOUNT.
                LoadDialog.show(AppDeleteAccountActivity.this);
                dialog.dismiss();
            }
        });
    }


    @Override
    public void updataView(int requestCode, long code, BaseInfo data, Collection<? extends BaseInfo> arrayList, Object... object) {
        if (requestCode == DELETE_ACCOUNT) {
            // The loading dialog is dismissed for every answer to this request before the result
            // is checked.
            LoadDialog.dismiss(AppDeleteAccountActivity.this);
            // Only code 10 counts as success. Any other code shows the failure toast and leaves
            // the user on this screen.
            if (code == 10) {
                handler.sendEmptyMessage(DELETE_ACCOUNT_SUCCESS);
            } else {
                handler.sendEmptyMessage(DELETE_ACCOUNT_FAIL);
            }
        }
    }


}
