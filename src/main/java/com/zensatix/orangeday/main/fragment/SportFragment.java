/*
 * Runs the sport tab: a horizontal list of sport modes, a summary card with the total distance or
 * calories for the selected mode, and a start button. On each resume it subscribes to Bluetooth
 * events, reloads the mode list from the presenter's stored JSON or a default three-entry list,
 * then refreshes the card. Pressing start checks GPS and location permission, then either asks a
 * connected device for its current sport state or, with no device, opens the map screen directly
 * for modes that record a track. The device's answer comes back through updateView, where the
 * isStart flag ties it to a press on this screen and the status picks which activity opens.
 * selectPosition and sportType are shared state kept in step by the adapter callback, the "more"
 * button and initData.
 */
package com.zensatix.orangeday.main.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.sport.activity.SportCardActivity;
import com.zensatix.orangeday.sport.activity.SportExerciseRecordActivity;
import com.zensatix.orangeday.sport.activity.SportFreeTrainingActivity;
import com.zensatix.orangeday.sport.activity.SportGoalActivity;
import com.zensatix.orangeday.sport.activity.SportIndoorActivity;
import com.zensatix.orangeday.sport.activity.SportMapActivity;
import com.zensatix.orangeday.sport.activity.SportSetActivity;
import com.zensatix.orangeday.sport.adapter.SportMoreChoseTypeAdapter;
import com.zensatix.orangeday.unit.BaseUtils;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yc.utesdk.bean.SportsModeInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * SportPresenter receives this instance as its ViewListCallback, but updataView is empty here, so
 * presenter data is read synchronously through getSportTypeInfo, getSportDistance and
 * getSportCalories.
 */
public class SportFragment extends BaseFragment implements Event, ViewListCallback {
    private final String TAG = "SportFragment";
    private FragmentActivity act;
    private RecyclerView recyclerView;
    private SportMoreChoseTypeAdapter adapter;
    private ImageView imgSportBg, img_goal_set, img_sport_more;
    private boolean isMetricLength;
    private TextView tvSportTotalTip, tvSportNum;
    /**
     * Gate for updateView: Bluetooth events are dropped unless the last visibility change marked
     * this fragment visible, and it stays false until onFragmentVisibleChange runs with a non-null
     * rootView.
     */
    private boolean isVisible;//是否可见
    private boolean isShow = false;
    /**
     * Request code passed to startActivityForResult when the GPS dialog opens the system location
     * settings.
     */
    private final int GPS_REQUEST_CODE = 10;
    /**
     * The starting value is overwritten in initData by the mode at selectPosition, and onResume
     * always calls initData before any click can read it.
     */
    private int sportType = 9;
    /**
     * Index into sportsModeInfoList; it survives resumes and is clamped back to 0 in initData when
     * a reloaded list is shorter.
     */
    private int selectPosition = 0;//选中位置
    /**
     * Set only when the start button sends queryCurrentSports and cleared by the next
     * REQUEST_RUN_STATUS handled in updateView, so status replies not asked for from this screen
     * open nothing.
     */
    private boolean isStart = false;//是否启动过
    private SportPresenter sportPresenter;

