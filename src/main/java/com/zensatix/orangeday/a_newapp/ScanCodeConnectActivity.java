/*
 * Reads a scanned QR string from the launching intent, checks that it is an http link carrying a
 * 17-character MAC after "MAC=", and uses a host marker in the link to pick one of two Bluetooth
 * LE stacks. It then checks Bluetooth, GPS and location permission, scans for that MAC, and hands
 * the found address to the stack's connect call. The connection outcome arrives through updateView
 * from PropertyObservable: success opens DevicesActivity and finishes this screen, while
 * Bluetooth-off or a disconnect shows a fail dialog whose retry runs the same scan again.
 * deviceMac, deviceId, isStartConnect and isConnecting are shared between the scan callbacks, the
 * handler messages and the dialogs.
 */
package com.zensatix.orangeday.a_newapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.controlcenter.DevicesActivity;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.ble.Utils;
import com.zensatix.orangeday.connect.ConnectHelpActivity;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.BaseUtils;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.RunActivityManager;
import com.htsmart.wristband2.WristbandApplication;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yc.utesdk.ble.open.UteBleClient;
import com.yc.utesdk.log.LogUtils;
import com.yc.utesdk.scan.UteScanCallback;
import com.yc.utesdk.scan.UteScanDevice;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import rx.functions.Action1;

//扫码连接
public class ScanCodeConnectActivity extends Activity implements View.OnClickListener, Event {

    private String TAG = "ScanCodeConnectActivity";
    /**
     * Set only when deviceId is 1; startScanning dereferences it, so it must be assigned before
     * that path runs.
     */
    private RxBleClient mRxBleClient;
    /**
     * Set only when deviceId is 2; startUteScanning dereferences it without a null check.
     */
    private UteBleClient mUteBleClient;
    /**
     * Subscription of the RxAndroidBle scan, null until the first scan starts; stopScanning
     * disposes it on a match, on timeout, on back and in onDestroy.
     */
    private Disposable mScanDisposable;

    /**
     * 8000 ms, used both as the delay of the timeout message on the RxAndroidBle path and as the
     * scan length handed to the UTE SDK.
     */
    private final int SCAN_TIME = 8 * 1000;
    /**
     * GPS_REQUEST_CODE is passed when opening location settings, but onActivityResult restarts a
     * scan only for request_code.
     */
    private final int request_code = 10, GPS_REQUEST_CODE = 11;
    /**
     * True from the moment permission is granted and a scan starts; while true, onKeyDown swallows
     * the back key. showCodeResult and showConnectFailUI clear it.
     */
    private boolean isConnecting = false;
    /**
     * Read from preferences with a default of true; together with the permission rationale it
     * decides whether PermissionsDialog explains the location request.
     */
    private boolean isFirstRequest;
    /**
     * deviceAddress is overwritten by every scanned device, so it holds the last one seen until a
     * match; deviceMac stays null unless initData parses a valid MAC.
     */
    private String deviceName = "", deviceAddress = "", deviceMac;
    /**
     * 1 selects the RxAndroidBle scan and FitCloudManger connect, 2 the UTE SDK scan and
     * BleManager connect; it is also stored in DeviceTypeManager.
     */
    private int deviceId = 1;
    /**
     * Becomes true when the scanned address equals deviceMac, so a timeout or scan-complete
     * message arriving later leaves the connecting dialog up instead of reporting failure.
     */
    private boolean isStartConnect;


    private final int msg_scanning = 1001, msg_scan_timeout = 1002, msg_scan_fail = 1003;

