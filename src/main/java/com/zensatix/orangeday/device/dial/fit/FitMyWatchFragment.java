/*
 * Lists the watch faces saved for the current device's MAC in a grid, and lets the user send one
 * to the watch again or delete it. When the fragment becomes visible, the list is loaded from
 * WatchPresenter and handed to the adapter. Tapping an entry parses its stored JSON into a
 * DialInfo, opens a bottom sheet, and on confirmation hands the dial's file URL to DfuManager. The
 * result comes back through dfuCallback, which updates that sheet and, on success, stores a new
 * WatchInfo record. The isSendDial flag is shared by the sheet's buttons, the delete dialog's
 * back-key handler and the callback, and marks a transfer in progress.
 */
package com.zensatix.orangeday.device.dial.fit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.zensatix.orangeday.device.dial.fit.adapter.FitMyWatchFaceAdapter;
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
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.view.ArcProgressBar;
import com.google.gson.Gson;
import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FitMyWatchFragment extends BaseFragment implements ViewListCallback, Event {

    private static final String TAG = "FitMyWatchFragment";

    private GridView mGridView;
    private RelativeLayout rl_no_data;
    private TextView tvEditFace;
    /**
     * Edit mode shown to the adapter; the edit button toggles it, and deleting the last entry
     * resets it to false.
     */
    private boolean isEditFace;
    private Context mContext;
    private TextView tvCancel;
    private ImageView imgFail;
    private ArcProgressBar mArcProgressBar;
    /**
     * The send dialog currently open; its button listeners read this field at click time, not when
     * they were created.
     */
    private Dialog dialog;
    /**
     * True from the moment a transfer starts until onSuccess or the fail/disconnect UI clears it.
     * While set, the cancel button will not close the send dialog.
     */
    private boolean isSendDial;
    private DfuManager dfuManager;
    private TextView tvTile;
    private boolean isVisible;
    private FitMyWatchFaceAdapter adapter;
    /**
     * The dial picked for sending; onSuccess reads it to build the record it stores, so it must
     * stay set until the transfer ends.
     */
    private DialInfo dialInfo;
    /**
     * Entries for the current device, replaced on each visible change; delete removes from this
     * same list instance.
     */
    private List<WatchInfo> mWatchFaceList = new ArrayList<>();
    private WatchPresenter watchPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused, but child views are looked up again and a new
        // presenter is built on every call, so these fields always point at the current root's
        // views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fit_mybiaopan, null);
        }
        mGridView = rootView.findViewById(R.id.my_watch_gridView);
        rl_no_data = rootView.findViewById(R.id.rl_no_data);
        tvEditFace = rootView.findViewById(R.id.tv_edit_watch_face);
        tvEditFace.setOnClickListener(this);
        watchPresenter = new WatchPresenter(getContext(),this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        // The adapter exists only from this point, so onFragmentVisibleChange and onClick, which
        // use it, depend on this having run.
        adapter = new FitMyWatchFaceAdapter(mContext);
        mGridView.setAdapter(adapter);
        adapter.setOnClickListener(new FitMyWatchFaceAdapter.onMyWatchFaceClick() {
            @Override
            public void updateWatchFace(int position) {
                // Repeated fast taps are ignored, so a single tap opens only one dialog.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (DeviceTypeManager.getInstance().isConnect()) {
                        WatchInfo watchInfo = mWatchFaceList.get(position);
                        Gson gson = new Gson();
                        // Each WatchInfo holds its dial as JSON, so it is parsed back into a
                        // DialInfo here. The result goes into the field so the success callback
                        // can record the same dial.
                        dialInfo = gson.fromJson(watchInfo.getWatchInfo(), DialInfo.class);
                        showLoadWatch(dialInfo);
                    } else {
                        ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                    }
                }
            }

            @Override
            public void deleteWatchFace(int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    WatchInfo watchInfo = mWatchFaceList.get(position);
                    Gson gson = new Gson();
                    // Parsed into a local rather than the dialInfo field, so deleting an entry
                    // does not replace the dial a running transfer will record on success.
                    DialInfo dialInfo = gson.fromJson(watchInfo.getWatchInfo(), DialInfo.class);
                    showDeleteWatchFace(dialInfo, watchInfo);

                }
            }
        });
        // The callback is attached before init(), so transfer events from this manager reach the
        // handlers below.
        dfuManager = new DfuManager(mContext);
        dfuManager.setDfuCallback(dfuCallback);
        dfuManager.init();
    }

    /**
     * Registers for Bluetooth events. It runs on every onResume, and onPause removes the listener,
     * so it is never registered twice.
     */
    private void initAction() {
        EventType[] bleEvent = new EventType[]{
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.STATE_CONNECTING,
        };
        PropertyObservable.getInstance().addListener(this, bleEvent);
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // This hook can fire before onCreateView has built the views, and nothing can be updated
        // yet in that case.
        if (rootView == null) {
            return;
        }
        this.isVisible = isVisible;
        if (isVisible) {
            // Reloaded each time the fragment becomes visible, so entries added by a successful
            // send show up. A null or empty result shows the no-data panel, and the edit button is
            // hidden with INVISIBLE so it keeps its layout space.
            mWatchFaceList = watchPresenter.getAllWatchInfo(BleManager.getInstance().getMac());
            if (mWatchFaceList != null && mWatchFaceList.size() > 0) {
                adapter.setWatchList(mWatchFaceList);
                mGridView.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.INVISIBLE);
                tvEditFace.setVisibility(View.VISIBLE);
            } else {
                mGridView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
                tvEditFace.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Builds the bottom sheet for one dial. It starts in a confirm state (cancel/again buttons),
     * moves to a sending state on confirm, and ends in a done or failed state set by dfuCallback.
     */
    private void showLoadWatch(DialInfo dialInfo) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_face_chose_fit, null);
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The custom layout and width are applied after show(), so they replace the content and
        // sizing the AlertDialog sets up when first shown.
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Outside taps and the back key cannot dismiss it, so a running transfer can only be
        // closed through tvCancel once isSendDial is false.
        dialog.setCancelable(false);
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        imgFail = view.findViewById(R.id.img_send_dail_fail);
        tvTile = view.findViewById(R.id.tv_watch_face_title);
        tvTile.setText(getString(R.string.issync_dial));
        mArcProgressBar = view.findViewById(R.id.arcProgressBar);
        ImageView imageView = view.findViewById(R.id.ivPic);
        ImageView imageView1 = view.findViewById(R.id.ivPic1);
        // Preview images are loaded only when a network is available; otherwise the image views
        // keep the layout's defaults.
        if (NetworkUtils.getInstance().isNetworkAvailable()){
            BitmapUtil.loadBitmap(getContext(),dialInfo.getImgUrl(),imageView);
            BitmapUtil.loadBitmap(getContext(),dialInfo.getImgUrl(),imageView1);
        }
        TextView txtSize = view.findViewById(R.id.txtSize);
        // Integer division truncates: a binSize of 204800 shows 200, and anything under 1024 shows
        // 0.
        txtSize.setText( String.format(mContext.getResources().getString(R.string.SizedownLoad),dialInfo.getBinSize() / 1024));
        TextView txtDownCount = view.findViewById(R.id.txtDownNum);
        // Shown as thousands plus one: a count of 2500 gives 2 + 1 = 3, and 0 gives 1, so the
        // number is never 0.
        txtDownCount.setText(String.format(mContext.getResources().getString(R.string.NumdownLoad),(dialInfo.getDownloadCount() / 1000)+1));
        tvCancel = view.findViewById(R.id.dialog_watch_face_tv);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a transfer is running; the success and fail paths clear isSendDial
                // and enable the button, after which a tap closes the sheet.
                if (!isSendDial) {
                    dialog.dismiss();
                }
            }
        });
        LinearLayout llControl = view.findViewById(R.id.ll_control_watch_face);
        view.findViewById(R.id.dialog_cancel_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_again_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connection is checked again on confirm because the link may have dropped after
                // the sheet opened.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (DeviceTypeManager.getInstance().isConnect()) {
                        // Set before the transfer starts so the cancel button and the delete
                        // dialog's back handler already treat it as running when the first
                        // callback arrives.
                        isSendDial = true;
                        llControl.setVisibility(View.GONE);
                        tvCancel.setVisibility(View.VISIBLE);
                        tvCancel.setEnabled(false);
                        tvTile.setText(getString(R.string.syncing));
                        // Starts the transfer. Progress, errors and completion come back only
                        // through dfuCallback.
                        dfuManager.upgradeDial(dialInfo.getBinUrl(), (byte) 0);
                    } else {
                        ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                    }
                }
            }
        });
    }

    private void showDeleteWatchFace(DialInfo info, WatchInfo watchInfo) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_face_delete, null);
        Dialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key-up only while a transfer is running; at any
                // other time it returns false, so back closes the dialog as usual.
                return event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && isSendDial;
            }
        });
        view.findViewById(R.id.dialog_cancel_delete_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_again_delete_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchPresenter != null) {
                    // The record is deleted by watch id and current MAC first. Then the same
                    // instance taken from mWatchFaceList is removed from the in-memory list, so
                    // the grid updates without a reload.
                    watchPresenter.deleteWatchface(watchInfo.getWatchId(), BleManager.getInstance().getMac());
                }
                mWatchFaceList.remove(watchInfo);
                if (mWatchFaceList != null && mWatchFaceList.size() > 0) {
                    adapter.setWatchList(mWatchFaceList);
                    mGridView.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.GONE);
                    tvEditFace.setVisibility(View.VISIBLE);
                } else {
                    mGridView.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    tvEditFace.setVisibility(View.INVISIBLE);
                    isEditFace = false;
                    tvEditFace.setText(mContext.getResources().getString(R.string.edit));
                    adapter.setIsEdit(isEditFace);
                }
                // The confirm dialog is closed before the success dialog opens, so the two never
                // stack.
                dialog.dismiss();
                showDeleteSuccessDialog();
            }
        });
    }

    private void showDeleteSuccessDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_face_delete_success, null);
        Dialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        // Unlike the send sheet, this one can be closed with back or an outside tap.
        dialog.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    private void showSendDialFailUI() {
        // Acts only once per transfer: the first call clears the flag, so later errors change
        // nothing in the UI. The button is re-enabled so the user can close the sheet.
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

    //断开连接不提示
    private void showSendDialDisconnectUI() {
        // Same as the fail UI, but with the Bluetooth title and connect-device text. It does not
        // re-enable tvCancel.
        if (isSendDial) {
            isSendDial = false;
            imgFail.setVisibility(View.VISIBLE);
            tvTile.setText(getString(R.string.dialog_open_ble_title));
            tvCancel.setText(getString(R.string.go_to_device_connection));
            tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_01);
            mArcProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private DfuCallback dfuCallback = new DfuCallback() {
        @Override
        public void onError(int errorType, int errorCode) {
              // The fail UI is updated before the error is logged and toasted. A toast is shown
              // for every error, even after the UI has already switched to its failed state.
              showSendDialFailUI();
            Log.i(TAG, "onError: errorType-->" + errorType + ";errorCode--->" + errorCode);
            ToastUtil.toastError(mContext,errorType,errorCode);
        }

        @Override
        public void onStateChanged(int state, boolean isCancelable) {
            Log.i(TAG, "onError: state-->" + state + ";cancelable--->" + isCancelable);
        }

        @Override
        public void onProgressChanged(int progress) {
            // Progress is expected in 0–100. Reaching exactly 100 changes the title and hides the
            // arc, but the transfer only counts as finished in onSuccess.
            if (mArcProgressBar != null) {
                mArcProgressBar.setProgress(progress, true);
            }
            if (progress == 100) {
                tvTile.setText(getString(R.string.downloaded));
                mArcProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onSuccess() {
            // Cleared first so the re-enabled button can close the sheet.
            isSendDial = false;
            tvCancel.setText(getString(R.string.complete));
            tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_02);
            tvCancel.setTextColor(getResources().getColor(R.color.text_white, null));
            tvCancel.setEnabled(true);
            mArcProgressBar.setVisibility(View.INVISIBLE);
            ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_success));
            // Builds the record that the next visible-change reload shows in the grid. The id
            // comes from the dial number, and the time is in whole seconds (for example
            // 1,700,000,123,456 ms becomes 1,700,000,123). The isupload flag starts at 0.
            WatchInfo watchInfo = new WatchInfo();
            Gson gson = new Gson();
            watchInfo.setWatchInfo(gson.toJson(dialInfo));
            watchInfo.setWatchId(dialInfo.getDialNum());
            watchInfo.setIsupload(0);
            watchInfo.setBt_mac(BleManager.getInstance().getMac());
            watchInfo.setBt_time(System.currentTimeMillis() / 1000);
            if (watchPresenter != null) {
                watchPresenter.insertWatchInfo(watchInfo);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        initAction();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with initAction in onResume, so Bluetooth events arrive only while the fragment is
        // resumed.
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The edit button is the only view this fragment registers for clicks itself; other ids go
        // only to the base class.
        if (v.getId() == R.id.tv_edit_watch_face) {
            if (!CommonUtils.isFastDoubleClick()) {
                // Toggles edit mode and switches the label between edit and cancel. The adapter is
                // told the new mode so it can show or hide delete controls.
                if (isEditFace) {
                    isEditFace = false;
                    tvEditFace.setText(mContext.getResources().getString(R.string.edit));
                } else {
                    isEditFace = true;
                    tvEditFace.setText(mContext.getResources().getString(R.string.cancel));
                }
                adapter.setIsEdit(isEditFace);
            }
        }
    }

    @Override
    public void updateView(EventType type, String address, Object... args) {
        if (type instanceof BleEventType) {

            switch ((BleEventType) type) {
                case BLUETOOTH_ON:
                    break;
                case BLUETOOTH_OFF:
                    break;
                case STATE_CONNECTED:
                    break;
                case STATE_DISCONNECTED:
                    break;
                case STATE_CONNECTING:
                    break;

            }
        }
    }

    @Override
    public void updataView(int type, long backup_id, BaseInfo t, Collection<? extends BaseInfo> ts, Object... args) {

    }

}
