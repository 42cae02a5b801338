/*
 * Scans for nearby wearables through the UTE SDK, lists those whose advertised names match a fixed
 * set of prefixes, and connects to the one the user taps. startScanning checks in turn that
 * Bluetooth is enabled, that location services are on and that location permission is granted, and
 * then starts a timed scan that fills ScanListAdapter. When the scan completes, the screen
 * switches between the list panel and a failure panel. Connection results come back through
 * updateView, registered with PropertyObservable in initAction and removed in onDestroy. A connect
 * event opens DevicesActivity and closes this screen; a disconnect offers a retry dialog.
 */
package com.zensatix.orangeday.a_newapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zensatix.orangeday.ble.Utils;
import com.zensatix.orangeday.connect.ConnectHelpActivity;
import com.zensatix.orangeday.connect.ScanListAdapter;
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
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.RunActivityManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yc.utesdk.ble.open.UteBleClient;
import com.yc.utesdk.log.LogUtils;
import com.yc.utesdk.scan.UteScanCallback;
import com.yc.utesdk.scan.UteScanDevice;

import java.util.List;

import rx.functions.Action1;

/**
 * UTE 绑定搜索
 */
public class UTEDeviceScanActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener, Event {
    private String TAG=UTEDeviceScanActivity.class.getSimpleName();

    private TextView tv_scan_device_note;
    private RelativeLayout ll_scanning;
    private TextView tv_ble_scan_status,tv_ble_scan_tip,tv_ble_scan_again;
    private ImageView img_device_icon,img_scan_result;
    private LinearLayout ll_scan_fail;
    private Button bt_rescan;
    private TextView tv_result,tv_result_note;
    private RelativeLayout rl_scan;

    private ListView mListView;
    private UteBleClient mUteBleClient;
    private ScanListAdapter mAdapter;
    /**
     * 8 * 1000 = 8000, passed as the last argument of scanDevice to bound each scan.
     */
    private final int SCAN_TIME = 8 * 1000;
    private String deviceType;
    /**
     * Request code for the help screen; onActivityResult rescans when that screen returns
     * RESULT_OK.
     */
    private final int request_code = 10;
    /**
     * Used when opening the location settings screen; onActivityResult does not test it, so coming
     * back from settings starts no scan by itself.
     */
    private final int GPS_REQUEST_CODE = 11;
    private Animation rotate;
    /**
     * True while the rotate animation runs on img_device_icon; showScanningUi sets it, and the
     * other UI-state methods and stopScanning clear the animation and the flag together.
     */
    private boolean isConnecting=false;
    /**
     * Set when a list item is tapped, then reused by the connecting and failure dialogs and by the
     * retry button.
     */
    private String deviceName="",deviceAddress="";
    /**
     * Created lazily and kept, so repeated connect attempts reuse one dialog instead of stacking
     * new ones.
     */
    private Dialog connectDialog;
    /**
     * Persisted flag, true until the first permission result arrives; it decides whether the
     * explanation dialog is shown before the system prompt.
     */
    private boolean isFirstRequest;

