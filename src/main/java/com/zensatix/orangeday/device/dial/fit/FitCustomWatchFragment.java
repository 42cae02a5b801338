/*
 * Lets the user build a custom watch face for the connected band. The user picks a background
 * photo from the camera or gallery, crops it to 800x800, chooses where the style overlay sits,
 * previews the result and sends it to the band. onViewCreated creates the DfuManager with
 * dfuCallback and reads the dial bin info and custom dial info from FitCloudManger. When the
 * custom info is missing it requests it, and the answer arrives as a SYN_CUSTOM_DIAL_DATA event
 * through the listener that is registered in onResume and removed in onPause. initData downloads
 * the template bin. changUI rebuilds the background and preview bitmaps whenever the picture or
 * position changes. The sync dialog writes the dial with DialWriter and hands it to DfuManager,
 * whose callbacks drive the dialog through the isSendDial flag.
 */
package com.zensatix.orangeday.device.dial.fit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.device.dial.fit.adapter.FitCustomWatchFaceAdapter;
import com.zensatix.orangeday.device.dial.fit.custom.DialCustomInfo;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.sdk.utils.StringUtil;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.unit.FileUtils;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.view.ArcProgressBar;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.htsmart.wristband2.bean.DialBinInfo;
import com.htsmart.wristband2.dfu.DfuCallback;
import com.htsmart.wristband2.dfu.DfuManager;
import com.htsmart.wristband2.dial.DialDrawer;
import com.htsmart.wristband2.dial.DialView;
import com.htsmart.wristband2.dial.DialWriter;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yc.utesdk.watchface.open.WatchFaceUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collection;

import rx.functions.Action1;

import static com.zensatix.orangeday.events.BleEventType.BLUETOOTH_OFF;
import static com.zensatix.orangeday.events.BleEventType.BLUETOOTH_ON;
import static com.zensatix.orangeday.events.BleEventType.STATE_CONNECTED;
import static com.zensatix.orangeday.events.BleEventType.STATE_CONNECTING;
import static com.zensatix.orangeday.events.BleEventType.STATE_DISCONNECTED;
import static com.zensatix.orangeday.events.BleEventType.SYN_CUSTOM_DIAL_DATA;

/**
 * Serves as the click listener for its own views, which are wired with setOnClickListener(this),
 * and as an Event listener that receives BLE and dial-data updates through updateView.
 */
