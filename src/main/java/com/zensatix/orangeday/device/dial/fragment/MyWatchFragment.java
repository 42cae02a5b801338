/*
 * Shows the watch faces saved for the connected device's MAC address in a grid and lets the user
 * send one to the watch again or delete it. Tapping a face opens a bottom dialog. Its "again"
 * button downloads the face's .bin file on an io thread and then calls prepareSyncWatchFaceData.
 * The SDK listener reports status codes, and mHandler turns them into file transfer, success or
 * failure UI on the main thread. isSendDial, dialog, mWatchFaceOnlineOneInfo and the bin file
 * fields are shared across these steps, so a send needs them set in that order. A successful send
 * stores a new WatchInfo record through WatchPresenter.
 */
package com.zensatix.orangeday.device.dial.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.device.dial.adapter.MyWatchFaceAdapter;
import com.zensatix.orangeday.device.dial.uitls.BitmapUtil;
import com.zensatix.orangeday.entity.WatchInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.presenter.WatchPresenter;
import com.zensatix.orangeday.sdk.utils.NetworkUtils;
import com.zensatix.orangeday.sdk.utils.StringUtil;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.view.ArcProgressBar;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yc.utesdk.ble.open.UteBleClient;
import com.yc.utesdk.ble.open.UteBleConnection;
import com.yc.utesdk.listener.WatchFaceOnlineListener;
import com.yc.utesdk.log.LogUtils;
import com.yc.utesdk.watchface.bean.WatchFaceOnlineOneInfo;
import com.yc.utesdk.watchface.open.WatchFaceUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Receives BLE events through Event.updateView while resumed, and handles grid clicks through the
 * adapter's callback and tvEditFace through onClick.
 */
public class MyWatchFragment extends BaseFragment implements ViewListCallback, Event {

    private static final String TAG = "MyWatchFragment";
    private RelativeLayout rl_no_data;
    private Context mContext;
    private GridView mGridView;
    /**
     * 是否编辑表盘 false:不可编辑；true:可以编辑
     */
    private boolean isEditFace;
    private TextView tvEditFace;
    private MyWatchFaceAdapter myWatchFaceAdapter;
    /**
     * True from the "again" tap until a success or failure result. While true, showSendDialFailUI
     * acts, the send dialog's button stops the sync, and the delete dialog swallows the back key.
     */
    private boolean isSendDial;
    /**
     * The face chosen in the grid and parsed from its stored JSON. The download, handler case 2
     * (path and sync) and case 5 (the saved record) all read this field.
     */
    private WatchFaceOnlineOneInfo mWatchFaceOnlineOneInfo;
    /**
     * Holds only the send dialog; the delete dialogs use local variables, so checks on this field
     * only ever see the send dialog.
     */
    private Dialog dialog;
    /**
     * Same list the adapter shows, so grid positions index into it directly; reloaded each time
     * the fragment becomes visible.
     */
    private List<WatchInfo> mWatchFaceList = new ArrayList<>();

    private WatchPresenter watchPresenter;
    private boolean isVisible;
    private TextView tvTile;
    private ImageView imgFail;
    private ArcProgressBar mArcProgressBar;
    private TextView tvCancel;
    /**
     * binFileFolder and binFileName are set on the io thread before prepareSyncWatchFaceData, then
     * joined into binFilePath in handler case 2.
     */
    String binFileName = "";
    String binFileFolder = "";
    String binFilePath = "";
    private UteBleConnection mUteBleConnection;

    /**
     * Failure kinds for showSendDialFailUI: error_fail shows a retry message, and error_ble_close
     * also stops the sync and points to the device connection screen.
     */
    private final int error_fail = 1;
    private final int error_ble_close = 2;

