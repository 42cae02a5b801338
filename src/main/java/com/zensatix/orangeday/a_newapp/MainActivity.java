/*
 * The app's main screen, holding two pages (index and user) in a non-swipeable ViewPager2 switched
 * by radio buttons. On start it launches the notification collector service and registers for time
 * broadcasts. It reconnects a saved band and offers a dialog to turn Bluetooth on when it is off.
 * It also checks for an app update at most every three days. It listens on PropertyObservable for
 * Bluetooth and logout events. On logout it unbinds and disconnects the device, clears the stored
 * device and token, and returns to LoginActivity. The IS_NEED_RECONNECT preference decides whether
 * a disconnect triggers a new connection attempt.
 */
package com.zensatix.orangeday.a_newapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.TimeChangeReceiver;
import com.zensatix.orangeday.a_newapp.controlcenter.FragmentIndex;
import com.zensatix.orangeday.a_newapp.controlcenter.FragmentUser;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoginOutDialog;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.OtherEventID;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.main.activity.LoginActivity;
import com.zensatix.orangeday.main.adapter.MainPageAdapter;
import com.zensatix.orangeday.mine.AppAboutActivity;
import com.zensatix.orangeday.presenter.AppUpdatePresenter;
import com.zensatix.orangeday.presenter.NotificationPresenter;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.phoneutil.music.MediaUtil;
import com.zensatix.phoneutil.notification.NotificationCollectorMonitorService;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.RunActivityManager;
import com.yc.utesdk.ble.open.DeviceMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, Event, ViewListCallback {
    private static final String TAG = "MainActivity";
    /**
     * Page index shown in the pager; it starts at 0, so the index page opens first.
     */
    private int current_page_item;
    private ViewPager2 fragmentPager;
    private MainPageAdapter mainPageAdapter;
    private List<Fragment> mainFragmentList = new ArrayList<Fragment>();

    /**
     * Time in ms of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastTime = 0;
    private TimeChangeReceiver receiver;
    private AppUpdatePresenter appUpdatePresenter;
    /**
     * Passed as the request flag to checkAppVersion and matched again in updataView to recognise
     * that reply.
     */
    private final int CHECK_APP_UPDATE = 1002;
    private final int SHOW_UPDATE_CONTENT = 1003;

    private SportPresenter sportPresenter;
    @Override
    public void initTopBar() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this,true);

        NotificationPresenter.getInstance();
        MediaUtil.getInstance().initMedia();

        Intent intent = new Intent(getApplicationContext(), NotificationCollectorMonitorService.class);
        // From API 26 (O) on, a service started from the app must go through
        // startForegroundService.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundService(intent);
        }else{
            startService(intent);
        }
    }

    @Override
    protected void initView() {
        fragmentPager = (ViewPager2) findViewById(R.id.main_fragment_pager);
        ((RadioButton)findViewById(R.id.main_rb)).setOnClickListener(this);

        ((RadioButton)findViewById(R.id.mine_rb)).setOnClickListener(this);

        FragmentIndex indexFragment = new FragmentIndex();
        FragmentUser userFragment = new FragmentUser();

        // The list is cleared first so re-running initView never leaves more than the two pages.
        mainFragmentList.clear();
        mainFragmentList.add(indexFragment);
        mainFragmentList.add(userFragment);
        mainPageAdapter = new MainPageAdapter(getSupportFragmentManager(),getLifecycle(), mainFragmentList);

        fragmentPager.setAdapter(mainPageAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate them.
        fragmentPager.setOffscreenPageLimit(2);
        // Swiping is disabled, so only the radio buttons in onViewClick change the page.
        fragmentPager.setUserInputEnabled(false);

        updateUI(current_page_item);
        initAction();

        appUpdatePresenter = new AppUpdatePresenter(this,this);
        // The version check runs only when three days have passed since an update dialog was last
        // answered.
        if (checkAppUpdate()) {
            appUpdatePresenter.checkAppVersion(CHECK_APP_UPDATE, 0);
        }

        receiver = new TimeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK is delivered only to receivers registered in code, which is why the
        // receiver is registered here and not in the manifest.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(receiver, filter);

        sportPresenter = new SportPresenter(this,this);
    }

    private void initAction(){
        // These are the events that updateView branches on; an event not listed here never reaches
        // it.
        EventType [] eventTypes = new EventType[]{
                OtherEventID.LOGIN_OUT,
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.BLE_SEND_RESULT,
                BleEventType.LOGIN_OUT_SUCCESS};
        PropertyObservable.getInstance().addListener(this, eventTypes);
    }

    private void updateUI(int select_item){
        // false switches pages without the scroll animation.
        fragmentPager.setCurrentItem(select_item,false);
    }

    @Override
    protected void initData() {

        // Nothing happens when a device is already connected or no MAC is stored.
        if (!DeviceTypeManager.getInstance().isConnect()) {
            String model = DeviceTypeManager.getInstance().getDeviceMac();
            if(!CommonUtils.isEmtype(model)) {
                // Setting this flag makes later STATE_DISCONNECTED and BLUETOOTH_ON events
                // reconnect.
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext,SharedPreferencesBles.IS_NEED_RECONNECT,true);
                if(DeviceTypeManager.getInstance().isBluetoothEnable()){
                    // Type 1 connects through FitCloudManger and type 2 through BleManager. Any
                    // other type makes no attempt.
                    if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                        FitCloudManger.getInstance().connect(model);
                    } else if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                        BleManager.getInstance().connect(model);
                    }
                }else{
                    showOpenSystemBleDialog();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops PropertyObservable from calling updateView on a destroyed activity.
        PropertyObservable.getInstance().removeListener(this);
        // A dialog still showing when the activity dies would leak its window, so it is dismissed
        // first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        LoginOutDialog.getInstance(this).destroyInstance();
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.main_rb) {
            current_page_item = 0;
            updateUI(current_page_item);
        } else if (id == R.id.mine_rb) {
            current_page_item = 1;
            updateUI(current_page_item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key exits only on a second press within one second. For example, a press at
        // 5000 ms is more than 1000 ms after lastTime 0, so it shows the toast and is consumed. A
        // press at 5600 ms is only 600 ms later, so it falls through to super and the activity
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastTime) > 1000) {
                lastTime = currentTime;
                Toast.makeText(this, getResources().getString(R.string.main_again_exit), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public int getLayout() {
        return R.layout.activity_main2;
    }

    @Override
    public void updateView(EventType eventType, String eventID, Object... object) {
        // The LOGIN_OUT branch hops to the UI thread for its dialog. The other branches run on
        // whatever thread fired the event.
        if(eventType == OtherEventID.LOGIN_OUT){
            runOnUiThread(()->{
                // eventID selects the message pair: "LOGIN_OUT" and "TOKEN_OUT" show different
                // texts, and any other ID shows nothing.
                if(TextUtils.isEmpty(eventID)){return;}
                if(eventID.equals("LOGIN_OUT")){
                    LoginOutDialog.getInstance(this).setDialogMsg(getResources().getString(R.string.login_safe_tips),
                            getResources().getString(R.string.login_out_tips)).setLoginOutDialogClickListener(()->{
                        // Firing LOGIN_OUT_SUCCESS reaches this same activity's LOGIN_OUT_SUCCESS
                        // branch, which unbinds and clears the stored device and token.
                        PropertyObservable.getInstance().fireEvent(BleEventType.LOGIN_OUT_SUCCESS,BleManager.getInstance().getMac());
                        RunActivityManager.getInstance().finishAllActivity();
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    }).show();
                }else if(eventID.equals("TOKEN_OUT")){
                    LoginOutDialog.getInstance(this).setDialogMsg(getResources().getString(R.string.login_safe_tips_1),
                            getResources().getString(R.string.login_out_tips_1)).setLoginOutDialogClickListener(()->{
                        // Same sequence as the LOGIN_OUT case: announce logout success, close
                        // every activity, then open the login screen.
                        PropertyObservable.getInstance().fireEvent(BleEventType.LOGIN_OUT_SUCCESS,BleManager.getInstance().getMac());

                        RunActivityManager.getInstance().finishAllActivity();
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    }).show();
                }
            });
        }else if (eventType == BleEventType.BLE_SEND_RESULT) {
            String timeData = (String) object[0];
        }else if (eventType == BleEventType.LOGIN_OUT_SUCCESS) {
            String address = DeviceTypeManager.getInstance().getDeviceMac();
            // Type 2 devices also lose their sport type data and the reconnect flag. They are
            // unbonded only when DeviceMode reports function 262144. Every other type is always
            // unbonded.
            if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                sportPresenter.deleteSportTypeData(address);
                SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext,SharedPreferencesBles.IS_NEED_RECONNECT,false);

                if(DeviceMode.isHasFunction_6(262144)) {
                    DeviceTypeManager.getInstance().removeBond(address);
                }
            }else {
                DeviceTypeManager.getInstance().removeBond(address);
            }

            // Disconnect runs for every device type after the type-specific cleanup.
            DeviceTypeManager.getInstance().disConnect();

            SharedPreferencesBles.setSharedStringData(AppConfig.mContext,SharedPreferencesBles.BLE_NAME, null);
            SharedPreferencesBles.setSharedStringData(AppConfig.mContext,SharedPreferencesBles.BLE_MAC, null);
            // Clearing name, MAC and power means initData finds no MAC on the next start and skips
            // reconnecting.
            SharedPreferencesBles.setSharedIntData(AppConfig.mContext,SharedPreferencesBles.BLE_POWER,0);

            SharedPreferencesUser.setSharedStringData(AppConfig.mContext,SharedPreferencesUser.USER_TOKEN, "");

        }else if (eventType == BleEventType.STATE_DISCONNECTED) {

            // Reconnect only when the flag is set, BleManager still holds a non-empty MAC, and
            // Bluetooth is on. Otherwise the disconnect is left as is.
            boolean isNeedReconnect = SharedPreferencesBles.getSharedBooleanData(AppConfig.mContext,SharedPreferencesBles.IS_NEED_RECONNECT,false);
            if(isNeedReconnect){
                String address = BleManager.getInstance().getMac();
                if(!CommonUtils.isEmtype(address)){
                    if(DeviceTypeManager.getInstance().isBluetoothEnable()){
                        DeviceTypeManager.getInstance().connect(address);
                    }
                }
            }

        }else if(eventType == BleEventType.BLUETOOTH_ON){

            // Bluetooth coming back on re-enables auto-reconnect before trying the stored device
            // address.
            SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext,SharedPreferencesBles.IS_NEED_RECONNECT,true);

            String address = DeviceTypeManager.getInstance().getDeviceMac();
            if(!CommonUtils.isEmtype(address)){
                if(DeviceTypeManager.getInstance().isBluetoothEnable()){
                    DeviceTypeManager.getInstance().connect(address);
                }
            }

        }
    }

    @Override
    public void updataView(int messageFlags, long messageCode, BaseInfo baseInfo, Collection<? extends BaseInfo> info, Object... objArr) {
        // Only the reply to this activity's own CHECK_APP_UPDATE request with code 10 is
        // considered.
        if(messageFlags == CHECK_APP_UPDATE && messageCode == 10){
            if(appUpdatePresenter.isHasNewAPPVersion()){
                // The dialog is posted through mHandler, which runs on the main looper, so it
                // shows on the UI thread whatever thread delivered the reply.
                mHandler.sendEmptyMessage(SHOW_UPDATE_CONTENT);
            }
        }
    }

    private Dialog mDialog;
    private View mViewDialog;

    /**
     * Shows a dialog asking to turn Bluetooth on; confirming calls BleManager.enableBluetooth().
     * The view and dialog are built on the first call and reused afterwards, so only their texts
     * and listeners are set again.
     */
    @SuppressLint("ResourceAsColor")
    public void showOpenSystemBleDialog() {
        if (mViewDialog == null) {
            mViewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_device_base, null);
            mDialog = new AlertDialog.Builder(this).create();
        }
        // The content view is set after show() because AlertDialog installs its own layout while
        // showing, which would replace content set earlier.
        mDialog.show();
        Window updateDialogWindow = mDialog.getWindow();
        updateDialogWindow.setContentView(mViewDialog);
        // Colour 0 gives a transparent background, so only the inflated layout is visible.
        updateDialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        updateDialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = updateDialogWindow.getAttributes();
        // Full-width window; the zero padding above lets the layout reach the screen edges.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        updateDialogWindow.setAttributes(lp);

        TextView dialog_title_tv = (TextView) mViewDialog.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(R.string.dialog_open_ble_title);
        TextView dialog_content_tv = (TextView) mViewDialog.findViewById(R.id.dialog_content_tv);
        dialog_content_tv.setText(R.string.dialog_open_ble_content);
        TextView dialog_cancel_tv = (TextView) mViewDialog.findViewById(R.id.dialog_cancel_tv);
        dialog_cancel_tv.setText(R.string.cancel);
        TextView dialog_again_tv = (TextView) mViewDialog.findViewById(R.id.dialog_again_tv);
        dialog_again_tv.setText(R.string.confirm);

        dialog_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();

            }
        });
        dialog_again_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                BleManager.getInstance().enableBluetooth();
            }
        });
    }

    /**
     * Bound to the main looper so that dialogs triggered from background callbacks are built on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_UPDATE_CONTENT:
                    showUpdateAPPDialog();
                    break;

            }
        }
    };

    /**
     * Both buttons store the current time in seconds under APP_CHECK_UPDATA, which holds off the
     * next check for three days. Closing the dialog by touching outside stores nothing, so the
     * next start checks again.
     */
    private void showUpdateAPPDialog() {
        Dialog appUpdateDialog = new Dialog(this);
        View appUpdateDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_app_update, null);
        appUpdateDialog.show();
        appUpdateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        appUpdateDialog.getWindow().setContentView(appUpdateDialogView);
        appUpdateDialog.setCanceledOnTouchOutside(true);

        TextView appUpdateCancelTv = (TextView) appUpdateDialogView.findViewById(R.id.update_dialog_cancel_tv);
        appUpdateCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUser.setSharedLongData(MainActivity.this, SharedPreferencesUser.APP_CHECK_UPDATA, System.currentTimeMillis() / 1000);
                appUpdateDialog.dismiss();
            }
        });

        TextView appUpdateNowTv = (TextView) appUpdateDialogView.findViewById(R.id.update_dialog_confirm_tv);
        appUpdateNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUser.setSharedLongData(MainActivity.this, SharedPreferencesUser.APP_CHECK_UPDATA, System.currentTimeMillis() / 1000);
                // "Update now" opens AppAboutActivity rather than downloading anything here.
                startActivity(new Intent(MainActivity.this, AppAboutActivity.class));
                appUpdateDialog.dismiss();
            }
        });
    }

    /**
     * Returns true once 259200 seconds (3 × 24 × 60 × 60) have passed since the stored time. With
     * the default of 0 the first check always runs. For example, a dialog answered at 1000000 s
     * blocks checks until 1259200 s.
     */
    public boolean checkAppUpdate() {
        long lastUpdataAppTime = SharedPreferencesUser.getSharedLongData(this, SharedPreferencesUser.APP_CHECK_UPDATA, 0);
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime >= lastUpdataAppTime + (3 * 24 * 60 * 60)) {
            return true;
        } else return false;
    }
}
