/*
 * Shows two supported watch kinds in a list and starts pairing, either through a Bluetooth scan
 * screen or by scanning a QR code. A tap on a list row or on the scan icon first checks Bluetooth
 * (and GPS for the QR path), then calls requestPermission. That call either invokes the
 * PermissionListener built in initPermissionListener at once or asks the system, and
 * onRequestPermissionsResult routes the answer back to the same listener. The listener sets
 * DeviceTypeManager's device type and opens the matching scan screen, or starts a BLE scan and
 * opens the QR capture screen, whose result onActivityResult hands to ScanCodeConnectActivity.
 * Persisted first-request flags decide whether an explanation dialog appears before the system
 * prompt.
 */
package com.zensatix.orangeday.a_newapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.PermissionListener;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.BaseUtils;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.exception.CrashExceptionHandler;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements Event {

    private String TAG = "DeviceListActivity";
    private RecyclerView recyclerView;
    private DeviceRecycleViewAdapter adapter;
    /**
     * Row order matters: the click callback and onGranted treat index 0 as the UTE watch and every
     * other index as the Fit watch.
     */
    private List<DeviceViewInfo> deviceList1 = new ArrayList<>();
    /**
     * Passed to the location settings screen; onActivityResult returns early for this code because
     * it only handles SCAN_CODE.
     */
    private final int GPS_REQUEST_CODE = 10;
    /**
     * Request code for the location-only request started by a list row tap; both the result
     * handler and onGranted branch on it.
     */
    private final int BLE_SCAN_CODE = 10013;
    /**
     * Request code for the QR capture screen; it is the only code whose result onActivityResult
     * acts on.
     */
    private final int SCAN_CODE = 10014;
    //跳转权限设置页面的返回码
    public static final int PERMISSIONS_SETTING_CODE = 100;
    //拉取权限的返回码
    public static final int PERMISSIONS_SCAN_CODE = 100;

    /**
     * True until the matching permission has been requested once; loaded from
     * SharedPreferencesBles in initData and cleared for good in onRequestPermissionsResult, so the
     * explanation dialog is forced only on the first request.
     */
    private boolean isFirstRequestLocation, isFirstRequestCamera;
    /**
     * Receives every permission outcome; requestPermission and onRequestPermissionsResult check it
     * for null, so outcomes are dropped silently until initPermissionListener has run.
     */
    public PermissionListener listener;
    /**
     * Set by the row click before the permission request, and read later in onGranted to pick
     * which scan screen to open.
     */
    private int positionIndex = 0;

    /**
     * Location permissions needed before a Bluetooth scan from a list row.
     */
    public static String[] permission1 = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Camera plus location, requested before opening the QR capture screen.
     */
    public static String[] permission2 = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public PermissionListener getListener() {
        return listener;
    }

    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void updataView(int action, long dataId, BaseInfo bleInfo, Collection<? extends BaseInfo> bleInfo2, Object... obj) {
    }


    @Override
    public int getLayout() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Uses adapter, so it relies on initView having created it first.
     */
    @Override
    protected void initData() {
        // Cleared first so a repeated call does not add the two rows twice.
        deviceList1.clear();
        DeviceViewInfo deviceViewInfo = new DeviceViewInfo();
        deviceViewInfo.setDeviceName(getString(R.string.ute_ble_name));
        deviceViewInfo.setDeviceText(getString(R.string.ute_ble_introduce));
        deviceViewInfo.setDevicesIcon(R.drawable.equipment_picture_y_watch_big);
        deviceList1.add(deviceViewInfo);

        DeviceViewInfo deviceViewInfo1 = new DeviceViewInfo();
        deviceViewInfo1.setDeviceName(getString(R.string.fit_ble_name));
        deviceViewInfo1.setDeviceText(getString(R.string.fit_ble_introduce));
        deviceViewInfo1.setDevicesIcon(R.drawable.equipment_picture_t_watch_big);
        deviceList1.add(deviceViewInfo1);

        adapter.setDeviceViewInfoList(deviceList1);
        // The listener is installed here, before any click can call requestPermission, so the
        // first grant is not lost to a null listener.
        initPermissionListener();
        initAction();

        // A missing key reads as true, which treats a fresh install as a first request.
        isFirstRequestLocation = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.LOCATION_PERMISSION, true);
        isFirstRequestCamera = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.CAMERA_PERMISSION, true);
    }

    @Override
    protected void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.head_end_tv)).setVisibility(View.GONE);

        recyclerView = findViewById(R.id.device_recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceRecycleViewAdapter(this);
        recyclerView.setAdapter(adapter);

        // Returns false from onInterceptTouchEvent and ignores the rest, so touches pass through
        // to the rows unchanged.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        // Remembers the tapped row, then asks for location only when Bluetooth is on; otherwise it
        // offers to turn Bluetooth on and the user must tap the row again.
        adapter.setOnClickCallback(new DeviceRecycleViewAdapter.onClickCallback() {
            @Override
            public void onClick(int positon) {
                positionIndex = positon;
                if (DeviceTypeManager.getInstance().isBluetoothEnable()) {
                    requestPermission(permission1, BLE_SCAN_CODE);
                } else {
                    showOpenSystemBleDialog();
                }
            }

        });

        findViewById(R.id.img_scan).setOnClickListener(this);
        // Resets the shared device type to 0 whenever this screen is built; onGranted later sets
        // it to 1 or 2.
        DeviceTypeManager.getInstance().setDeviceType(0);
    }

    /**
     * Subscribes this activity to Bluetooth power and connection events; onDestroy removes the
     * subscription.
     */
    private void initAction() {
        EventType[] list = new EventType[]{
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.STATE_CONNECTING,};
        PropertyObservable.getInstance().addListener(this, list);
    }


    /**
     * Shows a custom two-button dialog asking to turn Bluetooth on; the confirm button enables
     * Bluetooth directly without leaving the app.
     */
    public void showOpenSystemBleDialog() {
        View view_update = LayoutInflater.from(this).inflate(R.layout.dialog_device_base, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window is customised; the window content is then replaced
        // with the inflated layout, its background made transparent and its padding removed.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view_update);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置宽度
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // Widens the dialog to the full screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView dialog_title_tv = view_update.findViewById(R.id.dialog_title_tv);
        TextView dialog_content_tv = view_update.findViewById(R.id.dialog_content_tv);
        dialog_title_tv.setText(R.string.dialog_open_ble_title);
        dialog_content_tv.setText(R.string.dialog_open_ble_content);

        TextView dialog_cancel_tv = view_update.findViewById(R.id.dialog_cancel_tv);
        dialog_cancel_tv.setText(R.string.cancel);
        TextView dialog_again_tv = view_update.findViewById(R.id.dialog_again_tv);
        dialog_again_tv.setText(R.string.confirm);

        dialog_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_again_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then enables Bluetooth; the pending row tap or scan is not
                // resumed afterwards.
                dialog.dismiss();
                //直接开启蓝牙
                BleManager.getInstance().enableBluetooth();
            }
        });

    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            // Resets the shared device type to 0 before leaving, as onKeyDown does for the
            // hardware keys.
            DeviceTypeManager.getInstance().setDeviceType(0);
            finish();
        } else if (id == R.id.img_scan) {
            // Ignores a second tap that arrives too soon after the first, so two capture screens
            // are not opened.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            startScanQRCode();
        }
    }

    /**
     * Resets the device type on every key press, not only Back, and then keeps the default key
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DeviceTypeManager.getInstance().setDeviceType(0);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * QR scanning needs GPS on, then Bluetooth on, and only then camera plus location permissions;
     * each missing step shows its own dialog and stops.
     */
    private void startScanQRCode() {
        if (BaseUtils.checkGPSIsOpen(DeviceListActivity.this)) {
            if (DeviceTypeManager.getInstance().isBluetoothEnable()) {
                //扫码
                requestPermission(permission2, PERMISSIONS_SCAN_CODE);
            } else {
                showOpenSystemBleDialog();
            }
        } else {
            // Not cancellable, so the user must pick Cancel or Set; Set opens the system location
            // settings.
            AlertDialog dialog1 = new AlertDialog.Builder(this)
                    .setTitle(AppConfig.mContext.getResources().getString(R.string.tip))
                    .setMessage(AppConfig.mContext.getResources().getString(R.string.text_request_gps))
                    .setNegativeButton(AppConfig.mContext.getResources().getString(R.string.cancel),
                            (dialogInterface, i) -> {
                            })
                    .setPositiveButton(AppConfig.mContext.getResources().getString(R.string.set), (dialogInterface, i) ->
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE)).
                    setCancelable(false).create();
            dialog1.show();
            // Button colours are set after show, once the dialog's buttons exist.
            dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

        }
    }

    /**
     * 初始化权限注册监听器
     */
    public void initPermissionListener() {
        // One listener serves both request codes; requestPermission calls it directly when nothing
        // is missing, and onRequestPermissionsResult calls it after the system prompt.
        setPermissionListener(new PermissionListener() {
            @Override
            public void onGranted(int requestCode) {
                if (requestCode == PERMISSIONS_SCAN_CODE) {
                    // The crash handler is set up, a BLE device scan is started, and the capture
                    // screen is opened for a result, so the scan runs while the QR code is read.
                    CrashExceptionHandler.getInstance().init(DeviceListActivity.this);
                    BleManager.getInstance().scanDevice();
                    Intent intent = new Intent(DeviceListActivity.this, CaptureActivity.class);
                    intent.putExtra("scan_type", "scan_connect_device");
                    startActivityForResult(intent, SCAN_CODE);
                } else if (requestCode == BLE_SCAN_CODE) {//蓝牙扫描

                    // Index comes from positionIndex saved by the row click; the row's display
                    // name is forwarded as device_type.
                    DeviceViewInfo deviceViewInfo = deviceList1.get(positionIndex);
                    String device_type = deviceViewInfo.getDeviceName();
                    // Row 0 sets device type 2 and opens the UTE scan screen; any other row sets
                    // type 1 and opens the Fit scan screen.
                    if (positionIndex == 0) {//UTE
                        DeviceTypeManager.getInstance().setDeviceType(2);
                        Intent intent = new Intent(DeviceListActivity.this, UTEDeviceScanActivity.class);
                        intent.putExtra("device_type", device_type);
                        startActivity(intent);
                    } else {
                        DeviceTypeManager.getInstance().setDeviceType(1);
                        Intent intent = new Intent(DeviceListActivity.this, FitDeviceScanActivity.class);
                        intent.putExtra("device_type", device_type);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onDenied(int requestCode, List<String> deniedList) {
                // Reached when every denied permission can still be asked again; shows a notice
                // only.
                OnPermissionDenied();
            }

            @Override
            public void onShouldShowRationale(int requestCode, List<String> deniedList) {
                // Reached when at least one denied permission returns false from
                // shouldShowRequestPermissionRationale.
                LoggerUtil.e(TAG, "onShouldShowRationale...");
                // Becomes true if the phone-call answering permission is among the denied ones.
                boolean isCallPermission = false;
                if (deniedList != null) {
                    for (int i = 0; i < deniedList.size(); i++) {
                        LoggerUtil.e(TAG, "onShouldShowRationale: deniedList--->" + deniedList.get(i));
                        if (Manifest.permission.ANSWER_PHONE_CALLS.equals(deniedList.get(i))) {
                            isCallPermission = true;
                        }
                    }
                } else {
                    LoggerUtil.i(TAG, "onShouldShowRationale: deniedList is null");
                }
                // Continues to the QR scan only when the single denied permission is phone-call
                // answering and the request was the scan one; any other mix leads to the settings
                // dialog.
                if (deniedList != null && deniedList.size() == 1 && isCallPermission) {
                    LoggerUtil.e(TAG, "onShouldShowRationale: only");
                    if (requestCode == PERMISSIONS_SCAN_CODE) {
                        BleManager.getInstance().scanDevice();
                        Intent intent = new Intent(DeviceListActivity.this, CaptureActivity.class);
                        intent.putExtra("scan_type", "scan_connect_device");
                        startActivityForResult(intent, SCAN_CODE);
                    }
                } else {
                    // Covers every case not let through above, including a null denied list.
                    OnNeverAskAgain();
                }
            }
        });
    }


    /**
     * 拒绝并且勾选了不再询问的回调,一般在这个回调中让用户引导自己去设置页面开启权限
     */
    private void OnNeverAskAgain() {
        // Offers a jump to this app's system settings page so the user can grant permissions that
        // can no longer be requested.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage(getString(R.string.text_setting_detail));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system details page for this package, built from a package URI.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, PERMISSIONS_SETTING_CODE);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * 权限被拒绝并且未勾选任何一个权限的回调,被拒绝多少次都会进入这里,权限申请弹一次这里提示用户一次,建议在这里设置权限
     */
    private void OnPermissionDenied() {
        // Shows a notice that permissions are needed; both buttons only close it, so the user must
        // tap again to request again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage(getString(R.string.text_need_permissions));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.next_step), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * 权限申请最直接方式
     *
     * @param permissions
     * @param requestCode
     */
    public void requestPermission(String[] permissions, int requestCode) {
        //创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPerrrmissionList中
        List<String> mPermissionList = new ArrayList<>();
        // Null entries are skipped, and only permissions not yet granted are collected; for
        // example, permission2 with the camera already granted leaves just the two location
        // permissions.
        for (String permission : permissions) {
            if (permission != null) {
                if (ContextCompat.checkSelfPermission(DeviceListActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
        }

        //判断mPermissionList是否为空
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            // Nothing missing means no system prompt, so the listener's grant path runs
            // immediately with the same request code.
            if (listener != null) {
                listener.onGranted(requestCode);
            }
        } else {//请求权限方法
            // True when location was denied before but can still be asked again; it forces the
            // explanation dialog alongside the first-request flags.
            boolean hasLocationPermission = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (requestCode == BLE_SCAN_CODE) {
                // The location-only explanation is shown on a first request or when the system
                // suggests a rationale; requestPermissions follows either way.
                if (isFirstRequestLocation || hasLocationPermission)
                    PermissionsDialog.show(this, getString(R.string.permission_location));
            } else {
                boolean hasCameraPermission = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                if (isFirstRequestLocation || isFirstRequestCamera || hasLocationPermission || hasCameraPermission)
                    PermissionsDialog.show(this, getString(R.string.permission_camera) + "\n" + getString(R.string.permission_location));
            }

            // Only the missing permissions go to the system prompt; its answer arrives in
            // onRequestPermissionsResult with the same request code.
            String[] permissions11 = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            requestPermissions(permissions11, requestCode);
        }
    }

    /**
     * 用户权限处理,
     * 如果全部获取, 则直接过.
     * 如果权限缺失, 则提示Dialog.
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "onRequestPermissionsResult: requestCode--->" + requestCode);
        // The scan branch and the BLE branch below follow the same steps; the scan branch clears
        // both first-request flags, the BLE branch only the location flag.
        if (requestCode == PERMISSIONS_SCAN_CODE) {
            // After the first answer both flags are saved as false, so later requests show the
            // explanation only when the system suggests a rationale.
            if (isFirstRequestCamera || isFirstRequestLocation) {
                isFirstRequestCamera = false;
                isFirstRequestLocation = false;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.LOCATION_PERMISSION, false);
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.CAMERA_PERMISSION, false);
            }
            // Closes the explanation dialog that requestPermission may have opened.
            PermissionsDialog.dismiss(this);
            // An empty result array leaves nothing to decide, so no listener method is called.
            if (grantResults.length > 0) {
                //创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPerrrmissionList中
                List<String> deniedList = new ArrayList<>();

                // Indexes of grantResults match permissions, so each denied result is paired with
                // its permission name.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permissions[i]);
                    }
                }
                if (deniedList.isEmpty()) {
                    if (listener != null) {
                        listener.onGranted(requestCode);
                    }
                } else {
                    //用户点击了不再提醒,会进入这里
                    for (String denied : deniedList) {
                        // 如果该权限上次被拒绝并且选中不再询问那麽此方法会回传 false
                        // 如果该权限从没有被拒绝过或被拒绝后没有选中不再询问那麽此方法会回传 true
                        boolean flag = shouldShowRequestPermissionRationale(denied);
                        // One permission that cannot be asked again is enough to send the whole
                        // denied list to onShouldShowRationale and skip onDenied.
                        if (!flag) {
                            if (listener != null) {
                                listener.onShouldShowRationale(requestCode, deniedList);
                            }
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onDenied(requestCode, deniedList);

                    }
                }
            }
        } else if (requestCode == BLE_SCAN_CODE) {
            // Only the location flag applies to the BLE request; the camera flag is left for the
            // first QR request.
            if (isFirstRequestLocation) {
                isFirstRequestLocation = false;
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.LOCATION_PERMISSION, false);
            }
            PermissionsDialog.dismiss(this);
            // Same denied-list routing as the scan branch, but with BLE_SCAN_CODE passed to the
            // listener.
            if (grantResults.length > 0) {
                //创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPerrrmissionList中
                List<String> deniedList = new ArrayList<>();

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permissions[i]);
                    }
                }
                if (deniedList.isEmpty()) {
                    if (listener != null) {
                        listener.onGranted(requestCode);
                    }
                } else {
                    //用户点击了不再提醒,会进入这里
                    for (String denied : deniedList) {
                        // 如果该权限上次被拒绝并且选中不再询问那麽此方法会回传 false
                        // 如果该权限从没有被拒绝过或被拒绝后没有选中不再询问那麽此方法会回传 true
                        boolean flag = shouldShowRequestPermissionRationale(denied);
                        if (!flag) {
                            if (listener != null) {
                                listener.onShouldShowRationale(requestCode, deniedList);
                            }
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onDenied(requestCode, deniedList);

                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in initAction.
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    public void updateView(EventType eventType, String address, Object... args) {
        // Receives the events registered in initAction; every branch is empty, so none of these
        // events changes the screen.
        if (eventType == BleEventType.BLUETOOTH_ON || eventType == BleEventType.BLUETOOTH_OFF || eventType == BleEventType.STATE_CONNECTING) {//蓝牙打开
        } else if (eventType == BleEventType.STATE_DISCONNECTED) {
        } else if (eventType == BleEventType.STATE_CONNECTED) {//连接上
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result or any code other than SCAN_CODE is ignored.
        if (resultCode == RESULT_CANCELED || !((requestCode == SCAN_CODE))) {
            return;
        }
        //扫码的返回结果
        if (requestCode == SCAN_CODE) {
            // Stops the BLE scan that onGranted started before opening the capture screen.
            BleManager.getInstance().cancelScan();   // 停止搜索设备
            if (data != null) {
                String code_result = data.getStringExtra("scan_result");
                // Clears the saved reconnect flag before handing the scanned code to
                // ScanCodeConnectActivity.
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, false);
                Intent intent = new Intent(DeviceListActivity.this, ScanCodeConnectActivity.class);
                intent.putExtra("code_result", code_result);
                startActivity(intent);
                // Finishes this screen so Back from the connect screen does not return to the
                // device list.
                finish();
            } else {
                // An OK result with no data is reported as a bad code format.
                ToastUtil.showToast(getString(R.string.capture_format_error));
            }
        }
    }

}
