/*
 * Runs the search-and-pair screen for BLE devices. onCreate starts a low-latency scan, and each
 * result whose advertised name passes a fixed name filter is added to the list adapter. After an 8
 * 000 ms timeout or a scan error, scanEnd shows either the found list or a no-device view. Tapping
 * a device stops the scan, stores its name and asks FitCloudManger to connect by address.
 * Bluetooth and connection events then reach updateView through PropertyObservable, which closes
 * the connecting dialog and either opens DevicesActivity or offers a retry. The Handler messages,
 * the isConnecting flag and mScanDisposable are shared across these paths and cleared in
 * onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.controlcenter.DevicesActivity;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.ble.Utils;
import com.zensatix.orangeday.connect.ConnectHelpActivity;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.unit.BaseUtils;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.RunActivityManager;
import com.htsmart.wristband2.WristbandApplication;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import rx.functions.Action1;

/**
 * Implements Event so PropertyObservable can deliver Bluetooth and connection events to
 * updateView. List item clicks and button clicks are also handled by this activity.
 */
public class FitDeviceScanActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        Event {
    private String TAG = FitDeviceScanActivity.class.getSimpleName();

    /**
     * Scan length in milliseconds (8 * 1000 = 8 000); the timeout message is posted this long
     * after a scan starts.
     */
    private final int SCAN_TIME = 8 * 1000;
    /**
     * Request code for the help screen; a RESULT_OK return from it starts a new scan in
     * onActivityResult.
     */
    private final int request_code = 10;
    /**
     * Passed when opening the location settings screen. onActivityResult only reacts to
     * request_code, so a return with this code starts nothing by itself.
     */
    private final int GPS_REQUEST_CODE = 11;
    private ListView mListView;
    private DeviceListAdapter mAdapter;

    /**
     * The running scan subscription. It is disposed by stopScanning and also just before each new
     * scan subscribes.
     */
    private Disposable mScanDisposable;

    private RxBleClient mRxBleClient;

    /**
     * True while the rotate animation runs on the device icon. The result views and stopScanning
     * clear the animation only when it is set.
     */
    private boolean isConnecting = false;
    /**
     * Created once and reused across connection attempts. showConnectingUI shows it, and
     * updateView dismisses it on connect, disconnect or Bluetooth off.
     */
    private Dialog connectDialog;

    /**
     * True until a location permission request has been answered. It is read from and written back
     * to SharedPreferencesBles, so the first-time rule for the explanation dialog holds across
     * launches.
     */
    private boolean isFirstRequest;

    private RelativeLayout rl_scan;
    private RelativeLayout ll_scanning;
    private LinearLayout ll_scan_fail;

    private TextView tv_ble_scan_status;
    private TextView tv_ble_scan_tip;
    private TextView tv_ble_scan_again;
    private TextView tv_result;
    private TextView tv_result_note;

    private Button bt_rescan;

    private ImageView img_device_icon;
    private ImageView img_scan_result;


    /**
     * Name and address of the tapped device. The name is shown in the connecting and failure
     * dialogs, and the address is reused by the retry button.
     */
    private String deviceName= "";
    private String deviceAddress= "";
    /**
     * Read from the launching intent's device_type extra and put into the scanning and found texts
     * through String.format; it is null if the extra is absent.
     */
    private String deviceType;
    private TextView tv_scan_device_note;

    //定时器 handler
    private final int msg_scanning = 1001;
    /**
     * msg_scanning switches to the scanning view at once, and msg_scan_timeout, posted SCAN_TIME
     * later, ends the scan.
     */
    private final int msg_scan_timeout = 1002;

    /**
     * Loaded once in onCreate and started on the device icon while a scan runs.
     */
    private Animation rotate;

