/*
 * Shows the band's current firmware version, asks FDBandUpdatePresenter whether a newer build
 * exists, and runs the over-the-air upgrade through DfuManager. onCreate builds the views and the
 * DfuManager, then initData starts the version check. updataView, called with the bt_update id,
 * reads the presenter's result flag and posts a message to a main-looper Handler, which switches
 * between the update layout and the up-to-date layout. A tap on the update button builds the
 * package URL from stored preferences and starts the upgrade; dfuCallback then drives the progress
 * text, the result dialog and the button state. The isStartOtaProcedure flag is shared by the
 * click handler, the back-key handling and the callback, and blocks leaving or restarting while an
 * upgrade runs.
 */
package com.zensatix.orangeday.device.fit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.net.UrlManage;
import com.zensatix.orangeday.presenter.FDBandUpdatePresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;
import com.yc.utesdk.log.LogUtils;

import java.util.Collection;

public class FitDeviceUpdateActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {


    private String TAG = "FitDeviceUpdateActivity";
    private TextView tv_update_tip;
    private Button bt_update;
    private TextView tv_update_version;
    private TextView tv_update_size;
    private TextView tv_location_version;
    private LinearLayout ll_new_version;
    private LinearLayout ll_update_care;
    private FDBandUpdatePresenter bandUpdatePresenter;
    private DfuManager dfuManager;
    /**
     * Set true in startUpdateUI and cleared by onError or onSuccess; while it is true, back
     * navigation and further update taps are refused.
     */
    private boolean isStartOtaProcedure = false;
    /**
     * Last percentage written to tv_update_tip, with -1 meaning none yet. Both result dialogs
     * reset it to -1, so the first progress report of the next upgrade always redraws, even when
     * it is 0.
     */
    private int mCurrentProgress = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_update);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));

        initView();
        String deviceFirmwareVersion = FitCloudManger.getInstance().getVersion();
        Log.i(TAG, "deviceFirmwareVersion =" + deviceFirmwareVersion);

        // Shows the version reported by FitCloudManger before the server check finishes.
        tv_location_version.setText(getString(R.string.frimware_version) + deviceFirmwareVersion);
        initData();
    }

    private void initData() {
        bandUpdatePresenter = new FDBandUpdatePresenter(this, FitDeviceUpdateActivity.this);
        String deviceMac = DeviceTypeManager.getInstance().getDeviceMac();

        String versionLocal = SharedPreferencesBles.getSharedStringData(this, SharedPreferencesBles.BLE_VERSION);
        // When no usable local version is stored, a fixed default is sent instead, so the check
        // can still run.
        if (TextUtils.isEmpty(versionLocal) || "00000000".equals(versionLocal)) {
            versionLocal = "0002";
        }
        // Without a known device MAC the check is skipped, and the layout keeps its initial state.
        if (bandUpdatePresenter != null && deviceMac != null){
            // R.id.bt_update is the same id that updataView tests for, so this check's result is
            // routed to the update UI.
            bandUpdatePresenter.checkBandVersionUpdate(R.id.bt_update, deviceMac, versionLocal, 0, 1);
        }
        LoggerUtil.e(TAG, "versionLocal--->" + versionLocal);

    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(getString(R.string.update_ble));
        ll_new_version = (LinearLayout) findViewById(R.id.ll_new_version);
        tv_update_tip = (TextView) findViewById(R.id.tv_update_tip);
        tv_update_version = (TextView) findViewById(R.id.tv_update_version);
        tv_update_size = (TextView) findViewById(R.id.tv_update_size);
        tv_location_version = (TextView) findViewById(R.id.tv_location_version);
        ll_update_care = (LinearLayout) findViewById(R.id.ll_update_care);
        TextView tv_update_careful = (TextView) findViewById(R.id.tv_update_careful);
        bt_update = (Button) findViewById(R.id.bt_update);

        bt_update.setOnClickListener(this);

        // The manager is created, given the callback and initialised once per activity, so that
        // onClick can call upgradeFirmware on it.
        dfuManager = new DfuManager(this);

        dfuManager.setDfuCallback(dfuCallback);

        dfuManager.init();
    }

    /**
     * Receives upgrade events from dfuManager and turns them into progress text, result dialogs
     * and button state.
     */
    private final DfuCallback dfuCallback = new DfuCallback() {
        @Override
        public void onError(int error, int flags) {
            // The flag is cleared first and the button is restored to its enabled "update now"
            // state, so the user can retry after the failure dialog.
            isStartOtaProcedure = false;
            onOtaError();
            bt_update.setText(R.string.update_now);
            bt_update.setBackgroundResource(R.drawable.button_bg_big);
            bt_update.setEnabled(true);

            ToastUtil.toastError(FitDeviceUpdateActivity.this, error, flags);

        }

        @Override
        public void onStateChanged(int state, boolean cancelable) {
            // State changes are only logged; the screen does not react to them.
            Log.i(TAG, "onError: state-->" + state + ";cancelable--->" + cancelable);
        }


        @Override
        public void onProgressChanged(int progress) {
            // Clamps the value and skips repeats. For example, 57 arriving twice redraws once, and
            // 105 is shown as 100%.
            progress = Math.min(progress, 100);
            if (mCurrentProgress != progress) {
                mCurrentProgress = progress;
                tv_update_tip.setText(String.format(getResources().getString(R.string.ota_progress), mCurrentProgress + "%"));

                LogUtils.i("onProgressChanged progress =" + progress);
            }
        }

        @Override
        public void onSuccess() {
            // The success dialog is shown, then showNoUpdateVersion re-reads the version from
            // FitCloudManger and hides the button; the flag is cleared last.
            onOtaSuccess();
            showNoUpdateVersion();
            isStartOtaProcedure = false;
        }
    };

    /**
     * Reveals the enabled update button, the notice text and the new-version block. The target
     * version and package size come from shared preferences, and the size text is left unchanged
     * when the stored size is empty.
     */
    private void showUpdateUI() {
        bt_update.setVisibility(View.VISIBLE);
        bt_update.setText(R.string.update_now);
        bt_update.setBackgroundResource(R.drawable.button_bg_big);
        bt_update.setEnabled(true);
        ll_update_care.setVisibility(View.VISIBLE);
        tv_update_tip.setText(R.string.new_version_detected);
        ll_new_version.setVisibility(View.VISIBLE);
        String version = SharedPreferencesBles.getSharedStringData(FitDeviceUpdateActivity.this,
                SharedPreferencesBles.BLE_SERVICE_VERSION_FIT);
        tv_update_version.setText("" + version);
        String str_ota_size = SharedPreferencesBles.getSharedStringData(FitDeviceUpdateActivity.this, SharedPreferencesBles.BLE_OTA_SIZE);
        if (!CommonUtils.isEmtype(str_ota_size)) {
            tv_update_size.setText(str_ota_size);
        }
    }

    /**
     * Displays the current version from FitCloudManger and hides the button, the care notes and
     * the new-version block.
     */
    private void showNoUpdateVersion() {

        String versionLocal = FitCloudManger.getInstance().getVersion();
        tv_location_version.setText(getString(R.string.frimware_version) + versionLocal);
        bt_update.setVisibility(View.GONE);
        tv_update_tip.setText(R.string.Is_the_latest_version);
        ll_update_care.setVisibility(View.GONE);
        ll_new_version.setVisibility(View.GONE);
    }

    /**
     * Message codes used only by the handler below to pick which layout to show.
     */
    private final int msg_new_version = 10001;
    private final int msg_no_new_version = 10002;

    /**
     * Runs on the main looper, so the layout changes happen on the UI thread whatever thread posts
     * the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case msg_new_version:
                    // Drops any queued duplicate of the same message, so a burst of identical
                    // results is applied once.
                    handler.removeMessages(msg_new_version);
                    showUpdateUI();
                    break;
                case msg_no_new_version:
                    handler.removeMessages(msg_no_new_version);
                    showNoUpdateVersion();
                    break;
            }

        }
    };

    /**
     * Resets the progress memory and shows a non-cancelable dialog docked at the bottom at full
     * width; only its OK view dismisses it. show() comes before setContentView because AlertDialog
     * installs its own content when first shown, which would replace the custom view.
     */
    private void onOtaSuccess() {
        mCurrentProgress = -1;
        final View view = LayoutInflater.from(FitDeviceUpdateActivity.this)
                .inflate(R.layout.dialog_update_success, null);
        final AlertDialog dialog = new AlertDialog.Builder(FitDeviceUpdateActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        // A transparent background and zero decor padding let the custom layout reach the screen
        // edges.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView tv_update_success = view.findViewById(R.id.tv_update_success);
        TextView tv_update_success_ok = view.findViewById(R.id.dialog_update_success_ok);
        tv_update_success_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Same bottom dialog as on success but with the failure layout; only its cancel view dismisses
     * it.
     */
    private void onOtaError() {
        mCurrentProgress = -1;
        final View view = LayoutInflater.from(FitDeviceUpdateActivity.this)
                .inflate(R.layout.dialog_update_fail, null);
        final AlertDialog dialog = new AlertDialog.Builder(FitDeviceUpdateActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView dialog_update_fail = view.findViewById(R.id.dialog_update_fail_cancel);
        dialog_update_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Routes the header back arrow and the update button. Both refuse to act while an upgrade is
     * running.
     */
    @Override
    public void onClick(View view) {
        int id_view = view.getId();
        if (id_view == R.id.head_back_iv) {//back
            if (!isStartOtaProcedure) {
                finish();
            } else {
                ToastUtil.showToast(getString(R.string.ota_exit_tips));
            }
        } else if (id_view == R.id.bt_update) {//start update
            if (isStartOtaProcedure) {
                ToastUtil.showToast("Firmware upgrade in progress");
            } else {
                String file_name = SharedPreferencesBles.getSharedStringData(FitDeviceUpdateActivity.this,
                        SharedPreferencesBles.SERVICE_BAND_URL);
                // The package URL is the upgrade host, a slash, then the stored file name: host H
                // and name F give "H/F".
                String pkgFilePath = UrlManage.getUpgradePkgHost(FitDeviceUpdateActivity.this) + "/" + file_name;
                // Whether the band wants a silent upgrade is taken from its version info and
                // passed straight to upgradeFirmware.
                boolean upgradeFirmwareSilent = FitCloudManger.getInstance().mWristbandVersion.isUpgradeFirmwareSilent();
                // startUpdateUI, which sets isStartOtaProcedure, runs before the upgrade request, so
                // an error that the manager reports during this call resets the state after it.
                startUpdateUI();
                dfuManager.upgradeFirmware(pkgFilePath, upgradeFirmwareSilent);
            }
        }
    }


    /**
     * Marks the upgrade as running and turns the button into a disabled "updating" state with 0%
     * progress shown.
     */
    private void startUpdateUI() {
        isStartOtaProcedure = true;
        tv_update_tip.setText(String.format(getResources().getString(R.string.ota_progress), "0%"));
        bt_update.setText(getString(R.string.updating));
        bt_update.setBackgroundResource(R.drawable.update_buttn_bg_big);
        bt_update.setEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key during an upgrade; otherwise the default handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //点击的是返回键
            if (isStartOtaProcedure) {
                ToastUtil.showToast(getString(R.string.ota_exit_tips));
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the bt_update id is handled; the layout switch is posted to the handler instead of
     * being done here.
     */
    @Override
    public void updataView(int viewId, long id, BaseInfo data, Collection<? extends BaseInfo> result, Object... obj) {
        if (viewId == R.id.bt_update) {
            boolean hasNewVersion = FDBandUpdatePresenter.isHasNewBandVersion();
            if (hasNewVersion) {
                handler.sendEmptyMessage(msg_new_version);
            } else {
                handler.sendEmptyMessage(msg_no_new_version);
            }
        }
    }

}
