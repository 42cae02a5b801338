/*
 * Lists downloadable watch faces in a grid and sends a chosen one to the connected watch. When the
 * fragment becomes visible, it shows the cached dial list or asks FitCloudManger to fetch one. A
 * fetched list arrives later as a SYN_DIAL_DATA event, which is only received between onResume and
 * onPause. Tapping an item opens a bottom dialog, and confirming there hands the dial's bin URL to
 * DfuManager, whose callback drives the dialog's progress, success and failure states. The
 * isSendDial flag keeps the dialog open during a transfer, and a successful send is recorded
 * locally through WatchPresenter.
 */
package com.zensatix.orangeday.device.dial.fit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.device.dial.fit.adapter.FitWatchFaceOnlineAdapter;
import com.zensatix.orangeday.device.dial.uitls.BitmapUtil;
import com.zensatix.orangeday.entity.WatchInfo;
import com.zensatix.orangeday.entity.fit.DialInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.presenter.WatchPresenter;
import com.zensatix.orangeday.sdk.utils.NetworkUtils;
import com.zensatix.orangeday.sdk.utils.StringUtil;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.view.ArcProgressBar;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.google.gson.Gson;
import com.htsmart.wristband2.bean.DialBinInfo;
import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FitServiceWatchFragment extends BaseFragment implements Event, ViewListCallback {
    private static final String TAG = "FitServiceWatchFragment";

    private FitWatchFaceOnlineAdapter adapter;
    private GridView mGridView;

    /**
     * Views of the currently open send dialog; each showLoadWatch call rebinds them, so the
     * transfer callback always updates the most recent dialog.
     */
    private ArcProgressBar mArcProgressBar;
    private TextView tvCancel;
    private ImageView imgFail;
    private Dialog dialog;
    private TextView tvTile;
    private Context mContext;
    private DfuManager dfuManager;
    private DialBinInfo dialBinInfo;

    private WatchPresenter watchPresenter;
    /**
     * True from the moment a transfer starts until DfuManager reports success or an error; while
     * set, the back key and the bottom button do not close the dialog.
     */
    private boolean isSendDial;
    /**
     * Last visibility reported to onFragmentVisibleChange; used so request errors are only toasted
     * while the page is on screen.
     */
    private boolean isVisible;

    /**
     * Item clicks index this list by grid position, so it is always replaced together with the
     * adapter's data.
     */
    private List<DialInfo> dialInfoList = new ArrayList<DialInfo>();

    private int watchFaceTotalCount = 0;
    private int watchFaceSecCount = 0;

    private final int watchFaceSec = 9;
    String binFileName = "", binFileFolder = "", binFilePath = "";
    /**
     * Dial picked in the grid; onSuccess serializes it when recording the send.
     */
    private DialInfo dialInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflation happens once while the grid
        // lookup and presenter creation are redone each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fit_wacth_center, null);
        }

        mGridView = rootView.findViewById(R.id.mGridView);

        watchPresenter = new WatchPresenter(getContext(), this);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        adapter = new FitWatchFaceOnlineAdapter(mContext);
        mGridView.setAdapter(adapter);
        // A quick second tap is ignored, and the dialog opens only when a device is connected.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (DeviceTypeManager.getInstance().isConnect()) {
                    dialInfo = dialInfoList.get(position);
                    showLoadWatch(dialInfo);
                } else {
                    ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                }
            }
        });
        // Starts with the empty list; real data comes from onFragmentVisibleChange or a
        // SYN_DIAL_DATA event.
        adapter.setWatchList(dialInfoList);

        // The callback is attached before init so every transfer started from the dialog reports
        // back to dfuCallback.
        dfuManager = new DfuManager(mContext);
        dfuManager.setDfuCallback(dfuCallback);
        dfuManager.init();
        dialBinInfo = FitCloudManger.getInstance().getDialBinInfos();

    }

    /**
     * Subscribes to Bluetooth state and dial-list events; called from onResume and undone in
     * onPause, so events are handled only while the fragment is resumed.
     */
    private void initAction() {
        PropertyObservable.getInstance().addListener(this, new EventType[]{
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.STATE_CONNECTING,
                BleEventType.SYN_DIAL_DATA,
                BleEventType.REQUEST_DIAL_ERROR
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Visibility changes can arrive before the view is created; without a root view there is
        // nothing to fill.
        if (rootView == null) {
            return;
        }
        isVisible = isVisibleToUser;
        if (isVisible) {
            // Uses the manager's cached list; when it is null or empty a request is made instead,
            // and its result comes back as SYN_DIAL_DATA or REQUEST_DIAL_ERROR.
            dialInfoList = FitCloudManger.getInstance().getDialInfoList();
            if (dialInfoList != null && dialInfoList.size() > 0) {
                if (adapter != null) {
                    adapter.setWatchList(dialInfoList);
                }
            } else {
                FitCloudManger.getInstance().requestDialBinInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initAction();
    }

    @Override
    public void onPause() {
        super.onPause();
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }


    /**
     * Switches the open dialog to its failed state and re-enables the bottom button as a
     * try-again-later prompt; it does nothing unless a transfer was running, so repeated errors
     * change nothing.
     */
    private void showSendDialFailUI() {
        if (isSendDial) {
            isSendDial = false;
            imgFail.setVisibility(View.VISIBLE);
            tvTile.setText(getString(R.string.fail));
            tvCancel.setText(getString(R.string.try_again_later));
            tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_01);
            tvCancel.setEnabled(true);
            mArcProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same guard as the failure view but shows the Bluetooth prompt; the bottom button keeps
     * whatever enabled state it had.
     */
    private void showSendDialDisconnectUI() {
        if (isSendDial) {
            isSendDial = false;
            imgFail.setVisibility(View.VISIBLE);
            tvTile.setText(getString(R.string.dialog_open_ble_title));
            tvCancel.setText(getString(R.string.go_to_device_connection));
            tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_01);
            mArcProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a fresh dialog for each tap: a preview with size and download count, a cancel and a
     * send button, and a bottom button that takes over once sending starts.
     */
    private void showLoadWatch(DialInfo dialInfo) {

        View inflate = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_watch_face_chose_fit, null);
        dialog = new AlertDialog.Builder(getContext()).create();
        // The content view is set after show() so it replaces the layout AlertDialog installs when
        // shown; the transparent background and zero padding let the custom layout fill the
        // full-width, bottom-anchored window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(inflate);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);

        // The inflated view must hold focus to receive the key events handled below.
        inflate.setFocusableInTouchMode(true);
        inflate.requestFocus();
        inflate.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 如果正在发送表盘，则不隐藏Dialog
                        if (isSendDial) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        imgFail = inflate.findViewById(R.id.img_send_dail_fail);
        tvTile = inflate.findViewById(R.id.tv_watch_face_title);
        tvTile.setText(getString(R.string.issync_dial));
        mArcProgressBar = inflate.findViewById(R.id.arcProgressBar);

        ImageView ivPic = inflate.findViewById(R.id.ivPic);
        ImageView ivPic1 = inflate.findViewById(R.id.ivPic1);
        if (NetworkUtils.getInstance().isNetworkAvailable()) {
            BitmapUtil.loadBitmap(getContext(), dialInfo.getImgUrl(), ivPic);
            BitmapUtil.loadBitmap(getContext(), dialInfo.getImgUrl(), ivPic1);
        }
        TextView txtSize = inflate.findViewById(R.id.txtSize);
        // Size is shown in kilobytes, for example 204800 bytes shows as 200.
        txtSize.setText(String.format(mContext.getResources().getString(R.string.SizedownLoad), dialInfo.getBinSize() / 1024));
        TextView txtDownNum = inflate.findViewById(R.id.txtDownNum);
        // Count is shown in thousands plus one, for example 2500 gives 2 plus 1, so 3, and 999
        // shows as 1.
        txtDownNum.setText(String.format(mContext.getResources().getString(R.string.NumdownLoad), (dialInfo.getDownloadCount() / 1000 + 1)));

        tvCancel = inflate.findViewById(R.id.dialog_watch_face_tv);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a send and after it ends this closes the dialog; during a transfer the
                // tap is ignored.
                if (!isSendDial) {
                    dialog.dismiss();
                }
            }
        });

        LinearLayout llControl = inflate.findViewById(R.id.ll_control_watch_face);

        inflate.findViewById(R.id.dialog_cancel_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable before sending, since the row holding it is hidden once a
                // transfer starts.
                dialog.dismiss();
            }
        });

        inflate.findViewById(R.id.dialog_again_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Sending hides the cancel/send row, shows the disabled bottom button and starts
                // the upgrade; progress and outcome arrive through dfuCallback.
                if (DeviceTypeManager.getInstance().isConnect()) {
                    isSendDial = true;
                    llControl.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);
                    tvCancel.setEnabled(false);
                    tvTile.setText(getString(R.string.syncing));
                    dfuManager.upgradeDial(dialInfo.getBinUrl(), (byte) 0);
                } else {
                    ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                }
            }
        });
    }

    @Override
    public void updateView(EventType type, String data, Object... objects) {
        // Only the dial list and its request error are acted on; the other subscribed Bluetooth
        // events pass without effect.
        if (type == BleEventType.STATE_DISCONNECTED) {
            // 断开连接时不做处理
        } else if (type == BleEventType.SYN_DIAL_DATA) {
            if (objects != null && objects.length > 0) {
                // Replaces the field as well as the adapter's data, keeping click positions
                // aligned with what the grid shows.
                dialInfoList = (List<DialInfo>) objects[0];
                adapter.setWatchList(dialInfoList);
            }
        } else if (type == BleEventType.REQUEST_DIAL_ERROR) {
            if (isVisible) {
                ToastUtil.showToast(getString(R.string.network_signal_difference));
            }
        }
    }

    @Override
    public void updataView(int type, long offset, BaseInfo record, Collection<? extends BaseInfo> allResult, Object... tag) {

    }

    /**
     * Acts on whichever dialog showLoadWatch created last, through the shared view fields.
     */
    private DfuCallback dfuCallback = new DfuCallback() {

        @Override
        public void onProgressChanged(int progress) {
            if (mArcProgressBar != null) {
                mArcProgressBar.setProgress(progress, true);
            }
            // At 100 the arc is hidden and the title changes to downloaded, ahead of onSuccess
            // updating the bottom button.
            if (progress == 100) {
                tvTile.setText(getString(R.string.downloaded));
                mArcProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onStateChanged(int state, boolean isEnterDfuBootloader) {
            Log.i(TAG, "onError: state-->" + state + ";cancelable--->" + isEnterDfuBootloader);
        }

        @Override
        public void onSuccess() {
            // Clearing the flag lets the now enabled bottom button and the back key close the
            // dialog again.
            isSendDial = false;
            tvCancel.setText(getString(R.string.complete));
            tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_02);
            tvCancel.setTextColor(getResources().getColor(R.color.text_white, null));
            tvCancel.setEnabled(true);
            mArcProgressBar.setVisibility(View.INVISIBLE);
            ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_success));

            // Records the sent dial as its JSON, its dial number, isupload set to 0, the device
            // MAC and the send time in whole seconds since the epoch.
            WatchInfo watchInfo = new WatchInfo();
            watchInfo.setWatchInfo(new Gson().toJson(dialInfo));
            watchInfo.setWatchId(dialInfo.getDialNum());
            watchInfo.setIsupload(0);
            watchInfo.setBt_mac(BleManager.getInstance().getMac());
            watchInfo.setBt_time(System.currentTimeMillis() / 1000);
            if (watchPresenter != null) {
                watchPresenter.insertWatchInfo(watchInfo);
            }
        }

        @Override
        public void onError(int errorType, int errorCode) {
            // showSendDialFailUI acts only while isSendDial is set, so an error reported after
            // success leaves the success view unchanged.
            showSendDialFailUI();
            Log.i(TAG, "onError: errorType-->" + errorType + ";errorCode--->" + errorCode);
            ToastUtil.toastError(mContext, errorType, errorCode);
        }
    };

}
