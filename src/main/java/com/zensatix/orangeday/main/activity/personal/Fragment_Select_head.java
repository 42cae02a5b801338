/*
 * Runs the profile-setup step where a new user picks a nickname and an avatar, saves the profile,
 * and then shows a welcome panel that counts down to MainActivity. The stored login type decides
 * the avatar source. Types 1 to 3 show a remote image and name read from shared preferences. Any
 * other type shows a gender-dependent carousel of built-in drawables, or a camera or gallery photo
 * cropped to a square. On finish, the profile is either saved at once or an image is uploaded
 * first, and updataView chains the upload result into the save. init, called from onViewCreated,
 * must run before any click, since it sets the file paths, arrays and adapter.
 */
package com.zensatix.orangeday.main.activity.personal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.clipimage.activity.CropActivity;
import com.example.clipimage.util.UCrop;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.dialog.PermissionsDialog;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.view.recyclerview.GalleryLayoutManager;
import com.zensatix.orangeday.view.recyclerview.RecyclerViewAdapter;
import com.zensatix.orangeday.view.recyclerview.Transformer;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.FileUtils;
import com.zensatix.utilslibrary.tools.ImageUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.zensatix.utilslibrary.util.InternalStorageContentProvider;
import com.rd.PageIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Fragment_Select_head extends BaseFragment implements ViewListCallback, GalleryLayoutManager.OnItemSelectedListener {

    private static final String TAG = Fragment_Select_head.class.getSimpleName();

    private static final int PERMISSIONS_REQUEST_CODE = 1;
    private static final int PERMISSIONS_SETTING_CODE = 2;
    private static final int GALLERY_REQUEST_CODE = 3;
    private static final int CAMERA_REQUEST_CODE = 4;
    private static final int SAVE_USER_INFO = 10080;
    private static final int IPLOAD_USER_ICON = 10082;
    /**
     * True on API 29 and above, since P is API 28. takePhoto and onActivityResult both branch on
     * it, so the camera output URI is built and read back the same way.
     */
    private final boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    private RecyclerView recyclerView;
    private GalleryLayoutManager manager;
    private TextView head_add_pic;
    private EditText head_ed_name;
    private LinearLayout head_finish;
    private CountDownTimer mCountDownTimer;
    TextView wel_go_to_main_time;
    private PageIndicatorView page_indicator_view;
    private LinearLayout head_li_1;
    private LinearLayout head_li_2;
    private TextView wel_go_to_main;
    private RecyclerViewAdapter adapter;
    private ImageView head_select_img;
    private TextView head_text_tips;

    /**
     * Per-user directory under FileUtils.getFolderPath(), built in init only when external storage
     * is mounted.
     */
    private String headImageFilePath;
    private String HEAD_IMAGE_FILE_NAME = "headIMG.jpg";
    /**
     * Target file for the cropped avatar. mDestinationUri points at it, and it is the file
     * uploaded when IS_CUSTOM_ICON is set.
     */
    private File mHeadIMGFileTemp;
    private Uri mDestinationUri;
    /**
     * Camera output path used below API 29, and the file deleteTempPhotoFile removes after
     * cropping.
     */
    private String mTempPhotoPath;
    /**
     * Static, so the MediaStore URI created in takePhoto is still there when onActivityResult
     * reads it, and it is shared by every instance of this fragment.
     */
    private static Uri mCameraUri;
    /**
     * Starts from a preference that defaults to true and is stored as false after the first
     * permission result, so the rationale dialog is forced only on the very first request.
     */
    private boolean isFirstRequest;

    public static Fragment_Select_head newInstance() {
        Bundle args = new Bundle();
        Fragment_Select_head fragment = new Fragment_Select_head();
        fragment.setArguments(args);
        return fragment;
    }

    //男 女
    private Integer[] mManUnCheck = {R.drawable.picture_unchecked_bg_01, R.drawable.picture_unchecked_bg_02, R.drawable.picture_unchecked_bg_03,
    };
    /**
     * The checked and unchecked arrays are parallel: index i in each is the same avatar, and
     * selectPic indexes both.
     */
    private Integer[] mManCheck = {R.drawable.picture_checked_bg_01, R.drawable.picture_checked_bg_02, R.drawable.picture_checked_bg_03,
    };

    private Integer[] mWoManUnCheck = {R.drawable.picture_woman_unchecked_01, R.drawable.picture_woman_unchecked_02, R.drawable.picture_woman_unchecked_03,
    };
    private Integer[] mWoManCheck = {R.drawable.picture_woman_checked_01, R.drawable.picture_woman_checked_02, R.drawable.picture_woman_checked_03,
    };
    /**
     * init points these at the man or woman arrays. Every modulo and index in the carousel code
     * uses their length, which is 3.
     */
    private Integer[] mUnCheck;
    private Integer[] mCheck;

    /**
     * Set by a carousel tap so the onItemSelected call caused by the tap's own scroll skips its
     * delayed update.
     */
    private boolean isClickRcv = false;
    /**
     * Time of the last onItemSelected call. Any selection within 1000 ms of the previous one is
     * ignored.
     */
    private long endClickTime;
    private UserInfo userInfo;
    private UserPresenter mUserPresenter;
    private ImageView go_to_main_img;
    private PersonalActivity mPersonalActivity;
    /**
     * Index of the chosen built-in avatar, defaulting to 1. It is used for upload and for the
     * welcome image when no custom bitmap exists.
     */
    private int selectPic = 1;
    private Bitmap bitmap = null;
    /**
     * Remote avatar URL. It stays empty unless login type is 1, 2 or 3, and a non-empty value
     * makes finish save directly without uploading.
     */
    private String url = "";
    private String name = "";
    private int loginType = 0;
    /**
     * True only after a successful crop, and reset when the user goes back to the carousel. It
     * picks which image finish uploads.
     */
    private boolean IS_CUSTOM_ICON = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView comes from BaseFragment and is kept across view recreation, so the layout is
        // inflated only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_head, null);
        }
        // Pan mode keeps the keyboard from resizing the layout while the nickname is edited.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mUserPresenter = new UserPresenter(getActivity(), this);
        // The host must be PersonalActivity; the cast throws otherwise. setBackVisible is later
        // called on it after a successful save.
        mPersonalActivity = (PersonalActivity) getActivity();
        //查找控件
        recyclerView = rootView.findViewById(R.id.recyclerView);
        page_indicator_view = rootView.findViewById(R.id.page_indicator_view);
        head_text_tips = rootView.findViewById(R.id.head_text_tips);
        head_select_img = rootView.findViewById(R.id.head_select_img);
        head_add_pic = rootView.findViewById(R.id.head_add_pic);
        head_ed_name = rootView.findViewById(R.id.head_ed_name);
        // 完成后的欢迎界面
        go_to_main_img = rootView.findViewById(R.id.go_to_main_img);
        wel_go_to_main_time = rootView.findViewById(R.id.wel_go_to_main_time);
        wel_go_to_main = rootView.findViewById(R.id.wel_go_to_main);
        head_li_1 = rootView.findViewById(R.id.head_li_1);
        head_li_2 = rootView.findViewById(R.id.head_li_2);
        head_finish = rootView.findViewById(R.id.head_finish);

        // Defaults to 0 when nothing is stored. 0 and any value other than 1 to 3 keep the
        // carousel layout from the XML.
        loginType = SharedPreferencesUser.getSharedIntData(getActivity(), SharedPreferencesUser.LOGIN_TYPE, 0);
        switch (loginType) {
            // Each social-login case hides the carousel, indicator, add button and tips, and shows
            // a single image. They differ only in the preference keys read.
            case 3:
                head_select_img.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                head_add_pic.setVisibility(View.GONE);
                page_indicator_view.setVisibility(View.GONE);
                head_text_tips.setVisibility(View.GONE);
                url = SharedPreferencesUser.getSharedStringData(getActivity(), "weibo_img_url");
                name = SharedPreferencesUser.getSharedStringData(getActivity(), "weibo_name");
                break;
            case 2:
                head_select_img.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                head_add_pic.setVisibility(View.GONE);
                page_indicator_view.setVisibility(View.GONE);
                head_text_tips.setVisibility(View.GONE);
                url = SharedPreferencesUser.getSharedStringData(getActivity(), "qq_img_url");
                name = SharedPreferencesUser.getSharedStringData(getActivity(), "qq_name");
                break;
            case 1:
                head_select_img.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                head_add_pic.setVisibility(View.GONE);
                page_indicator_view.setVisibility(View.GONE);
                head_text_tips.setVisibility(View.GONE);
                url = SharedPreferencesUser.getSharedStringData(getActivity(), "wx_img_url");
                name = SharedPreferencesUser.getSharedStringData(getActivity(), "wx_name");
                break;
        }

        // Glide loads only when the URL contains "http"; otherwise head_select_img keeps its
        // layout image.
        if (!TextUtils.isEmpty(url) && url != null && url.contains("http")) {
            Glide.with(this)
                    .load(url.replace("http:", "http:"))
                    .addListener(new RequestListener<Drawable>() {
                        // Returning false from both callbacks lets Glide go on with its normal
                        // placeholder, error and target handling.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .placeholder(R.drawable.picture_checked_bg_02)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.drawable.picture_checked_bg_02)
                    .dontAnimate()
                    .into(head_select_img);

        }
        // For login type 0 the name is still the empty initial value, so the field starts blank.
        head_ed_name.setText(name);
        wel_go_to_main.setOnClickListener(this);
        head_add_pic.setOnClickListener(this);
        head_finish.setOnClickListener(this);

        // Read here so requestPermission knows whether the rationale dialog has ever been shown.
        isFirstRequest = SharedPreferencesBles.getSharedBooleanData(getActivity(), SharedPreferencesBles.CAMERA_PERMISSION, true);
        return rootView;
    }

    /**
     * Uploads the built-in avatar at index i by writing its drawable to a PNG in the cache
     * directory on a pooled background thread. The result comes back through updataView with type
     * IPLOAD_USER_ICON.
     */
    public void uploadDrawable(int i) {
        Log.d(TAG, "uploadDrawable() returned: " + i);
        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> {
            // An index past the array end returns before anything is written or uploaded.
            if (i > mCheck.length - 1) {
                return;
            }
            // 获取 Drawable 对象
            Drawable drawable = getResources().getDrawable(mUnCheck[i]);
            // 将 Drawable 转换为 Bitmap
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            // 创建一个文件来保存图片数据
            File file = new File(getActivity().getCacheDir(), System.currentTimeMillis() + "_image.png");

            // 将 Bitmap 写入到文件中
            try (OutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mUserPresenter.uploadSetMsgIcon(IPLOAD_USER_ICON, file, 0);
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated: 初始化");

        // init runs here, after onCreateView has found every view it touches.
        init();
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps onFinish from starting MainActivity and finishing the activity after
        // this fragment is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        Log.e(TAG, "onFragmentVisibleChange: head " + isVisible);
        if (isVisible) {
            //可见
            userInfo = mUserPresenter.getUserInfo();
        }
    }


    @Override
    public void onItemSelected(RecyclerView parent, View item, int position) {
        // Carousel positions are mapped onto the 3 avatars by modulo. For example, position 10001
        // % 3 gives indicator dot 2.
        page_indicator_view.setSelected(position % mUnCheck.length);

        //手指离开滑动响应的位置
        if (isClickRcv || System.currentTimeMillis() - endClickTime <= 1000) {
            isClickRcv = false;
        } else {
            // The adapter and selectPic are updated 100 ms later on the main thread, after the
            // settle callback has returned.
            new Handler().postDelayed(() -> {
                int index = position % mCheck.length;
                adapter.setIndex(index);
                adapter.notifyDataSetChanged();
                selectPic = index;
                Log.e(TAG, "onItemSelected2: " + index);
            }, 100);
        }
        // Updated on every call, including skipped ones, so a run of selections less than a second
        // apart keeps extending the quiet window.
        endClickTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.head_add_pic:
                // The button text acts as the mode flag. The add text starts the permission and
                // picker flow, and the reset text, set after a crop, drops the custom photo and
                // shows the carousel again.
                if (head_add_pic.getText().equals(getResources().getString(R.string.head_add_pic))) {
                    requestPermission();
                } else {
                    IS_CUSTOM_ICON = false;
                    // Clearing bitmap makes the welcome screen fall back to mCheck[selectPic].
                    bitmap = null;
                    page_indicator_view.setVisibility(View.VISIBLE);
                    head_select_img.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    head_add_pic.setText(getResources().getString(R.string.head_add_pic));
                }
                break;
            case R.id.head_finish:
                // A blank nickname, after trimming, stops here with a toast.
                if (TextUtils.isEmpty(head_ed_name.getText().toString().trim()) && head_ed_name.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), "请设置个人信息哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(head_ed_name.getText().toString().trim())) {
                    // Non-blank names must pass the weighted length limit in checkNickName.
                    if (!checkNickName(head_ed_name.getText().toString().trim())) {
                        ToastUtil.showToast(getString(R.string.edit_nickname_tip));
                        return;
                    }
                }

                //设置完个人信息后保存
                userInfo.setUserName(head_ed_name.getText().toString().trim());
                if (!TextUtils.isEmpty(url)) {
                    userInfo.setIcon(url);
                }
                // Zero is treated as unset, so only missing weight, height and goal step get the
                // defaults 60.0, 170 and 10000; existing values are kept.
                if (userInfo.getWeight() == 0)
                    userInfo.setWeight(60.0);
                if (userInfo.getHeight() == 0)
                    userInfo.setHeight(170);
                if (userInfo.getGoalStep() == 0)
                    userInfo.setGoalStep(10000);

                // Social logins already have a remote icon URL and save directly. Otherwise an
                // image upload goes first, and updataView saves once it returns the URL.
                if (!TextUtils.isEmpty(url)) {
                    mUserPresenter.saveUserToNet(SAVE_USER_INFO, userInfo);
                } else {
                    // The loading dialog stays until updataView dismisses it on an upload failure
                    // or a save result.
                    LoadDialog.show(getActivity());
                    // 有自定义头像则上传它，否则上传选中的默认头像
                    if (IS_CUSTOM_ICON) {
                        mUserPresenter.uploadSetMsgIcon(IPLOAD_USER_ICON, mHeadIMGFileTemp, 0);
                    } else {
                        uploadDrawable(selectPic);
                    }
                }
                break;
            case R.id.wel_go_to_main:
                // Cancelling first keeps the countdown's onFinish from launching MainActivity a
                // second time.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Marks that the default profile setup has been completed. A failed save in
                // updataView writes false instead.
                SharedPreferencesUser.setSharedBooleanData(getActivity(), "default_set_user_msg", true);
                getActivity().finish();
                break;
        }

    }

    /**
     * 昵称长度校验，非 Latin-1 字符按两个计，最多 12
     */
    private boolean checkNickName(String nickName) {
        // Starts from the char count and adds one for each char above U+00FF, so such chars weigh
        // two. "abc" gives 3, "小明abc" gives 5 + 2 = 7, and seven Chinese chars give 14, which is
        // rejected.
        int length = nickName.length();
        for (char c : nickName.toCharArray()) {
            if (c > '\u00ff') {
                length++;
            }
        }
        return length <= 12;
    }

    /**
     * 请求相机权限，已授权则弹出头像选择
     */
    public void requestPermission() {
        // When the permission is missing, the request is always made. The rationale dialog is
        // shown alongside it only on the first request or when the system reports a rationale
        // should be shown.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            boolean b = PermissionsUtils.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
            if (isFirstRequest || b) {
                PermissionsDialog.show(getActivity(), getString(R.string.permission_camera));
            }
            // 申请CAMERA权限，需要用户授权
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CODE);
        } else {
            showHeadChoseDialog();
        }
    }

    private void showHeadChoseDialog() {

        // Builds a bottom-sheet-style chooser offering camera, gallery or cancel.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_personal_head_chose, null);
        //构建自定义dialog
        final AlertDialog dialog = new android.app.AlertDialog.Builder(getActivity()).create();
        // show() runs before setContentView so the window already exists and its content can be
        // replaced by dialogView.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        dialog.setCancelable(true);
        // A transparent background, zero padding and MATCH_PARENT width let the custom layout span
        // the full screen width.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        window.setAttributes(lp);

        dialogView.findViewById(R.id.tv_head_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_head_chose_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_head_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (isAndroidQ) {
                // 适配android 10
                mImageCaptureUri = createImageUri();
                // Kept in the static field because onActivityResult needs the same URI to start
                // cropping.
                mCameraUri = mImageCaptureUri;
                Log.i(TAG, "takePhoto: android 10...");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    // The authority is the package name plus ".fileProvider", and it must match a
                    // provider declared for this app.
                    mImageCaptureUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".fileProvider", new File(mTempPhotoPath));
                } else {
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        mImageCaptureUri = Uri.fromFile(new File(mTempPhotoPath));
                    } else {
                        mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
                    }
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    /**
     * 相册
     */
    private void pickFromGallery() {
        // The picked image's URI comes back as data.getData() under GALLERY_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // Inserts an empty MediaStore image row, and the camera writes into it. The internal
            // store is used when external storage is not mounted.
            return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getActivity().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // The flag is cleared and stored after the first result of any kind, so later
                // requests show the rationale only when the system asks for one.
                if (isFirstRequest) {
                    isFirstRequest = false;
                    SharedPreferencesBles.setSharedBooleanData(getActivity(), SharedPreferencesBles.CAMERA_PERMISSION, false);
                }
                // Closes the rationale dialog that requestPermission may have opened.
                PermissionsDialog.dismiss(getActivity());
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permissions[i]);
                        }
                    }

                    if (!deniedPermissions.isEmpty()) {
                        //根据回调判断是不是不再询问
                        for (String p : deniedPermissions) {
                            // A denied permission that no longer needs a rationale means the user
                            // chose not to be asked again. The settings prompt is shown once, and
                            // the loop stops.
                            if (!shouldShowRequestPermissionRationale(p)) {
                                //不再询问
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
     * 询问后不再提示
     */
    private void OnNeverAskAgain() {
        // Explains that the permission must be granted in system settings and offers to open this
        // app's details page there.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getString(R.string.tip));
        dialog.setMessage(getString(R.string.text_setting_detail));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivityForResult(intent, PERMISSIONS_SETTING_CODE);
            }
        });

        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog mAlertDialog = dialog.create();
        mAlertDialog.show();
        // Buttons exist only after show(), which is why their colour is set afterwards.
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop returns early and leaves the current avatar
        // unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // 69 is the request code that startCropActivity passes to the crop screen.
            case 69:
                // 裁剪完成
                handleCropResult(data);
                break;
            case 96:
                // 裁剪出错
                handleCropError(data);
                break;
            case GALLERY_REQUEST_CODE:
                startCropActivity(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                // Reads the camera output back from the same place takePhoto chose for this API
                // level.
                if (isAndroidQ) {
                    // 适配android 10
                    startCropActivity(mCameraUri);
                } else {
                    startCropActivity(Uri.fromFile(new File(mTempPhotoPath)));
                }
                break;
            default:
        }
    }

    public void startCropActivity(Uri sourceUri) {
        // Crops to a square of at most 512×512 and writes to mDestinationUri, which is
        // mHeadIMGFileTemp. The result returns to this fragment with code 69.
        UCrop.of(sourceUri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity.class)
                .start(getActivity(), this, 69);
    }

    private void handleCropResult(Intent result) {
        // The camera temp file is no longer needed once cropping has finished.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            // The cropped image is read from mHeadIMGFileTemp, the same file the crop wrote to
            // through mDestinationUri.
            String path = mHeadIMGFileTemp.getAbsolutePath();
            path = ImageUtils.compressImageUpload(path);
            bitmap = BitmapFactory.decodeFile(path);
            // After a successful decode the carousel is hidden, the button switches to its reset
            // text, and IS_CUSTOM_ICON makes finish upload mHeadIMGFileTemp.
            if (null != bitmap) {
                recyclerView.setVisibility(View.GONE);
                page_indicator_view.setVisibility(View.GONE);
                head_add_pic.setText(getResources().getString(R.string.head_add_reset_pic));
                head_select_img.setVisibility(View.VISIBLE);
                head_select_img.setImageBitmap(StepUtil.getCircleBitmap(bitmap));
                IS_CUSTOM_ICON = true;
            } else {
                Log.i(TAG, "onActivityResult: bitmap is null...");
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        // Shows the crop error message when there is one, and the generic fail text otherwise.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(getActivity(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        // Only a regular file at mTempPhotoPath is deleted; a missing file or a directory is left
        // alone.
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    private void init() {
        String userId = SharedPreferencesUser.getSharedStringData(getActivity(), SharedPreferencesUser.USER_ID);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            boolean userE = CommonUtils.isEmtype(userId);
            // An empty user id falls back to "1" for the directory name.
            if (userE) {
                userId = "1";
            }
            headImageFilePath = FileUtils.getFolderPath() + "headIcon/" + userId;
            File path = new File(headImageFilePath);
            if (!path.exists()) {
                path.mkdirs();
            }
            // The timestamp gives each init a fresh crop target, so an older crop result is not
            // reused.
            mHeadIMGFileTemp = new File(headImageFilePath, System.currentTimeMillis() + "_" + HEAD_IMAGE_FILE_NAME);
        } else {
            // Without external storage, a fixed name in internal files storage is used instead.
            mHeadIMGFileTemp = new File(getActivity().getFilesDir(), HEAD_IMAGE_FILE_NAME);
        }
        mDestinationUri = Uri.fromFile(mHeadIMGFileTemp);
        //拍照路径
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        //设置界面操作
        userInfo = mUserPresenter.getUserInfo();
        // Gender 1 selects the man arrays; every other value, including unset, selects the woman
        // arrays.
        mUnCheck = userInfo.getGender() == 1 ? mManUnCheck : mWoManUnCheck;
        mCheck = userInfo.getGender() == 1 ? mManCheck : mWoManCheck;
        page_indicator_view.setCount(mUnCheck.length);

        // The layout manager is created and attached only once, because init can run again on the
        // reused rootView.
        if (manager == null) {
            // 水平方向
            manager = new GalleryLayoutManager(0);
            manager.attach(recyclerView, 10000);
        }
        manager.setItemTransformer(new Transformer());

        // The adapter is rebuilt on every init with the gender-specific arrays, and the listeners
        // below are reattached to it.
        adapter = new RecyclerViewAdapter(getActivity(), mCheck, mUnCheck);

        recyclerView.setAdapter(adapter);
        manager.setOnItemSelectedListener(this);
        adapter.setmOnItemClickListener(new RecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String position) {
                //点击选中，标记为点击
                isClickRcv = true;
                recyclerView.smoothScrollToPosition(Integer.valueOf(position));
                Log.e(TAG, "onItemClick: " + Integer.valueOf(position));
                // The position string is parsed and reduced modulo 3. For example, "10004" gives
                // index 2, which becomes both the highlighted item and selectPic.
                adapter.setIndex(Integer.valueOf(position) % mUnCheck.length);
                adapter.notifyDataSetChanged();

                int index = Integer.valueOf(position) % mCheck.length;
                Log.e(TAG, "onItemSelected1: " + index);
                selectPic = index;
            }
        });

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        head_ed_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard opens when the name field gains focus and closes when it loses
                // focus.
                if (hasFocus) {
                    imm.showSoftInput(head_ed_name, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(head_ed_name.getWindowToken(), 0); //隐藏键盘
                }
            }
        });
    }

    @Override
    public void updataView(int type, long status, BaseInfo info, Collection<? extends BaseInfo> list, Object... obj) {
        // Status 10 is treated as success for both the icon upload and the profile save.
        if (type == IPLOAD_USER_ICON) {
            if (status == 10) {
                // This local url shadows the field. The field keeps its login-time value, so the
                // welcome image below still follows the login-type branch.
                String url = (String) obj[0];
                userInfo.setIcon(url);
                LoggerUtil.i(TAG, "updataView: 拿到图片URL地址，设置保存个人信息", "net/status.txt", false);
                mUserPresenter.saveUserToNet(SAVE_USER_INFO, userInfo);
            } else {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> LoadDialog.dismiss(getActivity()));
                LoggerUtil.i(TAG, "updataView：头像上传失败", "net/status.txt", false);
            }
        } else if (type == SAVE_USER_INFO) {
            if (status == 10) {
                if (getActivity() != null) {
                    // The UI work runs on the UI thread: the input panel is swapped for the
                    // welcome panel and the back control is enabled.
                    getActivity().runOnUiThread(() -> {
                        //更新界面
                        LoadDialog.dismiss(getActivity());
                        mPersonalActivity.setBackVisible();
                        head_li_1.setVisibility(View.GONE);
                        head_li_2.setVisibility(View.VISIBLE);

                        // Social logins show their remote URL or the default drawable. Other
                        // logins show the cropped bitmap when present, or the checked drawable at
                        // selectPic.
                        if (loginType != 0) {
                            if (!TextUtils.isEmpty(url) && url != null) {
                                if (url.contains("http")) {
                                    Glide.with(this)
                                            .load(url.replace("http:", "http:"))
                                            .addListener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    return false;
                                                }
                                            })
                                            .placeholder(R.drawable.picture_checked_bg_02)
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .error(R.drawable.picture_checked_bg_02)
                                            .dontAnimate()
                                            .into(go_to_main_img);

                                }
                            } else {
                                go_to_main_img.setImageResource(R.drawable.picture_checked_bg_02);
                            }
                        } else {
                            if (bitmap == null) {
                                go_to_main_img.setImageResource(mCheck[selectPic]);
                            } else {
                                go_to_main_img.setImageBitmap(StepUtil.getCircleBitmap(bitmap));
                            }
                        }


                        // Hands the saved profile back to the presenter before the countdown
                        // starts.
                        mUserPresenter.setUserInfo(userInfo);
                        // Counts down 5 seconds in 1-second ticks. Dividing by 1000 truncates, so
                        // 4999 ms shows 4.
                        mCountDownTimer = new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                wel_go_to_main_time.setText(getString(R.string.wel_go_to_main_time, millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends it shows 0, opens MainActivity, marks
                                // setup as done and finishes the host, just like the welcome
                                // button.
                                wel_go_to_main_time.setText(getString(R.string.wel_go_to_main_time, 0));
                                startActivity(new Intent(getActivity(), MainActivity.class));
                                SharedPreferencesUser.setSharedBooleanData(getActivity(), "default_set_user_msg", true);
                                getActivity().finish();
                            }
                        };
                        mCountDownTimer.start();
                    });
                }

            } else {
                if (getActivity() != null) {
                    LoadDialog.dismiss(getActivity());
                    // A failed save leaves the input panel visible and stores the setup flag as
                    // not done.
                    SharedPreferencesUser.setSharedBooleanData(getActivity(), "default_set_user_msg", false);
                }
            }
        }
    }

}
