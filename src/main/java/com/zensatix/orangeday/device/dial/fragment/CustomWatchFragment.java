/*
 * Lets the user build a custom watch face by choosing a font color from a grid or a color picker
 * and a background photo from the camera or the gallery, then sends the result to the connected
 * device. Both choices feed two shared inputs, mWatchFaceBgBitmap and mCurrentFontColor, which an
 * AsyncTask hands to WatchFaceUtil to render a preview. That preview is later turned into transfer
 * data. SDK callbacks arrive on mWatchFaceCustomListener and are forwarded as same-numbered
 * messages to mHandler on the main looper. Status 0 loads the server templates on an io thread,
 * and statuses 5, 6 and 7 end a transfer. The sync dialog, its views and the isSendDial flag are
 * shared by the click handlers, mHandler, the progress callback and the disconnect event, so each
 * of these checks the flag or whether the dialog is showing before touching those views.
 */
package com.zensatix.orangeday.device.dial.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.device.dial.CustomDialGridView;
import com.zensatix.orangeday.device.dial.DialColorPickerDialog;
import com.zensatix.orangeday.device.dial.adapter.FontColorGirdAdapter;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.sdk.utils.NetworkUtils;
import com.zensatix.orangeday.sdk.utils.StringUtil;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.view.ArcProgressBar;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yc.utesdk.ble.open.UteBleClient;
import com.yc.utesdk.ble.open.UteBleConnection;
import com.yc.utesdk.listener.WatchFaceCustomListener;
import com.yc.utesdk.log.LogUtils;
import com.yc.utesdk.utils.open.SPUtil;
import com.yc.utesdk.watchface.bean.WatchFaceCustomInfo;
import com.yc.utesdk.watchface.open.WatchFaceUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Implements Event so BLE state changes reach updateView while the fragment is resumed; clicks on
 * the two buttons come through the overridden onClick.
 */
public class CustomWatchFragment extends BaseFragment implements Event {
    private static final String TAG = "CustomWatchFragment";
    CustomDialGridView mGridView;
    TextView  tv_sync_wathch_face;
    RoundedImageView ivWatchFacePreview;
    /**
     * The same cache file name is the camera capture target and the path read back in
     * onActivityResult, so both uses must stay in step.
     */
    private final String WATCH_FACE_CUSTOM_BG = "watch_face_custom_bg.png";
    private Activity act;
    /**
     * Request codes that tell gallery and camera results apart in onActivityResult; they sit
     * beside CropImage's own request code in the same switch.
     */
    private final int IMAGE_REQUEST_CODE = 0;
    private final int CAMERA_REQUEST_CODE = 1;
    /**
     * Last rendered preview. It stays null until a color or background change has been rendered,
     * and the sync dialog and the data step then fall back to the SDK default preview.
     */
    private Bitmap mWatchFacePreViewBitmap = null;
    /**
     * Background input for rendering; null means the default background and is set back to null by
     * displayDefaultWatchFacePreView.
     */
    private Bitmap mWatchFaceBgBitmap = null;
    /**
     * Holds a full ARGB int from getColor or from colorPickerList, passed unchanged to
     * changeWatchFaceBackgroundAndColor; displayDefaultWatchFacePreView overwrites this initial
     * value before any render.
     */
    private int mCurrentFontColor = 0xffffff;
    private FontColorGirdAdapter mFontColorGirdAdapter;
    private DialColorPickerDialog mDialColorPickerDialog;
    /**
     * Index of the highlighted grid cell; the last index stands for the color picker rather than a
     * color.
     */
    private int fontColorPosition = 0;
    /**
     * The last resource here is never applied as a font color, because tapping its cell opens the
     * picker instead.
     */
    private int[] fontColorIdList = {
            R.color.dialFontColor0,
            R.color.dialFontColor1,
            R.color.dialFontColor2,
            R.color.dialFontColor3,
            R.color.dialFontColor4,
            R.color.dialFontColor5,
            R.color.dialFontColor6,
            R.color.dialFontColor7,
            R.color.dialFontColor8,
            R.color.dialFontColor9,
            R.color.dialFontColor10,
            R.color.dialFontColor11
    };

