/*
 * Shows the watch's current firmware version, asks a server on a background thread whether newer
 * Bluetooth firmware exists, and if so lets the user download a bin file and run an over-the-air
 * update through the shared GattDfuAdapter. onCreate registers mDfuHelperCallback on that adapter.
 * When the adapter reports its init state the callback connects the device, and when it reports
 * prepared the callback stores mOtaDeviceInfo, which startDownloadBinFile needs before it can
 * start the update. Progress, success and failure then arrive through the same callback and drive
 * the UI. isStartOtaProcedure is shared by the callback, the download result and both back
 * handlers, so the screen cannot be closed mid-update.
 */
package com.zensatix.orangeday.device.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.zensatix.orangeday.sdk.utils.NetworkUtils;
import com.zensatix.orangeday.sdk.utils.StringUtil;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.google.gson.Gson;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.yc.utesdk.log.LogUtils;
import com.yc.utesdk.ota.UteOtaUtils;
import com.yc.utesdk.utils.open.SPUtil;
import com.yc.utesdk.watchface.open.HttpDownloader;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @ Description: Equipment upgrade
 */
public class DeviceUpdateActivity  extends AppCompatActivity implements View.OnClickListener {

    private String TAG = DeviceUpdateActivity.class.getSimpleName();
    private LinearLayout ll_new_version;
    private TextView tv_update_version, tv_update_size, tv_update_tip, tv_location_version;
    private Button bt_update;
    private LinearLayout ll_update_care;
    /**
     * Filled only when the adapter reports state 527 and null until then; the download step will
     * not start the update while it is null.
     */
    private OtaDeviceInfo mOtaDeviceInfo;
    private GattDfuAdapter mGattDfuAdapter = null;
    /**
     * Set from the result of startOta and cleared in onError or when the process reaches its end
     * state; while true, the back icon, the back key and the update button are all blocked.
     */
    private boolean isStartOtaProcedure = false;
    //bin文件的存放路径
    private String mBinFilePath;
    private final String mTestBinFileName = "RB303V000386_OTA.bin";
    //从服务器获取的地址地址
    private String mUrlPath = "";
    /**
     * Name the download is saved under in mBinFilePath; startDownloadBinFile hands mBinFilePath
     * plus this name to startOta, so the download and the update must use the same name.
     */
    private final String downLoadFileName = "RB28280.bin";
    /**
     * Last percent shown, or -1 outside an update; onError reads it to tell a run that reached 100
     * from one that failed earlier, and both result dialogs reset it.
     */
    private int mCurrentProgress = -1;
    private UteOtaTestUtils mUteOtaTestUtils;


    /**
     * RTK OTA 相关监听
     */
    private final DfuAdapter.DfuHelperCallback mDfuHelperCallback = new DfuAdapter.DfuHelperCallback() {
        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
            LogUtils.i("onStateChanged state =" + state);
            if (state == 527) {//STATE_PREPARED
                LogUtils.i("RTK STATE_PREPARED");
                // Device info is read from the adapter only at this point, and later becomes the
                // target passed to startOta.
                mOtaDeviceInfo = mGattDfuAdapter.getOtaDeviceInfo();
            } else if (state == 258) {//初始化成功
                LogUtils.i("RTK STATE_INIT_OK");
                // Connecting from here rather than from onCreate means it happens only after the
                // adapter has finished initializing; rkConnectDevice does nothing unless the watch
                // is already connected through the app's BLE client.
                mUteOtaTestUtils.rkConnectDevice();//连接设备
            } else if (state == 4097 || state == 4098) {//设备断开连接
                LogUtils.i("RTK 断开连接");
            }
        }

