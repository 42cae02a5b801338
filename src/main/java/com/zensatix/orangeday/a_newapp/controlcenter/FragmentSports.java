/*
 * Shows the sport tab. It has monthly totals for distance, calories and duration, a four-column
 * grid of chosen sport cards, and a second grid of hidden cards that edit mode moves cards
 * between. getSportTypeData loads both lists from the presenter's stored SportTypeInfo as JSON, or
 * falls back to three default modes. The card handlers change those lists and refreshList redraws
 * both grids; saving rebuilds the entries, stores them through the presenter and sends the chosen
 * list to the device with BleManager. Starting a sport checks GPS, location permission and
 * connection; when connected it queries the device, and the REQUEST_RUN_STATUS reply handled in
 * updateView opens an activity based on sportType.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.sport.activity.FitPushSportActivity;
import com.zensatix.orangeday.sport.activity.SportExerciseRecordActivity;
import com.zensatix.orangeday.sport.activity.SportFreeTrainingActivity;
import com.zensatix.orangeday.sport.activity.SportIndoorActivity;
import com.zensatix.orangeday.sport.activity.SportMapActivity;
import com.zensatix.orangeday.sport.activity.SportSetActivity;
import com.zensatix.orangeday.sport.adapter.SportEditCardAdapter;
import com.zensatix.orangeday.sport.adapter.SportEditCardAddAdapter;
import com.zensatix.orangeday.unit.BaseUtils;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yc.utesdk.bean.SportsModeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 运动
 */

public class FragmentSports extends BaseFragment implements ViewListCallback, Event {

    /**
     * ll_ute_sport and ll_sport_bottom are shown for any device type except 1, where ll_fit_sport
     * replaces them.
     */
    private LinearLayout ll_ute_sport, ll_sport_btn, ll_sport_bottom;

    private RecyclerView edit_card_rcv, edit_card_del_rcv;

    /**
     * Both adapters are constructed with the fragment's two lists; the click handlers edit those
     * lists and then only call notifyDataSetChanged, without passing either adapter a new list.
     */
    private SportEditCardAdapter mEditCardAdapter;
    private SportEditCardAddAdapter mDelAdapter;
    private LinearLayout ll_sport_edit;
    /**
     * True from the edit button until cancel or save; it stops the edit button from re-entering
     * edit mode.
     */
    private boolean isEnableEdit;
    private TextView tv_total_distance;
    private TextView tv_total_calories;
    private TextView tv_total_duration;
    private TextView tv_distance_unit;
    /**
     * Read in onResume before initData, and chooses between the km and mile display.
     */
    private boolean isMetricLength;
    /**
     * Cards move between these two lists: removing one from the chosen list appends it to the
     * hidden list, which is then sorted by mode, and adding one puts it at the front of the chosen
     * list.
     */
    private List<SportsModeInfo> sportsModeInfoList;
    private List<SportsModeInfo> sportNotShowInfoList;
    private Context mContext;
    private SportPresenter sportPresenter;
    /**
     * Stored record the lists come from; when it is null, saving skips persistence but still sends
     * the list to the device.
     */
    private SportTypeInfo sportTypeInfo;
    /**
     * Lowest number of chosen cards allowed; 1 unless the stored record gives another value.
     */
    private int minSet = 1;
    /**
     * The card tap sets lastSelectIndex together with selectIndex, so cancelling an edit can
     * restore the last tapped card.
     */
    private int lastSelectIndex = 0;
    private int selectIndex = 0;
    private TextView tv_ute_sport_edit;
    private LinearLayout ll_fit_sport;
    /**
     * Request code passed when the system location settings screen is opened from the GPS dialog.
     */
    private final int GPS_REQUEST_CODE = 10;
    /**
     * Set only just before this fragment calls queryCurrentSports, so REQUEST_RUN_STATUS events
     * that it did not trigger are ignored; the first handled reply clears it.
     */
    private boolean isStart = false;
    /**
     * Mode of the selected card; the initial 9 is replaced by the first chosen card in
     * getSportTypeData.
     */
    private int sportType = 9;
    /**
     * updateView drops every event while this is false.
     */
    private boolean isVisible;