public class FitCustomWatchFragment extends BaseFragment implements ViewListCallback, Event {
    private static final String TAG = "FitCustomWatchFragment";
    /**
     * One cache file name serves as the camera output target and as the file read back in
     * onActivityResult, so both places must use this same constant.
     */
    private final String WATCH_FACE_CUSTOM_BG = "fit_watch_face_custom_bg.png";
    /**
     * Gallery and camera results are told apart by these two codes, while the cropper reports back
     * under CropImage's own request code.
     */
    private final int IMAGE_REQUEST_CODE = 0;
    private final int CAMERA_REQUEST_CODE = 1;
    private Context mContext;
    private Activity act;
    private DialView dialView;
    private ImageView imgWatch;
    private RecyclerView recyclerView;
    /**
     * The adapter's click index is used directly as an index into this array, so index 0, the
     * initial position, means BOTTOM.
     */
    private DialDrawer.Position[] positionRawSources = {
            DialDrawer.Position.BOTTOM,
            DialDrawer.Position.TOP,
            DialDrawer.Position.LEFT,
            DialDrawer.Position.RIGHT,
    };
    /**
     * backgroundSource is the raw picture, either the default or the user's crop; background and
     * preview are derived from it by changUI and are what DialWriter receives.
     */
    private Bitmap styleSource, backgroundSource, background, preview;
    /**
     * Derived from the device LCD in onViewCreated; the adapter and changUI both need it set
     * first.
     */
    private DialDrawer.Shape shape;
    private int position = 0;
    private FitCustomWatchFaceAdapter adapter;
    /**
     * True until the camera permission has been requested once; the value is persisted under
     * CAMERA_PERMISSION and defaults to true.
     */
    private boolean isFirstRequest;
    /**
     * Local copy of the template bin taken from the server URL; it stays null until initData runs,
     * and sync is refused unless this file exists.
     */
    private File downloadFile;
    /**
     * Sits next to downloadFile with a temp_ prefix and is handed to DialWriter.setCopyFile.
     */
    private String customWatchFilePath;
    private DfuManager dfuManager;
    /**
     * True while a dial transfer is running; it stops tvCancel from closing the dialog and lets
     * showSendDialFailUI act only once per attempt.
     */
    private boolean isSendDial;
    private TextView tv_sync_fit_custom_watch_face;
    private String serviceWatchFile;
    /**
     * Size in bytes; the labels show it in KB by integer division.
     */
    private long binSize;
    /**
     * tvCancel, tvTile, mArcProgressBar, imgFail and dialog are bound each time showLoadWatch
     * opens the sync dialog, and dfuCallback writes to them.
     */
    private TextView tvCancel;
    private TextView tvTile;
    private ArcProgressBar mArcProgressBar;
    private ImageView imgFail;
    private Dialog dialog;
    /**
     * DfuManager reports here; upgradeDial is only called from the sync dialog, so these views
     * already exist when the callbacks fire.
     */
    private DfuCallback dfuCallback = new DfuCallback() {
        @Override
        public void onError(int type, int errorCode) {
            // Does nothing visible unless a transfer was in progress, because showSendDialFailUI
            // checks isSendDial.
            showSendDialFailUI();
            Log.i(TAG, "onError: errorType-->" + type + ";errorCode--->" + errorCode);
            ToastUtil.toastError(mContext, type, errorCode);
        }

        @Override
        public void onStateChanged(int state, boolean b) {
            Log.i(TAG, "onError: state-->" + state + ";cancelable--->" + b);
        }

        @Override
        public void onProgressChanged(int progress) {
            // At 100 percent only the title and the bar change; the button is re-enabled later in
            // onSuccess.
            if (mArcProgressBar != null)
                mArcProgressBar.setProgress(progress, true);
            if (progress == 100) {
                //同步完成
                tvTile.setText(getString(R.string.downloaded));
                mArcProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onSuccess() {
            // Clearing the flag lets tvCancel, now labelled complete, dismiss the dialog.
            isSendDial = false;
            tvCancel.setText(getString(R.string.complete));
            tvCancel.setBackgroundResource(R.drawable.common_button_bg_small_02);
            tvCancel.setTextColor(getResources().getColor(R.color.text_white, null));
            tvCancel.setEnabled(true);
            mArcProgressBar.setVisibility(View.INVISIBLE);
            ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.sync_watch_face_success));
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across calls, but the views are looked up again every time so the
        // fields match the current view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fit_custom, null);
        }
        tv_sync_fit_custom_watch_face = rootView.findViewById(R.id.tv_sync_fit_custom_watch_face);
        tv_sync_fit_custom_watch_face.setOnClickListener(this);
        dialView = rootView.findViewById(R.id.dial_view);
        imgWatch = rootView.findViewById(R.id.img_fit_watch_face_select_pic);
        imgWatch.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.dial_position_recycle_view);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        act = getActivity();
        // The callback is attached and init called once per view creation, before any upgradeDial
        // can run.
        dfuManager = new DfuManager(mContext);
        dfuManager.setDfuCallback(dfuCallback);
        dfuManager.init();
        // dialBinInfos is used both to request the custom dial and to derive the shape below.
        DialBinInfo dialBinInfos = FitCloudManger.getInstance().getDialBinInfos();
        DialCustomInfo customDialInfo = FitCloudManger.getInstance().getDialCustomInfo();
        // When nothing is cached, the request result comes back later as SYN_CUSTOM_DIAL_DATA and
        // updateView passes it to initData.
        if (customDialInfo == null) {
            FitCloudManger.getInstance().getCustomDial(dialBinInfos);
        } else {
            initData(customDialInfo);
        }
        // Built-in defaults give changUI something to draw before the user picks a photo.
        backgroundSource = BitmapFactory.decodeResource(getResources(), R.drawable.dial_default_bg);
        styleSource = BitmapFactory.decodeResource(getResources(), R.drawable.dial_style2);
        shape = DialDrawer.Shape.createFromLcd(dialBinInfos.getLcd());
        adapter = new FitCustomWatchFaceAdapter(mContext, shape);
        // Three columns, and vertical scrolling is turned off so the grid lays out as a fixed
        // block inside the page.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnDialPositionClickListener(new FitCustomWatchFaceAdapter.OnDialPositionClick() {
            @Override
            public void dialOnClick(int position) {
                // Stores the chosen index into positionRawSources, then redraws background,
                // preview and dial view for it.
                FitCustomWatchFragment.this.position = position;
                changUI();
            }
        });
        // First draw uses the default pictures and position 0, which is BOTTOM.
        changUI();
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(act, SharedPreferencesBles.CAMERA_PERMISSION, true);
    }

    /**
     * File names come from the last URL segment. For a URL ending in /abc.bin, downloadFile is
     * folder + fit/abc.bin and customWatchFilePath is folder + fit/temp_abc.bin. With no slash,
     * lastIndexOf gives -1 and the whole string is used.
     */
    private void initData(@Nullable DialCustomInfo customDialInfo) {
        if (customDialInfo != null) {
            binSize = customDialInfo.getBinSize();
            serviceWatchFile = customDialInfo.getBinUrl();
            int lastIndex = serviceWatchFile.lastIndexOf("/");//找到最后一个/的位置
            String watchName = serviceWatchFile.substring(lastIndex + 1, serviceWatchFile.length());
            Log.i(TAG, "onViewCreated: " + watchName);
            downloadFile = new File(FileUtils.getFolderPath() + "fit/" + watchName);
            customWatchFilePath = FileUtils.getFolderPath() + "fit/" + "temp_" + watchName;
            // An existing file is reused as is; only a missing one is fetched.
            if (!downloadFile.exists()) {
                // The download runs on the io scheduler. A return of -1 from WatchFaceUtil means
                // failure and is reported inside map; the subscriber ignores the value and toasts
                // only on an exception.
                Flowable.just(0)
                        .map(integer -> {
                            int i = WatchFaceUtil.getInstance().downloadFile(serviceWatchFile, FileUtils.getFolderPath() + "fit/", watchName);
                            if (i == -1) {
                                ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.downError));
                            }
                            return i;

                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            return;
                        }, throwable -> {
                            ToastUtil.showToast(StringUtil.getInstance().getStringResources(R.string.downError));
                        });
            }
            // Integer division to KB; for example 153600 bytes shows 150.
            tv_sync_fit_custom_watch_face.setText(String.format(mContext.getResources().getString(R.string.setSizedownLoad), binSize / 1024));
        } else {
            ToastUtil.showToast(getString(R.string.loading_custom_dail_fail));
        }
    }

    private void initAction() {
        // Six event types are registered here, and the registration is undone in onPause, so
        // events reach updateView only while the fragment is resumed.
        EventType[] types = {BLUETOOTH_ON, BLUETOOTH_OFF, STATE_CONNECTED, STATE_DISCONNECTED, STATE_CONNECTING, SYN_CUSTOM_DIAL_DATA};
        PropertyObservable.getInstance().addListener(this, types);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (rootView == null) {

        }
    }

    /**
     * The dialog is created anew each time, so the view fields are rebound to the latest instance.
     */
    private void showLoadWatch() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_face_custom_fit, null);
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(inflate);//设置弹出框加载的布局
        //去除黑色边角
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //去除dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置dialog的宽为屏幕的宽
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With the dialog not cancelable, back and outside taps cannot close it; only its buttons
        // can.
        dialog.setCancelable(false);
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        imgFail = inflate.findViewById(R.id.img_send_dail_fail);
        tvTile = inflate.findViewById(R.id.tv_watch_face_title);
        tvTile.setText(getString(R.string.issync_dial));
        mArcProgressBar = inflate.findViewById(R.id.arcProgressBar);
        ImageView img = inflate.findViewById(R.id.ivPic);
        ImageView img2 = inflate.findViewById(R.id.ivPic1);
        img.setImageBitmap(StepUtil.getCircleBitmap(preview));
        img2.setImageBitmap(preview);
        // Round devices show the circle-cropped preview, and all others show the preview bitmap
        // unchanged.
        if (shape.isShapeCircle()) {
            img.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
        }
        TextView txtSize = inflate.findViewById(R.id.txtSize);
        txtSize.setText(String.format(mContext.getResources().getString(R.string.SizedownLoad), binSize / 1024));
        tvCancel = inflate.findViewById(R.id.dialog_watch_face_tv);
        // Closes the dialog only when no transfer is running; after success or failure the flag is
        // false, so it works again.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSendDial) {
                    dialog.dismiss();
                }
            }
        });
        LinearLayout llControl = inflate.findViewById(R.id.ll_control_watch_face);
        // Closes the dialog without sending anything.
        inflate.findViewById(R.id.dialog_cancel_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Repeats the double-click and connection checks, since the connection may drop while the
        // dialog is open.
        inflate.findViewById(R.id.dialog_again_watch_face_tv).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                boolean bool = DeviceTypeManager.getInstance().isConnect();
                if (!bool) {
                    ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                    return;
                }
                // Set before writing so that a writer failure in the catch block below still
                // reaches the fail UI.
                isSendDial = true;
                //开始同步
                llControl.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setEnabled(false);
                tvTile.setText(getString(R.string.syncing));
                try {
                    // DialWriter merges the downloaded template with the current background,
                    // preview and chosen position. execute runs here on the click thread, and its
                    // output path is then passed to DfuManager.
                    DialWriter dialWriter = new DialWriter(downloadFile, background, preview, positionRawSources[position], true);
                    dialWriter.setCopyFile(new File(customWatchFilePath));
                    dialWriter.setAutoScalePreview(true);
                    File out = dialWriter.execute();
                    dfuManager.upgradeDial(out.getAbsolutePath(), (byte) 0);
                } catch (DialWriter.WriterException e) {
                    Log.e(TAG, "dial write failed", e);
                    showSendDialFailUI();
                }
            }
        });
    }

    /**
     * Acts only while a send is in progress and clears the flag, so repeated errors or errors
     * after success change nothing, and tvCancel can close the dialog again.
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

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added on every resume, matching the removal in onPause.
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
        int id = v.getId();
        // Sync needs a connected device and a downloaded template; either missing yields a toast
        // instead of the dialog.
        if (id == R.id.tv_sync_fit_custom_watch_face) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            boolean bool = DeviceTypeManager.getInstance().isConnect();
            if (!bool) {
                ToastUtil.showToast(getString(R.string.bluetoothDisconnect));
                return;
            }
            if (downloadFile != null && downloadFile.exists()) {
                showLoadWatch();
            } else {
                ToastUtil.showToast(getString(R.string.custom_watch_face_loadinng_fail));
            }
        } else if (id == R.id.img_fit_watch_face_select_pic) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            showDialSelectPicDialog();
        }
    }

    private void showDialSelectPicDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_personal_head_chose, null);
        Dialog build = new AlertDialog.Builder(mContext).create();
        build.show();
        Window window = build.getWindow();
        window.setContentView(inflate);//设置弹出框加载的布局
        build.setCancelable(true);
        //去除黑色边角
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //去除dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        //设置dialog的宽为屏幕的宽
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        inflate.findViewById(R.id.tv_head_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The explanation dialog is shown only if the permission is not granted and either
                // this is the first request or the system says a rationale should be shown.
                boolean flag = PermissionsUtils.shouldShowRequestPermissionRationale(act, Manifest.permission.CAMERA);
                boolean checkPermission = PermissionsUtils.checkSelfPermission(Manifest.permission.CAMERA);
                if (!checkPermission && (isFirstRequest || flag)) {
                    PermissionsDialog.show(act, getString(R.string.permission_camera));
                }
                // The result arrives asynchronously: it records that the first request happened,
                // hides the explanation, and on grant launches the camera writing into the cache
                // file; on denial it points the user to the permission settings.
                RxPermissions rxPermissions = new RxPermissions(act);
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (isFirstRequest) {
                            isFirstRequest = false;
                            SharedPreferencesBles.setSharedBooleanData(act, SharedPreferencesBles.CAMERA_PERMISSION, false);
                        }
                        PermissionsDialog.dismiss(act);
                        if (aBoolean) {
                            File file = new File(mContext.getExternalCacheDir(), WATCH_FACE_CUSTOM_BG);
                            Uri imageUri = null;
                            // From API 24 a file URI may not be passed to another app, so a
                            // FileProvider content URI with authority package name plus
                            // .fileProvider is used instead.
                            if (Build.VERSION.SDK_INT >= 24) {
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
                // The picker dialog closes at once, without waiting for the permission result.
                build.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_head_chose_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                build.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_head_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                build.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        // 0 is Activity.RESULT_CANCELED; returning here avoids reading data, which may be null
        // when nothing was chosen.
        if (resultCode == 0) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                Uri selectedUri = data.getData();
                startPhotoZoom(selectedUri);
                break;
            case CAMERA_REQUEST_CODE:
                // The camera wrote to the same cache file that was passed as EXTRA_OUTPUT, so it
                // is read back by path here.
                File file = new File(mContext.getExternalCacheDir(), WATCH_FACE_CUSTOM_BG);
                startPhotoZoom(Uri.fromFile(file));
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The cropped image is decoded as RGB_565, two bytes per pixel with no alpha; an
                // 800x800 crop takes about 1.28 MB instead of 2.56 MB.
                Uri  uri =  CropImage.getActivityResult(data).getUri();
                if (uri == null) {
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
                // backgroundSource is replaced only when decoding succeeds, so a bad file leaves
                // the current face in place.
                if (bitmap != null) {
                    backgroundSource = bitmap;
                    changUI();
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The crop is forced square, at least 800x800, and resized to exactly 800x800 before returning
     * under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startPhotoZoom(Uri uri) {
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(800,800, CropImageView.RequestSizeOptions.RESIZE_EXACT)//设置输出大小
                .setMinCropResultSize(800,800)//最小输出大小
                .setAspectRatio(800,800)//宽高比例
                .start(mContext, this);
    }

    /**
     * Must run after shape, adapter and views are set. background is the picture cropped to the
     * dial shape, and preview adds the style at the chosen position. The style width is 2x the
     * shape width for circles and 3x otherwise, so width 240 gives 480 or 720. dialView uses the
     * same widths so the screen matches what is written.
     */
    private void changUI() {
        background = DialDrawer.createDialBackground(backgroundSource, shape, DialDrawer.ScaleType.CENTER_CROP);
        if (shape.isShapeCircle()) {
            preview = DialDrawer.createDialPreview(backgroundSource, styleSource, shape, DialDrawer.ScaleType.CENTER_CROP, positionRawSources[position],
                    shape.width() * 2, shape.width(), shape.height());
        } else {
            preview = DialDrawer.createDialPreview(backgroundSource, styleSource, shape, DialDrawer.ScaleType.CENTER_CROP, positionRawSources[position],
                    shape.width() * 3, shape.width(), shape.height());
        }

        // The thumbnail is always circle-cropped, whatever the dial shape.
        imgWatch.setImageBitmap(StepUtil.getCircleBitmap(background));
        dialView.setBackgroundBitmap(background);
        dialView.setChecked(true);
        dialView.setShape(shape);
        if (shape.isShapeCircle()) {
            dialView.setStyleBitmap(styleSource, shape.width() * 2);
        } else {
            dialView.setStyleBitmap(styleSource, shape.width() * 3);
        }
        dialView.setStylePosition(positionRawSources[position]);
        // Gives the position tiles the new background so each shows the current picture.
        adapter.setBackground(background);
    }

    @Override
    public void updateView(EventType event, String msg, Object... objects) {
        if (event == STATE_DISCONNECTED) {
            if (isSendDial) {
            }
        } else if (event == SYN_CUSTOM_DIAL_DATA) {
            // Expects exactly one payload, a DialCustomInfo; any other count is ignored.
            if (objects == null || objects.length != 1) return;
            DialCustomInfo customDialInfo = (DialCustomInfo) objects[0];
            if(customDialInfo != null){
                initData(customDialInfo);
            }
        }
    }

    /**
     * Required by ViewListCallback; this screen uses no data from it.
     */
    @Override
    public void updataView(int typeDevice, long fromType, BaseInfo info, Collection<? extends BaseInfo> infos, Object... objects) {

    }

}
