/*
 * Shows a paged grid of online watch faces for the connected band and sends a chosen face to it
 * over Bluetooth. When the fragment becomes visible it hooks an SDK listener to the device
 * connection and asks for the watch face configuration; SDK status codes are then forwarded to a
 * main-thread handler that drives the rest. Status 0, like pulling to load more, fetches the next
 * page of nine faces from the server in the background. Tapping a face opens a bottom dialog;
 * starting the download fetches the bin file, asks the device to prepare, and on status 2 streams
 * the file, with later statuses ending in success or a failure screen. The shared isSendDial flag
 * marks a send in progress, blocking the dialog's back key and close button until success, failure
 * or a disconnect event clears it.
 */
package com.zensatix.orangeday.device.dial.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.device.dial.adapter.WatchFaceOnlineAdapter;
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
import com.zensatix.orangeday.view.ArcProgressBar;
import com.zensatix.refreshlayout.BGARefreshLayout;
import com.zensatix.refreshlayout.view.BGANormalRefreshViewHolder;
import com.zensatix.utilslibrary.tools.CommonUtils;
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

public class ServiceWatchFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, Event, ViewListCallback {

    private static final String TAG = "ServiceWatchFragment";
    private GridView mGridView;
    private List<WatchFaceOnlineOneInfo> mWatchFaceList = new ArrayList<>();
    private WatchFaceOnlineAdapter mWatchFaceOnlineAdapter;
    private BGANormalRefreshViewHolder mRefreshHolder;
    private BGARefreshLayout mRefreshLayout;
    private Dialog dialog;
    private Context mContext;
    /**
     * Server-reported number of faces, taken from the latest page response and used to tell when
     * every page has been requested.
     */
    private int watchFaceTotalCount = 0;
    /**
     * Number of pages requested so far; it also gives the start index of the next page.
     */
    private int watchFaceSecCount = 0;
    /**
     * Page size used both for the server index range and for the "no more" test.
     */
    private final int watchFaceSec = 9;
    private WatchPresenter watchPresenter;
    private TextView tvCancel;
    private TextView tvTile;
    private ArcProgressBar mArcProgressBar;
    private UteBleConnection mUteBleConnection;
    private WatchFaceOnlineOneInfo mWatchFaceOnlineOneInfo;
    /**
     * Pieces of the local path of the downloaded face, set on the worker thread during the
     * download and joined when the device reports status 2.
     */
    String binFileName = "";
    String binFileFolder = "";
    String binFilePath = "";
    private ImageView imgFail;
    /**
     * isSendDial is true from the moment a download starts until success or a failure screen
     * resets it.
     */
    private boolean isVisible, isSendDial;
    /**
     * Failure kinds for showSendDialFailUI: a generic failure, or a Bluetooth disconnect, which
     * also stops the SDK sync.
     */
    private final int error_fail = 1;
    private final int error_ble_close = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused, but views are still looked up and the
        // presenter rebuilt on every call.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_wacth_center, null);
        mGridView = rootView.findViewById(R.id.mGridView);
        mRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setDelegate(this);
        mRefreshHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(mRefreshHolder);
        watchPresenter=new WatchPresenter(getContext(), this);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        mWatchFaceOnlineAdapter = new WatchFaceOnlineAdapter(mContext);
        mGridView.setAdapter(mWatchFaceOnlineAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils.isFastDoubleClick())
                    return;
                if (DeviceTypeManager.getInstance().isConnect()) {
                    // Kept in a field because the status 5 handler later serialises this same
                    // entry to record the installed face.
                    mWatchFaceOnlineOneInfo = mWatchFaceList.get(position);
                    showLoadWatch(mWatchFaceOnlineOneInfo);
                }else {
                    ToastUtil.showToast(getString( R. string. bluetoothDisconnect));
                }

            }
        });


    }


    private void initAction() {
        EventType[] events = {
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,

                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.STATE_CONNECTING,
        };
        // Registered in onResume and removed in onPause, so connection events reach updateView
        // only while the fragment is resumed.
        PropertyObservable.getInstance().addListener(this, events);
    }

    @Override
    protected void onFragmentVisibleChange(boolean b) {
        super.onFragmentVisibleChange(b);
        // Visibility changes can arrive before onCreateView has built the layout; they are ignored
        // then.
        if (rootView == null) return;
        isVisible = b;
        if (isVisible) {
            // The connection is fetched again on every show; later download and failure paths use
            // mUteBleConnection and depend on this having run at least once.
            mUteBleConnection = UteBleClient.getUteBleClient().getUteBleConnection();
            mUteBleConnection.setWatchFaceMode(0);
            mUteBleConnection.setWatchFaceOnlineListener(mWatchFaceOnlineListener);
            // The listener is set before the configuration read, so the statuses that read
            // produces reach mHandler.
            mUteBleConnection.readDeviceWatchFaceConfiguration();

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



    // Forwards SDK status codes to mHandler as message codes of the same value
    private WatchFaceOnlineListener mWatchFaceOnlineListener = new WatchFaceOnlineListener() {
        @Override
        public void onWatchFaceOnlineStatus(int status) {
            Log.i("TAG", "onWatchFaceOnlineStatus: "+status );
            switch (status) {
                case 5:
                    mHandler.sendEmptyMessage(5);
                    break;
                case 6:
                    mHandler.sendEmptyMessage(6);
                    break;
                case 7:
                    mHandler.sendEmptyMessage(7);
                    break;
                case 0:
                    mHandler.sendEmptyMessage(0);
                    break;
                case 2:
                    mHandler.sendEmptyMessage(2);
                    break;
                // Status 3 is logged and forwarded so the dialog leaves its syncing state.
                case 3:
                    Log.i("TAG", "onWatchFaceOnlineStatus: PREPARE_SYNC_WATCH_FACE_DATA_FAIL");
                    mHandler.sendEmptyMessage(3);
                    break;
            }

        }

        @Override
        public void onWatchFaceOnlineProgress(int i) {
            // Progress is applied only while the dialog is open; at 100 the bar is hidden and the
            // title switches to "downloaded".
            if (dialog != null && dialog.isShowing()) {
                if (mArcProgressBar != null)
                    mArcProgressBar.setProgress(i, true);
                if (i == 100) {
                    tvTile.setText(getString(R.string.downloaded));
                    mArcProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    };


    private void showSendDialFailUI(int type) {
        // Acts only while a send is in progress and the dialog is open, and clears isSendDial at
        // once, so a second failure report for the same send changes nothing.
        if (isSendDial && dialog != null && dialog.isShowing()) {
            isSendDial = false;
            imgFail.setVisibility(View.VISIBLE);
            if (type == error_fail) {
                tvTile.setText(getString(R.string.fail));
                tvCancel.setText(getString(R.string.try_again_later));
            } else if (type == error_ble_close) {
                // On disconnect the SDK transfer is stopped as well before the dialog shows the
                // Bluetooth message.
                mUteBleConnection.stopSyncWatchFaceData();
                tvTile.setText(getString(R.string.dialog_open_ble_title));
                tvCancel.setText(getString(R.string.go_to_device_connection));
            }
            // Re-enabling the button lets its click handler, which ignores clicks while isSendDial
            // is true, dismiss the dialog.
            tvCancel.setEnabled(true);
            tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_01);
            mArcProgressBar.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Bound to the main looper so SDK callbacks, which may come from other threads, update views
     * on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Loads another page unless at least one page was requested and the requested
                    // pages already cover the total. Example: with 20 faces, pages 0, 1 and 2
                    // cover 27 slots, so the fourth request shows "no more"; with no pages yet,
                    // the first page is always requested.
                    if (watchFaceSecCount != 0 && watchFaceSecCount * watchFaceSec >= watchFaceTotalCount) {
                        ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.no_more));
                    } else {
                        String mLanguage = StringUtil.getInstance().getPhoneLanguage();
                        if (NetworkUtils.getInstance().isNetworkAvailable()) {
                            // Page n asks for the index range n*9 to n*9+8, so page 0 is 0..8 and
                            // page 1 is 9..17.
                            loadWatchFaceData(watchFaceSecCount * watchFaceSec,
                                    (watchFaceSecCount + 1) * watchFaceSec - 1, mLanguage);
                            // The counter moves on as soon as the request is issued, before any
                            // result arrives.
                            watchFaceSecCount++;
                        } else {
                            ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.network_disable));
                        }
                    }
                    break;
                case 3:
                    showSendDialFailUI(error_fail);
                    break;
                case 7:
                    showSendDialFailUI(error_fail);
                    ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_data_too_large));
                    break;
                case 6:
                    showSendDialFailUI(error_fail);
                    ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_crc_fail));
                    break;
                case 5:
                    // Success is ignored when no dialog is open, since the fields below belong to
                    // that dialog.
                    if (dialog == null || !dialog.isShowing()) return;
                    isSendDial = false;
                    tvCancel.setText(getString(R.string.complete));
                    tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_02);
                    tvCancel.setTextColor(getResources().getColor(R.color.text_white, null));
                    tvCancel.setEnabled(true);
                    mArcProgressBar.setVisibility(View.INVISIBLE);
                    ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_success));
                    WatchInfo watchInfo = new WatchInfo();
                    // The selected face is stored as JSON with upload flag 0, the device MAC and
                    // the current time in whole seconds.
                    watchInfo.setWatchInfo(new Gson().toJson(mWatchFaceOnlineOneInfo));
                    watchInfo.setWatchId(mWatchFaceOnlineOneInfo.getId());
                    watchInfo.setIsupload(0);
                    watchInfo.setBt_mac(BleManager.getInstance().getMac());
                    watchInfo.setBt_time(System.currentTimeMillis() / 1000);
                    if (watchPresenter != null)

                        watchPresenter.insertWatchInfo(watchInfo);

                    break;
                case 2:

                    // Status 2 arrives after prepareSyncWatchFaceData, which is called only once
                    // the download returned 0, so the file name and folder are already set.
                    if (mWatchFaceOnlineOneInfo != null) {
                        // The folder ends in "online/", so plain concatenation yields a valid
                        // path.
                        binFilePath = binFileFolder + binFileName;
                        LogUtils.i("binFileFolder =" + binFileFolder + ",binFileName =" + binFileName + ",binFilePath =" + binFilePath);
                        boolean isStarted = mUteBleConnection.syncWatchFaceOnlineData(binFilePath);
                        LogUtils.i("isStarted =" + isStarted);
                        // If the SDK refuses to start the transfer, the dialog goes straight to
                        // the failure screen.
                        if (!isStarted) {
                            showSendDialFailUI(error_fail);
                        }
                    }

                    break;
            }
        }
    };

    private void loadWatchFaceData(int start, int end, String language) {
        // The try only covers building the chain; errors thrown inside the background map are
        // delivered to the throwable consumer instead.
        try {
        Flowable.just(0)
                .subscribeOn(Schedulers.io())
                .map(integer -> {
                    return WatchFaceUtil.getInstance().getWatchFaceOnlineInformation(start, end, language);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(watchFaceOnlineInfo -> {
                    int flag = watchFaceOnlineInfo.getFlag();
                    LogUtils.i("loadWatchFaceData flag =" +flag);
                    // A positive flag means the page is valid; it is appended to the accumulated
                    // list and the adapter gets the full list. Otherwise the event is only logged.
                    if (flag > 0) {
                        watchFaceTotalCount = watchFaceOnlineInfo.getTotalCount();
                        List<WatchFaceOnlineOneInfo> listData = watchFaceOnlineInfo.getWatchFaceOnlineOneInfoList();
                        mWatchFaceList.addAll(listData);
                        mWatchFaceOnlineAdapter.setWatchList(mWatchFaceList);
                    } else {
                        LogUtils.d("服务器没有该设备的在线表盘");
                    }
                }, throwable ->
                {

                });
    }catch (Exception e){
            Log.i("TAG", "loadWatchFaceData: "+e.toString());
        e.printStackTrace();
        }
    }

    /**
     * Each call builds a new dialog and reassigns the dialog and view fields that the handler and
     * listener callbacks update.
     */
    private void showLoadWatch(final WatchFaceOnlineOneInfo watchFaceOnlineOneInfo) {
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_face_chose, null);
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // The dialog is not cancelable, so it closes only through its own buttons.
        dialog.setCancelable(false);
        dialogView.setFocusableInTouchMode(true);
        dialogView.requestFocus();
        dialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes Back while a face is being sent, so the dialog
                        // stays up during the transfer.
                        if (isSendDial) return true;
                    }
                }
                return false;
            }
        });
        imgFail = (ImageView) dialogView.findViewById(R.id.img_send_dail_fail);
        tvTile = dialogView.findViewById(R.id.tv_watch_face_title);
        tvTile.setText(getString(R.string.issync_dial));
        mArcProgressBar = dialogView.findViewById(R.id.arcProgressBar);
        RoundedImageView ivRounded = dialogView.findViewById(R.id.ivPic);
        RoundedImageView ivRounded1 = dialogView.findViewById(R.id.ivPic1);
        // Previews are loaded only when the network is up; the size and download text below are
        // set either way.
        if (NetworkUtils.getInstance().isNetworkAvailable()) {
            BitmapUtil.loadBitmap(getContext(), watchFaceOnlineOneInfo.getPreview(), ivRounded);
            BitmapUtil.loadBitmap(getContext(), watchFaceOnlineOneInfo.getPreview(), ivRounded1);
        }
        // Shape 2 is a round watch face
        if (watchFaceOnlineOneInfo.getShape() == 2) {
            ivRounded.setOval(true);
            ivRounded1.setOval(true);
            ivRounded.setVisibility(View.VISIBLE);
            ivRounded1.setVisibility(View.GONE);
        } else {
            ivRounded.setOval(false);
            ivRounded1.setOval(false);
            ivRounded1.setVisibility(View.VISIBLE);
            ivRounded.setVisibility(View.GONE);
        }
        TextView txtSize = dialogView.findViewById(R.id.txtSize);
        String sizeFormat = mContext.getResources().getString(R.string.SizedownLoad);
        // Integer division by 1024, so 204800 becomes 200.
        txtSize.setText(String.format(sizeFormat, watchFaceOnlineOneInfo.getCapacity() / 1024));
        TextView txtDownNum = dialogView.findViewById(R.id.txtDownNum);
        String downloadsFormat = mContext.getResources().getString(R.string.NumdownLoad);
        // Integer division plus one, so 2500 gives 3 and anything under 1000 gives 1.
        txtDownNum.setText(String.format(downloadsFormat, watchFaceOnlineOneInfo.getDownload_num() / 1000+1));
        tvCancel = dialogView.findViewById(R.id.dialog_watch_face_tv);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While sending, this button is shown disabled and also ignores clicks; after
                // success or failure it closes the dialog.
                if (isSendDial) return;
                dialog.dismiss();
            }
        });
        final LinearLayout llControl = dialogView.findViewById(R.id.ll_control_watch_face);
        TextView txtLoadBle = dialogView.findViewById(R.id.dialog_cancel_watch_face_tv);
        txtLoadBle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView txtLoadNow = dialogView.findViewById(R.id.dialog_again_watch_face_tv);
        txtLoadNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDoubleClick())
                    return;
                if (!DeviceTypeManager.getInstance().isConnect()) {
                    ToastUtil.showToast(getString( R. string. bluetoothDisconnect));
                } else {
                    // isSendDial is set before any background work starts, so the back key and
                    // close button are blocked from here on.
                    isSendDial = true;
                    llControl.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);
                    tvCancel.setEnabled(false);
                    tvTile.setText(getString(R.string.syncing));
                    Flowable.just(0)
                            .map(integer -> {
                                // getName keeps only the last path segment of the title, so a
                                // title such as "a/b" gives "b.bin".
                                binFileName = new File(watchFaceOnlineOneInfo.getTitle() + ".bin").getName();
                                // The app's external files directory is used, so no storage
                                // permission is required.
                                binFileFolder = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + "online/";
                                int intDown = WatchFaceUtil.getInstance().downloadFile(watchFaceOnlineOneInfo.getResouce(), binFileFolder, binFileName);
                                return intDown;
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(integer -> {
                                // Only 0 and -1 are handled; any other result leaves the dialog in
                                // its syncing state.
                                if (integer == 0) {
                                    // The device answers with status 2 through the listener, which
                                    // starts the actual transfer.
                                    mUteBleConnection.prepareSyncWatchFaceData();
                                } else if (integer == -1) {
                                    showSendDialFailUI(error_fail);
                                    ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.downError));
                                }
                            }, throwable -> {
                                showSendDialFailUI(error_fail);
                                ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.downError));
                            });

                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh does not reload; it just ends the refresh animation.
        mRefreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // onPreExecute runs on the UI thread and triggers the same page load as status 0; the
        // background step only waits one second before the load-more indicator is closed.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mRefreshLayout.endLoadingMore();
            }
        }.execute();
        // Returning true keeps the layout in its loading-more state until endLoadingMore is
        // called.
        return true;
    }


    @Override
    public void updateView(EventType type, String key, Object... args) {
        // Of the registered events, only a disconnect during a send is acted on; the failure
        // screen then asks the user to reconnect.
        if (type == BleEventType.STATE_DISCONNECTED && isSendDial) {
            showSendDialFailUI(error_ble_close);
        }


    }

    @Override
    public void updataView(int type, long loadState, BaseInfo info, Collection<? extends BaseInfo> list, Object... objects) {


    }


}