    /**
     * Modes in display order; onResume replaces the whole list object when stored JSON exists,
     * otherwise addData refills the current object in place.
     */
    private List<SportsModeInfo> sportsModeInfoList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps the same view tree if onCreateView runs
        // again; the lookups below then bind the same views and listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sport, null);
        }
        rootView.findViewById(R.id.fragment_sport_add).setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        rootView.findViewById(R.id.ll_total).setOnClickListener(this);
        imgSportBg = (ImageView) rootView.findViewById(R.id.img_sport_bg);
        tvSportTotalTip = (TextView) rootView.findViewById(R.id.tv_sport_total_tip);
        tvSportNum = (TextView) rootView.findViewById(R.id.tv_sport_total_num);
        img_sport_more = (ImageView) rootView.findViewById(R.id.img_sport_more);
        img_sport_more.setOnClickListener(this);
        rootView.findViewById(R.id.img_start).setOnClickListener(this);
        img_goal_set = (ImageView) rootView.findViewById(R.id.img_goal_set);
        img_goal_set.setOnClickListener(this);
        rootView.findViewById(R.id.img_sport_set).setOnClickListener(this);
        FontsUtils.setOswaldMediumTypeface(tvSportNum);
        act = getActivity();
        // The presenter is created here, so onResume and showSportUI depend on onCreateView having
        // run first.
        sportPresenter = new SportPresenter(getContext(), this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Horizontal, non-reversed list of mode chips.
        LinearLayoutManager layoutManager = new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setInitialPrefetchItemCount(4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SportMoreChoseTypeAdapter(act);
        // The callback field is already set because field initializers run when the fragment is
        // constructed.
        adapter.setOnSelectCallback(callback);
        recyclerView.setAdapter(adapter);
        // Fills the default modes so the adapter has content before onResume loads the stored
        // list.
        addData();
        adapter.setSportInfoArrayList(sportsModeInfoList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so Bluetooth events only reach this
        // fragment while it is resumed.
        initAction();
        // Read on each resume so a unit change made elsewhere shows the next time the tab resumes;
        // the resource boolean is the default when nothing is stored.
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));
        //查询运动表
        SportTypeInfo sportTypeInfo = sportPresenter.getSportTypeInfo();
        if (sportTypeInfo != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SportsModeInfo objects instead of plain maps.
            Type type = new TypeToken<List<SportsModeInfo>>() {
            }.getType();
            // This replaces the list object itself, which is why initData hands the list to the
            // adapter again.
            sportsModeInfoList = gson.fromJson(sportTypeInfo.getSportChoseType(), type);
        } else {
            // No stored selection, so the three default modes are used.
            addData();
        }
        initData();
        // A sync starts only when a device is connected and no sync is already running, and it
        // runs on a pool thread so the Bluetooth work stays off the UI thread.
        if (BleManager.getInstance().isConnected() && !BleManager.getInstance().isSyncData()) {
            //同步运动数据
            HttpThreadPoolUtil.getInstands().getPool().execute(() -> BleManager.getInstance().syncSportData());
        }
    }

    /**
     * Clears and refills whichever list object the field currently holds, with modes 1, 9 and 2 in
     * that order, so index 0 is mode 1 after a reset.
     */
    private void addData() {
        sportsModeInfoList.clear();
        SportsModeInfo sportsModeInfo = new SportsModeInfo();
        sportsModeInfo.setSportsMode(1);
        sportsModeInfoList.add(sportsModeInfo);
        sportsModeInfo = new SportsModeInfo();
        sportsModeInfo.setSportsMode(9);
        sportsModeInfoList.add(sportsModeInfo);
        sportsModeInfo = new SportsModeInfo();
        sportsModeInfo.setSportsMode(2);
        sportsModeInfoList.add(sportsModeInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with initAction in onResume so the listener is not left registered while the
        // fragment is paused.
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // A visibility change can arrive before the view exists; in that case isVisible keeps its
        // previous value.
        if (rootView == null) {
            return;
        }
        this.isVisible = isVisible;
    }

    /**
     * 初始化订阅
     */
    private void initAction() {
        // Six event types are subscribed, but updateView acts only on REQUEST_RUN_STATUS and
        // SYNC_ALL_DATA_FINISH; the rest fall through with no effect.
        EventType[] allAction = {//
                BleEventType.BLUETOOTH_ON,//
                BleEventType.BLUETOOTH_OFF,//
                BleEventType.STATE_CONNECTED,//
                BleEventType.STATE_DISCONNECTED,//
                BleEventType.REQUEST_RUN_STATUS,//
                BleEventType.SYNC_ALL_DATA_FINISH,//
        };
        PropertyObservable.getInstance().addListener(this, allAction);
    }

    private void initData() {
        adapter.setSportInfoArrayList(sportsModeInfoList);
        // For example, selectPosition 5 with a reloaded list of three modes becomes 0 before it is
        // used as an index.
        if (selectPosition >= sportsModeInfoList.size()) {
            selectPosition = 0;
        }
        // sportType is always derived from the list here, so it matches the highlighted chip after
        // every resume.
        sportType = sportsModeInfoList.get(selectPosition).getSportsMode();
        adapter.setSelectPosition(selectPosition);
        recyclerView.smoothScrollToPosition(selectPosition);
        showSportUI();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.fragment_sport_add) {
            // Editing the mode cards is blocked while the device is syncing, and a toast is shown
            // instead.
            if (BleManager.getInstance().isSyncData()) {
                ToastUtil.showToast(getString(R.string.synchronizing));
            } else {
                startActivity(new Intent(act, SportCardActivity.class));
            }
        } else if (id == R.id.ll_total) {
            Intent intent = new Intent(act, SportExerciseRecordActivity.class);
            intent.putExtra("sport_type", sportType);
            startActivity(intent);
        } else if (id == R.id.img_start) {
            // Guards against two quick taps sending two status queries.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // GPS must be on before any permission check; otherwise the settings dialog below is
            // shown.
            if (BaseUtils.checkGPSIsOpen(getActivity())) {
                // On Android 10 and later the start flow needs background location; earlier
                // versions check fine location instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (PermissionsUtils.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        //启动
                        if (BleManager.getInstance().isConnected()) {
                            if (BleManager.getInstance().isSyncData()) {
                                ToastUtil.showToast("设备处于同步数据中");
                            } else {
                                // Set before the query so the REQUEST_RUN_STATUS reply is accepted
                                // in updateView.
                                isStart = true;
                                //获取设备状态
                                BleManager.getInstance().queryCurrentSports();
                            }
                        } else {
                            //判断是否有轨迹
                            boolean hasTrack = SportUtil.isHasTrack(sportType);
                            // Without a device only modes with a track can start, opening the map
                            // with sport_status 1; other modes do nothing here.
                            if (hasTrack) {
                                Intent intent1 = new Intent(act, SportMapActivity.class);
                                intent1.putExtra("sport_status", 1);
                                intent1.putExtra("sport_type", sportType);
                                startActivity(intent1);
                            }
                        }
                    } else {
                        // When the system would show a rationale, background location is requested
                        // again; otherwise PermissionsUtils shows a dialog with the
                        // background-location message.
                        if (PermissionsUtils.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") &&
                                PermissionsUtils.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                            PermissionsUtils.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"});
                        } else {
                            PermissionsUtils.showPermissionDialog(getActivity(), AppConfig.mContext.getResources().getString(R.string.dialog_open_background_location_authority));
                        }
                    }


                } else {
                    // The same start flow as the branch above, gated on fine location.
                    if (PermissionsUtils.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION")) {
                        //启动
                        if (BleManager.getInstance().isConnected()) {
                            if (BleManager.getInstance().isSyncData()) {
                                ToastUtil.showToast("设备处于同步数据中");
                            } else {
                                isStart = true;
                                //获取设备状态
                                BleManager.getInstance().queryCurrentSports();
                            }
                        } else {
                            //判断是否有轨迹
                            boolean hasTrack = SportUtil.isHasTrack(sportType);
                            if (hasTrack) {
                                Intent intent1 = new Intent(act, SportMapActivity.class);
                                intent1.putExtra("sport_status", 1);
                                intent1.putExtra("sport_type", sportType);
                                startActivity(intent1);
                            }
                        }

                    } else {
                        // Fine location is requested again when a rationale applies; otherwise the
                        // location-permission dialog is shown.
                        if (PermissionsUtils.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACCESS_FINE_LOCATION") &&
                                PermissionsUtils.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                            PermissionsUtils.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"});
                        } else {
                            PermissionsUtils.showPermissionDialog(getActivity(), AppConfig.mContext.getResources().getString(R.string.dialog_open_location_authority));
                        }
                    }

                }
            } else {
                // Not cancelable, so the user must choose a button; the positive button opens the
                // system location settings.
                new AlertDialog.Builder(getActivity())
                        .setTitle(AppConfig.mContext.getResources().getString(R.string.tip))
                        .setMessage(AppConfig.mContext.getResources().getString(R.string.text_request_gps))
                        .setNegativeButton(AppConfig.mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .setPositiveButton(AppConfig.mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Launched with GPS_REQUEST_CODE so the result returns to this
                                // fragment.
                                startActivityForResult(intent, GPS_REQUEST_CODE);//设置完成后返回到原来的界面
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } else if (id == R.id.img_goal_set) {
            Intent intent2 = new Intent(act, SportGoalActivity.class);
            intent2.putExtra("sport_type", sportType);
            startActivity(intent2);
        } else if (id == R.id.img_sport_set) {
            Intent intent3 = new Intent(act, SportSetActivity.class);
            intent3.putExtra("sport_type", sportType);
            startActivity(intent3);
        } else if (id == R.id.img_sport_more) {
            // Advances the selection by one and stops at the last index: with six modes and
            // selectPosition 4 it moves to 5, and at 5 nothing happens.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            if (sportsModeInfoList != null && sportsModeInfoList.size() > 0) {
                if (selectPosition < sportsModeInfoList.size() - 1) {
                    adapter.setSelectPosition(++selectPosition);
                    recyclerView.smoothScrollToPosition(selectPosition);
                    // sportType must follow the new index before showSportUI reads it.
                    sportType = sportsModeInfoList.get(selectPosition).getSportsMode();
                    showSportUI();
                }
            }
        }
    }

    /**
     * Picks one of three card layouts: modes with a track, distance modes without a track, and
     * calorie-only modes, each reading its total from the presenter.
     */
    private void showSportUI() {
        boolean hasTrack = SportUtil.isHasTrack(sportType);
        String sportTypeStr = SportUtil.getSportType(sportType);
        if (hasTrack) {
            imgSportBg.setImageResource(R.drawable.sport_out_bg);
            float sportDistance = sportPresenter.getSportDistance(sportType);
            // The unit preference chooses both the label string and the formatter; both formatters
            // receive the distance with 1000 as the second argument.
            if (isMetricLength) {
                tvSportTotalTip.setText(String.format(AppConfig.mContext.getResources().getString(R.string.distance_total), sportTypeStr + ""));
                tvSportNum.setText(StepUtil.formatData(sportDistance, 1000));
            } else {
                tvSportTotalTip.setText(String.format(AppConfig.mContext.getResources().getString(R.string.distance_mile_total), sportTypeStr + ""));
                tvSportNum.setText(StepUtil.formatKmToMileData(sportDistance, 1000));
            }
            img_goal_set.setVisibility(View.VISIBLE);
        } else {
            boolean hasDistance = SportUtil.isHasDistance(sportType);
            if (hasDistance) {
                tvSportTotalTip.setText(String.format(AppConfig.mContext.getResources().getString(R.string.distance_total), sportTypeStr + ""));
                // Modes 8 and 35 use the same background as the calorie-only modes; other distance
                // modes use the indoor-run background.
                if (sportType == 8 || sportType == 35) {
                    imgSportBg.setImageResource(R.drawable.sport_iother_bg);
                } else {
                    imgSportBg.setImageResource(R.drawable.sport_run_in_bg);
                }
                float sportDistance = sportPresenter.getSportDistance(sportType);
                if (isMetricLength) {
                    tvSportTotalTip.setText(String.format(AppConfig.mContext.getResources().getString(R.string.distance_total), sportTypeStr + ""));
                    tvSportNum.setText(StepUtil.formatData(sportDistance, 1000));
                } else {
                    tvSportTotalTip.setText(String.format(AppConfig.mContext.getResources().getString(R.string.distance_mile_total), sportTypeStr + ""));
                    tvSportNum.setText(StepUtil.formatKmToMileData(sportDistance, 1000));
                }
                img_goal_set.setVisibility(View.VISIBLE);
            } else {
                // Modes with neither a track nor a distance show calories, and the goal button is
                // hidden for them.
                tvSportTotalTip.setText(String.format(AppConfig.mContext.getResources().getString(R.string.calories_total), sportTypeStr + ""));
                imgSportBg.setImageResource(R.drawable.sport_iother_bg);
                float sportCalories = sportPresenter.getSportCalories(sportType);
                tvSportNum.setText(StepUtil.formatCaloriesData(sportCalories));
                img_goal_set.setVisibility(View.GONE);
            }
        }

        // The "more" arrow is hidden for four or fewer modes or when the last mode is selected;
        // for example, with six modes it shows at index 4 and hides at index 5.
        if (sportsModeInfoList.size() <= 4) {
            img_sport_more.setVisibility(View.INVISIBLE);
        } else {
            if (selectPosition == sportsModeInfoList.size() - 1) {
                img_sport_more.setVisibility(View.INVISIBLE);
            } else {
                img_sport_more.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adapter tap handler: it updates sportType, the highlight and selectPosition together so a
     * later start or "more" press uses the tapped mode.
     */
    SportMoreChoseTypeAdapter.SelectSportTypeCallback callback = new SportMoreChoseTypeAdapter.SelectSportTypeCallback() {
        @Override
        public void onSelect(SportsModeInfo sportsModeInfo, int position) {
            sportType = sportsModeInfo.getSportsMode();
            adapter.setSelectPosition(position);
            selectPosition = position;
            showSportUI();
        }
    };

    /**
     * 显示弹框
     */
    private void showSportingDialog() {
        // Tells the user the wearable is already in a single sport session, so the app will not
        // start one.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_device_base, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // The content view is set after show(), once the dialog window exists, replacing the
        // default layout; the transparent background lets the custom layout draw its own edges.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title_tv);
        // The title and confirm views are hidden, so only the cancel view is shown and it closes
        // the dialog.
        tv_title.setVisibility(View.GONE);
        TextView mContentTv = (TextView) view.findViewById(R.id.dialog_content_tv);
        mContentTv.setText("穿戴设备正处于单次运动，APP不会开启运动");
        TextView mConfirmTv = (TextView) view.findViewById(R.id.dialog_again_tv);
        TextView mCancelTv = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        mConfirmTv.setVisibility(View.GONE);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void updataView(int updateView, long retCode, BaseInfo baseInfo, Collection<? extends BaseInfo> baseInfoList, Object... objects) {

    }

    @Override
    public void updateView(EventType eventType, String type, Object... object) {
        // A reply that arrives while hidden is dropped before isStart is cleared, so isStart stays
        // true until the next status event handled while visible.
        if (!isVisible) {
            return;
        }
        if (BleEventType.REQUEST_RUN_STATUS == eventType) {
            if (!isStart) return;
            isStart = false;
            // Status -1 shows an error toast, 0 opens a sport screen, and any other value shows
            // the in-session dialog.
            int status = (int) object[0];
            if (status == -1) {
                ToastUtil.showToast("设备返回数据错误，无法进入运动");
            } else if (status == 0) {
                //判断是否有轨迹
                boolean hasTrack = SportUtil.isHasTrack(sportType);
                // Track modes open the map with sport_status 0, distance modes open the indoor
                // screen, and the rest open free training.
                if (hasTrack) {
                    Intent intent1 = new Intent(act, SportMapActivity.class);
                    intent1.putExtra("sport_status", 0);
                    intent1.putExtra("sport_type", sportType);
                    startActivity(intent1);
                } else {
                    boolean hasDistance = SportUtil.isHasDistance(sportType);
                    if (hasDistance) {
                        Intent intent1 = new Intent(act, SportIndoorActivity.class);
                        intent1.putExtra("sport_type", sportType);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(act, SportFreeTrainingActivity.class);
                        intent1.putExtra("sport_type", sportType);
                        startActivity(intent1);
                    }
                }

            } else {
                showSportingDialog();
            }
        } else if (BleEventType.SYNC_ALL_DATA_FINISH == eventType) {
            // Redraws the card after a full sync so the totals include the newly synced records.
            showSportUI();
        }
    }


}