    // 将 SDK 的表盘状态码转发到主线程的 mHandler
    private final WatchFaceOnlineListener mWatchFaceOnlineListener = new WatchFaceOnlineListener() {
        @Override
        public void onWatchFaceOnlineStatus(int status) {
            Log.i("TAG", "onWatchFaceOnlineStatus: " + status);
            switch (status) {
                case 0:
                    mHandler.sendEmptyMessage(0);
                    break;
                case 2:
                    mHandler.sendEmptyMessage(2);
                    break;
                case 3:
                    Log.i("TAG", "onWatchFaceOnlineStatus: PREPARE_SYNC_WATCH_FACE_DATA_FAIL");
                    // Status 3 is handled with post instead of a message, so handleMessage has no
                    // branch for it; the failure UI still runs on the main thread.
                    mHandler.post(() -> showSendDialFailUI(error_fail));
                    break;
                case 5:
                    mHandler.sendEmptyMessage(5);
                    break;
                case 6:
                    mHandler.sendEmptyMessage(6);
                    break;
                case 7:
                    mHandler.sendEmptyMessage(7);
                    break;
            }
        }

        @Override
        public void onWatchFaceOnlineProgress(int progress) {
            // Progress is only drawn while the send dialog is open; at 100 the title switches to
            // the downloaded text and the arc is hidden.
            if (dialog != null && dialog.isShowing()) {
                if (mArcProgressBar != null) {
                    mArcProgressBar.setProgress(progress, true);
                }
                if (progress == 100) {
                    tvTile.setText(getString(R.string.downloaded));
                    mArcProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (mWatchFaceOnlineOneInfo != null) {
                        // binFileFolder already ends with "/", so plain joining works, e.g.
                        // ".../files/online/" + "Sport.bin" gives ".../files/online/Sport.bin".
                        binFilePath = binFileFolder + binFileName;
                        LogUtils.i("binFileFolder =" + binFileFolder + ",binFileName =" + binFileName + ",binFilePath =" + binFilePath);
                        // A false return shows the failure UI so the dialog can be closed.
                        boolean isStarted = mUteBleConnection.syncWatchFaceOnlineData(binFilePath);
                        LogUtils.i("isStarted =" + isStarted);
                        if (!isStarted) {
                            showSendDialFailUI(error_fail);
                        }
                    }
                    break;
                case 5:
                    // If the send dialog was already dismissed, the success is dropped entirely,
                    // so no WatchInfo record is written either.
                    if (dialog == null || !dialog.isShowing()) return;
                    // 表盘下发成功
                    isSendDial = false;
                    tvCancel.setText(getString(R.string.complete));
                    tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_02);
                    tvCancel.setTextColor(getResources().getColor(R.color.text_white, null));
                    tvCancel.setEnabled(true);
                    mArcProgressBar.setVisibility(View.INVISIBLE);
                    ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_success));

                    // The record stores the whole face info as JSON, which updateWatchFace and
                    // deleteWatchFace parse back. bt_time is in seconds because currentTimeMillis
                    // is divided by 1000, and isupload starts at 0.
                    WatchInfo watchInfo = new WatchInfo();
                    watchInfo.setWatchInfo(new Gson().toJson(mWatchFaceOnlineOneInfo));
                    watchInfo.setWatchId(mWatchFaceOnlineOneInfo.getId());
                    watchInfo.setIsupload(0);
                    watchInfo.setBt_mac(BleManager.getInstance().getMac());
                    watchInfo.setBt_time(System.currentTimeMillis() / 1000);

                    if (watchPresenter != null) {
                        watchPresenter.insertWatchInfo(watchInfo);
                    }

                    break;
                case 6:
                    showSendDialFailUI(error_fail);
                    ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_crc_fail));
                    break;
                case 7:
                    showSendDialFailUI(error_fail);
                    ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_data_too_large));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an inflated rootView across view recreation, but views and the presenter are
        // looked up and created again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mybiaopan, null);
        }
        mGridView = rootView.findViewById(R.id.my_watch_gridView);
        rl_no_data = rootView.findViewById(R.id.rl_no_data);

        tvEditFace = rootView.findViewById(R.id.tv_edit_watch_face);
        tvEditFace.setOnClickListener(this);
        watchPresenter = new WatchPresenter(getContext(), this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        myWatchFaceAdapter = new MyWatchFaceAdapter(mContext);
        mGridView.setAdapter(myWatchFaceAdapter);
        myWatchFaceAdapter.setOnClickListener(new MyWatchFaceAdapter.onMyWatchFaceClick() {
            @Override
            public void updateWatchFace(int position) {
                // isFastDoubleClick drops rapid repeat taps so two send dialogs cannot stack up.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (DeviceTypeManager.getInstance().isConnect()) {
                        WatchInfo watchInfo = mWatchFaceList.get(position);
                        // Stored in the field, not a local, because the dialog, the download and
                        // handler cases 2 and 5 all read it later.
                        mWatchFaceOnlineOneInfo = new Gson().fromJson(watchInfo.getWatchInfo(), WatchFaceOnlineOneInfo.class);
                        showLoadWatch(mWatchFaceOnlineOneInfo);
                    } else {
                        ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                    }
                }
            }

            @Override
            public void deleteWatchFace(int position) {
                WatchInfo watchInfo = mWatchFaceList.get(position);
                // A local copy that shadows the field, so deleting a face does not replace the
                // face used by a send in progress.
                WatchFaceOnlineOneInfo mWatchFaceOnlineOneInfo = new Gson().fromJson(watchInfo.getWatchInfo(), WatchFaceOnlineOneInfo.class);
                showDeleteWatchFace(mWatchFaceOnlineOneInfo, watchInfo);
            }
        });
    }


    private void initAction() {
        // Only STATE_DISCONNECTED is acted on in updateView; the other registered events reach it
        // but cause no change.
        EventType[] type = {
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.STATE_CONNECTING,
        };
        PropertyObservable.getInstance().addListener(this, type);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Visibility changes can arrive before onCreateView has run; without the view, the list
        // and adapter cannot be updated.
        if (rootView == null) {
            return;
        }

        this.isVisible = isVisible;
        if (isVisible) {
            // Every time the fragment becomes visible, it takes the current connection again, sets
            // watch face mode 0, attaches this listener and reads the device watch face
            // configuration. This has to happen before any send, because the click handlers and
            // mHandler call this connection.
            mUteBleConnection = UteBleClient.getUteBleClient().getUteBleConnection();
            mUteBleConnection.setWatchFaceMode(0);
            mUteBleConnection.setWatchFaceOnlineListener(mWatchFaceOnlineListener);
            mUteBleConnection.readDeviceWatchFaceConfiguration();

            // Loads the records for the current MAC; a null or empty result shows the empty layout
            // and hides the edit button.
            mWatchFaceList = watchPresenter.getAllWatchInfo(BleManager.getInstance().getMac());
            if(mWatchFaceList != null && mWatchFaceList.size()>0){
                myWatchFaceAdapter.setWatchList(mWatchFaceList);
                mGridView.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.INVISIBLE);
                tvEditFace.setVisibility(View.VISIBLE);
            }else {
                mGridView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
                tvEditFace.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added in onResume and removed in onPause, so a disconnect while paused
        // never reaches updateView.
        initAction();
    }

    @Override
    public void onPause() {
        super.onPause();
        PropertyObservable.getInstance().removeListener(this);
    }

    /**
     * Builds the send dialog and wires its three buttons; nothing is sent until the "again" button
     * is tapped. The parameter shadows the field, but updateWatchFace passes that same field in.
     */
    private void showLoadWatch(WatchFaceOnlineOneInfo mWatchFaceOnlineOneInfo) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_face_chose, null);
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        // Not cancelable, so the back key cannot close the dialog during a transfer; only tvCancel
        // and tvDialogCancel dismiss it.
        dialog.setCancelable(false);

        imgFail = view.findViewById(R.id.img_send_dail_fail);
        tvTile = view.findViewById(R.id.tv_watch_face_title);
        tvTile.setText(getString(R.string.issync_dial));
        mArcProgressBar = view.findViewById(R.id.arcProgressBar);
        RoundedImageView ivPic = view.findViewById(R.id.ivPic);
        RoundedImageView ivPic1 = view.findViewById(R.id.ivPic1);
        // Preview images are loaded only when the network is available; otherwise both image views
        // keep their layout default.
        if (NetworkUtils.getInstance().isNetworkAvailable()) {
            BitmapUtil.loadBitmap(getContext(), mWatchFaceOnlineOneInfo.getPreview(), ivPic);
            BitmapUtil.loadBitmap(getContext(), mWatchFaceOnlineOneInfo.getPreview(), ivPic1);
        }
        // Shape 2 shows the oval ivPic; any other shape shows the square ivPic1, and one view is
        // always hidden.
        if (mWatchFaceOnlineOneInfo.getShape() == 2) {
            ivPic.setOval(true);
            ivPic1.setOval(true);
            ivPic.setVisibility(View.VISIBLE);
            ivPic1.setVisibility(View.GONE);
        } else {
            ivPic.setOval(false);
            ivPic1.setOval(false);
            ivPic.setVisibility(View.GONE);
            ivPic1.setVisibility(View.VISIBLE);
        }
        TextView txtSize = view.findViewById(R.id.txtSize);
        // Integer division: a capacity of 153600 shows 150, and anything under 1024 shows 0.
        txtSize.setText(String.format(mContext.getResources().getString(R.string.SizedownLoad), mWatchFaceOnlineOneInfo.getCapacity() / 1024));
        TextView txtDownNum = view.findViewById(R.id.txtDownNum);
        // Integer division plus one: 2500 downloads shows 3, and 0 downloads shows 1.
        txtDownNum.setText(String.format(mContext.getResources().getString(R.string.NumdownLoad), mWatchFaceOnlineOneInfo.getDownload_num() / 1000 + 1));
        tvCancel = view.findViewById(R.id.dialog_watch_face_tv);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvCancel is disabled while sending, so this branch stops the SDK sync only if
                // the button is enabled while isSendDial is still true.
                if (isSendDial) {
                    mUteBleConnection.stopSyncWatchFaceData();
                    if (mArcProgressBar != null) {
                        mArcProgressBar.setProgress(0, true);
                    }
                }
                dialog.dismiss();
            }
        });
        LinearLayout llControl = view.findViewById(R.id.ll_control_watch_face);
        TextView tvDialogCancel = view.findViewById(R.id.dialog_cancel_watch_face_tv);
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mArcProgressBar != null) {
                    mArcProgressBar.setProgress(0, true);
                }
                dialog.dismiss();
            }
        });
        TextView tvAgain = view.findViewById(R.id.dialog_again_watch_face_tv);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    if (DeviceTypeManager.getInstance().isConnect()) {
                        // 下载表盘
                        isSendDial = true;
                        llControl.setVisibility(View.GONE);
                        tvCancel.setVisibility(View.VISIBLE);
                        // The bottom button stays disabled until a success or failure re-enables
                        // it, so the user cannot close the dialog mid-transfer.
                        tvCancel.setEnabled(false);
                        tvTile.setText(getString(R.string.syncing));

                        Flowable.just(0)
                                .map(integer -> {
                                    // The file name comes from the face title, e.g. "Sport" gives
                                    // "Sport.bin", saved under the app's external files "online"
                                    // folder.
                                    binFileName = mWatchFaceOnlineOneInfo.getTitle() + ".bin";
                                    binFileFolder = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "online" + "/";
                                    int downloadFile = WatchFaceUtil.getInstance().downloadFile(mWatchFaceOnlineOneInfo.getResouce(), binFileFolder, binFileName);
                                    // This runs on the io thread, so the failure UI is posted
                                    // to the main thread here.
                                    if (downloadFile == -1) {
                                        mHandler.post(() -> {
                                            showSendDialFailUI(error_fail);
                                            ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.downError));
                                        });
                                    }
                                    return downloadFile;
                                }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(integer -> {
                                    // Only a download result of 0 starts the watch side; the SDK
                                    // then reports status 2, and handler case 2 starts the file
                                    // transfer.
                                    if (integer == 0) {
                                        mUteBleConnection.prepareSyncWatchFaceData();
                                    }
                                }, throwable -> {
                                    // Exceptions from the io step, such as a failed download call,
                                    // end up here on the main thread with the same failure UI.
                                    showSendDialFailUI(error_fail);
                                    ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.downError));
                                });

                    } else {
                        ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                    }
                }
            }
        });
    }

    /**
     * Confirms and performs deletion of one saved face, then refreshes the grid and shows a
     * success dialog.
     */
    private void showDeleteWatchFace(WatchFaceOnlineOneInfo mWatchFaceOnlineOneInfo, WatchInfo watchInfo) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_face_delete, null);
        Dialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // While a send is running, the back key release is consumed here, so this dialog
                // stays open.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isSendDial) {
                        return true;
                    }
                }
                return false;
            }
        });
        TextView tvCancel = view.findViewById(R.id.dialog_cancel_delete_watch_face_tv);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvAgain = view.findViewById(R.id.dialog_again_delete_watch_face_tv);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchPresenter != null) {
                    // Deletes the stored record by face id and current MAC; the in-memory list is
                    // updated separately below so the grid changes at once.
                    watchPresenter.deleteWatchface(watchInfo.getWatchId(), BleManager.getInstance().getMac());
                }
                mWatchFaceList.remove(watchInfo);
                if(mWatchFaceList != null && mWatchFaceList.size()>0){
                    myWatchFaceAdapter.setWatchList(mWatchFaceList);
                    mGridView.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.GONE);
                    tvEditFace.setVisibility(View.VISIBLE);
                }else {
                    mGridView.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    tvEditFace.setVisibility(View.INVISIBLE);
                    // With no faces left, edit mode is switched off and the label is reset, so a
                    // face added later does not open in edit mode.
                    isEditFace = false;
                    tvEditFace.setText(mContext.getResources().getString(R.string.edit));
                    myWatchFaceAdapter.setIsEdit(isEditFace);
                }
                dialog.dismiss();
                // The confirm dialog is dismissed first, then a separate success dialog is shown.
                showDeleteSuccessDialog();

            }
        });
    }

    /**
     * A plain notice without buttons; setCancelable(true) lets the back key close it.
     */
    private void showDeleteSuccessDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_face_delete_success, null);
        Dialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * 下发表盘失败提示
     */
    private void showSendDialFailUI(int type) {
        // Acts only during a send with the dialog open. Clearing isSendDial makes later failures
        // for the same send, such as a CRC error followed by a disconnect, do nothing.
        if (isSendDial) {
            if (dialog != null && dialog.isShowing()) {
                // 表盘下发失败
                isSendDial = false;
                imgFail.setVisibility(View.VISIBLE);
                if (type == error_fail) {
                    tvTile.setText(getString(R.string.fail));
                    tvCancel.setText(getString(R.string.try_again_later));
                } else if (type == error_ble_close) {
                    // For a Bluetooth loss the SDK sync is also stopped here, since the transfer
                    // cannot go on.
                    mUteBleConnection.stopSyncWatchFaceData();
                    tvTile.setText(getString(R.string.dialog_open_ble_title));
                    tvCancel.setText(getString(R.string.go_to_device_connection));
                }
                // Re-enables the bottom button with isSendDial already false, so tapping it only
                // dismisses the dialog.
                tvCancel.setEnabled(true);
                tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_01);
                mArcProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        // Toggles edit mode; the label reads cancel while editing and edit otherwise, and the
        // adapter redraws with the new mode.
        if (i == R.id.tv_edit_watch_face) {
            if (!CommonUtils.isFastDoubleClick()) {
                if (isEditFace) {
                    isEditFace = false;
                    tvEditFace.setText(mContext.getResources().getString(R.string.edit));
                } else {
                    isEditFace = true;
                    tvEditFace.setText(mContext.getResources().getString(R.string.cancel));
                }
                myWatchFaceAdapter.setIsEdit(isEditFace);
            }
        }
    }

    @Override
    public void updateView(EventType eventType, String data, Object... objects) {
        // A disconnect during a send turns the dialog into the Bluetooth failure state; a
        // disconnect at any other time is ignored.
        if (eventType == BleEventType.STATE_DISCONNECTED && isSendDial) {
            showSendDialFailUI(error_ble_close);
        }
    }

    @Override
    public void updataView(int code, long dataSize, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... objects) {

    }

}
