/*
 * Shows the device screen: a device picture, a connection-state dot, and a two-page pager for
 * health and sports under a tab strip. The overridden hooks set up the layout, the status bar, the
 * views and the data. initView registers this activity with PropertyObservable for five Bluetooth
 * events, and onDestroy removes it again. initData sets the dot once from DeviceTypeManager, and
 * updateView repaints it as connection events arrive. Tapping the picture opens a settings screen
 * chosen by the device type.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.FitDeviceSetActivity;
import com.zensatix.orangeday.a_newapp.UTEDeviceSetActivity;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.main.fragment.MainFragment;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.tab.CustomTabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DevicesActivity extends BaseActivity implements Event {
    private CustomTabLayout device_tab_layout;
    private LinearLayout device_detail_main;
    private ImageView imgDevice;
    private ViewPager device_view_page;
    /**
     * Small dot whose background shows the connection: the green drawable when connected, the
     * bg_circle_friend_message drawable otherwise.
     */
    private View device_view_state;
    @Override
    public int getLayout() {
        return R.layout.activity_devices;
    }

    @Override
    public void initTopBar() {
        StatusBarUtils.setTransparent(this);		//设置状态栏透明
        StatusBarUtils.setTextDark(this, true);		//设置状态栏内字体黑色
    }

    @Override
    protected void initView() {
        device_detail_main = findViewById(R.id.device_detail_main);
        device_tab_layout = findViewById(R.id.device_tab_layout);
        device_view_page = findViewById(R.id.device_view_page);
        device_view_state = findViewById(R.id.device_view_state);
        // The close button and the device picture both send their clicks to this activity, which
        // handles them in onViewClick.
        findViewById(R.id.device_close).setOnClickListener(this);
        imgDevice = findViewById(R.id.device_img);
        imgDevice.setOnClickListener(this);
        // Registration runs after device_view_state has been found, because updateView paints that
        // view.
        initAction();

        // The titles array also fixes the page count, since getCount returns its length. It must
        // stay the same length as the fragment list below, index for index.
        final String[] mDeviceTabName = new String[]{getResources().getString(R.string.devices_health_tab),getResources().getString(R.string.devices_sport_tab)};
        List<Fragment> list = new ArrayList<>();
        list.clear();
        list.add(new MainFragment());
        list.add(FragmentSports.newInstance());
        // The adapter returns the prebuilt fragments by position: 0 is MainFragment under the
        // health title and 1 is FragmentSports under the sports title.
        device_view_page.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }
            @Override
            public int getCount() {
                return mDeviceTabName.length;
            }
        });
        device_tab_layout.setTabContainerGravity(Gravity.LEFT);
        // The tab strip uses the same titles array, so tab i selects page i.
        device_tab_layout.attachToViewPager(device_view_page, mDeviceTabName);
    }

    @Override
    protected void initData() {
        // Device type 1 selects the T-watch picture; every other value gets the Y-watch picture.
        if(DeviceTypeManager.getInstance().getDeviceType()==1){
            imgDevice.setImageResource(R.drawable.equipment_picture_t_watch);
        }else{
            imgDevice.setImageResource(R.drawable.equipment_picture_y_watch);
        }
        // This sets the starting dot colour from the current connection state; later changes come
        // only through updateView.
        device_view_state.setBackground(DeviceTypeManager.getInstance().isConnect()?getResources().getDrawable(R.drawable.bg_circle_green,null):getResources().getDrawable(R.drawable.bg_circle_friend_message,null));
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.device_close) {
            finish();
        } else if (id == R.id.device_img) {
            // Type 1 opens FitDeviceSetActivity; type 2 and any other value open
            // UTEDeviceSetActivity.
            if(DeviceTypeManager.getInstance().getDeviceType() == 1){
                startActivity(new Intent(this, FitDeviceSetActivity.class));
            }else if(DeviceTypeManager.getInstance().getDeviceType() == 2){
                startActivity(new Intent(this, UTEDeviceSetActivity.class));
            }else{
                startActivity(new Intent(this, UTEDeviceSetActivity.class));
            }
            // The settings screen slides in from the bottom while this screen holds its place.
            overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.hold);
        }
    }

    /**
     * 重写销毁接口
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops PropertyObservable from calling updateView on the views of
        // this destroyed activity.
        PropertyObservable.getInstance().removeListener(DevicesActivity.this);
    }
    public void initAction() {
        // Only these five events reach updateView, so the dot changes on nothing else.
        EventType[] events = {
                BleEventType.BLUETOOTH_ON,                  //蓝牙打开
                BleEventType.BLUETOOTH_OFF,                 //蓝牙关闭
                BleEventType.STATE_CONNECTED,               //已连接
                BleEventType.STATE_DISCONNECTED,            //已断开
                BleEventType.STATE_CONNECTING               //配对中
        };
        PropertyObservable.getInstance().addListener(this,events);		//注册监听函数
    }


    @Override
    public void updateView(EventType event, String action, Object... datas) {
        if(event == BleEventType.BLUETOOTH_ON){
        }else if(event == BleEventType.BLUETOOTH_OFF){
            device_view_state.setBackground(getResources().getDrawable(R.drawable.bg_circle_friend_message,null));
        }else if(event == BleEventType.STATE_CONNECTED){
            device_view_state.setBackground(getResources().getDrawable(R.drawable.bg_circle_green,null));
        }else if(event == BleEventType.STATE_DISCONNECTED){
            device_view_state.setBackground(getResources().getDrawable(R.drawable.bg_circle_friend_message,null));
        }else if(event == BleEventType.STATE_CONNECTING){
            device_view_state.setBackground(getResources().getDrawable(R.drawable.bg_circle_friend_message,null));
        }
    }
    @Override
    public void updataView(int i, long l, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... objects) {

    }
}