    /**
     * The argument bundle is empty; all state comes from the presenter, preferences and the BLE
     * managers.
     */
    public static FragmentSports newInstance() {
        Bundle args = new Bundle();
        FragmentSports fragment = new FragmentSports();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, but the lookups, listeners, presenter, lists and
        // adapters below are set up again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sports, container, false);
        }
        mContext = getContext();
        ll_sport_bottom = rootView.findViewById(R.id.ll_sport_bottom_btn);
        ll_ute_sport = rootView.findViewById(R.id.ll_ute_sport);
        ll_sport_btn = rootView.findViewById(R.id.ll_sport_btn);
        ll_sport_edit = rootView.findViewById(R.id.ll_sport_edit);
        ll_fit_sport = rootView.findViewById(R.id.ll_fit_sport);
        tv_ute_sport_edit = rootView.findViewById(R.id.tv_ute_sport_edit);
        tv_ute_sport_edit.setOnClickListener(this);
        rootView.findViewById(R.id.img_fit_push_sport).setOnClickListener(this);
        rootView.findViewById(R.id.bt_sport_set).setOnClickListener(this);
        rootView.findViewById(R.id.ll_start_sport).setOnClickListener(this);
        rootView.findViewById(R.id.tv_edit_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_edit_again).setOnClickListener(this);
        tv_distance_unit = rootView.findViewById(R.id.tv_sport_distance_unit);
        tv_total_distance = rootView.findViewById(R.id.tv_total_distance);
        tv_total_calories = rootView.findViewById(R.id.tv_total_calories);
        tv_total_duration = rootView.findViewById(R.id.tv_total_duration);
        FontsUtils.setOswaldMediumTypeface(tv_total_distance);
        FontsUtils.setOswaldMediumTypeface(tv_total_calories);
        FontsUtils.setOswaldMediumTypeface(tv_total_duration);
        rootView.findViewById(R.id.tv_sport_month_record).setOnClickListener(this);
        // The presenter must exist before getSportTypeData reads from it, and both lists must
        // exist before the adapters below are constructed with them.
        sportPresenter = new SportPresenter(mContext, this);
        getSportTypeData();
        edit_card_rcv = rootView.findViewById(R.id.sport_edit_card_rcv);
        mEditCardAdapter = new SportEditCardAdapter(mContext, sportsModeInfoList, edit_card_rcv);
        // Four columns, with vertical scrolling turned off so the grid does not scroll on its own.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        edit_card_rcv.setLayoutManager(staggeredGridLayoutManager);
        edit_card_rcv.setAdapter(mEditCardAdapter);
        edit_card_del_rcv = rootView.findViewById(R.id.sport_edit_card_del_rcv);
        mDelAdapter = new SportEditCardAddAdapter(mContext, sportNotShowInfoList, edit_card_del_rcv);
        StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        edit_card_del_rcv.setLayoutManager(staggeredGridLayoutManager1);
        edit_card_del_rcv.setAdapter(mDelAdapter);
        mEditCardAdapter.setOnEditCardClickListener(new SportEditCardAdapter.OnEditCardClick() {
            @Override
            public void edCardClick(int position, View view) {
                // A card leaves the chosen list only while more than minSet remain. For example,
                // with minSet 1 and two cards, size 2 > 1 lets one card move; tapping the last
                // card then shows the toast with 1 filled in.
                if (sportsModeInfoList.size() > minSet) {
                    // Skips positions past the end of the list.
                    if (sportsModeInfoList.size() > position) {
                        sportNotShowInfoList.add(sportsModeInfoList.get(position));
                        sportsModeInfoList.remove(position);
                        // Only the hidden list is re-sorted, using mode order from mComparator2;
                        // the chosen list keeps the user's order.
                        Collections.sort(sportNotShowInfoList, mComparator2);
                        refreshList();
                    }
                } else {
                    ToastUtil.showToast(String.format(AppConfig.mContext.getResources().getString(R.string.motion_least_num), minSet));
                }
            }

            @Override
            public void edOnClick(int position, View view) {
                // A plain tap selects the card, and sportType follows it so the start button uses
                // this mode.
                selectIndex = position;
                lastSelectIndex = selectIndex;
                sportType = sportsModeInfoList.get(selectIndex).getSportsMode();
                mEditCardAdapter.setSelectIndex(selectIndex);
            }
        });
        mDelAdapter.setOnEditCardClickListener(new SportEditCardAddAdapter.OnEditCardClick() {
            @Override
            public void edCardClick(int position, View view) {
                // Inserting at the front shifts every chosen card by one place, so the selection
                // is reset to the new first card and sportType follows it.
                sportsModeInfoList.add(0, sportNotShowInfoList.get(position));
                sportNotShowInfoList.remove(position);
                selectIndex = 0;
                sportType = sportsModeInfoList.get(selectIndex).getSportsMode();
                mEditCardAdapter.setSelectIndex(selectIndex);
                refreshList();
            }

            @Override
            public void edLongClick() {

            }
        });
        // Device type 1 gets the fit layout without the card grid and bottom buttons; any other
        // value gets the reverse.
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            ll_ute_sport.setVisibility(View.GONE);
            ll_sport_bottom.setVisibility(View.GONE);
            ll_fit_sport.setVisibility(View.VISIBLE);
        } else {
            ll_ute_sport.setVisibility(View.VISIBLE);
            ll_sport_bottom.setVisibility(View.VISIBLE);
            ll_fit_sport.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * 获取游支持的运动类型
     */
    private void getSportTypeData() {
        // When the presenter returns null, both list fields keep whatever they already hold, and
        // minSet keeps its current value.
        sportTypeInfo = sportPresenter.getSportTypeInfo();
        if (sportTypeInfo != null) {
            // A null result from either parse is handled by the checks below.
            sportsModeInfoList = new Gson().fromJson(sportTypeInfo.getSportChoseType(),
                    new TypeToken<List<SportsModeInfo>>() {
                    }.getType());
            sportNotShowInfoList = new Gson().fromJson(sportTypeInfo.getSportNotChoseType(),
                    new TypeToken<List<SportsModeInfo>>() {
                    }.getType());
            minSet = sportTypeInfo.getMinSet();
        }
        // With nothing chosen, three default modes are used in the order 1, 9, 2, so sportType
        // becomes 1.
        if (sportsModeInfoList == null || sportsModeInfoList.size() == 0) {
            sportsModeInfoList = new ArrayList<>();
            SportsModeInfo sportsModeInfo = new SportsModeInfo();
            sportsModeInfo.setSportsMode(1);
            sportsModeInfoList.add(sportsModeInfo);
            SportsModeInfo sportsModeInfo2 = new SportsModeInfo();
            sportsModeInfo2.setSportsMode(9);
            sportsModeInfoList.add(sportsModeInfo2);
            SportsModeInfo sportsModeInfo3 = new SportsModeInfo();
            sportsModeInfo3.setSportsMode(2);
            sportsModeInfoList.add(sportsModeInfo3);
        }
        // After this the hidden list can be empty but is not null.
        if (sportNotShowInfoList == null) {
            sportNotShowInfoList = new ArrayList<>();
        }
        // Every load resets sportType to the first chosen card; the list holds at least one entry
        // here.
        sportType = sportsModeInfoList.get(0).getSportsMode();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Changes that arrive before onCreateView are ignored, so isVisible stays false until the
        // view exists.
        if (rootView == null) {
            return;
        }
        this.isVisible = isVisible;
    }

    //添加监听蓝牙的状态
    private void initAction() {
        // Six events are registered, but updateView only branches on REQUEST_RUN_STATUS and
        // SYNC_ALL_DATA_FINISH.
        BleEventType[] eventTypes = {BleEventType.BLUETOOTH_ON, BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED, BleEventType.STATE_DISCONNECTED,
                BleEventType.REQUEST_RUN_STATUS, BleEventType.SYNC_ALL_DATA_FINISH};
        // Paired with removeListener in onPause, so events arrive only while the fragment is
        // resumed.
        PropertyObservable.getInstance().addListener(this, eventTypes);
    }

    @Override
    public void onResume() {
        super.onResume();
        initAction();
        // The unit preference is read again on each resume, with the resource boolean as the
        // default.
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(AppConfig.mContext,
                SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM,
                getResources().getBoolean(R.bool.default_length_unit));
        // Runs after isMetricLength is read, so the distance uses the current unit.
        initData();
    }

    /**
     * 更新界面的数据
     */
    private void initData() {
        // The presenter is null until onCreateView has run, and then nothing is updated.
        if (sportPresenter != null) {
            SportDetailInfo sportDetailInfo = sportPresenter.getSportMonthTotal();
            if (sportDetailInfo != null) {
                float caloriesTotal = sportDetailInfo.getCalories();
                tv_total_calories.setText(StepUtil.formatCaloriesData(caloriesTotal));
                tv_total_duration.setText(FDTimeUtil.secondToHourTime(sportDetailInfo.getDurationTime()));
            } else {
                tv_total_calories.setText(StepUtil.formatCaloriesData(0));
                tv_total_duration.setText(FDTimeUtil.secondToHourTime(0));
            }
            // Both formatters get the same distance and the same 1000L argument; only the
            // formatter and the unit label depend on the unit choice.
            float sportTotalDistance = sportPresenter.getSportMonthDistance();
            if (isMetricLength) {
                tv_distance_unit.setText(AppConfig.mContext.getResources().getString(R.string.step_km));
                tv_total_distance.setText(StepUtil.formatData(sportTotalDistance, 1000L));
            } else {
                tv_distance_unit.setText(AppConfig.mContext.getResources().getString(R.string.step_mile));
                tv_total_distance.setText(StepUtil.formatKmToMileData(sportTotalDistance, 1000L));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PropertyObservable.getInstance().removeListener(this);
    }

    /**
     * A card move changes both lists, so both grids are notified each time.
     */
    private void refreshList() {
        mDelAdapter.notifyDataSetChanged();
        mEditCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_sport_set) {//运动设置
            startActivity(new Intent(mContext, SportSetActivity.class));
        } else if (id == R.id.ll_start_sport) {//开始运动
            // Rapid repeat taps are ignored.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // GPS must be on before any permission or connection check; otherwise the settings
            // dialog below is shown.
            if (BaseUtils.checkGPSIsOpen(getActivity())) {
                // On Android 10 and later the check uses background location permission; below
                // that it uses fine location. Both branches then follow the same connection logic.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean hasGranted = PermissionsUtils.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    if (hasGranted) {
                        // When connected and not syncing, the device is queried and the result
                        // arrives later in updateView; while a sync runs, only a toast appears.
                        if (DeviceTypeManager.getInstance().isConnect()) {
                            if (BleManager.getInstance().isSyncData()) {
                                ToastUtil.showToast(AppConfig.mContext.getResources().getString(R.string.sync_data));
                            } else {
                                isStart = true;
                                BleManager.getInstance().queryCurrentSports();
                            }
                        } else {
                            // Without a connection, only sports that SportUtil reports as having a
                            // track can start, on the phone alone, with sport_status 1. Other
                            // modes show the disconnect toast.
                            if (SportUtil.isHasTrack(sportType)) {
                                Intent intent3 = new Intent(mContext, SportMapActivity.class);
                                intent3.putExtra("sport_status", 1);
                                intent3.putExtra("sport_type", sportType);
                                startActivity(intent3);
                            } else {
                                ToastUtil.showToast(AppConfig.mContext.getResources().getString(R.string.ble_disconnect));
                            }
                        }
                    } else {
                        PermissionsUtils.showPermissionDialog(getActivity(), AppConfig.mContext.getResources().getString(R.string.dialog_open_background_location_authority));
                    }
                } else {
                    boolean locationPermission = PermissionsUtils.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (locationPermission) {
                        if (DeviceTypeManager.getInstance().isConnect()) {
                            if (BleManager.getInstance().isSyncData()) {
                                ToastUtil.showToast(AppConfig.mContext.getResources().getString(R.string.sync_data));
                            } else {
                                isStart = true;
                                BleManager.getInstance().queryCurrentSports();
                            }
                        } else {
                            if (SportUtil.isHasTrack(sportType)) {
                                Intent intent3 = new Intent(mContext, SportMapActivity.class);
                                intent3.putExtra("sport_status", 1);
                                intent3.putExtra("sport_type", sportType);
                                startActivity(intent3);
                            } else {
                                ToastUtil.showToast(AppConfig.mContext.getResources().getString(R.string.ble_disconnect));
                            }
                        }
                    } else {
                        // The request is made only when a rationale is due for both coarse and
                        // fine location; in any other case a dialog with the location text is
                        // shown.
                        boolean locationPermission2 = PermissionsUtils.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                        boolean locationPermission3 = locationPermission2 && PermissionsUtils.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                        if (locationPermission2 && locationPermission3) {
                            // The explanation dialog is dismissed in onRequestPermissionsResult
                            // once the system request returns.
                            PermissionsDialog.show(getActivity(), getString(R.string.permission_location));
                            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                            PermissionsUtils.requestPermissions(getActivity(), permissions, REQUEST_PERMISSION_CODE);
                        } else {
                            PermissionsUtils.showPermissionDialog(getActivity(), AppConfig.mContext.getResources().getString(R.string.dialog_open_location_authority));
                        }
                    }
                }
            } else {
                // The dialog cannot be cancelled by tapping outside; the positive button opens the
                // system location settings.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(AppConfig.mContext.getResources().getString(R.string.tip))
                        .setMessage(AppConfig.mContext.getResources().getString(R.string.text_request_gps))
                        .setNegativeButton(AppConfig.mContext.getResources().getString(R.string.cancel), (dialog, which) -> {

                        })
                        .setPositiveButton(AppConfig.mContext.getResources().getString(R.string.set), (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, GPS_REQUEST_CODE); //此为设置完成后返回到获取界面
                        }).setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // The button colours are set after show(), because AlertDialog.getButton returns
                // null until the dialog is created.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        } else if (id == R.id.tv_sport_month_record) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // For device type 2 the record screen is blocked while data syncs; other types open it
            // at once.
            if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                if (!BleManager.getInstance().isSyncData()) {
                    startActivity(new Intent(mContext, SportExerciseRecordActivity.class));
                } else {
                    ToastUtil.showToast(getString(R.string.synchronizing));
                }
            } else {
                startActivity(new Intent(mContext, SportExerciseRecordActivity.class));
            }
        } else if (id == R.id.tv_edit_cancel) {
            // Cancel reloads both lists from the stored record, which drops the in-memory edits,
            // and then gives the adapters the reloaded lists through setChangedParameter.
            isEnableEdit = false;
            getSportTypeData();
            // The restored index falls back to the first card if the last tapped card was added
            // during the cancelled edit, and sportType follows the restored card.
            selectIndex = lastSelectIndex < sportsModeInfoList.size() ? lastSelectIndex : 0;
            sportType = sportsModeInfoList.get(selectIndex).getSportsMode();
            mDelAdapter.setChangedParameter(sportNotShowInfoList, false);
            mEditCardAdapter.setChangedParameter(sportsModeInfoList, false, selectIndex);
            ll_sport_btn.setVisibility(View.VISIBLE);
            ll_sport_edit.setVisibility(View.GONE);
            tv_ute_sport_edit.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_edit_again) {
            // Leaves edit mode first, then saves; saveSportModeInfo does nothing while
            // disconnected.
            isEnableEdit = false;
            mEditCardAdapter.setIsEnableEdit(false);
            mDelAdapter.setIsEnableEdit(false);
            ll_sport_btn.setVisibility(View.VISIBLE);
            ll_sport_edit.setVisibility(View.GONE);
            tv_ute_sport_edit.setVisibility(View.VISIBLE);
            saveSportModeInfo();
        } else if (id == R.id.img_fit_push_sport) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // Taps while disconnected do nothing.
            if (DeviceTypeManager.getInstance().isConnect()) {
                String mRegisterUserId = SharedPreferencesUser.getSharedStringData(mContext,
                        SharedPreferencesUser.USER_ID);
                // An empty user id, or the one fixed id compared here, gets the
                // tourist_not_supported toast and the screen is not opened.
                if (com.zensatix.utilslibrary.tools.CommonUtils.isEmtype(mRegisterUserId) ||
                        "FD66666666".equals(mRegisterUserId)) {
                    ToastUtil.showToast(getString(R.string.tourist_not_supported));
                    return;
                }
                startActivity(new Intent(mContext, FitPushSportActivity.class));
            }
        } else if (id == R.id.tv_ute_sport_edit) {//编辑
            // Entering edit mode hides the start buttons, shows the cancel and save row, and hides
            // the edit button without giving up its space.
            if (!isEnableEdit) {
                isEnableEdit = true;
                mEditCardAdapter.setIsEnableEdit(true);
                mDelAdapter.setIsEnableEdit(true);
                ll_sport_btn.setVisibility(View.GONE);
                ll_sport_edit.setVisibility(View.VISIBLE);
                tv_ute_sport_edit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Request code used by the location request in onClick and matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION_CODE = 10001;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the explanation dialog is closed here; starting the sport is not retried, so the
        // user taps start again.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            PermissionsDialog.dismiss(getActivity());
        }
    }

    /**
     * 比较函数
     */
    private final Comparator<SportsModeInfo> mComparator2 = new Comparator<SportsModeInfo>() {
        @Override
        public int compare(SportsModeInfo s1, SportsModeInfo s2) {
            // Sorts by ascending mode; for modes 2 and 9 this gives -7, so 2 comes first.
            return s1.getSportsMode() - s2.getSportsMode();
        }
    };

    /**
     * 保存运动类型列表
     */
    private void saveSportModeInfo() {
        // Nothing is stored or sent while disconnected.
        if (DeviceTypeManager.getInstance().isConnect()) {
            // A chosen list shorter than minSet is not saved.
            if (sportsModeInfoList.size() < minSet) {
                return;
            }
            if (sportNotShowInfoList != null && sportNotShowInfoList.size() > 0) {
                // Each entry is replaced by a new object: hidden entries take 0 and 0 as the
                // second and third arguments, and chosen entries take 1 and their one-based
                // position. For example, chosen modes [1, 9, 2] become (1,1,1), (9,1,2), (2,1,3).
                for (int i = 0; i < sportNotShowInfoList.size(); i++) {
                    SportsModeInfo sportsModeInfo = new SportsModeInfo(sportNotShowInfoList.get(i).getSportsMode(),
                            0, 0);
                    sportNotShowInfoList.set(i, sportsModeInfo);
                }
            }
            if (sportsModeInfoList != null && sportsModeInfoList.size() > 0) {
                for (int i = 0; i < sportsModeInfoList.size(); i++) {
                    SportsModeInfo sportsModeInfo = new SportsModeInfo(sportsModeInfoList.get(i).getSportsMode(),
                            1, i+1);
                    sportsModeInfoList.set(i, sportsModeInfo);
                }
                // sportType follows the adapter's selected index, which falls back to the first
                // card when it no longer fits the shown list after editing.
                if (mEditCardAdapter.getSelectIndex() >= sportsModeInfoList.size()) {
                    mEditCardAdapter.setSelectIndex(0);
                }
                sportType = sportsModeInfoList.get(mEditCardAdapter.getSelectIndex()).getSportsMode();
            }
            // The record is stored only when it was loaded; the device update below runs either
            // way.
            if (sportTypeInfo != null) {
                sportTypeInfo.setSportChoseType(new Gson().toJson(sportsModeInfoList));
                sportTypeInfo.setSportNotChoseType(new Gson().toJson(sportNotShowInfoList));
                sportPresenter.insetInfoList(sportTypeInfo);
            }
            // The device receives the chosen list as rebuilt above, in the user's order.
            BleManager.getInstance().setSportsModeList(sportsModeInfoList);
        }
    }

    /**
     * Shown when the device reports a run status other than 0 or -1. It uses the shared layout
     * with the title and second button hidden and a transparent window background; the content is
     * set after show(), once the dialog window exists.
     */
    private void showSportingDialog() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_device_base, null);
        AlertDialog dialog = (new AlertDialog.Builder(getActivity())).create();
        dialog.show();
        Window w = dialog.getWindow();
        w.setContentView(inflate);
        w.setBackgroundDrawable(new ColorDrawable(0));
        TextView tv_title = inflate.findViewById(R.id.dialog_title_tv);
        tv_title.setVisibility(View.GONE);
        String text = AppConfig.mContext.getResources().getString(R.string.sport_start_tips);
        ((TextView) inflate.findViewById(R.id.dialog_content_tv)).setText(text);
        TextView tvAgain = inflate.findViewById(R.id.dialog_again_tv);
        TextView tvCancel = inflate.findViewById(R.id.dialog_cancel_tv);
        tvAgain.setVisibility(View.GONE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void updataView(int i, long l, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... objects) {
    }

    @Override
    public void updateView(EventType eventType, String s, Object... objects) {
        // Every event is dropped while the fragment is not visible.
        if (!isVisible) return;
        if (BleEventType.REQUEST_RUN_STATUS == eventType) {
            // Only the reply to this fragment's own query is handled, and only once.
            if (!isStart) return;
            isStart = false;
            // The first extra is the run status as an Integer: -1 for a failed query, 0 to start,
            // and any other value to show the dialog.
            int sportStatus = (Integer) objects[0];
            if (sportStatus == -1) {//-1,查询错误，请重新查询
                ToastUtil.showToast(AppConfig.mContext.getResources().getString(R.string.sport_data_error_tips));
            } else if (sportStatus == 0) {
                // For status 0, a track mode opens the map with sport_status 0, a mode with
                // distance opens the indoor screen, and all others open free training.
                if (SportUtil.isHasTrack(sportType)) {
                    Intent intent3 = new Intent(mContext, SportMapActivity.class);
                    intent3.putExtra("sport_status", 0);
                    intent3.putExtra("sport_type", sportType);
                    startActivity(intent3);
                } else if (SportUtil.isHasDistance(sportType)) {
                    Intent intent3 = new Intent(mContext, SportIndoorActivity.class);
                    intent3.putExtra("sport_type", sportType);
                    startActivity(intent3);
                } else {
                    Intent intent3 = new Intent(mContext, SportFreeTrainingActivity.class);
                    intent3.putExtra("sport_type", sportType);
                    startActivity(intent3);
                }
            } else {
                showSportingDialog();
            }
        } else if (BleEventType.SYNC_ALL_DATA_FINISH == eventType) {
        }
    }
}