    /**
     * The no-argument Handler binds to the looper of the thread creating it, here the main thread,
     * so handleMessage can touch dialogs even when messages come from scan callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msg_scanning) {
                showConnectingUI();
            } else if (msg.what == msg_scan_timeout) {
                // Drops any other queued timeout, for example one posted by an earlier scan start,
                // so the failure toast appears once.
                handler.removeMessages(msg_scan_timeout);
                // Only ends the RxAndroidBle scan; the UTE scan ends by its own time limit.
                stopScanning();
                if (!isStartConnect) {
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }
                    ToastUtil.showToast(getString(R.string.search_device_fail));
                }
            } else if (msg.what == msg_scan_fail) {
                if (!isStartConnect) {
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }
                    ToastUtil.showToast(getString(R.string.search_device_fail));
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan_code);
        StatusBarUtils.setColor(ScanCodeConnectActivity.this, ContextCompat.getColor(ScanCodeConnectActivity.this, R.color.white));
        // The back arrow and the help text both route to onClick below.
        findViewById(R.id.head_back_iv).setOnClickListener(ScanCodeConnectActivity.this);
        ((TextView) findViewById(R.id.head_title_tv)).setText("");
        TextView end_tv = (TextView) findViewById(R.id.head_end_tv);
        end_tv.setVisibility(View.VISIBLE);
        end_tv.setText(R.string.help);
        end_tv.setOnClickListener(ScanCodeConnectActivity.this);
        // Registers the BLE event listener before any scan starts, so every connection event that
        // scan triggers reaches updateView.
        initAction();
        initData();
    }

    private void initData() {
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(ScanCodeConnectActivity.this, SharedPreferencesBles.LOCATION_PERMISSION, true);
        String resultData = getIntent().getStringExtra( "code_result");
        // Code 2 shows the format-error text and code 1 the capture tip; both dialogs end the
        // activity when confirmed.
        if(resultData == null || TextUtils.isEmpty(resultData)) {
            showCodeResult(2);
            return;
        }

        // The http prefix check also accepts https; "MAC=" must match in upper case, although the
        // rest is compared in lower case.
        if (!resultData.toLowerCase().startsWith("http") || !resultData.contains("MAC=")){
            showCodeResult(1);
            return;
        }
        String[] macResult = resultData.split("MAC=", -1);
        String mac = macResult[1];
        if (CommonUtils.isEmtype(mac) || mac.length() < 17) {
            showCodeResult(1);
            return;
        }
        // A colon-separated MAC is 6 pairs plus 5 colons, 17 characters, so the example above is
        // cut to "AA:BB:CC:DD:EE:FF" and anything after it is ignored.
        deviceMac = mac.substring(0, 17);
        if (!CommonUtils.isvalidateMac(deviceMac)){
            showCodeResult(1);
            return;
        }

        // Turns off the app's automatic reconnect before scanning so it does not compete with the
        // connection started here.
        SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, false);
        // Shown before the scan is started; showConnectingUI dismisses it once msg_scanning
        // is handled, and the Bluetooth, location and permission prompts dismiss it too.
        LoadDialog.show(ScanCodeConnectActivity.this, "搜索中");
        // The markers are matched on the lower-cased link; a link that passes the MAC checks but
        // has neither marker falls to the format-error dialog, which also dismisses the loading
        // dialog.
        if (resultData.toLowerCase().contains("qr.wristband.example")) {
            deviceId = 1;
            mRxBleClient = WristbandApplication.getRxBleClient();
            startScanning();
        } else if (resultData.toLowerCase().contains("qr.smartwatch.example")) {
            deviceId = 2;
            mUteBleClient = UteBleClient.getUteBleClient();
            startUteScanning();
        } else {
            showCodeResult(2);
            return;
        }
        // Reached only for the two known markers, since the else branch returns first.
        DeviceTypeManager.getInstance().setDeviceType(deviceId);
    }

    private void initAction() {
        // BLUETOOTH_ON and STATE_CONNECTING are registered, but updateView takes no action for
        // them.
        EventType[] eventTypes = {BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF, BleEventType.STATE_CONNECTED, BleEventType.STATE_DISCONNECTED, BleEventType.STATE_CONNECTING};
        PropertyObservable.getInstance().addListener(this, eventTypes);
    }

    /**
     * 打开系统蓝牙弹窗
     */
    public void showOpenSystemBleDialog() {
        // Clears the search loading dialog so it does not stay behind the Bluetooth prompt.
        LoadDialog.dismiss(ScanCodeConnectActivity.this);
        View view_ble = LayoutInflater.from(this).inflate(R.layout.dialog_device_base, null);
        // A new dialog is built on each call; it is held only in this local and the button
        // listeners.
        Dialog bleDialog = new AlertDialog.Builder(this).create();
        bleDialog.show();
        Window window = bleDialog.getWindow();
        window.setContentView(view_ble);
        // A transparent background and zero padding let the inflated layout draw its own frame;
        // the width is then set to fill the screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        ((TextView) view_ble.findViewById(R.id.dialog_title_tv)).setText(R.string.dialog_open_ble_title);
        ((TextView) view_ble.findViewById(R.id.dialog_content_tv)).setText(R.string.dialog_open_ble_content);
        TextView bt_dialog_cancel = (TextView) view_ble.findViewById(R.id.dialog_cancel_tv);
        bt_dialog_cancel.setText(R.string.cancel);
        TextView tv_again = (TextView) view_ble.findViewById(R.id.dialog_again_tv);
        tv_again.setText(R.string.confirm);

        bt_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bleDialog.dismiss();
            }
        });
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bleDialog.dismiss();
                // Nothing here restarts the scan once Bluetooth comes on, because the BLUETOOTH_ON
                // branch of updateView is empty; the user retries from the fail dialog, the rescan
                // buttons or the help screen.
                BleManager.getInstance().enableBluetooth();

            }
        });
    }
    /**
     * Checks Bluetooth, then GPS, then location permission, in that order. Unlike startScanning it
     * posts no timeout message: the SDK receives SCAN_TIME and reports the end through
     * onScanComplete.
     */
    public void startUteScanning() {
        if (mUteBleClient.isBluetoothEnable()) {
            if (BaseUtils.checkGPSIsOpen(ScanCodeConnectActivity.this)) {
                String[] permission_location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                boolean isRefused = PermissionsUtils.shouldShowRequestPermissionRationale(ScanCodeConnectActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                // The explanation is shown only when coarse location is not held and either this
                // is the first request or the user refused before.
                if (!PermissionsUtils.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && (isFirstRequest || isRefused)) {
                    PermissionsDialog.show(ScanCodeConnectActivity.this, getString(R.string.permission_location));
                }
                // The request also runs when permission is already held; RxPermissions then emits
                // true at once, and it emits true only if both location permissions are granted.
                RxPermissions rxPermissions = new RxPermissions(ScanCodeConnectActivity.this);
                rxPermissions.request(permission_location)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean is) {
                                PermissionsDialog.dismiss(ScanCodeConnectActivity.this);
                                LoadDialog.dismiss(ScanCodeConnectActivity.this);
                                // On refusal only the dialogs are dismissed; no scan starts and no
                                // message is shown.
                                if (is) {
                                    isConnecting = true;
                                    handler.sendEmptyMessage(msg_scanning);
                                    mUteBleClient.scanDevice(new UteScanCallback() {
                                                                 @Override
                                                                 public void onScanning(UteScanDevice uteScanDevice) {
                                                                     // Called for each device found; deviceAddress is
                                                                     // overwritten each time, so it matches deviceMac
                                                                     // only for the target.
                                                                     deviceAddress = uteScanDevice.getDevice().getAddress();
                                                                     // Case is ignored because the MAC from the QR link
                                                                     // may use lower-case hex while the device reports
                                                                     // upper case.
                                                                     if (deviceAddress.equalsIgnoreCase(deviceMac)) {
                                                                         deviceName = uteScanDevice.getDevice().getName();
                                                                         // Set before connecting so the onScanComplete that
                                                                         // follows does not report failure.
                                                                         isStartConnect = true;
                                                                         SharedPreferencesBles.setSharedStringData(ScanCodeConnectActivity.this, SharedPreferencesBles.BLE_NAME, deviceName);
                                                                         LogUtils.i("onItemClick deviceName =" + deviceName + ",deviceAddress =" + deviceAddress);
                                                                         showConnectingUI();
                                                                         // The scan is cancelled before the connect call,
                                                                         // after which the reconnect flag is cleared again.
                                                                         mUteBleClient.cancelScan();
                                                                         //停止连接后需要再次停止app重连机制
                                                                         SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, false);
                                                                         // The UTE path connects through BleManager, while
                                                                         // the other path uses FitCloudManger.scanConnect.
                                                                         BleManager.getInstance().connect(deviceAddress);
                                                                     }

                                                                 }
                                                                 @Override
                                                                 public void onScanComplete(List<UteScanDevice> list) {
                                                                     // Fires whenever the scan ends, matched or not; the
                                                                     // handler shows failure only if isStartConnect is
                                                                     // still false.
                                                                     handler.sendEmptyMessage(msg_scan_fail);
                                                                 }
                                                             }, SCAN_TIME
                                    );

                                }
                            }
                        });
            } else {
                showRequestLocationDialog();
            }
        } else {
            showOpenSystemBleDialog();
        }
    }

    /**
     * Not cancelable, so the user must choose: Cancel does nothing, and Set opens the system
     * location settings.
     */
    private void showRequestLocationDialog() {
        LoadDialog.dismiss(ScanCodeConnectActivity.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanCodeConnectActivity.this);
        builder.setTitle(AppConfig.mContext.getResources().getString(R.string.tip)).setMessage(AppConfig.mContext.getResources().getString(R.string.text_request_gps))
                .setNegativeButton(AppConfig.mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(AppConfig.mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, GPS_REQUEST_CODE);
                    }
                }).setCancelable(false);
        Dialog dialog = builder.create();
        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Gated on Utils.checkLocationForBle rather than the client's Bluetooth check; if it fails,
     * the open-Bluetooth dialog is shown.
     */
    private void startScanning() {
        // 检查是否打开搜索设备必要的条件
        if (Utils.checkLocationForBle(ScanCodeConnectActivity.this)) {
            // 判断GPS是否打开
            if (BaseUtils.checkGPSIsOpen(ScanCodeConnectActivity.this)) {
                String[] permission_location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                boolean isRefused = PermissionsUtils.shouldShowRequestPermissionRationale(ScanCodeConnectActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (!PermissionsUtils.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && (isFirstRequest || isRefused)) {
                    PermissionsDialog.show(ScanCodeConnectActivity.this, getString(R.string.permission_location));
                }
                RxPermissions rxPermissions = new RxPermissions(ScanCodeConnectActivity.this);
                rxPermissions.request(permission_location)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean is) {
                                PermissionsDialog.dismiss(ScanCodeConnectActivity.this);
                                LoadDialog.dismiss(ScanCodeConnectActivity.this);
                                if (is) {
                                    isConnecting = true;
                                    // Low-latency mode reporting every advertisement, so the
                                    // target is found as fast as possible; the first matching
                                    // result wins.
                                    final ScanSettings mScanSettings = new ScanSettings.Builder()
                                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                            .build();

                                    // Both messages are posted before subscribing: msg_scanning
                                    // shows the connecting dialog now, and msg_scan_timeout ends
                                    // the scan after 8000 ms unless onDestroy removes it.
                                    handler.sendEmptyMessage(msg_scanning);
                                    handler.sendEmptyMessageDelayed(msg_scan_timeout, SCAN_TIME);
                                    // Stored so stopScanning, the timeout and onDestroy can
                                    // dispose this scan.
                                    mScanDisposable = mRxBleClient.scanBleDevices(mScanSettings)
                                            .subscribe(new Consumer<ScanResult>() {
                                                @Override
                                                public void accept(ScanResult results) throws Exception {
                                                    // Each level of the result is null-checked before
                                                    // its address is read.
                                                    if (results != null) {
                                                        RxBleDevice device = results.getBleDevice();
                                                        if (device != null) {
                                                            BluetoothDevice deviceLe = device.getBluetoothDevice();
                                                            if (deviceLe != null) {
                                                                deviceAddress = deviceLe.getAddress();
                                                                if (deviceAddress.equalsIgnoreCase(deviceMac)) {
                                                                    isStartConnect = true;
                                                                    deviceName = deviceLe.getName();
                                                                    SharedPreferencesBles.setSharedStringData(ScanCodeConnectActivity.this, SharedPreferencesBles.BLE_NAME, deviceName);
                                                                    Log.i(TAG, "onItemClick deviceName =" + deviceName + ",deviceAddress =" + deviceAddress);
                                                                    showConnectingUI();
                                                                    // Disposing here stops further results, so
                                                                    // scanConnect is called once for this subscription.
                                                                    stopScanning();
                                                                    //停止连接后需要再次停止app重连机制
                                                                    SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, false);
                                                                    FitCloudManger.getInstance().scanConnect(deviceAddress);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                // With an empty error handler, a failed scan leaves
                                                // the UI to the pending timeout message.
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                }
                                            });
                                }
                            }
                        });
            } else {
                showRequestLocationDialog();
            }
        } else {
            showOpenSystemBleDialog();
        }
    }

    /**
     * Null-safe, so it may be called before any RxAndroidBle scan has started or on the UTE path.
     */
    private void stopScanning() {
        if (mScanDisposable != null) {
            mScanDisposable.dispose();
        }
    }

    /**
     * 显示扫描结果
     *
     * @param code
     */
    private void showCodeResult(int code) {
        // Clears isConnecting so the back key works again; the dialog cannot be cancelled, so its
        // OK button, which finishes the activity, is the way out.
        isConnecting = false;
        LoadDialog.dismiss(ScanCodeConnectActivity.this);
        View scan_result_view = LayoutInflater.from(this).inflate(R.layout.dialog_code_result, null);
        Dialog scan_result_dialog = new AlertDialog.Builder(this).create();
        scan_result_dialog.show();
        Window window = scan_result_dialog.getWindow();
        window.setContentView(scan_result_view);
        scan_result_dialog.setCancelable(false);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        TextView code_result = (TextView) window.findViewById(R.id.scan_code_result);
        if (code == 1) {
            code_result.setText(getString(R.string.capture_tip));
        } else {
            code_result.setText(getString(R.string.capture_format_error));
        }
        window.findViewById(R.id.code_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Both dialogs are created lazily and then reused, so repeated calls refresh one dialog rather
     * than stacking new ones.
     */
    private Dialog connectFailDialog, connectDialog;

    /**
     * Called on msg_scanning and again on a match; the second call replaces the content view, so
     * the name shown changes from "" to the found device's name.
     */
    private void showConnectingUI() {
        LoadDialog.dismiss(ScanCodeConnectActivity.this);
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_fit_connecting, null);
        if (connectDialog == null) {
            connectDialog = new AlertDialog.Builder(this).create();
        }
        // A reused dialog is shown only if not already visible; setContentView then replaces its
        // layout.
        if (!connectDialog.isShowing()) {
            connectDialog.show();
        }
        Window window = connectDialog.getWindow();
        window.setContentView(dialog_view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        connectDialog.setCancelable(false);
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        ((TextView) window.findViewById(R.id.scan_ble_name)).setText("" + deviceName);
    }

    /**
     * Shown for Bluetooth-off and disconnect events; it clears isConnecting so back works, and
     * offers cancel or retry.
     */
    private void showConnectFailUI() {
        isConnecting = false;
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_connect_fail, null);
        if (connectFailDialog == null) {
            connectFailDialog = new AlertDialog.Builder(this).create();
        }
        if (!connectFailDialog.isShowing()) {
            connectFailDialog.show();
        }
        Window window = connectFailDialog.getWindow();
        window.setContentView(dialog_view);
        connectFailDialog.setCancelable(false);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        ((TextView) window.findViewById(R.id.connect_fail_ble_name)).setText("" + deviceName);
        window.findViewById(R.id.connect_fail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectFailDialog.dismiss();
            }
        });

        window.findViewById(R.id.connect_fail_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry checks Bluetooth through DeviceTypeManager and chooses the path by its
                // stored device type, which initData set from deviceId.
                if (DeviceTypeManager.getInstance().isBluetoothEnable()) {
                    // Reset so the timeout and scan-complete messages of the new scan can report
                    // failure again.
                    isStartConnect = false;
                    if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                        startScanning();
                    } else {
                        startUteScanning();
                    }
                    connectFailDialog.dismiss();
                    // Called after the scan start, whose permission callback dismisses the loading
                    // dialog; the msg_scanning posted later reuses this same dialog.
                    showConnectingUI();
                } else {
                    showOpenSystemBleDialog();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            stopScanning();
            finish();
        } else if (id == R.id.head_end_tv) {  //连接帮助
            // Opens the help screen; its RESULT_OK restarts the scan in onActivityResult.
            startActivityForResult(new Intent(this, ConnectHelpActivity.class), request_code);
        } else if (id == R.id.bt_fit_rescan || id == R.id.tv_fit_ble_scan_again) {    //重新搜索
            // The rescan picks its path from deviceId, falling back to the Bluetooth prompt when
            // the check fails.
            if (Utils.checkLocationForBle(ScanCodeConnectActivity.this)) {
                if (deviceId == 1) {
                    startScanning();
                } else {
                    startUteScanning();
                }
            } else {
                showOpenSystemBleDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the help screen's result restarts a scan; any other request code or a cancel result
        // is ignored.
        if (requestCode == request_code && resultCode == Activity.RESULT_OK) {
            //连接帮助设备扫描结果
            if (deviceId == 1) {
                startScanning();
            } else {
                startUteScanning();
            }
        }
    }

    /**
     * Pending scan messages are removed so the handler never touches dialogs of a destroyed
     * activity, and the scan itself is disposed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from PropertyObservable so later BLE events no longer reach updateView on
        // this activity.
        PropertyObservable.getInstance().removeListener(this);
        stopScanning();
        handler.removeMessages(msg_scanning);
        handler.removeMessages(msg_scan_timeout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && isConnecting) {
            ToastUtil.showToast(getString(R.string.not_exit));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void updateView(EventType eventType, String action, Object... data) {
        // Called by PropertyObservable for the event types registered in initAction.
        if (eventType == BleEventType.BLUETOOTH_ON) {

        } else if (eventType == BleEventType.BLUETOOTH_OFF) {
            //搜索设备失败
            handler.removeMessages(msg_scan_timeout);
            handler.removeMessages(msg_scanning);
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
            // Bluetooth turning off is shown as a connect failure whenever it happens, even before
            // any scan started.
            showConnectFailUI();
        } else if (eventType == BleEventType.STATE_CONNECTING) {

        } else if (eventType == BleEventType.STATE_DISCONNECTED) {
            //连接断开
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
            // A disconnect uses the same fail dialog, whose retry scans again.
            showConnectFailUI();
        } else if (eventType == BleEventType.STATE_CONNECTED) {
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
            // On success, closes DeviceListActivity through RunActivityManager, opens
            // DevicesActivity, and finishes this screen.
            RunActivityManager.getInstance().finish(DeviceListActivity.class);
            startActivity(new Intent(this, DevicesActivity.class));
            finish();

        }
    }

}
