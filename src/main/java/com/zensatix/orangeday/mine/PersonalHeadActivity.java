/*
 * Lets a signed-in user change their avatar and nickname, and sends both changes to the server
 * through UserPresenter. An avatar change runs as a chain: a row tap, then network and
 * camera-permission checks, then a camera-or-gallery chooser. The chosen image goes to a square
 * crop, which writes into a per-user temp file; that file is compressed, shown and uploaded. The
 * upload result comes back through updataView, which stores the returned icon and saves the user
 * record again. Nickname edits use a bottom dialog that limits a name to 12 width units, where any
 * char above 255 counts as two.
 */
package com.zensatix.orangeday.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.clipimage.activity.CropActivity;
import com.example.clipimage.util.UCrop;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.FileUtils;
import com.zensatix.utilslibrary.tools.ImageUtils;
import com.zensatix.utilslibrary.tools.NetWorkUtils;
import com.zensatix.utilslibrary.util.InternalStorageContentProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PersonalHeadActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {

    private static final String TAG = "ChoosePicActivity";
    private ImageView headImg;
    private static final int GET_USER_INFO = 10081;
    private static final int SAVE_USER_INFO = 10080;
    /**
     * Action id given to uploadUserIcon; updataView matches on it to learn that the icon upload
     * has finished.
     */
    private static final int IPLOAD_USER_ICON = 10082;
    private TextView tvNickName;
    private UserInfo userInfo;
    private UserPresenter userPresenter;
    /**
     * True on API 29 and above. takePhoto and onActivityResult both branch on it, so on those
     * versions the camera output Uri comes from createImageUri and is cropped from mCameraUri.
     */
    private final boolean isAndroidQ = Build.VERSION.SDK_INT > 28;//判断是否在Android 10 上运行

    private static final int PERMISSIONS_REQUEST_CODE = 0x01;
    private String lastNickname = "";
    /**
     * Mirrors the stored CAMERA_PERMISSION flag, which defaults to true. While it is true,
     * requestPermission shows the explanation dialog even without a rationale. The first
     * permission result clears it both here and in preferences.
     */
    private boolean isFirstRequest;

    /**
     * File object for storing temporary picture
     */
    private File mHeadIMGFileTemp;
    private static final int GALLERY_REQUEST_CODE = 0x03;
    private static final int CAMERA_REQUEST_CODE = 0x04;
    public static final int REQUEST_CODE_CALLBACK_IMAGE = 0x05;

    /**
     * 头像照片保存文件及名字
     */
    private String headImageFilePath;

    /**
     * Base name of the crop output. When external storage is mounted, initData prefixes it with
     * the current millis, giving something like "<millis>_headIMG.jpg", so each run gets a new
     * file.
     */
    private String HEAD_IMAGE_FILE_NAME = "headIMG.jpg";
    /**
     * Crop destination built from mHeadIMGFileTemp. handleCropResult reads that same file back by
     * path rather than through the returned Uri.
     */
    private Uri mDestinationUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_head);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
        initData();
        // The camera temp path is set after initData and before any click can run takePhoto or
        // deleteTempPhotoFile, both of which read it.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
    }

    private void initData() {
        String userId = SharedPreferencesUser.getSharedStringData(this, SharedPreferencesUser.USER_ID);
        userPresenter = new UserPresenter(this, this);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // With no stored user id, the folder falls back to "1", so the path stays well formed,
            // for example ".../headIcon/1".
            if (CommonUtils.isEmtype(userId)) {
                userId = "1";
            }
            headImageFilePath = FileUtils.getFolderPath() + "headIcon/" + userId;
            File file = new File(headImageFilePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            mHeadIMGFileTemp = new File(headImageFilePath, System.currentTimeMillis() + "_" + HEAD_IMAGE_FILE_NAME);
        } else {
            // Without mounted external storage the crop target is the fixed name headIMG.jpg in
            // app-private storage, so each crop overwrites the last.
            mHeadIMGFileTemp = new File(getFilesDir(), HEAD_IMAGE_FILE_NAME);
        }
        mDestinationUri = Uri.fromFile(mHeadIMGFileTemp);//将File转化为Uri对象
        updateUI();
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.CAMERA_PERMISSION, true);
    }

    private void initView() {
        ((ImageView) findViewById(R.id.head_back_iv)).setOnClickListener(this);
        // 标题
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.edit_avatar);
        findViewById(R.id.ll_mine_personal).setOnClickListener(this);
        headImg = findViewById(R.id.img_mine_head);
        findViewById(R.id.ll_mine_nickname).setOnClickListener(this);
        tvNickName = findViewById(R.id.tv_mine_nickname);
    }

    /**
     * Fills the avatar and nickname from the presenter's cached user. onResume repeats the
     * nickname part, so on first start the nickname is set twice.
     */
    private void updateUI() {
        userInfo = userPresenter.getUserInfo();
        if (userInfo == null) {
            tvNickName.setText("");
        } else {
            // 头像
            String icon = userInfo.getIcon();
            if (!TextUtils.isEmpty(icon) && icon != null) {
                // Only icons whose text contains "http" are loaded with Glide. Any other non-empty
                // icon leaves the layout's default image in place.
                if (icon.contains("http")) {
                    Glide.with(this)
                            .load(icon.replace("http:", "http:"))
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                        DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .placeholder(R.drawable.bg_normal_user)
                            .error(R.drawable.bg_normal_user)
                            .dontAnimate()
                            .into(headImg);
                }
            } else if (!CommonUtils.isEmtype(userInfo.getUserId()) && "FD66666666".equals(userInfo.getUserId())) {
                headImg.setImageResource(R.drawable.picture_unchecked_bg_01);
            }
            // 昵称
            String nickname = userInfo.getUserName();
            // Fallback order for the label: stored name trimmed by getNickname, then the fixed-id
            // name, then the account number, then empty text.
            if (CommonUtils.isEmtype(nickname)) {
                String number = userInfo.getNumber();
                if (!CommonUtils.isEmtype(userInfo.getUserId()) && "FD66666666".equals(userInfo.getUserId())) {
                    tvNickName.setText(getString(R.string.name));
                } else if (CommonUtils.isEmtype(number)) {
                    tvNickName.setText("");
                } else {
                    tvNickName.setText(number);
                }
            } else {
                // lastNickname holds the trimmed name that the edit dialog's watcher reverts to
                // when an edit goes over the limit.
                lastNickname = getNickname(nickname);
                tvNickName.setText(lastNickname);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 更新昵称
        userInfo = userPresenter.getUserInfo();
        if (userInfo == null) {
            tvNickName.setText("");
        } else {
            String nickname = userInfo.getUserName();
            if (CommonUtils.isEmtype(nickname)) {
                String number = userInfo.getNumber();
                if (!CommonUtils.isEmtype(userInfo.getUserId()) && "FD66666666".equals(userInfo.getUserId())) {
                    tvNickName.setText(getString(R.string.name));
                } else if (CommonUtils.isEmtype(number)) {
                    tvNickName.setText("");
                } else {
                    tvNickName.setText(number);
                }
            } else {
                lastNickname = getNickname(nickname);
                tvNickName.setText(lastNickname);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // 若请求被取消,则result数组为空
                if (isFirstRequest){
                    isFirstRequest = false;
                    SharedPreferencesBles.setSharedBooleanData(this,SharedPreferencesBles.CAMERA_PERMISSION,false);
                }
                PermissionsDialog.dismiss(this);
                // An empty results array, as when the request was cancelled, does nothing. A grant
                // does not open the chooser either; the next tap reaches showHeadChoseDialog
                // through requestPermission.
                if (grantResults.length > 0) {
                    List<String> allneverAsk = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allneverAsk.add(permissions[i]);
                        }
                    }
                    if (!allneverAsk.isEmpty()) {
                        // 任一被拒绝的权限不再提示时，引导去设置
                        for (String pString : allneverAsk) {
                            // A denied permission for which the system no longer wants a rationale
                            // is treated as "don't ask again". The settings prompt is shown once,
                            // and the loop stops.
                            if (!shouldShowRequestPermissionRationale(pString)) {
                                OnNeverAskAgain();
                                return;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * the fourth step: take the photo from camera
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri;
            // Each branch chooses the kind of output Uri the camera app can write to for this API
            // level. Each non-Q branch points at mTempPhotoPath, except the last, which falls back
            // to the internal provider when storage is not mounted.
            if (isAndroidQ) {
                /** Android 10 使用图片uri */
                uri = createImageUri();
                // Kept so onActivityResult can crop the same MediaStore entry the camera wrote to.
                // The file-path branches instead rebuild the Uri from mTempPhotoPath.
                mCameraUri = uri;
                Log.i(TAG, "takePhoto: android 10...");
            } else if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 28) {
                // The authority has to match the provider the app declares as packageName plus
                // ".fileProvider", or getUriForFile throws.
                uri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".fileProvider", new File(mTempPhotoPath));
            } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                uri = Uri.fromFile(new File(mTempPhotoPath));
            } else {
                uri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // With no camera app installed, nothing is started and the user gets no message; the
            // error is only logged.
            Log.d(TAG, "cannot take picture", e);
        }


    }

    private static Uri mCameraUri;
    // 仅适用于Android Q
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // Inserting an empty ContentValues creates a new image row and returns its Uri, which
            // the camera then fills. The internal volume is used when external storage is not
            // mounted.
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }



    /**
     * the fifth step: pick photo from gallery
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    public void startCropActivity(Uri uri) {

        // Crops to a 1:1 square capped at 512 by 512 in the bundled CropActivity, writing into
        // mDestinationUri. The result returns to onActivityResult under the crop request codes.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)

                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class)
                .start(PersonalHeadActivity.this);
    }

    /**
     * the seventh step: handle the result
     */
    private void handleCropResult(Intent result) {
        // The camera temp file is removed first, because the image it held has already been copied
        // into mHeadIMGFileTemp by the crop.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {

            // The compressed copy is decoded only to display it and to confirm the crop produced a
            // readable image. The upload sends mHeadIMGFileTemp itself.
            String pathCompress = ImageUtils.compressImageUpload(mHeadIMGFileTemp.getAbsolutePath());
            Bitmap compressedBitmap = BitmapFactory.decodeFile(pathCompress);
            if (compressedBitmap != null) {
                // 上传头像
                if (userPresenter.setUserInfo(userInfo)) {
                    userPresenter.uploadUserIcon(IPLOAD_USER_ICON, mHeadIMGFileTemp, 0, userInfo);
                }
                headImg.setImageBitmap(compressedBitmap);
            }else {
                Log.i(TAG, "onActivityResult: bitmap is null...");
            }

        } else {
            Toast.makeText(PersonalHeadActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }
    }

    private String mTempPhotoPath;

    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(PersonalHeadActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PersonalHeadActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除拍照用的临时图片文件
     */
    private void deleteTempPhotoFile() {
        // Safe to call when no photo was taken; the exists and isFile checks skip the delete.
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }


    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.head_back_iv) {
            finish();
        } else if (v.getId() == R.id.ll_mine_personal) {//修改头像
            // Avatar changes are refused for an empty user id or the fixed id. After that a
            // network check runs, and any exception it throws is treated as no network.
            if (!CommonUtils.isFastDoubleClick()) {
                String userId = SharedPreferencesUser.getSharedStringData(this, SharedPreferencesUser.USER_ID);
                if (CommonUtils.isEmtype(userId) || "FD66666666".equals(userId)) {
                    ToastUtil.showToast(AppConfig.mContext.getResources().getString(R.string.tourist_not_supported));
                    return;
                }
                try {
                    if (NetWorkUtils.isMobileDataEnable(this) || NetWorkUtils.isWifiDataEnable(this)) {
                        requestPermission();
                    } else {
                        Toast.makeText(this, AppConfig.mContext.getResources().getString(R.string.net_status_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(this, AppConfig.mContext.getResources().getString(R.string.net_status_error), Toast.LENGTH_LONG).show();
                    return;
                }

            }
        } else if (v.getId() == R.id.ll_mine_nickname) {
            //更改昵称
            showEditNameDialog();
        }
    }

    private void showEditNameDialog() {
        // 修改昵称弹窗
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nickname, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // 注意此处需先setContentView之后执行下面的代码
        window.setContentView(view);
        // A transparent background plus zero decor padding lets the inflated layout span the full
        // width at the bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置alertDialog 的宽高
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置生效
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wlp);
        // AlertDialog windows carry ALT_FOCUSABLE_IM by default. Clearing it lets the soft
        // keyboard open for the EditText.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        EditText etNickname = view.findViewById(R.id.et_nickname);
        // The field starts with the label's current text, so it begins at a length that has
        // already been trimmed or accepted.
        etNickname.setText(tvNickName.getText().toString() + "");
        TextView tvCancel = view.findViewById(R.id.dialog_edit_nickname_cancel);
        TextView tvConfirm = view.findViewById(R.id.dialog_edit_nickname_confirm);
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Saves the text as it was before each change, so afterTextChanged can put it back
                // if the change goes over the limit.
                lastNickname = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String test = editable.toString();
                if (test != null && !TextUtils.isEmpty(test)) {
                    char[] chars = test.toCharArray();
                    // Width is the char count plus one for each char above 255. For example, "ab"
                    // plus five such chars gives 7 + 5 = 12 and passes, while a sixth makes 14 and
                    // is reverted.
                    int length = chars.length;
                    for (int i = 0; i < chars.length; i++) {
                        char aChar = chars[i];
                        if (aChar > 255) {
                            length++;
                        }
                    }
                    if (length > 12) {
                        ToastUtil.showToast(getString(R.string.edit_nickname_tip));
                        // Reverting calls the watcher again with the restored text, which then
                        // goes through the same check.
                        etNickname.setText(lastNickname);
                    } else {
                        lastNickname = test;
                    }
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace is trimmed, and an empty result is refused. On success the label
                // changes at once. The save runs only when userInfo is loaded and the presenter
                // accepts it, and its action id 1 has no branch in updataView.
                String nickname = etNickname.getText().toString().trim();
                if (CommonUtils.isEmtype(nickname)) {
                    ToastUtil.showToast(getString(R.string.noFull));
                } else {
                    tvNickName.setText(nickname);
                    if (userInfo != null) {
                        userInfo.setUserName(nickname);
                        if (userPresenter.setUserInfo(userInfo)) {
                            userPresenter.saveUserToNet(1, userInfo);
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void updataView(int action_id, long state, BaseInfo bean, Collection<? extends BaseInfo> list, Object... args) {
        if (action_id == IPLOAD_USER_ICON) {
            // Only state 10 is acted on. For the icon upload, args[0] must be the new icon string.
            // It is stored on userInfo and the record is saved under SAVE_USER_INFO, whose own
            // state 10 just logs.
            if (state == 10) {
                String icon = (String) args[0];
                userInfo.setIcon(icon);
                userPresenter.saveUserToNet(SAVE_USER_INFO, userInfo);
            }
        } else if (action_id == SAVE_USER_INFO) {
            if (state == 10) {
                Log.i(TAG, "updataView: 头像上传成功");
            }
        }
    }

    /**
     * You Put interface on the outside, get Bitmap data
     */
    public interface OnPictureSelectedListener {
        void onPictureSelected(Uri fullPhotoUri, Bitmap bitmap);
    }

    public void requestPermission() {
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            // 未获得权限
            boolean isShowPermission = PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            // The explanation dialog appears on the very first request, or when the system says a
            // rationale should be shown. It is dismissed in onRequestPermissionsResult.
            if (isFirstRequest || isShowPermission) {
                PermissionsDialog.show(this, getString(R.string.permission_camera));
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CODE);
        } else {
            // Camera permission is checked even for the gallery path, because the chooser is
            // reached only through this method.
            showHeadChoseDialog();
        }

    }

    private void showHeadChoseDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_personal_head_chose, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // 注意此处需先setContentView之后执行下面的代码
        window.setContentView(view);
        // Each of the three buttons below dismisses the dialog after starting its action. Camera
        // and gallery results both come back through onActivityResult.
        dialog.setCancelable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置alertDialog 的宽高
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置生效
        window.setAttributes(wlp);
        view.findViewById(R.id.tv_head_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_head_chose_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromGallery();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_head_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    /**
     * Request code for the app-settings screen. onActivityResult has no case for it, so returning
     * from settings only reaches super.
     */
    private static final int PERMISSIONS_SETTING_CODE = 2;


    private void OnNeverAskAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage(getString(R.string.text_setting_detail));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent appIntent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        getPackageName(), null);
                appIntent.setData(uri);
                startActivityForResult(appIntent, PERMISSIONS_SETTING_CODE);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Button colors are set after show(), since getButton returns the buttons only once the
        // dialog has been created.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results are ignored, so backing out of the camera, gallery or crop leaves the
        // current avatar unchanged.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // 拍照回调
                case CAMERA_REQUEST_CODE:
                    if (isAndroidQ) {
                        startCropActivity(mCameraUri);
                    }else {
                        startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                    }
                    break;
                case GALLERY_REQUEST_CODE:
                    // The gallery's chosen item Uri is used directly as the crop source.
                    startCropActivity(data.getData());
                    break;
                // 裁剪结果
                case 69:
                    handleCropResult(data);
                    break;
                // 裁剪出错
                case 96:
                    handleCropError(data);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Returns the longest prefix whose width stays within 12, where chars above 255 count as two.
     * For example, "ab" plus six such chars gives running widths 1, 2, 4, 6, 8, 10, 12, 14, so the
     * first 7 chars are kept. Since the width only grows, resultlength counts exactly that prefix.
     */
    private String getNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return "";
        }
        char[] chars = nickname.toCharArray();
        int length = 0;
        int resultlength = 0;
        for (int i = 0; i < chars.length; i++) {
            char aChar = chars[i];
            if (aChar > 255) {
                length += 2;
            } else {
                length++;
            }
            if (length <= 12) {
                resultlength++;
            }
        }
        return nickname.substring(0, resultlength);
    }
}