    /**
     * Index into colorPickerList kept across picker openings, so the picker reopens at the last
     * choice and reapplies it.
     */
    private int pickerPosition = 0;
    /**
     * Filled from resources in onViewCreated and indexed by pickerPosition and by the picker's
     * "which" value.
     */
    private int[] colorPickerList = null;
    /**
     * Server templates are appended on each non-empty load and never cleared; only the entry at
     * index 0 is ever used.
     */
    private List<WatchFaceCustomInfo> mWatchFaceCustomInfoList = new ArrayList<>();
    /**
     * Set from the first template's type and used to pick the round or square image view in the
     * sync dialog.
     */
    private boolean isOval = false;
    /**
     * While true, each load shows and dismisses the loading dialog; it is cleared only after a
     * non-empty server load.
     */
    private boolean isFirst = true;
    private Context mContext;
    /**
     * Persisted under CAMERA_PERMISSION with a default of true, and cleared after the first camera
     * permission result; it decides whether the explanation dialog is shown.
     */
    private boolean isFirstRequest;
    private Dialog watchDialog;
    /**
     * True from the retry tap until success or failure is shown. While it is true, back is
     * swallowed, the cancel button stops the transfer and failure UI is allowed.
     */
    private boolean isSendDial;
    private boolean isVisible;
    private UteBleConnection mUteBleConnection;