    /**
     * Created during activity construction, so it runs on the main thread and both messages can
     * update views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case msg_scanning:
                    showScanningUi();
                    break;
                case msg_scan_timeout:
                    // If startScanning ran twice, two timeouts are queued; removing the rest here
                    // stops the second from calling scanEnd again.
                    handler.removeMessages(msg_scan_timeout);
                    scanEnd();
                    break;
            }

        }
    };

    /**
     * All view fields must be found before startScanning runs, because it and the handler write to
     * them straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fit_device_scan);
        StatusBarUtils.setColor(FitDeviceScanActivity.this, ContextCompat.getColor(FitDeviceScanActivity.this, R.color.white));
        Intent intent = getIntent();
        deviceType = intent.getStringExtra("device_type");

        mListView = findViewById(R.id.fit_xListView);
        mListView.setOnItemClickListener(this);
        mAdapter = new DeviceListAdapter();
        mListView.setAdapter(mAdapter);
        rl_scan = findViewById(R.id.rl_fit_scan);

        // 标题栏
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.head_title_tv);
        tvTitle.setText("");

        //帮助按钮。
        TextView tvHelp = findViewById(R.id.head_end_tv);
        tvHelp.setVisibility(View.VISIBLE);
        tvHelp.setText(R.string.help);
        tvHelp.setOnClickListener(this);

        tv_scan_device_note = findViewById(R.id.tv_fit_scan_device_note);
        ll_scanning = findViewById(R.id.ll_fit_scanning);
        img_device_icon = findViewById(R.id.img_fit_device_icon);
        tv_ble_scan_status = findViewById(R.id.tv_fit_ble_scan_status);
        tv_ble_scan_tip = findViewById(R.id.tv_fit_ble_scan_tip);
        tv_ble_scan_again = findViewById(R.id.tv_fit_ble_scan_again);
        tv_ble_scan_again.setOnClickListener(this);
        bt_rescan = findViewById(R.id.bt_fit_rescan);
        bt_rescan.setOnClickListener(this);

        ll_scan_fail = findViewById(R.id.ll_fit_scan_fail);
        img_scan_result = findViewById(R.id.img_fit_scan_device_icon);
        tv_result = findViewById(R.id.tv_fit_ble_scan_reason_note);
        tv_result_note = findViewById(R.id.tv_fit_ble_scan_reason);

        // Every scan in startScanning runs on this client from WristbandApplication.
        mRxBleClient = WristbandApplication.getRxBleClient();


        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        // Defaults to true when the key has never been written, that is, when no location request
        // has been answered yet.
        isFirstRequest =  SharedPreferencesBles.getSharedBooleanData(FitDeviceScanActivity.this,
                SharedPreferencesBles.LOCATION_PERMISSION,true);

        // The scan starts before initAction registers for events, so the first Bluetooth check
        // happens inside startScanning itself.
        startScanning();
        initAction();
    }

    private void initAction() {
        // Bluetooth on/off and connection state events reach updateView from here on, until
        // onDestroy removes the listener.
        EventType[] types = new EventType[]{BleEventType.BLUETOOTH_ON, BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED, BleEventType.STATE_DISCONNECTED,BleEventType.STATE_CONNECTING};
        PropertyObservable.getInstance().addListener(this, types);
    }

    /**
     * 蓝牙关闭，提示开启蓝牙dialog。
     */
    public void showOpenSystemBleDialog() {
        // The content view and full-width layout are applied to the dialog's window after show(),
        // replacing the alert's default content.
        View viewText = LayoutInflater.from(FitDeviceScanActivity.this).inflate(R.layout.dialog_device_base, null);
        Dialog dialog_text = new AlertDialog.Builder(FitDeviceScanActivity.this).create();
        dialog_text.show();
        Window window = dialog_text.getWindow();
        window.setContentView(viewText);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        ((TextView) viewText.findViewById(R.id.dialog_title_tv)).setText(R.string.dialog_open_ble_title);
        ((TextView) viewText.findViewById(R.id.dialog_content_tv)).setText(R.string.dialog_open_ble_content);
        TextView cancel = viewText.findViewById(R.id.dialog_cancel_tv);
        cancel.setText(R.string.cancel);
        TextView tvTryAgain = viewText.findViewById(R.id.dialog_again_tv);
        tvTryAgain.setText(R.string.confirm);
        // 点击取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_text.dismiss();
            }
        });
        // 点击确认，开启蓝牙
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_text.dismiss();
                // Only asks BleManager to turn Bluetooth on; the rescan follows when the
                // BLUETOOTH_ON event reaches updateView.
                BleManager.getInstance().enableBluetooth();
            }
        });
    }

    /**
     * 未打开蓝牙
     */
    private void showBluetoothEnableUi() {
        // Stops any icon rotation left by a running scan before switching to the result layout.
        if (isConnecting) {
            img_device_icon.clearAnimation();
            isConnecting = false;
        }
        // false selects the failure panel with its rescan button and hides the scanning panel and
        // the list.
        showUIHide(false);

        img_scan_result.setImageResource(R.drawable.equipment_search_no_ble_img);
        tv_result.setText(getText(R.string.ble_close));
        tv_result_note.setText(getText(R.string.ble_close_tip));
    }
    /**
     * 扫描中。
     */
    private void showScanningUi() {
        // Sets isConnecting so the next result view or stopScanning knows to clear this rotation.
        img_device_icon.startAnimation(rotate);
        isConnecting = true;
        showUIHide(true);
        tv_ble_scan_status.setVisibility(View.VISIBLE);
        tv_ble_scan_again.setVisibility(View.GONE);
        tv_ble_scan_tip.setText(getText(R.string.scanning_tip));


    }

    /**
     * 扫描失败，未搜索到蓝牙手环。
     */
    private void showScanFailUi() {
        if (isConnecting) {
            img_device_icon.clearAnimation();
            isConnecting = false;
        }
        showUIHide(false);
        img_scan_result.setImageResource(R.drawable.equipment_search_no_img);
        tv_result.setText(getText(R.string.scan_no_device));
        tv_result_note.setText(getText(R.string.scan_no_device_tip));
    }

    /**
     * 扫描成功，已搜索到设备。
     */
    private void showScanningSuccess() {
        if (isConnecting) {
            img_device_icon.clearAnimation();
            isConnecting = false;
        }
        showUIHide(true);
        tv_ble_scan_status.setVisibility(View.GONE);
        tv_ble_scan_again.setVisibility(View.VISIBLE);
        tv_ble_scan_tip.setText(getText(R.string.scan_ble_no_device));
        // Replaces the scanning text set by startScanning with the found-devices text, both
        // formatted with deviceType.
        tv_scan_device_note.setText(String.format(getString(R.string.scan_all_device),deviceType));


    }
    /**
     * Switches between the two screen states: true shows the scanning panel and device list, false
     * shows the failure panel and rescan button.
     */
    private void showUIHide(boolean showScanning) {
        if (showScanning) {
            ll_scan_fail.setVisibility(View.GONE);
            bt_rescan.setVisibility(View.GONE);
            ll_scanning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            ll_scan_fail.setVisibility(View.VISIBLE);
            bt_rescan.setVisibility(View.VISIBLE);
            ll_scanning.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    /*
    扫描设备。
     */
    private void startScanning() {
        // Old results are cleared first, so the count in scanEnd reflects only this scan.
        mAdapter.clear();
        tv_scan_device_note.setText(String.format(getString(R.string.scanning_all_device),deviceType));
        // Three gates run in order: Utils.checkLocationForBle, then GPS, then location permission.
        // Failing the first shows the Bluetooth-off view and the enable dialog, and failing GPS
        // offers the location settings screen.
        if (Utils.checkLocationForBle(this)) {
            if(BaseUtils.checkGPSIsOpen(this)){
                String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                // The explanation dialog appears while coarse location is missing and either no
                // request has been answered yet or a rationale should be shown. It is dismissed
                // once the request returns.
                boolean isShowPermission = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                //是否拥有该权限
                if (!PermissionsUtils.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (isFirstRequest || isShowPermission) {
                        PermissionsDialog.show(this, getString(R.string.permission_location));
                    }
                }
                RxPermissions rxPermission = new RxPermissions(this);
                // The callback runs on both grant and denial, so the first-request flag is cleared
                // and stored on any answer. isGranted is true only when both location permissions
                // are granted.
                rxPermission.request(perms).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isGranted) {
                        if(isFirstRequest){
                            isFirstRequest = false;
                            SharedPreferencesBles.setSharedBooleanData(FitDeviceScanActivity.this, SharedPreferencesBles.LOCATION_PERMISSION, false);
                        }
                        PermissionsDialog.dismiss(FitDeviceScanActivity.this);
                        //高性能、扫描广播
                        ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).
                                setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build();
                        // msg_scanning shows the scanning view first, and the delayed timeout ends
                        // the scan after 8 000 ms even while results keep arriving.
                        if(isGranted){
                            handler.sendEmptyMessage(msg_scanning);
                            handler.sendEmptyMessageDelayed(msg_scan_timeout,SCAN_TIME);
                            // Each call replaces the disposable; a scan still running from an
                            // earlier call is disposed first.
                            if (mScanDisposable != null) {
                                mScanDisposable.dispose();
                            }
                            // CALLBACK_TYPE_ALL_MATCHES reports every advertisement it sees, so
                            // the same device can be passed to mAdapter.add many times during one
                            // scan.
                            mScanDisposable = mRxBleClient.scanBleDevices(scanSettings)
                                    .subscribe(new Consumer<ScanResult>() {
                                        @Override
                                        public void accept(ScanResult scanResult) throws Exception {
                                            if (scanResult != null) {
                                                RxBleDevice rxBleDevice = scanResult.getBleDevice();
                                                if (rxBleDevice != null) {
                                                    BluetoothDevice bluetoothDevice = rxBleDevice.getBluetoothDevice();
                                                    if (bluetoothDevice != null) {
                                                        String name = bluetoothDevice.getName();
                                                        // Only devices with a non-empty name reach the list:
                                                        // the name must start with one fixed prefix
                                                        // (case-sensitive) or equal one of four fixed names,
                                                        // ignoring case.
                                                        if (!TextUtils.isEmpty(name) && (name.startsWith("DIZO") ||
                                                                name.equalsIgnoreCase("Watch") ||
                                                                name.equalsIgnoreCase("KUMI GW5") ||
                                                                name.equalsIgnoreCase("E05")||
                                                                name.equalsIgnoreCase("E08"))) {
                                                            mAdapter.add(scanResult);

                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // A scan error ends the scan early with the results so
                                            // far, and the pending timeout is dropped.
                                            handler.removeMessages(msg_scan_timeout);
                                            scanEnd();
                                        }
                                    });
                        }else{
                                // On denial no scan and no timeout are posted, so the screen stays
                                // as it is apart from the permission dialog.
                                PermissionsUtils.showPermissionDialog(FitDeviceScanActivity.this,
                                        AppConfig.mContext.getResources().getString(R.string.dialog_open_location_authority));
                        }

                    }
                });
            }else {
                // With GPS off, the dialog can only be closed by its buttons; Set opens location
                // settings with GPS_REQUEST_CODE.
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(AppConfig.mContext.getResources().getString(R.string.tip))
                        .setMessage(AppConfig.mContext.getResources().getString(R.string.text_request_gps))
                        .setNegativeButton(AppConfig.mContext.getResources().getString(R.string.cancel), (dialog, i) -> {
                        })
                        .setPositiveButton(AppConfig.mContext.getResources().getString(R.string.set), (dialog, i) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent,GPS_REQUEST_CODE);
                        }).setCancelable(false);
                AlertDialog dialog = b.create();
                dialog.show();
                // The button colors are set after show(), because getButton returns the buttons
                // that show() creates.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }

        } else {
                showBluetoothEnableUi();
                showOpenSystemBleDialog();
        }

    }

    /**
     * 停止扫描
     */
    private void stopScanning() {
        // Ends the icon rotation and the scan subscription, but leaves any queued timeout in
        // place; the handler messages are removed separately, as in onDestroy.
        if (isConnecting) {
            img_device_icon.clearAnimation();
            isConnecting = false;
        }
        if (mScanDisposable != null) {
            mScanDisposable.dispose();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter holding the ScanResult objects that the scan callback
        // added.
        final ScanResult scanResult = (ScanResult) mAdapter.getItem(position);
        final BluetoothDevice bluetoothDevice = scanResult.getBleDevice().getBluetoothDevice();
        deviceName = bluetoothDevice.getName();
        deviceAddress = bluetoothDevice.getAddress();
        // 记录当前保存的sharedPreferences(蓝牙名称)
        SharedPreferencesBles.setSharedStringData(FitDeviceScanActivity.this, SharedPreferencesBles.BLE_NAME, deviceName);
        // The connecting dialog appears before the scan stops and the connection is requested, and
        // stays up until updateView gets a connection or Bluetooth event.
        showConnectingUI();
        //停止扫描
        stopScanning();
        // Stores false under IS_NEED_RECONNECT, then asks FitCloudManger to connect to the tapped
        // address; the outcome comes back as a STATE_CONNECTED or STATE_DISCONNECTED event.
        SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext,SharedPreferencesBles.IS_NEED_RECONNECT,false);
        FitCloudManger.getInstance().scanConnect(deviceAddress);
    }

    private void showConnectingUI() {
        // A fresh content view is inflated on every call while the dialog is created only once, so
        // the name label always shows the current deviceName.
        View viewConnect = LayoutInflater.from(FitDeviceScanActivity.this).inflate(R.layout.dialog_fit_connecting, null);
        if (connectDialog == null) {
            connectDialog = new AlertDialog.Builder(FitDeviceScanActivity.this).create();
        }
        if (!connectDialog.isShowing()) {
            connectDialog.show();
        }
        Window window = connectDialog.getWindow();
        window.setContentView(viewConnect);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Not cancelable, so only updateView's connection and Bluetooth events close it.
        connectDialog.setCancelable(false);
        window.setAttributes(lp);
        TextView tvName = window.findViewById(R.id.scan_ble_name);
        tvName.setText(""+deviceName);
    }

    /**
     * Each failure builds a new dialog. Retry reconnects to the same deviceAddress when Bluetooth
     * is on and otherwise shows the enable dialog, and both buttons close it.
     */
    private void showConnectFailUI() {

        //弹窗。
        View viewConnect = LayoutInflater.from(FitDeviceScanActivity.this).inflate(R.layout.dialog_connect_fail, null);
        final Dialog dialog = new AlertDialog.Builder(FitDeviceScanActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(viewConnect);
        dialog.setCancelable(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView tvName = window.findViewById(R.id.connect_fail_ble_name);
        tvName.setText(""+deviceName);

        window.findViewById(R.id.connect_fail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.connect_fail_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DeviceTypeManager.getInstance().isBluetoothEnable()){
                    FitCloudManger.getInstance().scanConnect(deviceAddress);
                    showConnectingUI();
                }else{
                    showOpenSystemBleDialog();
                }
                dialog.dismiss();
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Back stops the scan before finishing. Both rescan controls restart the scan only when
        // Bluetooth is enabled, and otherwise ask to turn it on.
        switch (view.getId()) {
            case R.id.head_back_iv:
                this.stopScanning();
                finish();
                break;
            case R.id.head_end_tv:
                Intent intentHelp = new Intent(this, ConnectHelpActivity.class);
                startActivityForResult(intentHelp, request_code);
                break;
            case R.id.bt_fit_rescan://重新扫描
            case R.id.tv_fit_ble_scan_again://重新扫描
                if(DeviceTypeManager.getInstance().isBluetoothEnable()){
                    startScanning();
                }else{
                    showOpenSystemBleDialog();
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code) {
            if (resultCode == RESULT_OK) {//完成。
                startScanning();
            }

        }
    }

    /*
    扫描结束操作
     */
    private void scanEnd(){
        // The count decides the result view. When Utils.checkLocationForBle passes, 0 devices
        // gives the no-device view and, for example, 3 gives the list with the found text. When it
        // fails, the Bluetooth-off view is shown.
        int count = mAdapter.getCount();
            if(Utils.checkLocationForBle(this)){
                if(count == 0){
                    showScanFailUi();
                }else{
                    showScanningSuccess();
                }
            }else{
                showBluetoothEnableUi();
            }
            // The scan is disposed after the result view is chosen, whether or not any device was
            // found.
            stopScanning();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed so events after destroy do not touch views that no longer exist.
        // The scan itself is disposed here as well.
        PropertyObservable.getInstance().removeListener(this);
        stopScanning();
        // Dropping queued messages stops a pending timeout from calling scanEnd on a destroyed
        // screen.
        handler.removeMessages(msg_scanning);
        handler.removeMessages(msg_scan_timeout);
    }

    @Override
    public void updateView(EventType type, String flag, Object... means) {
        // Bluetooth back on: the scanning view is shown only when GPS is on, then startScanning
        // runs all its gates again and posts its own messages if permission is granted.
        if (type == BleEventType.BLUETOOTH_ON) {
            if (BaseUtils.checkGPSIsOpen(this)) {
                showScanningUi();
            }
            startScanning();
        } else if (type == BleEventType.BLUETOOTH_OFF) {
            // Bluetooth off: pending scan messages are removed so a later timeout does not replace
            // the Bluetooth-off view.
            handler.removeMessages(msg_scan_timeout);
            handler.removeMessages(msg_scanning);
            if(connectDialog!=null &&connectDialog.isShowing()){
                connectDialog.dismiss();
            }
            showBluetoothEnableUi();

        } else if (type == BleEventType.STATE_CONNECTING) {

        } else if (type == BleEventType.STATE_DISCONNECTED) {
            // A disconnect closes the connecting dialog. The failure dialog with retry appears
            // only while Bluetooth is on, since the Bluetooth-off branch already shows its own
            // view.
            if(connectDialog!=null &&connectDialog.isShowing()){
                connectDialog.dismiss();
            }
            if(DeviceTypeManager.getInstance().isBluetoothEnable()){
                showConnectFailUI();
            }

        } else if (type == BleEventType.STATE_CONNECTED) {

            if(connectDialog!=null &&connectDialog.isShowing()){
                connectDialog.dismiss();
            }
            // On connect, DeviceListActivity is closed through RunActivityManager, DevicesActivity
            // is opened, and this screen finishes.
            RunActivityManager.getInstance().finish(DeviceListActivity.class);
            Intent intents = new Intent(FitDeviceScanActivity.this, DevicesActivity.class);
            startActivity(intents);
            FitDeviceScanActivity.this.finish();
        }

    }
}
