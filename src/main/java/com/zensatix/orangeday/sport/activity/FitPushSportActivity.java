/*
 * Screen that lets the user pick a sport entry and push its binary to a connected wristband. On
 * create it builds a horizontal category strip and a four-column card grid, and registers the
 * upgrade callback and the Bluetooth event listener. Then, if the band is connected, it merges the
 * band's sport push list with the server's sport bin items into sportPushWithIconList. The
 * category strip filters that list into sportPushWithIconShowList, which backs the grid, and a
 * card tap picks the selected sportPushWithIcon. The push button starts the transfer through
 * DfuManager and sets isPush, which blocks category changes, back navigation and new pushes until
 * DfuCallback reports success or error, or Bluetooth is switched off.
 */
package com.zensatix.orangeday.sport.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.entity.fit.SportBinItem;
import com.zensatix.orangeday.entity.fit.SportPushWithIcon;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.net.fit.GlobalApiClient;
import com.zensatix.orangeday.net.fit.result.ListResult;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.sport.adapter.FitSportChoseTypeAdapter;
import com.zensatix.orangeday.sport.adapter.SportPushCardAdapter;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.SportPush;
import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * As an Event listener, the screen receives the BLE events registered in initAction through
 * updateView.
 */
public class FitPushSportActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback, Event {
    private String TAG = "FitPushSportActivity";
    /**
     * True from the start of a push until DfuCallback reports success or error, or Bluetooth turns
     * off. While true, the screen refuses back navigation, category changes and another push.
     */
    private boolean isPush;
    /**
     * Horizontal strip of sport categories.
     */
    private RecyclerView recycle_view;
    private LinearLayout ll_sport_push_btn;
    /**
     * Four-column grid of sport cards, backed by adapter.
     */
    private RecyclerView recyclerView;
    public GlobalApiClient apiClient;
    private SportPushCardAdapter adapter;
    private FitSportChoseTypeAdapter typeAdapter;
    private TextView tv_push_sport;
    /**
     * Every merged band and server entry, sorted by sport type. Category filtering always starts
     * from this list.
     */
    private List<SportPushWithIcon> sportPushWithIconList = new ArrayList<>();
    /**
     * Subset currently shown in the grid. Card positions from the adapter index into this list.
     */
    private List<SportPushWithIcon> sportPushWithIconShowList = new ArrayList<>();
    private WristbandManager mWristbandManager = WristbandApplication.getWristbandManager();
    private DfuManager dfuManager;
    /**
     * Position of the last tapped card within the shown list.
     */
    private int index = 0;
    /**
     * Entry whose bin URL and bin flag are pushed. It starts as an empty object and is reset to
     * the first shown entry after loading or filtering.
     */
    private SportPushWithIcon sportPushWithIcon = new SportPushWithIcon();
    /**
     * Sport types already merged, so a type matched more than once is added only on its first
     * match.
     */
    private List<Integer> sportList = new ArrayList<>();//运动类型 用于去重
    /**
     * Selections are ignored while a push runs. Otherwise the tapped category is highlighted and
     * the grid is refiltered, where 0 means all entries.
     */
    private FitSportChoseTypeAdapter.SelectSportTypeCallback callback = new FitSportChoseTypeAdapter.SelectSportTypeCallback() {
        @Override
        public void onSelect(int fitSportAppointType) {
            if (!isPush) {
                typeAdapter.setSelectPosition(fitSportAppointType);
                refreshSportUI(fitSportAppointType);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_push_fit);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // initView must run before initData, because the network result writes into the adapter
        // and the push button created there.
        initView();
        initAction();
        initData();
    }

    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setVisibility(View.GONE);
        //sport type
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
        LinearLayoutManager manager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Lets the strip prepare four category items ahead while it scrolls sideways.
        manager1.setInitialPrefetchItemCount(4);
        recycle_view.setLayoutManager(manager1);
        typeAdapter = new FitSportChoseTypeAdapter(this);
        typeAdapter.setOnSelectCallback(callback);
        recycle_view.setAdapter(typeAdapter);
        recyclerView = findViewById(R.id.sport_push_card_rcv);
        adapter = new SportPushCardAdapter(this);
        //流式布局管理器4列
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnEditCardClickListener(new SportPushCardAdapter.OnEditCardClick() {
            @Override
            public void choseCardClick(int position) {
                // Records the tapped card as the push target and highlights it. The position
                // refers to sportPushWithIconShowList.
                index = position;
                sportPushWithIcon = sportPushWithIconShowList.get(position);
                adapter.setSelectIndex(position);
            }
        });
        ll_sport_push_btn = (LinearLayout) findViewById(R.id.ll_sport_push_btn);
        ll_sport_push_btn.setOnClickListener(this);
        tv_push_sport = (TextView) findViewById(R.id.tv_push_sport);
        //注册升级回调
        dfuManager = new DfuManager(this);
        dfuManager.setDfuCallback(dfuCallback);
        dfuManager.init();
    }