        @Override
        public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
            super.onTargetInfoChanged(deviceInfo);
            LogUtils.i("onStateChanged onTargetInfoChanged =" + new Gson().toJson(deviceInfo));
        }

        @Override
        public void onError(int type, int code) {
            super.onError(type, code);
            // Cleared before either branch, so back navigation and the update button work again
            // whatever the outcome.
            isStartOtaProcedure = false;
            LogUtils.i("onError type =" + type + ",code =" + code);
            // An error reported after progress reached 100 is handled as completion, showing the
            // success dialog and the up-to-date state; an earlier error shows the failure dialog
            // and restores the button for another try.
            if (mCurrentProgress == 100) {//升级成功
                onOtaSuccess();
                showNoUpdateVersion();
            } else {
                onOtaError();
                bt_update.setText(R.string.update_now);
                bt_update.setBackgroundResource(R.drawable.button_bg_big);
                bt_update.setEnabled(true);
            }
        }

        @Override
        public void onProcessStateChanged(int state, Throughput throughput) {
            super.onProcessStateChanged(state, throughput);
            LogUtils.i("onProcessStateChanged state=" + state + ",throughput=" + throughput);
            if (state == 258) {//升级结束
                onOtaSuccess();
                showNoUpdateVersion();
                isStartOtaProcedure = false;
            }
        }

        @Override
        public void onProgressChanged(DfuProgressInfo dfuProgressInfo) {
            super.onProgressChanged(dfuProgressInfo);
            // Capped so a reported 105 is shown and stored as 100, the value onError compares
            // against.
            int progress = Math.min(dfuProgressInfo.getProgress(), 100);//升级的进度
            // The text and log change only when the percent changes, so repeated reports of the
            // same value are ignored.
            if (mCurrentProgress != progress) {
                mCurrentProgress = progress;
                tv_update_tip.setText(String.format(getResources().getString(R.string.ota_progress), progress + "%"));
                LogUtils.i("onProgressChanged progress =" + progress);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_update);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // The trailing slash lets the download folder and the file path given to startOta be built
        // by plain concatenation with downLoadFileName.
        mBinFilePath = getExternalFilesDir(null) + "/";

        initView();

        // The adapter comes from the singleton, so it is the same instance that rkConnectDevice
        // and startOta use; registering the callback here is what later triggers the connection.
        mUteOtaTestUtils = UteOtaTestUtils.getInstance();
        mGattDfuAdapter = mUteOtaTestUtils.getGattDfuAdapter();
        mGattDfuAdapter.initialize(mDfuHelperCallback);


        //当前手表的版本
        String deviceVersion = SPUtil.getInstance().getDeviceFirmwareVersion();
        LogUtils.i("deviceFirmwareVersion =" + deviceVersion);
        tv_location_version.setText(getString(R.string.frimware_version) + deviceVersion);//当前的版本号

        // With no network the screen stops after showing the current version and a toast, so no
        // server check runs and mUrlPath stays empty.
        if (!NetworkUtils.getInstance().isNetworkAvailable()) {//没有网络
            ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.network_disable));
            return;
        }

        // A stored version of "0" is treated as not yet read from the watch, so no server check is
        // made.
        if (deviceVersion.equals("0")) {
            ToastUtil.showToast(getString(R.string.get_frimware_version));
            return;
        }
        //检查蓝牙的最新版本
        getUteBtServerVersion(deviceVersion, StringUtil.getInstance().getPhoneLanguage());

    }

    /**
     * Binds the views this screen updates and sends clicks on the back icon and the update button
     * to onClick.
     */
    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView headTitleTv = (TextView) findViewById(R.id.head_title_tv);
        headTitleTv.setText(getString(R.string.update_ble));
        ll_new_version = (LinearLayout) findViewById(R.id.ll_new_version);
        tv_update_tip = (TextView) findViewById(R.id.tv_update_tip);
        tv_update_version = (TextView) findViewById(R.id.tv_update_version);
        tv_update_size = (TextView) findViewById(R.id.tv_update_size);
        tv_location_version = (TextView) findViewById(R.id.tv_location_version);

        ll_update_care = (LinearLayout) findViewById(R.id.ll_update_care);
        TextView tv_update_careful = (TextView) findViewById(R.id.tv_update_careful);


        bt_update = (Button) findViewById(R.id.bt_update);
        bt_update.setOnClickListener(this);
    }

    /**
     * 没有更新的版本
     */
    private void showNoUpdateVersion() {
        // Re-reads the stored version, so after an update the label shows whatever version is now
        // stored, then hides the button, the notes and the new-version block.
        String deviceVersion = SPUtil.getInstance().getDeviceFirmwareVersion();
        tv_location_version.setText(getString(R.string.frimware_version) + deviceVersion);//当前的版本号
        bt_update.setVisibility(View.GONE);
        tv_update_tip.setText(R.string.Is_the_latest_version);//当前已经是最新版本
        ll_update_care.setVisibility(View.GONE);
        ll_new_version.setVisibility(View.GONE);
    }

    /**
     * 升级成功
     */
    private void onOtaSuccess() {
        // Reset so a later error in a new run is not mistaken for one that reached 100.
        mCurrentProgress = -1;
        //showTip
        View view = LayoutInflater.from(DeviceUpdateActivity.this).inflate(R.layout.dialog_update_success, null);
        // The custom layout is put on the window after show, because AlertDialog installs its own
        // content when first shown and would replace a layout set earlier.
        final Dialog dialog = new AlertDialog.Builder(DeviceUpdateActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        // Not cancelable, so only the OK button closes it.
        dialog.setCancelable(false);

        // Transparent background, zero padding and full width make the layout sit edge to edge at
        // the bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView tv_update_success = view.findViewById(R.id.tv_update_success);
        view.findViewById(R.id.dialog_update_success_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void onOtaError() {
        // Reset for the same reason as in onOtaSuccess, so the next run starts from -1.
        mCurrentProgress = -1;
        //showTip
        View view = LayoutInflater.from(DeviceUpdateActivity.this).inflate(R.layout.dialog_update_fail, null);
        final Dialog dialog = new AlertDialog.Builder(DeviceUpdateActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Since the dialog is not cancelable, this button is the only way to close it.
        view.findViewById(R.id.dialog_update_fail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取蓝牙的最新版本
     *
     * @param deviceVersion 当前手表的固件版本
     * @param languageType  当前系统的语言
     */
    private void getUteBtServerVersion(String deviceVersion, String languageType) {
        try {
            // The server query runs on the io scheduler and the result is handled on the main
            // thread because it changes views; an error leaves the views as they were.
            Flowable.just(0).subscribeOn(Schedulers.io())
                    .map(integer -> UteOtaUtils.getInstance().getUteBtServerVersion(deviceVersion, languageType))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uteServerVersion -> {
                        int flag = uteServerVersion.getFlag();
                        //0、没有更新的文件   1、需要更新 蓝牙文件
                        LogUtils.i("getUteBtServerVersion flag =" + flag);
                        LogUtils.d("getUteBtServerVersion =" + new Gson().toJson(uteServerVersion));

                        // A flag above 0 means newer firmware exists: the button is shown and
                        // enabled, the version name shown, and the file URL stored for the click
                        // handler; 0 or below shows the up-to-date state.
                        if (flag > 0) {
                            bt_update.setVisibility(View.VISIBLE);
                            bt_update.setText(R.string.update_now);
                            bt_update.setBackgroundResource(R.drawable.button_bg_big);
                            bt_update.setEnabled(true);
                            ll_update_care.setVisibility(View.VISIBLE);
                            tv_update_tip.setText(R.string.new_version_detected);//监测到新版本
                            ll_new_version.setVisibility(View.VISIBLE);
                            tv_update_version.setText(uteServerVersion.getVersionName());//最新的版本号
                            // This URL is what the update button downloads.
                            mUrlPath = uteServerVersion.getFileUrl();
                        } else {
                            showNoUpdateVersion();
                        }

                    }, throwable -> {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取固件补丁更新的
     *
     * @param deviceVersion 当前手表的固件版本
     * @param languageType  当前系统的语言
     */
    private void getUtePatchLicationServerVersion(String deviceVersion, String languageType) {
        try {
            // Same background-then-main-thread pattern as getUteBtServerVersion, but it only
            // overwrites mUrlPath, so a later update click downloads the file this query returned.
            Flowable.just(0).subscribeOn(Schedulers.io())
                    .map(integer -> UteOtaUtils.getInstance().getUtePatchLicationServerVersion(deviceVersion, languageType))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uteServerVersion -> {
                        int flag = uteServerVersion.getFlag();
                        //0、没有更新的文件   1、需要更新 蓝牙文件
                        LogUtils.i("getUtePatchLicationServerVersion flag =" + flag);
                        LogUtils.d("getUtePatchLicationServerVersion =" + new Gson().toJson(uteServerVersion));

                        if (flag > 0) {
                            mUrlPath = uteServerVersion.getFileUrl();
                        }

                    }, throwable -> {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取UI 字库包的地址
     *
     * @param deviceVersion 当前手表的固件版本
     * @param languageType  当前系统的语言
     */
    private void getUteBtUiServerVersion(String deviceVersion, String languageType) {
        try {
            // Same pattern again; a flag above 0 replaces mUrlPath with the file URL this query
            // returned.
            Flowable.just(0).subscribeOn(Schedulers.io())
                    .map(integer -> UteOtaUtils.getInstance().getUteBtUiServerVersion(deviceVersion, languageType))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uteServerVersion -> {
                        int flag = uteServerVersion.getFlag();
                        //0、没有更新的文件   1、需要更新 蓝牙文件
                        LogUtils.i("getUteBtUiServerVersion flag =" + flag);
                        LogUtils.d("getUteBtUiServerVersion =" + new Gson().toJson(uteServerVersion));

                        if (flag > 0) {
                            mUrlPath = uteServerVersion.getFileUrl();
                        }

                    }, throwable -> {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //<editor-fold desc="OTA升级">

    /**
     * 下载OTA BIN 文件并且进行升级
     */
    private void startDownloadBinFile(String urlStr, String path, String fileName) {
        try {
            // Downloads on the io scheduler; the main-thread handler treats a result of 0 as a
            // finished download and any other value as a failure.
            Flowable.just(0).subscribeOn(Schedulers.io())
                    .map(integer -> HttpDownloader.downloadFile(urlStr, path, fileName))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        if (integer == 0) {
                            // The update can only start once the adapter has supplied device info;
                            // otherwise the user is asked to wait and the button is enabled again
                            // so they can retry.
                            if (mOtaDeviceInfo != null) {
                                //开始升级  mBinFilePath 升级文件的路径
                                isStartOtaProcedure = mUteOtaTestUtils.startOta(mBinFilePath + downLoadFileName, mOtaDeviceInfo);
                                LogUtils.i("bt_Start_OTA isStartOtaProcedure =" + isStartOtaProcedure);
                                // The progress text is reset to 0% only when the procedure
                                // actually started.
                                if (isStartOtaProcedure) {
                                    tv_update_tip.setText(String.format(getResources().getString(R.string.ota_progress), "0%"));
                                }
                                //"升级中..."
                                bt_update.setText(getString(R.string.updating));
                                bt_update.setBackgroundResource(R.drawable.update_buttn_bg_big);
                                bt_update.setEnabled(false);
                            } else {
                                ToastUtil.showToast("RTK initialization, please wait!");
                                bt_update.setEnabled(true);
                            }
                        } else {
                            // A non-zero download result shows a toast and enables the button for
                            // another try.
                            ToastUtil.showToast(getString(R.string.download_fail));//下载失败
                            bt_update.setEnabled(true);
                        }
                    }, throwable -> {
                        // An exception in the download or in the handler above also enables the
                        // button again.
                        bt_update.setEnabled(true);
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //</editor-fold>

    @Override
    public void onClick(View view) {
        // Both the back icon and the update button check isStartOtaProcedure first, so the
        // activity cannot finish and no second update starts while a transfer runs.
        int id = view.getId();
        if (id == R.id.head_back_iv) {
            if (!isStartOtaProcedure) {
                finish();
            } else {
                ToastUtil.showToast(getString(R.string.ota_exit_tips));
            }
        } else if (id == R.id.bt_update) {
            if (isStartOtaProcedure) {
                ToastUtil.showToast("Firmware upgrade in progress");
                return;
            }

            //升级蓝牙固件
            if (mUrlPath != null) {
                //先下载bin 文件，下载成功后开始升级
                bt_update.setEnabled(false);
                // The button is disabled before the asynchronous download so a second tap cannot
                // start another one; startDownloadBinFile enables it again on every path except
                // the one where device info exists.
                startDownloadBinFile(mUrlPath, mBinFilePath, downLoadFileName);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an update runs the hardware back key is consumed by returning true, matching the
        // back-icon check in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isStartOtaProcedure) {
                ToastUtil.showToast(getString(R.string.ota_exit_tips));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }
}
