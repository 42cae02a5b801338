/*
 * Home-screen fragment that shows the user's greeting and step goal, today's distance, calorie and
 * heart-rate totals, and the watch connection card. IndexPresenter fetches the data and calls back
 * into the IndexPresenterImpl methods here: resultUser, fitTodayTotalData and uteTodayTotalData
 * fill the text and ring, and bleConnect, bleDisConnect and the sync callbacks drive cardBleState
 * and the pull-to-refresh header. Pull-to-refresh starts a watch sync through whichever BLE
 * manager matches the device type. The sync callbacks close the refresh indicator. A
 * NetSyncService is started when the view is created and stopped when it is destroyed, using the
 * same stored Intent.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.DeviceListActivity;
import com.zensatix.orangeday.a_newapp.IndexWatchesAdapter;
import com.zensatix.orangeday.a_newapp.IndexWatchesInfo;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.customview.CustomTextView;
import com.zensatix.orangeday.customview.StepProgessView;
import com.zensatix.orangeday.db.DaoManager;
import com.zensatix.orangeday.entity.FitDailyDataInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.netserver.NetSyncService;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.google.gson.Gson;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class FragmentIndex extends BaseFragment implements IndexPresenterImpl {
    private static final String TAG="FragmentIndex";
    /**
     * Created in onCreateView and used from then on by onResume, onDestroyView and the list
     * request, so these must not run before the view exists.
     */
    private IndexPresenter mIndexPresenter;
    /**
     * Filled by resultWatchesList; the adapter is handed whatever reference this field holds when
     * it is built in onCreateView.
     */
    private List<IndexWatchesInfo> mIndexWatchesInfoList;
    private SmartRefreshLayout mSmartRefreshLayout;
    private IndexWatchesAdapter mIndexWatchesAdapter;
    private RecyclerView mRecyclerView;
    private TextView index_target,index_today_time,index_user_name,index_watches_name;
    private TextView main_today_data,index_today_dis_0,index_today_kcal_0,index_today_hr_0;
    private CustomTextView index_today_dis,index_today_kcal,index_today_hr;
    private ImageView index_ble_reconnect_img,index_watches_icon;
    private RelativeLayout index_add_device_rl;
    private LinearLayout index_ble_reconnect_li,index_watches_rl;
    private TextView index_ble_reconnect_tv;
    private ImageView index_watches_go;
    private Context mContext;
    private StepProgessView index_step_progress;
    /**
     * Kept so that onDestroyView can stop the same service that onCreateView started.
     */
    private Intent service;
    /**
     * Divisor for the step ring. It stays 10000 unless resultUser receives a non-null, non-zero
     * goal, so a missing or zero goal never replaces it.
     */
    private int goalStepValue = 10000;
    // 设备连接标记
    private boolean isOverAndOverAgain=false;
    private ImageView index_user_icon;
    /**
     * Built lazily once in cardBleState and reused, so a later cancel() acts on the same animation
     * that was started.
     */
    private RotateAnimation rotateAnimation;

    private View index_watches_line;
    private ClassicsHeader smartrefreshlayout_header;
    /**
     * Tracks whether the spinner is running, so repeated "connecting" updates do not restart the
     * rotation from 0 degrees.
     */
    boolean isAnim=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // rootView is reused when already inflated, but every view lookup and listener below still
        // runs again. It is inflated with a null parent, so layout params from the container are
        // not applied.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_index, null);
        }
        // Database is initialised before the presenter is created and queried further down.
        DaoManager.getInstance().initDB();
        index_user_icon=rootView.findViewById(R.id.index_user_icon);
        index_user_icon.setOnClickListener(this);
        index_user_name=rootView.findViewById(R.id.index_user_name);
        index_today_time=rootView.findViewById(R.id.index_today_time);
        index_target=rootView.findViewById(R.id.index_target);
        index_ble_reconnect_tv=rootView.findViewById(R.id.index_ble_reconnect_tv);
        index_watches_go=rootView.findViewById(R.id.index_watches_go);
        mRecyclerView=rootView.findViewById(R.id.index_watches_rcv);
        index_add_device_rl=rootView.findViewById(R.id.index_add_device_rl);
        index_watches_rl=rootView.findViewById(R.id.index_watches_rl);
        index_step_progress=rootView.findViewById(R.id.index_step_progress);
        index_ble_reconnect_img=rootView.findViewById(R.id.index_ble_reconnect_img);
        index_ble_reconnect_li=rootView.findViewById(R.id.index_ble_reconnect_li);
        index_watches_line=rootView.findViewById(R.id.index_watches_line);
        main_today_data=rootView.findViewById(R.id.main_today_data);
        index_today_dis_0=rootView.findViewById(R.id.index_today_dis_0);
        index_today_kcal_0=rootView.findViewById(R.id.index_today_kcal_0);
        index_today_hr_0=rootView.findViewById(R.id.index_today_hr_0);
        mSmartRefreshLayout=rootView.findViewById(R.id.smartrefreshlayout);
        smartrefreshlayout_header=rootView.findViewById(R.id.smartrefreshlayout_header);
        index_watches_icon=rootView.findViewById(R.id.index_watches_icon);
        index_watches_name=rootView.findViewById(R.id.index_watches_name);
        index_today_dis=rootView.findViewById(R.id.index_today_dis);
        index_today_kcal=rootView.findViewById(R.id.index_today_kcal);
        index_today_hr=rootView.findViewById(R.id.index_today_hr);

        index_step_progress.setOnClickListener(this);
        index_watches_go.setOnClickListener(this);
        index_watches_rl.setOnClickListener(this);
        rootView.findViewById(R.id.index_add_device).setOnClickListener(this);
        // The presenter needs this fragment as its callback target, so it is created only after
        // every view field is bound; its callbacks write straight into those views.
        mIndexPresenter=new IndexPresenter(getActivity(),this);
        index_ble_reconnect_tv.setOnClickListener(this);
        // 获取手表列表信息
        mIndexPresenter.getWatchesList();

        // 手表列表集合适配
        mIndexWatchesAdapter=new IndexWatchesAdapter(getActivity(),mIndexWatchesInfoList);
        // Scrolling is left to the enclosing layout and the list does not take focus, so it does
        // not steal the initial scroll position.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mIndexWatchesAdapter);

        // 设置刷新头部
        mSmartRefreshLayout.setRefreshHeader(smartrefreshlayout_header);
        // 禁止加载更多
        mSmartRefreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh only starts a sync when a watch is connected; every path that cannot
        // start one calls finishRefresh(false) at once so the header does not spin forever.
        // Successful paths leave the header open until syncAllData or syncError closes it.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (DeviceTypeManager.getInstance().isConnect()) {
                    Log.e(TAG, "onRefresh: 触发刷新" );
                    // Device type 2 goes through BleManager; the flag is set before syncAllData so
                    // a second pull during a running sync falls into the else branch and is
                    // rejected instead of starting another sync.
                    if (DeviceTypeManager.getInstance().getDeviceType()== 2) {
                        if (!BleManager.getInstance().isSyncData()) {
                            BleManager.getInstance().setIS_SYNC_DATA(true);
                            BleManager.getInstance().syncAllData();
                        }else {
                            mSmartRefreshLayout.finishRefresh(false);
                        }
                    }else if(DeviceTypeManager.getInstance().getDeviceType()== 1) {
                        Log.e(TAG, "onRefresh: 拓步刷新" );
                        FitCloudManger.getInstance().syncData();
                    }else {
                        mSmartRefreshLayout.finishRefresh(false);
                    }
                } else {
                    mSmartRefreshLayout.finishRefresh(false);
                }
            }
        });
        // The service is told to run its "syncAllData" command. Because onCreateView can run more
        // than once, this start is repeated each time the view is recreated.
        service = new Intent(getActivity(), NetSyncService.class);
        service.putExtra("command", "syncAllData");
        getActivity().startService(service);
        return rootView;
    }
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        Log.e(TAG, "onFragmentVisibleChange: IndexFragment "+isVisible );
        if (isVisible){
            cardBleState(DeviceTypeManager.getInstance().isConnect());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that OtherUtil.isFastClick flags are dropped before any navigation, so a double tap
        // does not open two activities.
        if (OtherUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.index_watches_go||id == R.id.index_watches_rl) {
            // 跳转到手表列表
            startActivity(new Intent(getActivity(), DevicesActivity.class));
        }else if (id == R.id.index_add_device) {
            // 绑定设备
            Intent intent = new Intent(getActivity(), DeviceListActivity.class);
            startActivity(intent);
        }else if (id == R.id.index_step_progress) {

        } else if (id == R.id.index_user_icon) {

        }else if (id == R.id.index_ble_reconnect_tv) {
            if (!DeviceTypeManager.getInstance().isOpenBle()) {
                showOpenSystemBleDialog();
            } else {
                String deviceMac = DeviceTypeManager.getInstance().getDeviceMac();
                if (!CommonUtils.isEmtype(deviceMac)) {
                    // The flag is saved even when isBluetoothEnable() is false below, so the need
                    // to reconnect is recorded without an immediate connect.
                    SharedPreferencesBles.setSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_NEED_RECONNECT, true);
                    if (DeviceTypeManager.getInstance().isBluetoothEnable()) {
                        DeviceTypeManager.getInstance().connect(deviceMac);
                    }
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        HttpThreadPoolUtil.getInstands().getPool().execute(()->{
            mIndexPresenter.getUserMsg();
        });
        mIndexPresenter.getUserInfo();
    }

    @Override
    public void resultWatchesList(List<IndexWatchesInfo> indexWatchesInfoList) {
        this.mIndexWatchesInfoList=indexWatchesInfoList;
    }

    @Override
    public void resultUser(UserInfo userInfo,CharSequence today) {
        String icon = userInfo.getIcon();
        // A non-empty icon is loaded only when it contains "http"; a non-empty value without it
        // leaves the ImageView as it was.
        if (!TextUtils.isEmpty(icon) && icon != null) {
            if (icon.contains("http")) {
                // Glide loads the icon as a circle-cropped image, with the default avatar as both
                // placeholder and error image. Both listener methods return false, so Glide
                // carries on with its normal display and error handling.
                Glide.with(this).load(icon.replace("http:","http:")).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).placeholder(R.drawable.bg_normal_user).apply(RequestOptions.bitmapTransform(new CircleCrop())).error(R.drawable.bg_normal_user).
                        dontAnimate().into(index_user_icon);
            }
        } else {
            // With no icon, user id "FD66666666" gets a different default picture from every other
            // account.
            if (!CommonUtils.isEmtype(userInfo.getUserId()) && "FD66666666".equals(userInfo.getUserId())) {
                index_user_icon.setImageResource(R.drawable.picture_unchecked_bg_01);
            } else {
                index_user_icon.setImageResource(R.drawable.bg_normal_user);
            }
        }
        // For that same user id an empty name is replaced by the generic name string; other
        // accounts have their name inserted as-is, even when empty.
        if (!CommonUtils.isEmtype(userInfo.getUserId()) && "FD66666666".equals(userInfo.getUserId())) {
            if (CommonUtils.isEmtype(userInfo.getUserName())) {
                index_user_name.setText(String.format(getString(R.string.homepage_name), getString(R.string.name)));
            }else {
                index_user_name.setText(String.format(getString(R.string.homepage_name), userInfo.getUserName()));
            }
        } else {
            index_user_name.setText(String.format(getString(R.string.homepage_name), userInfo.getUserName()));
        }
        // 更新时间
        index_today_time.setText(today);
        // Example: a goal of 8000 makes the ring divisor 8000. A goal of null or 0 keeps the
        // previous value, which is 10000 at first.
        if (userInfo.getGoalStep() != null && userInfo.getGoalStep() != 0) {
            goalStepValue = userInfo.getGoalStep();
        }
        String stringBuilder = String.format(getResources().getString(R.string.main_goal_step), "" + goalStepValue);
        index_target.setText(stringBuilder);
    }

    @Override
    public void bleDisConnect() {
        if (isOverAndOverAgain) {
            cardBleState(false);
        }
    }

    @Override
    public void bleConnect() {
        isOverAndOverAgain=true;
        cardBleState(true);
    }


    @Override
    public void startSyncData() {
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void syncAllData() {
        // Closes the refresh header as successful once a full sync reports completion.
        mSmartRefreshLayout.finishRefresh();

    }
    @Override
    public void inSyncAllData(String connectStatus) {

    }

    @Override
    public void loginState(String executionTime) {

    }

    @Override
    public void syncError() {
        // Closes the refresh header marked as failed.
        mSmartRefreshLayout.finishRefresh(false);
    }

    // 手环状态
    public void cardBleState(final boolean isConnect) {
        // Closing the refresh here means any state change ends a pull in progress, marked as
        // failed when disconnected.
        mSmartRefreshLayout.finishRefresh(isConnect);
        if (isConnect) {
            index_watches_name.setText(DeviceTypeManager.getInstance().getDeviceName());
        }
        index_ble_reconnect_li.setVisibility(isConnect ? View.GONE : View.VISIBLE);
        index_watches_go.setVisibility(isConnect ? View.VISIBLE : View.GONE);
        if (rotateAnimation==null){
            index_ble_reconnect_img.setImageResource(R.drawable.main_ble_icon_load);
            // One full turn about the image centre every 1000 ms. A repeat count of -1 is
            // Animation.INFINITE, so the spin lasts until cancel().
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(-1);
        }

        // The spinner runs only while Bluetooth is on, a connection is in progress and isConnect
        // is false. Any other combination cancels it and shows the "off" icon with the plain
        // reconnect text.
        if (DeviceTypeManager.getInstance().isOpenBle()&&DeviceTypeManager.getInstance().isConnecting()) {//connecting
            index_ble_reconnect_tv.setText(getResources().getString(R.string.ble_reconnecting));
            index_ble_reconnect_img.setImageResource(R.drawable.main_ble_icon_load);
            if (!isConnect) {
                if (!isAnim) {
                    isAnim=true;
                    index_ble_reconnect_img.startAnimation(rotateAnimation);
                }
            }else {
                isAnim=false;
                rotateAnimation.cancel();
            }
        } else {
            index_ble_reconnect_tv.setText(getResources().getString(R.string.ble_reconnect));
            isAnim=false;
            rotateAnimation.cancel();
            index_ble_reconnect_img.setImageResource(R.drawable.main_ble_icon_off);
        }

        // 判断有没有绑定设备
        if (TextUtils.isEmpty(DeviceTypeManager.getInstance().getDeviceMac())) {
            index_add_device_rl.setVisibility(isConnect ? View.GONE : View.VISIBLE);
            index_watches_rl.setVisibility(isConnect ? View.VISIBLE : View.GONE);
        }else {
            index_add_device_rl.setVisibility(View.GONE);
            index_watches_rl.setVisibility(View.VISIBLE);
        }
        index_watches_icon.setImageResource(isConnect?R.drawable.main_watch_open_icon:R.drawable.main_watch_open_icon_50);
        index_watches_line.setBackgroundColor(isConnect?getResources().getColor(R.color.white,null):getResources().getColor(R.color.color_fd9c6b,null));
        index_watches_name.setTextColor(isConnect?getResources().getColor(R.color.white,null):getResources().getColor(R.color.color_fd9c6b,null));
        index_watches_go.setVisibility(isConnect ? View.VISIBLE : View.GONE);
        main_today_data.setTextColor(isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b));
        index_today_dis.setTextColor(isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b));
        index_today_kcal.setTextColor(isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b));
        index_today_hr.setTextColor(isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b));
        // The unit string is used as a regex for String.split to isolate the number. Example: a
        // value "3.20" followed by the unit splits to ["3.20"], and only that part is enlarged
        // 1.38x and recoloured.
        String[] split = index_today_dis.getText().toString().split(DeviceTypeManager.getInstance().isDisUnit() ? mContext.getString(R.string.unit_kilometre) : mContext.getString(R.string.unit_miles));
        // An empty text still yields one element, but text that is only the unit splits to an
        // empty array, and the length check skips recolouring then.
        if (split.length > 0) {
            TextSpannableUtils.setPartRelativeSize(mContext, index_today_dis.getText().toString(), split[0], isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_dis);
        }
        String[] kcalSplit = index_today_kcal.getText().toString().split(getResources().getString(R.string.step_kcal_unit));
        if (kcalSplit.length > 0) {
            TextSpannableUtils.setPartRelativeSize(mContext, index_today_kcal.getText().toString(), kcalSplit[0], isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_kcal);
        }
        String[] hrSplit = index_today_hr.getText().toString().split(mContext.getResources().getString(R.string.text_normal_hr_unit));
        if (hrSplit.length > 0) {
            // The "--" placeholder gets an explicit branch; the resulting call is the same as the
            // general one because hrSplit[0] is "--".
            if (hrSplit[0].equals("--")) {
                TextSpannableUtils.setPartRelativeSize(mContext, index_today_hr.getText().toString(), "--", isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_hr);
            } else {
                TextSpannableUtils.setPartRelativeSize(mContext, index_today_hr.getText().toString(), hrSplit[0], isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_hr);
            }
        }
        index_today_dis_0.setTextColor(isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b));
        // The third argument picks the icon: 0 distance, 1 calories, and any other value heart
        // rate.
        setDrawableLeft(index_today_dis_0,isConnect,0);
        index_today_kcal_0.setTextColor(isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b));
        setDrawableLeft(index_today_kcal_0,isConnect,1);
        index_today_hr_0.setTextColor(isConnect?getResources().getColor(R.color.white):getResources().getColor(R.color.color_fd9c6b));
        setDrawableLeft(index_today_hr_0,isConnect,2);
    }

    /**
     * setCompoundDrawables draws a drawable only within its own bounds, so bounds are set to the
     * minimum size first; without this the icon would have zero size.
     */
    public void setDrawableLeft(TextView textView,boolean isConnect,int drawableType){
        Drawable drawable=null;
        // 0 距离  1 卡路里  其他 心率
        switch (drawableType){
            case 0:
                drawable=getResources().getDrawable(isConnect?R.drawable.main_watch_today_icon_km:R.drawable.main_watch_today_icon_km_50);
                break;
            case 1:
                drawable=getResources().getDrawable(isConnect?R.drawable.main_watch_today_icon_kcal:R.drawable.main_watch_today_icon_kcal_50);
                break;
            default:
                drawable=getResources().getDrawable(isConnect?R.drawable.main_watch_today_icon_hr:R.drawable.main_watch_today_icon_hr_50);
                break;
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }
    /**
     * Dialog asking the user to turn Bluetooth on, built from the shared device dialog layout;
     * confirm dismisses it and asks BleManager to enable Bluetooth.
     */
    public void showOpenSystemBleDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_device_base, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Dialog dialog = builder.create();
        // The custom view is installed after show(), replacing the layout the AlertDialog puts in
        // place when shown. Clear background, zero padding and MATCH_PARENT width let the layout
        // itself define the visible card across the full screen width.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        TextView dialog_title_tv = dialogView.findViewById(R.id.dialog_title_tv);
        dialog_title_tv.setText(R.string.dialog_open_ble_title);

        TextView dialog_content_tv = dialogView.findViewById(R.id.dialog_content_tv);
        dialog_content_tv.setText(R.string.dialog_open_ble_content);

        TextView dialog_cancel_tv = dialogView.findViewById(R.id.dialog_cancel_tv);
        dialog_cancel_tv.setText(R.string.cancel);
        TextView dialog_again_tv = dialogView.findViewById(R.id.dialog_again_tv);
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
                dialog.dismiss();
                BleManager.getInstance().enableBluetooth();
            }
        });
    }
    @Override
    public void fitTodayTotalData(FitDailyDataInfo fitDailyDataInfo) {
        Log.e(TAG, "fitTodayTotalData: "+new Gson().toJson(fitDailyDataInfo) );
        TextSpannableUtils.setPartRelativeSize(mContext, DeviceTypeManager.getInstance().switchUnit(fitDailyDataInfo.getDistance()) + (DeviceTypeManager.getInstance().isDisUnit() ? mContext.getString(R.string.unit_kilometre) : mContext.getString(R.string.unit_miles)), "" + DeviceTypeManager.getInstance().switchUnit(fitDailyDataInfo.getDistance()), DeviceTypeManager.getInstance().isConnect() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_dis);
        // Calories are divided by 1000.0 before two-place formatting. Example: a raw 123456
        // becomes 123.456 and is then formatted to two places.
        TextSpannableUtils.setPartRelativeSize(mContext, StepUtil.formatNumberRepairZero(fitDailyDataInfo.getCalorie() / 1000.0, 2) + mContext.getResources().getString(R.string.step_kcal_unit), "" + StepUtil.formatNumberRepairZero(fitDailyDataInfo.getCalorie() / 1000.0, 2), DeviceTypeManager.getInstance().isConnect() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_kcal);
        // A heart rate of 0 is shown as "--" with the default unit text instead of a zero value.
        if (fitDailyDataInfo.getHeartRate() == 0) {
            TextSpannableUtils.setPartRelativeSize(mContext,mContext.getResources().getString(R.string.text_def_hr_unit), "--", DeviceTypeManager.getInstance().isConnect() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_hr);
        } else {
            TextSpannableUtils.setPartRelativeSize(mContext, fitDailyDataInfo.getHeartRate() + mContext.getResources().getString(R.string.text_normal_hr_unit), fitDailyDataInfo.getHeartRate() + "", DeviceTypeManager.getInstance().isConnect() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_hr);
        }
        // Ring angle is the share of the goal times 360. Example: 5000 steps with goal 10000 gives
        // 0.5 * 360 = 180 degrees before StepUtil.inValue. The float casts keep the division from
        // truncating to 0.
        index_step_progress.setNoAnimAngel(StepUtil.inValue(((float) fitDailyDataInfo.getStep() / (float) goalStepValue) * 360), fitDailyDataInfo.getStep(), false);
    }

    @Override
    public void uteTodayTotalData(String distance, int stepCount, String calories, int heartRateMaxValue) {
        TextSpannableUtils.setPartRelativeSize(mContext,distance+(DeviceTypeManager.getInstance().isDisUnit() ? mContext.getString(R.string.unit_kilometre) : mContext.getString(R.string.unit_miles)),""+distance,DeviceTypeManager.getInstance().isConnect() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_fd9c6b),1.38f,index_today_dis);
        TextSpannableUtils.setPartRelativeSize(mContext, calories + mContext.getResources().getString(R.string.step_kcal_unit), "" + calories, DeviceTypeManager.getInstance().isConnect() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_kcal);
        Log.e(TAG, "getUTEToDayData: "+stepCount+"  "+calories+"  "+distance );
        if (heartRateMaxValue == 0) {
            TextSpannableUtils.setPartRelativeSize(mContext,mContext.getResources().getString(R.string.text_def_hr_unit), "--", DeviceTypeManager.getInstance().isConnect() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_hr);
        } else {
            TextSpannableUtils.setPartRelativeSize(mContext, heartRateMaxValue + mContext.getResources().getString(R.string.text_normal_hr_unit), heartRateMaxValue + "", DeviceTypeManager.getInstance().isConnect() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_fd9c6b), 1.38f, index_today_hr);
        }
        // Same angle rule as fitTodayTotalData. Example: 2500 steps against 10000 gives 90 degrees
        // before inValue.
        index_step_progress.setNoAnimAngel(StepUtil.inValue(((float) stepCount / (float)goalStepValue) * 360), stepCount, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the service started in onCreateView through the same Intent, then lets the
        // presenter release its own resources.
        getActivity().stopService(service);
        mIndexPresenter.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