    /**
     * Message codes handled by handler below; onDestroy and the Bluetooth-off branch remove both.
     */
    private final int msg_scanning = 1001;
    private final int msg_scan_timeout = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));

        // Used only as the format argument of the scan-note strings.
        deviceType = getIntent().getStringExtra("device_type");
        mListView = findViewById(R.id.xListView);
        mListView.setOnItemClickListener(this);
        mAdapter = new ScanListAdapter(this);
        mListView.setAdapter(mAdapter);

        rl_scan = findViewById(R.id.rl_scan);

        findViewById(R.id.head_back_iv).setOnClickListener(this);

        TextView head_title_tv = findViewById(R.id.head_title_tv);
        head_title_tv.setText("");

        TextView head_end_tv = findViewById(R.id.head_end_tv);
        head_end_tv.setVisibility(View.VISIBLE);
        head_end_tv.setText(R.string.help);
        head_end_tv.setOnClickListener(this);

        tv_scan_device_note=findViewById(R.id.tv_scan_device_note);
        ll_scanning=findViewById(R.id.ll_scanning);
        img_device_icon=findViewById(R.id.img_device_icon);
        tv_ble_scan_status=findViewById(R.id.tv_ble_scan_status);
        tv_ble_scan_tip=findViewById(R.id.tv_ble_scan_tip);

        tv_ble_scan_again=findViewById(R.id.tv_ble_scan_again);
        tv_ble_scan_again.setOnClickListener(this);
        bt_rescan=findViewById(R.id.bt_rescan);
        bt_rescan.setOnClickListener(this);

        ll_scan_fail=findViewById(R.id.ll_scan_fail);

        img_scan_result=findViewById(R.id.img_scan_device_icon);
        tv_result=findViewById(R.id.tv_ble_scan_reason_note);
        tv_result_note=findViewById(R.id.tv_ble_scan_reason);

        mUteBleClient = UteBleClient.getUteBleClient();

        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        // Defaults to true when nothing is stored yet, so a fresh install counts as a first
        // request.
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.LOCATION_PERMISSION, true);
        startScanning();
        initAction();
    }

    private void initAction() {
        // Each of these five types has its own branch in updateView.
        EventType[] eventTypes={BleEventType.BLUETOOTH_ON,BleEventType.BLUETOOTH_OFF,BleEventType.STATE_CONNECTED,BleEventType.STATE_DISCONNECTED,BleEventType.STATE_CONNECTING};
        PropertyObservable.getInstance().addListener(this,eventTypes);
    }

    /**
     * 提示打开蓝牙弹窗
     */
    @SuppressLint("SetTextI18n")
    public void showOpenSystemBleDialog() {
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_device_base,null);

        final Dialog dialog=new AlertDialog.Builder(this).create();
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown; replacing the window content afterwards keeps the custom view.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        // ColorDrawable(0) is fully transparent, so only the custom layout's own background shows;
        // zero decor padding plus MATCH_PARENT width lets it span the screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        ((TextView) view.findViewById(R.id.dialog_title_tv)).setText(R.string.dialog_open_ble_title);
        ((TextView) view.findViewById(R.id.dialog_content_tv)).setText(R.string.dialog_open_ble_content);
        TextView dialog_cancel_tv=view.findViewById(R.id.dialog_cancel_tv);
        dialog_cancel_tv.setText(R.string.cancel);
        TextView dialog_again_tv=view.findViewById(R.id.dialog_again_tv);
        dialog_again_tv.setText(R.string.confirm);

        dialog_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog_again_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Once the adapter turns on, the BLUETOOTH_ON event reaches updateView, which
                // restarts the scan.
                BleManager.getInstance().enableBluetooth();
            }
        });
    }

    /**
     * Failure panel variant for Bluetooth being unavailable; it stops the spinner first so it does
     * not keep rotating behind the hidden scanning panel.
     */
    private void showBluetoothEnableUi(){
        if(isConnecting){
            img_device_icon.clearAnimation();
            isConnecting=false;
        }
        showUIHide(false);
        img_scan_result.setImageResource(R.drawable.equipment_search_no_ble_img);
        tv_result.setText(getText(R.string.ble_close));
        tv_result_note.setText(getText(R.string.ble_close_tip));
    }

    /**
     * Starts the spinner and marks isConnecting, and shows the scanning panel with its status text
     * and no "scan again" link.
     */
    private void showScanningUi(){
        img_device_icon.startAnimation(rotate);
        isConnecting=true;
        showUIHide(true);
        tv_ble_scan_status.setVisibility(View.VISIBLE);
        tv_ble_scan_again.setVisibility(View.GONE);
        tv_ble_scan_tip.setText(getText(R.string.scanning_tip));
    }

    /**
     * Failure panel variant for a scan that found no matching device.
     */
    private void showScanFailUi(){
        if(isConnecting){
            img_device_icon.clearAnimation();
            isConnecting=false;
        }
        showUIHide(false);
        img_scan_result.setImageResource(R.drawable.equipment_search_no_img);
        tv_result.setText(getText(R.string.scan_no_device));
        tv_result_note.setText(getText(R.string.scan_no_device_tip));
    }

    @SuppressLint("SetTextI18n")
    private void showScanningSuccess(){
        if(isConnecting){
            img_device_icon.clearAnimation();
            isConnecting=false;
        }
        showUIHide(true);
        tv_ble_scan_status.setVisibility(View.GONE);
        tv_ble_scan_again.setVisibility(View.VISIBLE);
        tv_ble_scan_tip.setText(getText(R.string.scan_ble_no_device));
        tv_scan_device_note.setText(String.format(getString(R.string.scan_all_device) , deviceType) );

    }

    /**
     * The two groups are mutually exclusive: true shows the scanning panel and list, false shows
     * the failure panel and its rescan button.
     */
    private void showUIHide(boolean isSuccess){
        if(isSuccess){
            ll_scan_fail.setVisibility(View.GONE);
            bt_rescan.setVisibility(View.GONE);

            ll_scanning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }else{
            ll_scan_fail.setVisibility(View.VISIBLE);
            bt_rescan.setVisibility(View.VISIBLE);

            ll_scanning.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 开始扫描
     */
    public void startScanning() {
        // Clearing the adapter first keeps devices from an earlier scan from mixing into this
        // one's results and its count check.
        mAdapter.cleanScanDevice();
        tv_scan_device_note.setText(String.format(getString(R.string.scanning_all_device) , deviceType));
        // Checks run in a fixed order (Bluetooth, then location services, then permission), and
        // each failure stops at its own prompt without scanning.
        boolean ble_open = mUteBleClient.isBluetoothEnable();


        if (ble_open) {
            boolean gps_open = BaseUtils.checkGPSIsOpen(this);
            if (gps_open) {
                final String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
                // The explanation dialog appears only when coarse location is not granted and this
                // is the first request or the system reports a rationale should be shown. After a
                // permanent denial both are false, so the request goes ahead with no explanation.
                boolean shouldShowRequestPermissionRationale = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (!PermissionsUtils.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && (isFirstRequest || shouldShowRequestPermissionRationale)) {
                    PermissionsDialog.show(this, getString(R.string.permission_location));
                }
                RxPermissions rxPermissions = new RxPermissions(this);
                // RxPermissions emits one Boolean that is true only when every requested
                // permission is granted.
                rxPermissions.request(permissions).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // The first result clears the persisted flag, so later requests show the
                        // explanation only when the system asks for a rationale.
                        if (isFirstRequest) {
                            isFirstRequest = false;
                            SharedPreferencesBles.setSharedBooleanData(UTEDeviceScanActivity.this, SharedPreferencesBles.LOCATION_PERMISSION, false);
                        }
                        // Dismissed on both outcomes, since the explanation dialog may have been
                        // shown above.
                        PermissionsDialog.dismiss(UTEDeviceScanActivity.this);
                        if(granted){//同意了权限
                            // The spinner is started through handler, on the thread that owns it,
                            // before the scan begins.
                            handler.sendEmptyMessage(msg_scanning);
                            mUteBleClient.scanDevice(new UteScanCallback() {
                                @Override
                                public void onScanning(UteScanDevice uteScanDevice) {
                                    // The name is checked with isEmtype before any prefix test, so
                                    // unnamed devices are skipped.
                                    String ble_name=uteScanDevice.getDevice().getName();
                                    if(!CommonUtils.isEmtype(ble_name)){
                                        // Prefix filter on the advertised name. For example "G28X"
                                        // and "E05A" are added, but a name exactly "E05" is
                                        // rejected by the extra equalsIgnoreCase test.
                                        if(ble_name.startsWith("G28") || ble_name.startsWith("KW200") || ble_name.startsWith("FD192")
                                                || ble_name.startsWith("Leader") || ble_name.startsWith("E03")
                                                || ble_name.startsWith("FD182") || ble_name.startsWith("E02") || ble_name.startsWith("V03")
                                                || ((ble_name.startsWith("E05") && !ble_name.equalsIgnoreCase("E05")))
                                        ){
                                            mAdapter.addScanDevice(uteScanDevice);
                                        }
                                    }
                                }

                                @Override
                                public void onScanComplete(List<UteScanDevice> list) {
                                    // The SDK's list holds every device found, while the adapter
                                    // holds only name-filtered ones. So a non-empty list with no
                                    // matching names still leads to the failure panel, e.g. list
                                    // size 3 and adapter count 0.
                                    if(list==null || list.size()==0){
                                        showScanFailUi();
                                    }else{
                                        if(mAdapter.getCount()==0){
                                            showScanFailUi();
                                        }else{
                                            showScanningSuccess();
                                        }
                                    }
                                }
                            }, SCAN_TIME);
                        }else{
                            // Denied permission starts no scan; a dialog points the user at the
                            // location permission instead.
                            PermissionsUtils.showPermissionDialog(UTEDeviceScanActivity.this, AppConfig.mContext.getResources().getString(R.string.dialog_open_location_authority));
                        }
                    }
                });

            } else {
                // Location services are off: the positive button opens the system location
                // settings, and no scan runs on this path.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(AppConfig.mContext.getResources().getString(R.string.tip))
                        .setMessage(AppConfig.mContext.getResources().getString(R.string.text_request_gps))
                        .setNegativeButton(AppConfig.mContext.getResources().getString(R.string.cancel), (dialogInterface, i) -> {
                            //取消打开GPS
                        })
                        .setPositiveButton(AppConfig.mContext.getResources().getString(R.string.set), (dialogInterface, i) -> {
                            //开启定位服务
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE);
                        })
                        .setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);// 内部会重新set，所以先show。
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);// 内部会重新set，所以先show。
            }
        } else {
            // Bluetooth off: the failure panel is shown behind the enable prompt, so cancelling
            // the prompt leaves a consistent screen.
            showBluetoothEnableUi();
            showOpenSystemBleDialog();
        }
    }

    /**
     * Stops only the spinner and flag; the SDK scan itself is stopped separately with cancelScan
     * where needed.
     */
    private void stopScanning(){
        if(isConnecting){
            img_device_icon.clearAnimation();
            isConnecting=false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position i indexes the adapter's filtered device list, not the SDK's full result
        // list.
        UteScanDevice uteScanDevice = mAdapter.getScanDevice(i);
        deviceName =uteScanDevice.getDevice().getName();
        deviceAddress = uteScanDevice.getDevice().getAddress();
        SharedPreferencesBles.setSharedStringData(this, SharedPreferencesBles.BLE_NAME, deviceName);
        LogUtils.i("onItemClick deviceName ="+deviceName+",deviceAddress ="+deviceAddress);
        // The connecting dialog is shown, then the spinner is stopped and the scan cancelled, and
        // only then is the connect issued.
        showConnectingUI();
        stopScanning();
        mUteBleClient.cancelScan();

        // Cleared before this manual connection attempt.
        SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext,SharedPreferencesBles.IS_NEED_RECONNECT,false);

        // The outcome arrives as STATE_CONNECTED or STATE_DISCONNECTED in updateView, which closes
        // the connecting dialog.
        BleManager.getInstance().connect(deviceAddress);
    }

    @SuppressLint("SetTextI18n")
    private void showConnectingUI(){
        // A fresh layout is inflated on every call and replaces the window content, so the device
        // name shown is always current. The dialog itself is reused and shown only if not already
        // showing.
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_fit_connecting, null);
        if(connectDialog==null){
            connectDialog=new AlertDialog.Builder(this).create();
        }
        if(!connectDialog.isShowing()){
            connectDialog.show();
        }
        Window window = connectDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Not cancelable by back or outside taps; only updateView's connect or disconnect branches
        // dismiss it.
        connectDialog.setCancelable(false);
        window.setAttributes(lp);

        ((TextView)window.findViewById(R.id.scan_ble_name)).setText(""+ deviceName);
    }

    /**
     * 连接失败弹窗
     */
    private void showConnectFailUI(){
        // A new dialog is built for each failure; both buttons dismiss it.
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_connect_fail, null);
        final Dialog dialog=new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        ((TextView)window.findViewById(R.id.connect_fail_ble_name)).setText(""+ deviceName);

        window.findViewById(R.id.connect_fail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        window.findViewById(R.id.connect_fail_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reconnects to the stored deviceAddress only if Bluetooth is enabled;
                // otherwise it prompts to turn Bluetooth on, and no connect is attempted.
                if(DeviceTypeManager.getInstance().isBluetoothEnable()){
                    BleManager.getInstance().connect(deviceAddress);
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
        switch (view.getId()){
            case R.id.head_back_iv:
                stopScanning();
                finish();
                break;
            case R.id.head_end_tv:
                //帮助界面
                Intent it_help = new Intent(this, ConnectHelpActivity.class);
                startActivityForResult(it_help, request_code);
                break;
            // Both rescan controls share this branch and check Bluetooth first, so a rescan with
            // Bluetooth off shows the enable prompt instead of the failure panel path in
            // startScanning.
            case R.id.bt_rescan:
            case R.id.tv_ble_scan_again:
                if(DeviceTypeManager.getInstance().isBluetoothEnable()){
                    startScanning();
                }else{
                    showOpenSystemBleDialog();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the help screen's RESULT_OK restarts scanning; other request codes are ignored.
        if(requestCode == request_code){
            if(resultCode == RESULT_OK){
                startScanning();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msg_scanning:
                    showScanningUi();
                    break;
                case msg_scan_timeout:
                    handler.removeMessages(msg_scan_timeout);
                    scanEnd();
                    break;
            }
        }
    };

    /**
     * 扫描结束
     */
    private void scanEnd(){
        // When checkLocationForBle returns false, the Bluetooth-unavailable panel is shown
        // whatever the device count. Otherwise zero devices gives the no-device panel and any
        // other count gives the list.
        int count = mAdapter.getCount();
        boolean checkLocationForBle = Utils.checkLocationForBle(this);
        if (!checkLocationForBle) {
            showBluetoothEnableUi();
        }else{
            if(count==0){
                showScanFailUi();
            }else{
                showScanningSuccess();
            }
        }

        stopScanning();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener and the pending messages keeps Bluetooth events and queued UI
        // updates from reaching this activity's views after it is destroyed.
        super.onDestroy();
        PropertyObservable.getInstance().removeListener(this);
        handler.removeMessages(msg_scanning);
        handler.removeMessages(msg_scan_timeout);
    }

    @Override
    public void updateView(EventType notifyType, String key, Object... values) {
        // If location services are on, the spinner starts at once. startScanning then reruns every
        // check and may show a GPS or permission prompt instead.
        if(notifyType==BleEventType.BLUETOOTH_ON){
            if(BaseUtils.checkGPSIsOpen(this)){
                showScanningUi();
            }
            startScanning();
        }else if(notifyType==BleEventType.BLUETOOTH_OFF){
            // Queued messages are dropped so a pending msg_scanning cannot restart the spinner
            // over the Bluetooth-off panel.
            handler.removeMessages(msg_scan_timeout);
            handler.removeMessages(msg_scanning);
            showBluetoothEnableUi();
        }else if(notifyType==BleEventType.STATE_CONNECTING){

        }else if(notifyType==BleEventType.STATE_DISCONNECTED){
            // The retry dialog appears only while Bluetooth is still enabled; if Bluetooth was
            // switched off, the BLUETOOTH_OFF branch shows that panel instead.
            if(connectDialog!=null && connectDialog.isShowing()){
                connectDialog.dismiss();
            }
            if(DeviceTypeManager.getInstance().isBluetoothEnable()){
                showConnectFailUI();
            }
        }else if(notifyType==BleEventType.STATE_CONNECTED){
            // On success the connecting dialog closes, any running DeviceListActivity is finished,
            // DevicesActivity opens and this screen finishes.
            if(connectDialog!=null && connectDialog.isShowing()){
                connectDialog.dismiss();
            }
            RunActivityManager.getInstance().finish(DeviceListActivity.class);
            startActivity(new Intent(this, DevicesActivity.class));
            finish();
        }
    }
}