    private void initAction() {
        // Registers for these BLE events, but updateView acts only on BLUETOOTH_OFF.
        EventType[] types = {
                BleEventType.BLUETOOTH_ON, BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED, BleEventType.STATE_DISCONNECTED,
                BleEventType.STATE_CONNECTING, BleEventType.BLE_POWER
        };
        PropertyObservable.getInstance().addListener(this, types);
    }

    private void initData() {
        //init互联云
        apiClient = new GlobalApiClient(this);
        // When the band is not connected, nothing is loaded and both lists stay empty, so the push
        // button later shows the no-data toast.
        if (mWristbandManager.isConnected()) {
            LoadDialog.show(this);
            //1.获取后台接口数据 2.获取watch列表 3.如果后台有数据,watch本地有数据 则对比
            List<SportPush> watchList = FitCloudManger.getInstance().getSportPushList();//手表获取运动类型列表
            // The band's raw firmware version is sent with the request for sport bin items.
            String platformHardVersion = mWristbandManager.getWristbandConfig().getWristbandVersion().getRawVersion();
            // The request runs on an IO thread and the result is delivered on the main thread,
            // because the handlers update views.
            apiClient.getSportBinItems(platformHardVersion).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ListResult<SportBinItem>>() {
                        @Override
                        public void accept(ListResult<SportBinItem> listResult) throws Exception {
                            if (listResult != null) {
                                List<SportBinItem> sportBinItemList = listResult.getData();
                                if (sportBinItemList != null && sportBinItemList.size() > 0) {
                                    // For each server item, every band entry with the same sport
                                    // type yields one merged entry. Type, enabled state and bin
                                    // flag come from the band; bin URL, icon and names come from
                                    // the server. If the server lists type 5 twice, only its first
                                    // match is kept.
                                    for (SportBinItem sportBinItem : sportBinItemList) {
                                        for (SportPush sportPush : watchList) {
                                            if (sportPush.getSportType() == sportBinItem.getSportUiType()) {
                                                SportPushWithIcon sportPushWithIcon = new SportPushWithIcon(sportPush.getSportType(),
                                                        sportPush.isPushEnabled(), sportPush.getBinFlag(),
                                                        sportBinItem.getBinUrl(), sportBinItem.getIconUrl(),
                                                        sportBinItem.getSportUiName(), sportBinItem.getSportUiNameCn());
                                                // The empty branch skips a sport type that is
                                                // already merged.
                                                if (sportList.contains(sportPush.getSportType())) {//去重
                                                } else {
                                                    sportPushWithIconList.add(sportPushWithIcon);
                                                    sportList.add(sportPush.getSportType());
                                                }
                                            }
                                        }
                                    }
                                    // The list is sorted ascending by sport type. The shown list
                                    // is then refilled with all entries, and the first one becomes
                                    // the default push target.
                                    Collections.sort(sportPushWithIconList, sportPushComparator);
                                    sportPushWithIconShowList.clear();
                                    sportPushWithIconShowList.addAll(sportPushWithIconList);
                                    adapter.setSportPushInfoList(sportPushWithIconShowList);
                                    sportPushWithIcon = sportPushWithIconShowList.get(0);
                                    ll_sport_push_btn.setEnabled(true);
                                } else {
                                    ll_sport_push_btn.setEnabled(false);
                                    ToastUtil.showToast(getString(R.string.no_watch_faces_data));
                                }
                            } else {
                                ll_sport_push_btn.setEnabled(false);
                                ToastUtil.showToast(getString(R.string.network_signal_difference));
                            }
                            // The loading dialog is dismissed on every path of a delivered result.
                            LoadDialog.dismiss(FitPushSportActivity.this);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.i(TAG, "throwable: " + throwable.toString());
                            LoadDialog.dismiss(FitPushSportActivity.this);
                            ToastUtil.showToast(getString(R.string.network_signal_difference));
                            ll_sport_push_btn.setEnabled(false);
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                // Leaving during a push is refused with a toast.
                if(!isPush){
                    finish();
                }else{
                    ToastUtil.showToast(getString(R.string.sport_push_not_exit));
                }
                break;
            case R.id.ll_sport_push_btn:
                // A quick second tap is ignored.
                if (!CommonUtils.isFastDoubleClick()) {
                    // The band must be connected and no push may be running; otherwise the tap
                    // does nothing.
                    if (DeviceTypeManager.getInstance().isConnect() && !isPush) {
                        // If filtering left the grid empty, the toast is shown instead of pushing
                        // the previous selection.
                        if (sportPushWithIconShowList != null && sportPushWithIconShowList.size() > 0) {
                            // Starts the transfer of the selected entry. The grid is locked and
                            // the button restyled; progress then arrives in onProgressChanged.
                            dfuManager.upgradeSportPush(sportPushWithIcon.getBinUrl(), sportPushWithIcon.getBinFlag());
                            isPush = true;
                            adapter.setPush(true);
                            tv_push_sport.setBackgroundResource(R.drawable.update_buttn_bg_big);
                        } else {
                            ToastUtil.showToast(getString(R.string.no_watch_faces_data));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Orders entries by ascending sport type, so 3 sorts before 7. Equal types give 0.
     */
    private Comparator<SportPushWithIcon> sportPushComparator = new Comparator<SportPushWithIcon>() {
        @Override
        public int compare(SportPushWithIcon o1, SportPushWithIcon o2) {
            int sport1 = o1.getSportType();
            int sport2 = o2.getSportType();
            if (sport1 > sport2) {
                return 1;
            } else if (sport1 < sport2) {
                return -1;
            } else {
                return o1.getSportType() - o2.getSportType();
            }
        }
    };

    /**
     * A category of 0 shows every entry. Any other value keeps only the entries
     * SportUtil.isFitSportAppointType accepts for that category.
     */
    private void refreshSportUI(int appointType) {
        // With nothing loaded the call does nothing, and the grid keeps its contents.
        if (sportPushWithIconList != null && sportPushWithIconList.size() > 0) {
            sportPushWithIconShowList.clear();
            if (appointType == 0) {
                sportPushWithIconShowList.addAll(sportPushWithIconList);
            } else {
                for (int i = 0; i < sportPushWithIconList.size(); i++) {
                    SportPushWithIcon sportPushWithIcon = sportPushWithIconList.get(i);
                    if (SportUtil.isFitSportAppointType(appointType, sportPushWithIcon.getSportType()))
                        sportPushWithIconShowList.add(sportPushWithIcon);
                }
            }
            // If the filter matches nothing, the previous selection stays while the grid is empty.
            if (sportPushWithIconShowList != null && sportPushWithIconShowList.size() > 0) {
                sportPushWithIcon = sportPushWithIconShowList.get(0);
            }
            adapter.setSportPushInfoList(sportPushWithIconShowList);
        }
    }

    private void showSuccessDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        //解析布局文件
        View view = inflater.inflate(R.layout.dialog_sport_push_success, null);
        //自定义对话框对象
        final Dialog alertDialog = new AlertDialog.Builder(this).create();
        // show() runs before the window content is set. The custom view then replaces the layout
        // AlertDialog installs when it is shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        alertDialog.setCancelable(true);
        // The transparent background and zero padding let the inflated layout span the full width
        // with its own background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        window.setAttributes(lp);
    }

    private void showFailDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        //解析布局文件
        View view = inflater.inflate(R.layout.dialog_sport_push_fail, null);
        //自定义对话框对象
        final Dialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        alertDialog.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        window.setAttributes(lp);
        // This button only dismisses the dialog; it starts no new push.
        Button button = window.findViewById(R.id.btn_sport_push_again);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private final DfuCallback dfuCallback = new DfuCallback() {
        @Override
        public void onError(int errorType, int errorCode) {
            // Unlocks the screen, restores the button text and background, and reports the error
            // codes in a toast.
            Log.i(TAG, "onError: errorType-->" + errorType + ";errorCode--->" + errorCode);
            showFailDialog();
            tv_push_sport.setText(R.string.push_sport);
            tv_push_sport.setBackgroundResource(R.drawable.button_bg_big);
            isPush = false;
            adapter.setPush(false);
            ToastUtil.toastError(FitPushSportActivity.this, errorType, errorCode);
        }

        @Override
        public void onStateChanged(int state, boolean cancelable) {
            // State changes are only logged.
            Log.i(TAG, "onError: state-->" + state + ";cancelable--->" + cancelable);
        }

        @Override
        public void onProgressChanged(int progress) {
            // The progress number is formatted with a percent sign into the progress string, so 42
            // shows as "42%".
            tv_push_sport.setText(String.format(getString(R.string.push_sport_progress), progress + "%"));
        }

        @Override
        public void onSuccess() {
            // Same reset as onError, but with the success dialog and no toast.
            showSuccessDialog();
            tv_push_sport.setText(R.string.push_sport);
            tv_push_sport.setBackgroundResource(R.drawable.button_bg_big);
            isPush = false;
            adapter.setPush(false);
        }
    };

    @Override
    public void updateView(EventType eventType, String msg, Object... obj) {
        // Only Bluetooth turning off during a push is handled. It ends the push state, so the user
        // can leave, and shows the failure dialog.
        if (eventType == BleEventType.BLUETOOTH_OFF ){
            if(isPush){
                isPush = false;
                showFailDialog();
                ToastUtil.showToast(getString(R.string.ble_close));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed during a push, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPush) {
                ToastUtil.showToast(getString(R.string.sport_push_not_exit));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that initAction registered.
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    public void updataView(int eventType, long time, BaseInfo baseData, Collection<? extends BaseInfo> baseDatas, Object... obj) {

    }
}
