/*
 * Drives a Bluetooth pairing screen. It checks that Bluetooth and location are on and that
 * location permission is granted, then runs a timed scan through the shared UteBleClient and lists
 * only devices whose names start with one of a fixed set of prefixes. When the user taps a device,
 * it connects to that device. The status area switches between scanning, no-device, Bluetooth-off
 * and finished states, and isConnecting records whether the icon's scan animation is running.
 * Connection outcomes arrive as BLE events through PropertyObservable, registered in onCreate and
 * removed in onDestroy. The rescan button, an OK result from the help screen and a BLUETOOTH_ON
 * event all lead back into scanDevice.
 */
package com.zensatix.orangeday.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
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
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yc.utesdk.ble.open.UteBleClient;
import com.yc.utesdk.log.LogUtils;
import com.yc.utesdk.scan.UteScanCallback;
import com.yc.utesdk.scan.UteScanDevice;

import java.util.List;

import rx.functions.Action1;

public class DeviceScanActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,  Event {

    private String TAG = "DeviceScanActivity";
    private ListView mListView;
    private ScanListAdapter mScanListAdapter;
    private UteBleClient mUteBleClient;
    /**
     * Scan length handed to mUteBleClient.scanDevice: 8 * 1000 = 8000.
     */
    private final int SCAN_TIME = 8 * 1000;
    /**
     * Request code for the help screen; onActivityResult rescans only when this code returns
     * RESULT_OK.
     */
    private final int request_code = 10;
    private RelativeLayout rl_scan;
    /**
     * Passed when opening system location settings, but onActivityResult does not test it, so
     * coming back from settings does not start a scan by itself.
     */
    private final int GPS_REQUEST_CODE = 11;
    private TextView tv_ble_scan_status,tv_ble_scan_tip;
    private ImageView img_device_icon;
    private AnimationDrawable animationDrawable;
    /**
     * True while the scan AnimationDrawable is running. showScanningUi sets it, and the other
     * three UI-state methods clear it after stopping the animation.
     */
    private boolean isConnecting = false;
    private Button bt_rescan;
    /**
     * The Message.what value that the handler below turns into showScanningUi.
     */
    private final int msg_scanning =1001;
    /**
     * Created lazily by showConnectingUI and reused on later taps; updateView dismisses it when a
     * connection result arrives.
     */
    private Dialog connectDialog;//连接dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and the adapter lookups, because findViewById
        // searches this content view.
        setContentView(R.layout.activity_device_scan);

        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this,true);

        mUteBleClient = UteBleClient.getUteBleClient();
        mListView = (ListView) findViewById(R.id.xListView);
        mListView.setOnItemClickListener(this);

        mScanListAdapter = new ScanListAdapter(this);
        mListView.setAdapter(mScanListAdapter);

        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        // Views are bound before scanDevice runs, because scanDevice can switch straight to the
        // fail or Bluetooth-off UI, and those methods use these views.
        initView();
        scanDevice();
        initAction();
    }

    /**
     * Subscribes this activity to five BLE events. updateView handles each one, although
     * STATE_CONNECTING currently does nothing.
     */
    private void initAction(){
        EventType[] event_type = {
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.STATE_CONNECTING,
        };
        PropertyObservable.getInstance().addListener(this,event_type);
    }

    /**
     * Builds a new dialog on each call, asking the user to turn Bluetooth on. Confirm dismisses it
     * and asks BleManager to enable Bluetooth; if a BLUETOOTH_ON event follows, updateView
     * restarts the scan.
     */
    public void showOpenSystemBleDialog( ) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_device_base, null);//自定义布局
        AlertDialog builder= new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // AlertDialog's own layout instead of being replaced by it.
        builder.show();
        Window window = builder.getWindow();
        window.setContentView(view);
        // A transparent background, zero decor padding and a MATCH_PARENT width let the custom
        // layout draw across the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        TextView dialog_title_tv = view.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(R.string.dialog_open_ble_title);
        TextView dialog_content_tv = view.findViewById(R.id.dialog_content_tv);
        dialog_content_tv.setText(R.string.dialog_open_ble_content);
        TextView dialog_cancel_tv = view.findViewById(R.id.dialog_cancel_tv);
        dialog_cancel_tv.setText(R.string.cancel);
        TextView dialog_again_tv  = view.findViewById(R.id.dialog_again_tv);
        dialog_again_tv.setText(R.string.confirm);
        dialog_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        dialog_again_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                BleManager.getInstance().enableBluetooth();
            }
        });
    }


    /**
     * Wires the header back button, the help link and the rescan button to onClick.
     */
    private void initView(){
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        TextView title_tv = findViewById(R.id.head_title_tv);
        title_tv.setText(R.string.add_device);

        TextView end_tv = findViewById(R.id.head_end_tv);
        end_tv.setVisibility(View.VISIBLE);
        end_tv.setText(R.string.help);
        end_tv.setOnClickListener(this);
        img_device_icon = (ImageView) findViewById(R.id.img_device_icon);

        tv_ble_scan_status = (TextView) findViewById(R.id.tv_ble_scan_status);
        tv_ble_scan_tip = (TextView) findViewById(R.id.tv_ble_scan_tip);
        bt_rescan = (Button) findViewById(R.id.bt_rescan);
        bt_rescan.setOnClickListener(this);

    }

    /**
     * Bluetooth-off state: shows the off icon, the close text and the rescan button.
     */
    private void showBluetoothEnableUi(){
        if (isConnecting){
            // While isConnecting is true, the background is still the scan animation, so this cast
            // holds and the animation can be stopped before the icon is replaced.
            animationDrawable = (AnimationDrawable) img_device_icon.getBackground();
            animationDrawable.stop();
            isConnecting = false;
        }
        img_device_icon.setBackground(getResources().getDrawable(R.drawable.equipment_icon_watch_ble_off,null));
        tv_ble_scan_status.setText(getText(R.string.ble_close));
        tv_ble_scan_tip.setText(getText(R.string.ble_close_tip));
        bt_rescan.setVisibility(View.VISIBLE);

    }
    private void showScanningUi(){
        // Each call inflates a fresh scan_animation drawable, so start() always begins a new
        // animation.
        img_device_icon.setBackground(getResources().getDrawable(R.drawable.scan_animation,null));
        animationDrawable = (AnimationDrawable) img_device_icon.getBackground();
        animationDrawable.start();
        isConnecting = true;
        tv_ble_scan_status.setText(getText(R.string.scanning));
        tv_ble_scan_tip.setText(getText(R.string.scanning_tip));
        bt_rescan.setVisibility(View.VISIBLE);

    }
    private void showScanFailUi(){
        if (isConnecting){
            animationDrawable = (AnimationDrawable) img_device_icon.getBackground();
            animationDrawable.stop();
            isConnecting = false;
        }
        // No-device state, used both when permission is refused and when a scan finds nothing with
        // a matching prefix.
        img_device_icon.setBackground(getResources().getDrawable(R.drawable.equipment_watch_pair_gif_01_1,null));
        tv_ble_scan_status.setText(getText(R.string.scan_no_device));
        tv_ble_scan_tip.setText(getText(R.string.scan_no_device_tip));
        bt_rescan.setVisibility(View.VISIBLE);

    }

    /**
     * Only stops the animation and resets the icon. The status texts keep their scanning wording,
     * and the adapter list shows what was found.
     */
    private void showScanningSuccess(){
        if (isConnecting){
            animationDrawable = (AnimationDrawable) img_device_icon.getBackground();
            animationDrawable.stop();
            isConnecting = false;
        }

        img_device_icon.setBackground(getResources().getDrawable(R.drawable.equipment_watch_pair_gif_01_1,null));
    }

    /**
     * Created when the activity is constructed, so the handler is tied to that thread's Looper,
     * and scanning UI posted from the permission callback runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msg_scanning){
                showScanningUi();
            }
        }
    };

    /**
     * Order of checks: Bluetooth on, then location services on, then location permission granted,
     * and only then the SDK scan. A failed step shows its own prompt and no scan starts.
     */
    public void scanDevice() {//scan for supported devices
        final boolean isOPenSystme = mUteBleClient.isBluetoothEnable();

        if (isOPenSystme) {
            boolean gpsStatus;
            if (BaseUtils.checkGPSIsOpen(DeviceScanActivity.this)) {
                gpsStatus = true;
            }else{
                gpsStatus = false;
            }
            if (gpsStatus) {
                String[] STORGENPS = {android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION};
                RxPermissions rxPermissions = new RxPermissions(DeviceScanActivity.this);
                // The subscriber gets a single Boolean for the whole request. False shows the
                // no-device UI plus a dialog asking for location permission.
                rxPermissions.request(STORGENPS)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (!aBoolean) {
                                    showScanFailUi();
                                    PermissionsUtils.showPermissionDialog(DeviceScanActivity.this, AppConfig.mContext.getResources().getString(R.string.dialog_open_location_authority));
                                    return;
                                }
                                // Old results are cleared so that a rescan does not list devices
                                // from the previous scan.
                                mScanListAdapter.cleanScanDevice();
                                // The scanning UI is posted to the handler rather than drawn
                                // inline, so it runs on the handler's thread.
                                handler.sendEmptyMessage(msg_scanning);
                                mUteBleClient.scanDevice(new UteScanCallback() {
                                    @Override
                                    public void onScanning(UteScanDevice scanDevice) {
                                        // Called for each device the SDK reports during the scan.
                                        // Names that CommonUtils.isEmtype rejects are skipped
                                        // before the prefix test, so startsWith is never called on
                                        // them.
                                        String deviceName = scanDevice.getDevice().getName();
                                        if (!CommonUtils.isEmtype(deviceName)){
                                            if (deviceName.startsWith("G28")||
                                                    deviceName.startsWith("KW200")||
                                                        deviceName.startsWith("FD192")||
                                                            deviceName.startsWith("Leader") ||
                                                                deviceName.startsWith("E03") ||
                                                                deviceName.startsWith("FD182")) {
                                                // Only devices matching one of the listed name
                                                // prefixes reach the adapter. For example, a device
                                                // named "E03-1234" is added, and one named "X100" is
                                                // ignored.
                                                mScanListAdapter.addScanDevice(scanDevice);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScanComplete(List<UteScanDevice> scanDevices) {
                                        if (scanDevices != null && scanDevices.size() != 0) {
                                            if (mScanListAdapter.getCount() == 0) {//不支持该设备
                                                showScanFailUi();
                                            } else {
                                                showScanningSuccess();
                                            }
                                        } else {
                                            showScanFailUi();
                                        }
                                    }
                                }, SCAN_TIME);
                            }
                        });

            } else {
                // Location is off. The dialog cannot be dismissed by back or outside touch; Cancel
                // does nothing more, and the positive button opens the system location settings.
                new AlertDialog.Builder(DeviceScanActivity.this).setTitle(AppConfig.mContext.getResources().getString(R.string.tip))
                        .setMessage(AppConfig.mContext.getResources().getString(R.string.text_request_gps))
                        .setNegativeButton(AppConfig.mContext.getResources().getString(R.string.cancel), (dialog,which)->{

                        })
                        .setPositiveButton(AppConfig.mContext.getResources().getString(R.string.set), (dialog,which)->{
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent,GPS_REQUEST_CODE);
                        }
                        )
                        .setCancelable(false)
                        .show();
            }
        } else {
            // Bluetooth is off: the status area switches to the off state, and the dialog offers
            // to turn Bluetooth on.
            showBluetoothEnableUi();//if system bluetooth is off, prompt the user to enable it
            showOpenSystemBleDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        UteScanDevice uteScanDevice = mScanListAdapter.getScanDevice(i);
        String deviceName = uteScanDevice.getDevice().getName();
        String deviceAddress = uteScanDevice.getDevice().getAddress();
        SharedPreferencesBles.setSharedStringData(this,SharedPreferencesBles.BLE_NAME,deviceName);
        LogUtils.i("onItemClick deviceName =" + deviceName + ",deviceAddress =" + deviceAddress);
        showConnectingUI();
        // The running scan is cancelled before the connection starts.
        mUteBleClient.cancelScan();

        // IS_NEED_RECONNECT is stored as false before the connect call is made.
        SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext,SharedPreferencesBles.IS_NEED_RECONNECT,false);
        BleManager.getInstance().connect(deviceAddress);//连接设备
    }

    /**
     * Reuses connectDialog across taps but inflates a new dialog_connecting view each time,
     * replacing the previous content.
     */
    private void showConnectingUI(){//连接
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_connecting, null);
        if (connectDialog==null){
            connectDialog= new AlertDialog.Builder(this).create();
        }
        // show() is skipped when the dialog is already up, so a second tap only swaps its content.
        if (!connectDialog.isShowing())
            connectDialog.show();
        Window window = connectDialog.getWindow();
        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * A new bottom-anchored dialog is created on each disconnect event; the user can dismiss it
     * with back or an outside touch.
     */
    private void showConnectFailUI(){//连接失败
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_connect_fail, null);
        Dialog connectFailDialog = new AlertDialog.Builder(this).create();
        connectFailDialog.show();
        Window window = connectFailDialog.getWindow();
        window.setContentView(contentView);
        connectFailDialog.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            mUteBleClient.cancelScan();
            finish();
        } else if (id == R.id.head_end_tv) {
            Intent helpIntent = new Intent(this, ConnectHelpActivity.class);
            startActivityForResult(helpIntent, request_code);
        } else if (id == R.id.bt_rescan) {//然重新扫描
                scanDevice();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the help screen triggers a new scan; any other result is ignored.
        if (requestCode == request_code && resultCode == Activity.RESULT_OK) {
            scanDevice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so that BLE events stop reaching this activity once it is
        // destroyed.
        PropertyObservable.getInstance().removeListener(this);
    }


    @Override
    public void updateView(EventType eventType, String msg, Object... value) {
        if (eventType==BleEventType.BLUETOOTH_ON){
            // Scanning UI is shown at once when location is on; scanDevice then runs the
            // permission and location checks before the SDK scan starts.
            if (BaseUtils.checkGPSIsOpen(this)) {
                showScanningUi();
            }
            scanDevice();
        } else if(eventType==BleEventType.BLUETOOTH_OFF){
            showBluetoothEnableUi();
        } else if (eventType==BleEventType.STATE_CONNECTING){

        }else if(eventType==BleEventType.STATE_DISCONNECTED){
            if (connectDialog!=null&&connectDialog.isShowing())
                connectDialog.dismiss();
            showConnectFailUI();

        } else if(eventType==BleEventType.STATE_CONNECTED){
            if (connectDialog!=null&&connectDialog.isShowing())
                connectDialog.dismiss();
            finish();

        }

    }
}