    /**
     * Views of the current sync dialog. They are reassigned each time showLoadWatch inflates one
     * and stay null before the first dialog, so callers check watchDialog first.
     */
    private ArcProgressBar mArcProgressBar;
    private ImageView imgFail;
    private TextView tvCancel;
    private TextView tvTile;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated hierarchy is kept and reused if the fragment's view is created again; it is
        // inflated without a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_custom_watch, null);
        }

        // Lookups and listeners are redone even when rootView is reused, so the fields always
        // point at the current views.
        mGridView = rootView.findViewById(R.id.custom_dial_gridView);
        tv_sync_wathch_face = rootView.findViewById(R.id.tv_sync_custom_watch_face);
        ivWatchFacePreview =  (RoundedImageView)rootView.findViewById(R.id.ivWatchFacePreview);
        // Both buttons route to this fragment's onClick switch.
        rootView.findViewById(R.id.tv_watch_face_select_pic).setOnClickListener(this);
        tv_sync_wathch_face.setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Context and activity are cached here for the dialogs, permission helpers and
        // SharedPreferences calls made later from callbacks.
        mContext = getContext();
        act=getActivity();

        colorPickerList = getResources().getIntArray(R.array.colorPickerList);

        // The adapter highlights whichever index setSeclection receives; the grid starts at index
        // 0.
        mFontColorGirdAdapter = new FontColorGirdAdapter(mContext, fontColorIdList);
        mGridView.setAdapter(mFontColorGirdAdapter);
        mFontColorGirdAdapter.setSeclection(fontColorPosition);

        // Called before the listeners are set, so the SDK's background, color and view positions
        // are reset before any render or template load.
        displayDefaultWatchFacePreView();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontColorPosition = position;
                mFontColorGirdAdapter.setSeclection(fontColorPosition);
                // With the twelve resources above, position 11 opens the picker, while positions 0
                // to 10 render at once with that cell's color.
                if (position == fontColorIdList.length - 1) {
                    showDialColorPickerDialog();
                } else {
                    changeColorToByte(mContext.getResources().getColor(fontColorIdList[position]));
                }
            }
        });



        // The same connection later carries the configuration read, watch-face mode, transfer
        // start and stop, and the listener.
        mUteBleConnection = UteBleClient.getUteBleClient().getUteBleConnection();

        mUteBleConnection.setWatchFaceCustomListener(mWatchFaceCustomListener);

        // If the SDK already holds the watch face configuration, message 0 loads the templates at
        // once. Otherwise the device is asked for it, and the listener's status 0 sends the same
        // message.
        if (SPUtil.getInstance().getWatchFaceConfigurationSuccess()) {
            mHandler.sendEmptyMessage(0);
        } else {
            mUteBleConnection.readDeviceWatchFaceConfiguration();
        }
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(act, SharedPreferencesBles.CAMERA_PERMISSION, true);


    }
    /**
     * Subscribes to five BLE events, of which updateView acts only on STATE_DISCONNECTED; onResume
     * adds and onPause removes it, so events arrive only while resumed.
     */
    private void initAction() {
        EventType[] eventTypes = new EventType[]{
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.STATE_CONNECTING};
        PropertyObservable.getInstance().addListener(this, eventTypes);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Visibility can change before any view exists; the SDK calls below are then skipped.
        if (rootView == null)
            return;
        this.isVisible = isVisible;
        if (isVisible) {
            // On every gain of visibility, the SDK is put into watch-face mode 1 and this
            // fragment's listener is set again on the connection.
            mUteBleConnection.setWatchFaceMode(1);
            mUteBleConnection.setWatchFaceCustomListener(mWatchFaceCustomListener);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        initAction();
    }

    @Override
    public void onPause(){
        super.onPause();
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_watch_face_select_pic:
                showDialSelectPicDialog();
                break;

            case R.id.tv_sync_custom_watch_face:

                // The double-click guard keeps one tap from opening two sync dialogs.
                if (CommonUtils.isFastDoubleClick()) return;
                // Opening the dialog sends nothing; the transfer starts only from the dialog's
                // retry button.
                if (DeviceTypeManager.getInstance().isConnect()) {
                    showLoadWatch();
                } else {
                    ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                }
                break;

        }
    }
    /**
     * Builds the bottom-sheet sync dialog. setContentView follows show() so the custom view
     * replaces the content AlertDialog sets up when shown, and the fields below are rebound to
     * this dialog's views.
     */
    private void showLoadWatch(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_face_chose,null);
        watchDialog = new AlertDialog.Builder(getContext()).create();
        watchDialog.show();
        Window window = watchDialog.getWindow();;
        window.setContentView(view);
        // A transparent background, zero decor padding, match-parent width and bottom gravity
        // together make the dialog a full-width bottom sheet.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // Not cancelable, so touches outside the dialog do not close it mid-transfer; the key
        // listener below also consumes back while sending.
        watchDialog.setCancelable(false);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true to consume the back key release only while sending; every other key
                // event is passed on.
                if ( event.getAction() == KeyEvent.ACTION_UP&&keyCode==KeyEvent.KEYCODE_BACK){
                    if (isSendDial) return true;
                }
                return false;
            }
        });
        imgFail = view.findViewById(R.id.img_send_dail_fail);
        tvTile = view.findViewById(R.id.tv_watch_face_title);
        tvTile.setText(getString(R.string.issync_dial));
        mArcProgressBar = view.findViewById(R.id.arcProgressBar);

        RoundedImageView ivWatchFace = (RoundedImageView) view.findViewById(R.id.ivPic);
        RoundedImageView ivWatchFace1 = (RoundedImageView) view.findViewById(R.id.ivPic1);
        // Uses the same fallback as the data step, so the dialog shows the image that will be
        // sent.
        Bitmap mPreViewBitmap = mWatchFacePreViewBitmap;
        if (mPreViewBitmap == null) {
            mPreViewBitmap = WatchFaceUtil.getInstance().getWatchFaceDefaultPreview();
        }
        ivWatchFace.setImageBitmap(WatchFaceUtil.getInstance().zoomBitmap(mPreViewBitmap, 1f, 1f));
        ivWatchFace1.setImageBitmap(WatchFaceUtil.getInstance().zoomBitmap(mPreViewBitmap, 1f, 1f));
        ivWatchFace.setOval(isOval);
        ivWatchFace1.setOval(isOval);
        // Two image views exist for the two shapes, and exactly one is visible according to
        // isOval.
        if (isOval) {
            ivWatchFace.setVisibility(View.VISIBLE);
            ivWatchFace1.setVisibility(View.GONE);
        }else {
            ivWatchFace.setVisibility(View.GONE);
            ivWatchFace1.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.txtSize)).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.txtDownNum)).setVisibility(View.INVISIBLE);

        // One button serves as cancel during the transfer and as complete or try-again afterwards.
        // It always dismisses, but stops the SDK transfer only while isSendDial is set.
        tvCancel = ((TextView) view.findViewById(R.id.dialog_watch_face_tv));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSendDial){
                    mUteBleConnection.stopSyncWatchFaceData();
                }

                watchDialog.dismiss();
            }
        });

        // Holds the cancel and retry buttons, which are hidden once sending starts and replaced by
        // tvCancel.
        LinearLayout llControl = view.findViewById(R.id.ll_control_watch_face);
        view.findViewById(R.id.dialog_cancel_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchDialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_again_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) return;
                if (DeviceTypeManager.getInstance().isConnect()){

                    // isSendDial is set before the data step, because showSendDialFailUI ignores
                    // calls while it is false. tvCancel stays disabled until the success or
                    // failure handler enables it.
                    isSendDial = true;
                    llControl.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);
                    tvCancel.setEnabled(false);

                    tvTile.setText(getString(R.string.syncing));
                    prepareSyncWatch();

                }else {
                    ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                }
            }
        });
    }



    /**
     * Runs on the main looper so SDK callbacks can update views. Message 0 loads templates, 2 only
     * logs, 5 shows success, and 6 and 7 show failure.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 2:
                    // Logs what syncCustomDialData returns; no view changes for status 2.
                    LogUtils.i("Custom" + "发送表盘数据 ="
                            + WatchFaceUtil.getInstance().syncCustomDialData());
                    break;


                case 0:
                    // The loading dialog is shown only while isFirst is set; the load paths
                    // dismiss it under the same flag.
                    if (isFirst) {
                        LoadDialog.show(mContext);

                    }
                    loadWatchFace();
                    break;

                case 5:
                    // A late success is ignored when the dialog is gone. Otherwise the flag is
                    // cleared first so the complete button dismisses without stopping a transfer.
                    if (watchDialog == null || !watchDialog.isShowing()) return;
                    isSendDial = false;
                    tvTile.setText(getString(R.string.downloaded));
                    tvCancel.setText(getString(R.string.complete));
                    tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_02);
                    tvCancel.setEnabled(true);
                    tvCancel.setTextColor(getResources().getColor(R.color.text_white,null));
                    mArcProgressBar.setVisibility(View.INVISIBLE);
                    ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_success));

                    break;

                case 6:

                    // Both failure statuses differ only in toast text. The toast appears even when
                    // showSendDialFailUI returns early because no transfer is in progress.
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
    /**
     * Failure kinds for showSendDialFailUI: a generic failure, or Bluetooth lost, which also stops
     * the SDK transfer.
     */
    private final int error_fail = 1;
    private final int error_ble_close = 2;

    private void loadWatchFace() {
        // Without network, the loading dialog is closed under isFirst and a toast shown; templates
        // are requested only when the network is available.
        if (NetworkUtils.getInstance().isNetworkAvailable()) {
            try {
                    loadServerWatchFace();

            } catch (Exception e){
                e.printStackTrace();

            }
        } else {
            if (isFirst) {
                LoadDialog.dismiss(mContext);
            }
            ToastUtil.showToast(getString(R.string.network_signal_difference));
        }

    }
    private void loadServerWatchFace() {
        // getServerWatchFace runs on an io thread and the list is handled on the main thread. The
        // error path dismisses the loading dialog whatever isFirst is, while the empty path checks
        // isFirst.
        try {
            Flowable.just(0)
                    .subscribeOn(Schedulers.io())
                    .map(integer -> WatchFaceUtil.getInstance().getServerWatchFace())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {

                        LogUtils.d("watchFaceCustomInfoList.size() = " + list.size());

                        // Only the first template is used: it becomes the SDK's current template
                        // and supplies the preview bitmap and the shape.
                        if (list.size() > 0) {
                            mWatchFaceCustomInfoList.addAll(list);
                            if (mWatchFaceCustomInfoList != null && mWatchFaceCustomInfoList.size() > 0) {
                                WatchFaceCustomInfo watchFaceCustomInfo = mWatchFaceCustomInfoList.get(0);
                                WatchFaceUtil.getInstance().setCurrentWatchFaceCustomInfo(watchFaceCustomInfo);

                                if (watchFaceCustomInfo == null) {
                                    LogUtils.e("You should Call WatchFaceUtil.getInstance().setCurrentWatchFaceCustomInfo first!");
                                }

                                ivWatchFacePreview.setImageBitmap(WatchFaceUtil.getInstance().zoomBitmap(watchFaceCustomInfo.getBitmap(), 1f, 1f));
                                // Type 2 makes the preview round and sets isOval for the sync
                                // dialog; any other type is square.
                                if (watchFaceCustomInfo.getType() == 2) {
                                    isOval = true;
                                    ivWatchFacePreview.setOval(true);
                                } else {
                                    isOval = false;
                                    ivWatchFacePreview.setOval(false);
                                }
                                // The only place isFirst is cleared, so loads after an empty or
                                // failed result still show the loading dialog.
                                if (isFirst) {
                                    isFirst = false;
                                    LoadDialog.dismiss(mContext);
                                }
                            }
                        } else {
                            LogUtils.d("服务器没有该设备的自定义表盘");
                            if (isFirst) {
                                LoadDialog.dismiss(mContext);
                            }
                        }
                    }, throwable -> {
                        LoadDialog.dismiss(mContext);
                    });
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless a transfer is marked in progress and its dialog is showing, so statuses
     * arriving after a cancel do not touch stale views. Clearing the flag lets back work again and
     * keeps tvCancel from stopping a finished transfer.
     */
    private void showSendDialFailUI(int error) {
        if (!isSendDial || watchDialog == null || !watchDialog.isShowing()) return;

        isSendDial = false;
        imgFail.setVisibility(View.VISIBLE);
        if (error == error_fail){
            tvTile.setText(getString(R.string.fail));
            tvCancel.setText(getString(R.string.try_again_later));

        }else if (error == error_ble_close){
            mUteBleConnection.stopSyncWatchFaceData();
            tvTile.setText(getString(R.string.dialog_open_ble_title));
            tvCancel.setText(getString(R.string.go_to_device_connection));

        }

        // Re-enables the single button so the user can dismiss the dialog; the retry controls stay
        // hidden.
        tvCancel.setEnabled(true);
        tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_01);
        mArcProgressBar.setVisibility(View.INVISIBLE);

    }
    /**
     * Keeps repeated taps on the last grid cell from stacking pickers; it is reset only by the
     * picker's cancel button or by back.
     */
    private boolean isDialogShowing = false;

    /**
     * Each choose callback stores the index and re-renders, so colors preview while the picker
     * stays open.
     */
    private void showDialColorPickerDialog() {
        if (isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        DialColorPickerDialog.Builder builder = new DialColorPickerDialog.Builder(mContext, colorPickerList);
        builder.setChooseButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pickerPosition = which;
                changeColorToByte(colorPickerList[which]);
            }
        });
        builder.setCancelButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isDialogShowing = false;
            }
        });
        mDialColorPickerDialog = builder.create();

        mDialColorPickerDialog.show();
        // After showing, the picker's highlight is set to pickerPosition and that color is applied
        // at once. On the first opening that means colorPickerList[0] is rendered before any
        // choice.
        builder.setSeclection(pickerPosition);
        changeColorToByte(colorPickerList[pickerPosition]);
        mDialColorPickerDialog.setOnKeyListener(new backlistener());

    }

    /**
     * Consumes every back key event, both down and up; the first one dismisses the picker and
     * clears isDialogShowing, and later ones only return true.
     */
    private class backlistener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isDialogShowing) {
                    if (mDialColorPickerDialog != null)
                        mDialColorPickerDialog.dismiss();
                    isDialogShowing = false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Opens the photo source chooser as the same kind of bottom sheet, with camera, gallery and
     * cancel actions.
     */
    private void showDialSelectPicDialog() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_personal_head_chose,null);
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();;
        window.setContentView(view);
        dialog.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0,0,0,0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        view.findViewById(R.id.tv_head_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanation dialog is shown only when the permission is missing and either
                // no request has been made yet or the rationale should be shown. The request is
                // made in every case, and its result dismisses that dialog.
                boolean showRationale = PermissionsUtils.shouldShowRequestPermissionRationale(act,Manifest.permission.CAMERA);
                if (!PermissionsUtils.checkSelfPermission(Manifest.permission.CAMERA) && (isFirstRequest || showRationale)) {
                    PermissionsDialog.show(act,getString(R.string.permission_camera));
                }

                RxPermissions permissions = new RxPermissions(act);
                permissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                        // Persists that the first camera request has happened, so the explanation
                        // depends only on the rationale from then on.
                        if (isFirstRequest){
                            isFirstRequest = false;
                            SharedPreferencesBles.setSharedBooleanData(act, SharedPreferencesBles.CAMERA_PERMISSION,false);
                        }

                        PermissionsDialog.dismiss(act);
                        if (aBoolean) {
                            // The camera writes the full-size photo to the cache file. From
                            // Android N, a file URI cannot be passed to another app, so a
                            // FileProvider content URI with this authority is used instead.
                            File file = new File(mContext.getExternalCacheDir(),
                                    WATCH_FACE_CUSTOM_BG);

                            Uri imageUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);

                            } else {
                                imageUri = Uri.fromFile(file);
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        } else {
                            PermissionsUtils.showPermissionDialog(act, AppConfig.mContext.getResources().getString(R.string.dialog_open_camera_authority));
                        }
                    }
                });
                // The chooser closes right away while the permission request and camera launch go
                // on asynchronously.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_head_chose_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery picks return a content URI in the result intent, handled under
                // IMAGE_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_head_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than canceled is handled, and super is still called for every result
        // below.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    Uri localUri = data.getData();
                    startPhotoZoom(localUri);
                    break;

                case CAMERA_REQUEST_CODE:
                    File file = new File(mContext.getExternalCacheDir(),
                            WATCH_FACE_CUSTOM_BG);
                    // The camera result carries no URI, so the known cache file is opened directly
                    // as a file URI for the cropper in this process.
                    startPhotoZoom(Uri.fromFile(file));

                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // Decodes the cropped file as RGB_565, which uses two bytes per pixel, and
                    // returns early if there is no URI or the decode gives null.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri localUri1 = result.getUri();
                    if (localUri1 == null) {
                        return;
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;

                    Bitmap bitmap = BitmapFactory.decodeFile(localUri1.getPath(), opts);
                    if (bitmap == null) {
                        return;
                    }
                    int resolutionWidth = SPUtil.getInstance().getResolutionWidth();
                    int resolutionHeight = SPUtil.getInstance().getResolutionHeight();
                    // The background is applied only at the exact device resolution. For example,
                    // with a 240 by 280 device the crop must decode to exactly 240 by 280; any
                    // other size is ignored and the preview is unchanged.
                    if (bitmap.getWidth() == resolutionWidth && bitmap.getHeight() == resolutionHeight) {
                        changeBgToByte(bitmap);
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Aspect ratio, minimum size and RESIZE_EXACT are all set to the device resolution so the crop
     * can pass the size check above. Starting the crop from this fragment delivers its result here
     * under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startPhotoZoom(Uri uri) {
        int resolutionWidth = SPUtil.getInstance().getResolutionWidth();
        int resolutionHeight = SPUtil.getInstance().getResolutionHeight();
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(resolutionWidth,
                        resolutionHeight,
                        CropImageView.RequestSizeOptions.RESIZE_EXACT)
                .setMinCropResultSize(resolutionWidth, resolutionHeight)
                .setAspectRatio(resolutionWidth, resolutionHeight)
                .start(mContext, this);
    }
    /**
     * Each change updates one of the two shared inputs and re-renders with both, so a new
     * background keeps the current color and the other way round.
     */
    private void changeBgToByte(Bitmap bitmap) {
        mWatchFaceBgBitmap = bitmap;
        aysncTaskChange watchFaceTaskChange = new aysncTaskChange();
        watchFaceTaskChange.execute();
    }

    /**
     * The parameter holds an ARGB color value, not an index. Each call starts a new task, and
     * execute() runs tasks one after another, so the latest change is rendered last.
     */
    private void changeColorToByte(int position) {
        mCurrentFontColor = position;
        aysncTaskChange watchFaceTaskChange = new aysncTaskChange();
        watchFaceTaskChange.execute();
    }

    private void dealWithSyncDialData() {
        aysncTaskDealWithSyncData watchFaceTaskDealWithSyncData = new aysncTaskDealWithSyncData();
        watchFaceTaskDealWithSyncData.execute();
    }

    /**
     * Renders the preview from the shared inputs on a background thread and hands it to
     * previewDial on the main thread.
     */
    private class aysncTaskChange extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            long start = System.currentTimeMillis();
           Bitmap bitmap = WatchFaceUtil.getInstance().changeWatchFaceBackgroundAndColor(mWatchFaceBgBitmap, mCurrentFontColor);
            long eta = System.currentTimeMillis() - start;
            LogUtils.i(" 耗时" + eta + " 豪秒");
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            previewDial(result);
        }
    }

    /**
     * Keeps the rendered bitmap for the sync step and shows a copy scaled by 1 in the preview
     * view.
     */
    private void previewDial(Bitmap result) {
        mWatchFacePreViewBitmap = result;
        ivWatchFacePreview.setImageBitmap(WatchFaceUtil.getInstance().zoomBitmap(result, 1f, 1f));

    }

    private void prepareSyncWatch() {
        LogUtils.i("Custom开始处理数据");

        dealWithSyncDialData();
    }

    /**
     * Turns the preview into transfer data off the main thread. On true, prepareSyncWatchFaceData
     * starts the transfer, whose progress and status come back through mWatchFaceCustomListener;
     * on false the dialog shows the generic failure.
     */
    private class aysncTaskDealWithSyncData extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            long start = System.currentTimeMillis();
            // The data sent is built from the last rendered preview, or from the SDK default
            // preview (as the sync dialog shows it) when nothing was changed since loading.
            boolean isCanStart = WatchFaceUtil.getInstance().dealWithWatchFaceCustomData(mWatchFacePreViewBitmap != null
                    ? mWatchFacePreViewBitmap : WatchFaceUtil.getInstance().getWatchFaceDefaultPreview());

            long eta = System.currentTimeMillis() - start;
            LogUtils.i(" 处理数据完成耗时 " + eta + " 豪秒" + ",isCanStart =" + isCanStart);
            return isCanStart;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                mUteBleConnection.prepareSyncWatchFaceData();
                LogUtils.i("处理数据完成 isCanStart = " + result);
            } else {
                LogUtils.i("处理数据失败 isCanStart = " + result);
                showSendDialFailUI(error_fail);
            }
        }
    }
    /**
     * Resets both selections to 0, the color to FontColor0, the background to none and the SDK's
     * background, color and view positions, then shows the SDK default preview.
     */
    private void displayDefaultWatchFacePreView() {
        fontColorPosition = 0;
        pickerPosition = 0;

       mFontColorGirdAdapter.setSeclection(0);

        mCurrentFontColor = getResources().getColor(R.color.FontColor0,null);
        mWatchFaceBgBitmap = null;
        WatchFaceUtil.getInstance().resetWatchFaceBackgroundAndColor();
        WatchFaceUtil.getInstance().resetCustomViewPosition();
        Bitmap result = WatchFaceUtil.getInstance().getWatchFaceDefaultPreview();

        ivWatchFacePreview.setImageBitmap(WatchFaceUtil.getInstance().zoomBitmap(result, 1f, 1f));
    }

    /**
     * Each handled status is forwarded as a message with the same number, so its UI work runs on
     * the main thread; unhandled statuses are dropped.
     */
    WatchFaceCustomListener mWatchFaceCustomListener = new WatchFaceCustomListener() {


        @Override
        public void onWatchFaceCustomStatus(int status) {

            switch (status) {
                case 0:
                    mHandler.sendEmptyMessage(0);
                    break;


                case 5:
                    mHandler.sendEmptyMessage(5);
                    break;

                case 2:
                    mHandler.sendEmptyMessage(2);
                    break;

                case 7:
                    mHandler.sendEmptyMessage(7);
                    break;

                case 6:
                    mHandler.sendEmptyMessage(6);
                    break;

            }


        }

        @Override
        public void onWatchFaceCustomProgress(int progress) {
            // Progress moves the arc only while the sync dialog is showing. At 100 the title
            // changes before status 5 finishes the success UI.
            if (watchDialog != null && watchDialog.isShowing() && mArcProgressBar != null) {
                mArcProgressBar.setProgress(progress, true);
                if (progress==100){
                    tvTile.setText(getString(R.string.downloaded));
                }
            }

        }
    };

    @Override
    public void updateView(EventType type, String data, Object... objects) {
        // A disconnect during a transfer shows the Bluetooth failure, which also stops the SDK
        // transfer; the other subscribed events are ignored.
        if (type == BleEventType.STATE_DISCONNECTED){
            if (isSendDial){
                showSendDialFailUI(error_ble_close);
            }
        }

    }
}
