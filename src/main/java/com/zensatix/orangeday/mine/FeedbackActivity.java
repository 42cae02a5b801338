/*
 * Collects a feedback report (a category, a description of up to 200 characters, a phone-format
 * contact and up to four images) and hands it to the help presenter with a zipped log folder.
 * Images come back from the picture selector in onActivityResult (request 188 for the gallery, 909
 * for the camera). The adapter's list and the imagePath list are then kept in step by the item
 * delete listener and by the preview-delete broadcast receiver, both through syncImagePath.
 * Submitting runs initLog, then postMessage's checks, then upload, which shows a loading dialog.
 * The presenter answers through updataView, which dismisses the dialog and posts a success or
 * failure code to the main-thread handler. onDestroy unregisters the receiver and removes the
 * compressed-image folder and the selector cache.
 */
package com.zensatix.orangeday.mine;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.HelpPresenter;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.picture.lib.PictureSelector;
import com.zensatix.picture.lib.broadcast.BroadcastManager;
import com.zensatix.picture.lib.config.PictureMimeType;
import com.zensatix.picture.lib.decoration.GridSpacingItemDecoration;
import com.zensatix.picture.lib.entity.LocalMedia;
import com.zensatix.picture.lib.manager.PictureCacheManager;
import com.zensatix.picture.lib.permissions.PermissionChecker;
import com.zensatix.picture.lib.style.PictureParameterStyle;
import com.zensatix.picture.lib.style.PictureSelectorUIStyle;
import com.zensatix.picture.lib.tools.ScreenUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.FileUtils;
import com.zensatix.utilslibrary.tools.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves as the click listener for the back, category and submit views, and as the
 * ViewListCallback that both presenters report to through updataView.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {
    private static final String TAG = "FeedbackActivity";
    private TextView tv_abnormal_function, tv_comment, tv_other, tv_feedback_submit;
    private EditText question_et, tel_et;
    private HelpPresenter helpPresenter;
    /**
     * Read from preferences in onCreate; upload replaces it with a fixed all-FF address when it is
     * empty.
     */
    private String bleMAC;
    private String bleName;
    private UserInfo userInfo;
    /**
     * Only set in setPath, which fills in "1" when it is empty, so it names the per-user image
     * subfolder.
     */
    private String userId;
    private String username;
    /**
     * Base folder from FileUtils; initLog zips its "upload" child into "upload.zip", and upload
     * sends that zip file.
     */
    private String mPath;
    private PopupWindow pop;
    private UserPresenter userPresenter;
    private TextView tv_edit_length;
    private RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    /**
     * Mirrors the adapter's data; it is reassigned from the adapter in the listeners and from the
     * selector result in onActivityResult.
     */
    private List<LocalMedia> selectList;
    private TextView tv_picture_num;
    /**
     * Paths sent as the report's images: compressed paths after a gallery pick, real paths
     * appended after a camera shot, and pruned by syncImagePath when images are deleted.
     */
    private List<String> imagePath = new ArrayList<>();

    /**
     * Caps the adapter and the gallery selection, and is the base of the remaining-count label
     * (remaining = 4 - selected, floored at 0).
     */
    private final int maxSelectNum = 4;// 可选的照片张数
    private PictureSelectorUIStyle mSelectorUIStyle;
    private PictureParameterStyle mPictureParameterStyle;
    private final int chooseMode = PictureMimeType.ofImage();
    private final int animationMode = -1;
    /**
     * Category chosen in onClick: 1, 2 or 3 for the three category views, starting at 1.
     */
    private int problemType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_feedback);
        // Paints the status bar white to match the layout's header.
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        bleMAC = SharedPreferencesBles.getSharedStringData(this, SharedPreferencesBles.BLE_MAC);
        mPath = FileUtils.getFolderPath();
        userPresenter = new UserPresenter(this, this);
        helpPresenter = new HelpPresenter(this, this);
        if (userPresenter != null) {
            userInfo = userPresenter.getUserInfo();
            if (userInfo != null) {
                // Shows the user's name, or the account number when the name is empty.
                username = CommonUtils.isEmtype(userInfo.getUserName()) ? userInfo.getNumber() : userInfo.getUserName();
            } else {
                // With no user info, the account saved in user preferences is used as the name.
                username = SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ACCOUNT);
            }
        } else {
            username = SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ACCOUNT);
        }
        initView();
    }

    private void initView() {
        ImageView backIv = findViewById(R.id.head_back_iv);
        backIv.setOnClickListener(this);
        TextView headTexTv = findViewById(R.id.head_title_tv);
        headTexTv.setText(getString(R.string.feedback));

        // Four columns with 8dp spacing, so the four-image limit fits on one row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                ScreenUtils.dip2px(this, 8), false));
        // The add-picture listener is passed in here; tapping the add cell opens the
        // camera/gallery popup.
        mAdapter = new GridImageAdapter(this, onAddPicClickListener);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
        // Opens a full-screen preview of the tapped item, starting at its position, but only for
        // image media; other types do nothing.
        mAdapter.setOnItemClickListener((v, position) -> {
            selectList = mAdapter.getData();
            // The size check keeps get(position) from running on an empty list.
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String mimeType = media.getMimeType();

                int mediaType = PictureMimeType.getMimeType(mimeType);
                // 1 为图片类型
                if (mediaType == 1) {
                    // 预览图片
                    PictureSelector.create(this)
                            .themeStyle(R.style.picture_default_style) // xml设置主题
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isNotPreviewDownload(false)// 预览图片长按是否可以下载
                            .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                            .openExternalPreview(position, selectList);
                }

            }
        });
        // Runs after the adapter drops an item: it re-reads the adapter, prunes imagePath to
        // match, then refreshes the remaining-count label.
        mAdapter.setOnItemDeleteListener(() -> {
            selectList = mAdapter.getData();
            syncImagePath();
            if (selectList.size() > 0) {
                // Example: 3 images left gives 4 - 3 = 1 remaining; 4 or more shows 0; an empty
                // list shows the full 4.
                if (selectList.size() < maxSelectNum) {
                    tv_picture_num.setText(String.format(getResources().getString(R.string.problem_description_picture_num), (maxSelectNum - selectList.size())));
                } else {
                    tv_picture_num.setText(String.format(getResources().getString(R.string.problem_description_picture_num), 0));
                }

            } else {
                tv_picture_num.setText(String
                        .format(getResources().getString(R.string.problem_description_picture_num), maxSelectNum));
            }

        });
        // Listens for the delete action sent by the selector's external preview. onDestroy
        // unregisters it with the same action string.
        BroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, "com.zensatix.picture.lib.action.delete_preview_position");

        mPictureParameterStyle = getWeChatStyle();

        // This UI style is the one the gallery builder receives through setPictureUIStyle.
        mSelectorUIStyle = PictureSelectorUIStyle.ofNewStyle();

        tv_abnormal_function = findViewById(R.id.tv_abnormal_function);
        tv_abnormal_function.setOnClickListener(this);
        tv_comment = findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        tv_other = findViewById(R.id.tv_other);
        tv_other.setOnClickListener(this);
        question_et = findViewById(R.id.question_describe_et);
        tel_et = findViewById(R.id.advise_tel);
        tv_feedback_submit = findViewById(R.id.tv_feedback_submit);
        tv_feedback_submit.setOnClickListener(this);
        tv_edit_length = findViewById(R.id.tv_edit_length);
        question_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int length = content.length();
                // Up to 200 characters shows the count and enables submit. At 201 or more, the
                // label turns red with the limit message and submit is disabled with a grey
                // background, until the text is cut back to 200.
                if (length <= 200) {
                    tv_edit_length.setText(String.format(getResources().getString(R.string.problem_description_length), length));
                    tv_edit_length.setTextColor(getColor(R.color.text_color_dark));
                    tv_feedback_submit.setEnabled(true);
                    tv_feedback_submit.setBackgroundResource(R.drawable.button_bg_big);
                } else {
                    tv_edit_length.setText(getResources().getString(R.string.problem_description_length_limited));
                    tv_edit_length.setTextColor(getColor(R.color.text_red1));
                    tv_feedback_submit.setEnabled(false);
                    tv_feedback_submit.setBackgroundResource(R.drawable.update_buttn_bg_big);


                }
            }
        });
        // While a finger is down, the parent is told not to intercept, so the multi-line field can
        // scroll its own text inside a scrolling parent. ACTION_UP hands interception back.
        // Returning false lets the EditText still handle the event normally.
        question_et.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer-index bits, so the check also works for multi-touch
            // events.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        tv_picture_num = findViewById(R.id.tv_picture_num);
        // Before any image is picked, the label shows all 4 slots as free.
        tv_picture_num.setText(String
                .format(getResources().getString(R.string.problem_description_picture_num), maxSelectNum));

    }

    @Override
    public void onClick(View v) {
        // One handler serves the back button, the three category views and submit, dispatching on
        // the view id.
        int vID = v.getId();
        if (vID == R.id.head_back_iv) {
            finish();
        } else if (vID == R.id.tv_abnormal_function) {
            // Each category branch sets problemType and gives only the tapped view the selected
            // background, so exactly one looks chosen.
            problemType = 1;
            tv_abnormal_function.setBackgroundResource(R.drawable.mine_feedback_textview_select_bg);
            tv_comment.setBackgroundResource(R.drawable.mine_feedback_textview_unselect_bg);
            tv_other.setBackgroundResource(R.drawable.mine_feedback_textview_unselect_bg);
        } else if (vID == R.id.tv_comment) {
            problemType = 2;
            tv_abnormal_function.setBackgroundResource(R.drawable.mine_feedback_textview_unselect_bg);
            tv_comment.setBackgroundResource(R.drawable.mine_feedback_textview_select_bg);
            tv_other.setBackgroundResource(R.drawable.mine_feedback_textview_unselect_bg);
        } else if (vID == R.id.tv_other) {
            problemType = 3;
            tv_abnormal_function.setBackgroundResource(R.drawable.mine_feedback_textview_unselect_bg);
            tv_comment.setBackgroundResource(R.drawable.mine_feedback_textview_unselect_bg);
            tv_other.setBackgroundResource(R.drawable.mine_feedback_textview_select_bg);
        } else if (vID == R.id.tv_feedback_submit) {
            // isFastDoubleClick throttles repeated taps, so a double tap does not start two
            // uploads.
            if (!CommonUtils.isFastDoubleClick()) {
                initLog();
            }
        }
    }


    /**
     * Zips the log folder, then reads the form fields and passes them to postMessage with the
     * current imagePath list.
     */
    private void initLog() {
        try {
            // A failed zip is only printed; submission goes on, and upload still points at
            // upload.zip whether or not this call wrote it.
            ZipUtil.ZipFolder(mPath + "upload", mPath + "upload.zip");//压缩文件
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both fields are trimmed, so whitespace-only input counts as empty in postMessage.
        String contentDesc = question_et.getText().toString().trim(),
                contactInfo = tel_et.getText().toString().trim();
        postMessage(contentDesc, contactInfo, imagePath);
    }


    /**
     * Checks the description, the contact and the contact's phone format, in that order. The first
     * failure shows a toast and returns before any loading dialog appears. Only input that passes
     * all three reaches upload.
     */
    public void postMessage(String contentDesc, String contactInfo, List<String> imageDataArray) {

        Log.e(TAG, "postMessage: contentDesc--->" + contentDesc);
        Log.e(TAG, "postMessage: contactInfo--->" + contactInfo);

        if (imageDataArray != null && imageDataArray.size() > 0) {
            Log.e(TAG, "postMessage: imageDataArray--->" + imageDataArray.size());
        } else {
            Log.e(TAG, "postMessage: imageDataArray null");
        }

        if (contentDesc == null || "".equals(contentDesc)) {
            Toast.makeText(FeedbackActivity.this, getString(R.string.input_feedback), Toast.LENGTH_SHORT).show();
            return;
        }

        if (contactInfo == null || "".equals(contactInfo)) {
            Toast.makeText(FeedbackActivity.this, getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
            return;
        }

        // Contact text that is not an 11-digit number accepted by isMobileNO is rejected here.
        if (!isMobileNO(contactInfo)) {
            Toast.makeText(FeedbackActivity.this, getString(R.string.feedbacck_phone_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        Log.i(TAG, "postMessage: post...");

        // isUpload is passed as true, so upload's presenter branches are reachable from this path.
        upload(contentDesc, contactInfo, imageDataArray, true);
    }

    /**
     * Shows the loading dialog before dispatching; updataView dismisses it when the presenter
     * answers.
     */
    private void upload(String contentDesc, String contactInfo, List<String> imageDataArray, boolean isUpload) {
        LoadDialog.show(FeedbackActivity.this);
        bleName = SharedPreferencesBles.getSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_NAME);
        // The device type sent with the report is the app-wide PID from AppConfig.
        String deviceType = AppConfig.PID;

        //bleMAC	固件发送的蓝牙Mac
        //deviceType	设备类型 PID

        if (TextUtils.isEmpty(bleMAC)) {
            bleMAC = "FF:FF:FF:FF:FF:FF";
        }

        // Refers to the archive that initLog tried to create under mPath.
        File file = new File(mPath + "upload.zip");

        // The single contact string is sent as both the mail and the name fields.
        String linkMail = contactInfo;
        String linkName = contactInfo;

        // With images, the presenter overload that takes a path list receives the imagePath field,
        // which is the same list initLog passed in as imageDataArray.
        if (imageDataArray != null && imageDataArray.size() > 0 && isUpload) {
            helpPresenter.uploadLog(R.id.content_linear, deviceType, bleMAC, username, contentDesc, linkMail, linkName, imagePath, file, null);
        }
        // With an empty image list, the overload without the path list is used; the rest of the
        // arguments match the call above.
        if (imageDataArray != null && imageDataArray.size() == 0 && isUpload) {
            helpPresenter.uploadLog(R.id.content_linear, deviceType, bleMAC, username, contentDesc, linkMail, linkName, file, null);
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // Starts false, so any exception thrown while matching, such as the NullPointerException
        // from a null argument, yields false.
        boolean flag = false;
        try {
            // The whole string must be 11 digits: a leading 1, a second and third digit from the
            // listed groups, then exactly 8 more digits. For example, "13900000000" passes (139
            // fits 13[0-9], followed by 8 digits), while "1390000000" fails with only 7 trailing
            // digits.
            Pattern p = Pattern
                    .compile("^((13[0-9])|(14[0,1,4-9])|(15[0-3,5-9])|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
            Log.e("验证手机号码错误", e.toString());
        }
        return flag;
    }

    //获取path的路径

    private String setPath() {
        // Returns an empty path when external storage is not mounted; the gallery's compress path
        // and both delete calls use whatever this returns.
        String path = "";
        String status = Environment.getExternalStorageState();
        String ROOT_PATH = FileUtils.getFolderPath();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            if (CommonUtils.isEmtype(userId)) {
                userId = "1";
            }
            // Each user's compressed images go to questionImage/<userId> under the app folder;
            // mkdirs also creates any missing parents.
            path = ROOT_PATH + "questionImage" + "/" + userId;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return path;
    }

    //删除path路径下的所有图片,file

    public static void deleteDirWihtFile(String path) {
        // Deletes only the plain files directly inside the folder, then the folder itself.
        // Subfolders are not entered, and File.delete returns false on a non-empty directory, so
        // the folder survives if any subfolder remains.
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
        dir.delete();

    }

    /**
     * Called from onDestroy: it clears the selector's cache when write permission is already
     * granted, otherwise it asks for that permission with request code 1.
     */
    private void clearCache() {
        // 清空图片缓存
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureCacheManager.deleteAllCacheDirRefreshFile(this);
        } else {
            PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    //add the pop

    private void showPopView() {
        // Builds the bottom popup offering camera, gallery and cancel.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_advise_select_picture, null);
        Button btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        Button btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        // Any popup already on screen is closed first, so repeated taps on the add cell do not
        // stack windows.
        closePopupWindow();
        pop = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable lets the inflated layout draw its own look.
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(false);
        pop.setTouchable(true);//可点击
        // A non-focusable popup leaves key and focus handling with the activity window.
        pop.setFocusable(false);
        // Dims the activity to half opacity while the popup shows; the dismiss listener below sets
        // alpha back to 1.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置用户屏幕透明度
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //popupWindow消失监听方法
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // Anchored to the decor view at bottom centre, raised 50 pixels from the bottom edge.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves all three buttons, and every path ends in the
                // closePopupWindow call below. Cancel's own call leaves pop null, so that later
                // call does nothing.
                int vID = v.getId();
                // The gallery is preloaded with the adapter's current items, so its result
                // (request 188) replaces the whole list. Compressed copies go to setPath()'s
                // folder. The camera branch returns under request 909 instead.
                if (vID == R.id.btn_pick_photo) {
                    // 进入相册
                    PictureSelector.create(FeedbackActivity.this)
                            .openGallery(chooseMode)// 图片
                            .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                            .theme(R.style.picture_WeChat_style)// 主题样式设置
                            .isUseCustomCamera(false)// 是否使用自定义相机
                            .setPictureUIStyle(mSelectorUIStyle)// 动态自定义相册主题
                            .isWeChatStyle(true)// 是否开启微信图片选择风格
                            .isPageStrategy(false)// 分页模式
                            .setRecyclerAnimationMode(animationMode)// 列表动画效果
                            .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                            .maxSelectNum(maxSelectNum)// 最大图片选择数量
                            .minSelectNum(0)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isOriginalImageControl(true)// 是否显示原图按钮
                            .isDisplayOriginalSize(true)// 是否进入编辑时就默认选中原图
                            .isEditorImage(false)// 是否编辑图片
                            .selectionMode(2)// 多选
                            .isPreviewImage(true)// 是否可预览图片
                            .isCamera(false)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片选择缩放动画效果
                            .setCameraImageFormat(".jpeg")// 拍照图片输出格式
                            .isEnableCrop(false)// 是否裁剪
                            .isCompress(true)// 是否压缩
                            .isGif(false)// 是否显示gif图片
                            .selectionData(mAdapter.getData())// 对现有数据进行重复选择、编辑
                            .minimumCompressSize(50)// 小于50K的图片不压缩
                            .compressSavePath(setPath())//压缩图片保存地址
                            .forResult(188);
                } else if (vID == R.id.btn_take_photo) {
                    // 跳转拍照
                    PictureSelector.create(FeedbackActivity.this)
                            .openCamera(chooseMode)// 图片
                            .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                            .setCameraImageFormat(".jpeg")// 拍照图片输出格式
                            .forResult(909);//自定义拍照回调标识
                } else if (vID == R.id.btn_cancel) {
                    closePopupWindow();
                }
                closePopupWindow();
            }
        };
        // The same listener instance is attached to all three buttons.
        btn_cancel.setOnClickListener(listener);
        btn_pick_photo.setOnClickListener(listener);
        btn_take_photo.setOnClickListener(listener);
    }

    /**
     * Dismisses and drops the popup; when none is showing it does nothing.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            // Clearing the field lets the next showPopView start from no popup.
            pop = null;
        }
    }

    /**
     * Removes each path that no adapter item still holds as its compressed or real path, so the
     * paths follow deletions. It can only remove paths, never add them. Example: paths [a, b] with
     * one remaining item compressed to a leaves [a].
     */
    private void syncImagePath() {
        List<LocalMedia> data = mAdapter.getData();
        imagePath.removeIf(path -> data.stream().noneMatch(m -> TextUtils.equals(path, m.getCompressPath()) || TextUtils.equals(path, m.getRealPath())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果回调
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                selectList = PictureSelector.obtainMultipleResult(data);
                // A gallery result is the full new selection, so imagePath is rebuilt from the
                // compressed paths rather than appended to.
                imagePath = selectList.stream().map(LocalMedia::getCompressPath).collect(Collectors.toList());
                for (LocalMedia media : selectList) {
                    Log.i(TAG, "Absolute Path:" + media.getRealPath());
                    Log.i(TAG, "Compress Path:" + media.getCompressPath());
                    Log.i(TAG, "宽高: " + media.getWidth() + "x" + media.getHeight());
                    Log.i(TAG, "Size: " + media.getSize());
                }

                // The adapter is given the same list object that selectList holds.
                mAdapter.setList(selectList);

                // Same remaining-count rule as the delete listener: 4 minus the count, 0 when
                // full, 4 when empty.
                if (selectList != null && selectList.size() > 0) {
                    if (selectList.size() < maxSelectNum) {
                        tv_picture_num.setText(String.format(getResources().getString(R.string.problem_description_picture_num), (maxSelectNum - selectList.size())));
                    } else {
                        tv_picture_num.setText(String.format(getResources().getString(R.string.problem_description_picture_num), 0));
                    }
                } else {
                    tv_picture_num.setText(String
                            .format(getResources().getString(R.string.problem_description_picture_num), maxSelectNum));
                }
            } else if (requestCode == 909) {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                // Camera shots are sent by their real path.
                List<String> imagesPath = result.stream().map(LocalMedia::getRealPath).collect(Collectors.toList());
                if (selectList == null) {
                    selectList = new ArrayList<>();
                }
                // A camera result is added to the existing selection, unlike the gallery branch,
                // which replaces it.
                selectList.addAll(result);
                imagePath.addAll(imagesPath);
                for (LocalMedia media : result) {
                    Log.i(TAG, "Absolute Path:" + media.getRealPath());
                    Log.i(TAG, "Compress Path:" + media.getCompressPath());
                    Log.i(TAG, "宽高: " + media.getWidth() + "x" + media.getHeight());
                    Log.i(TAG, "Size: " + media.getSize());
                }

                mAdapter.setList(selectList);

                // The label is refreshed with the same count rule after the camera result is
                // added.
                if (selectList != null && selectList.size() > 0) {
                    if (selectList.size() < maxSelectNum) {
                        tv_picture_num.setText(String.format(getResources().getString(R.string.problem_description_picture_num), (maxSelectNum - selectList.size())));
                    } else {
                        tv_picture_num.setText(String.format(getResources().getString(R.string.problem_description_picture_num), 0));
                    }
                } else {
                    tv_picture_num.setText(String
                            .format(getResources().getString(R.string.problem_description_picture_num), maxSelectNum));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same action string used at registration.
        BroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver, "com.zensatix.picture.lib.action.delete_preview_position");
        imagePath = null;
        // Removes this user's compressed-image folder, then clears the selector cache or requests
        // permission to do so.
        deleteDirWihtFile(setPath());
        clearCache();
    }

    /**
     * 自定义微信主题
     */
    private PictureParameterStyle getWeChatStyle() {
        // 相册主题
        PictureParameterStyle pictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        pictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        pictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        pictureParameterStyle.isOpenCheckNumStyle = true;
        // 状态栏背景色
        pictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 相册列表标题栏背景色
        pictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册列表标题栏右侧上拉箭头
        pictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_wechat_up;
        // 相册列表标题栏右侧下拉箭头
        pictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_wechat_down;
        // 相册文件夹列表选中圆点
        pictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        pictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_close;
        // 标题栏字体颜色
        pictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        // 相册右侧按钮字体默认颜色
        pictureParameterStyle.pictureRightDefaultTextColor = ContextCompat.getColor(this, R.color.picture_color_53575e);
        // 相册右侧按钮字体选中颜色
        pictureParameterStyle.pictureRightSelectedTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        // 相册右侧按钮背景样式 未选中时
        pictureParameterStyle.pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg;
        // 相册右侧按钮背景样式 选中时
        pictureParameterStyle.pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg;
        // 选择图片样式0/9
        pictureParameterStyle.pictureCheckedStyle = R.drawable.picture_wechat_num_selector;
        // 相册标题背景样式
        pictureParameterStyle.pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg;
        // 微信样式 选择勾号样式
        pictureParameterStyle.pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb;
        // 微信样式 标题栏返回箭头
        pictureParameterStyle.pictureWeChatLeftBackStyle = R.drawable.picture_icon_back;
        // 相册列表底部背景色
        pictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);
        // 已选数量圆点背景样式
        pictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册列表底下预览文字色值(预览按钮可点击时的色值)
        pictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        // 相册列表底下不可预览文字色值(预览按钮不可点击时的色值)
        pictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
        // 相册列表已完成色值(已完成 可点击色值)
        pictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        // 相册列表未完成色值(请选择 不可点击色值)
        pictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_53575e);
        // 预览界面底部背景色
        pictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_half_grey);
        // 外部预览界面删除按钮样式
        pictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        // 原图按钮勾选样式
        pictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 外部预览界面是否显示删除按钮
        pictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavigationBar 颜色
        pictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

        // 设置标题bar高度
        pictureParameterStyle.pictureTitleBarHeight = ScreenUtils.dip2px(this, 48);

        // 设置标题栏右侧箭头与文本内容左边的距离
        pictureParameterStyle.pictureTitleRightArrowLeftPadding = ScreenUtils.dip2px(this, 3);

        return pictureParameterStyle;
    }

    /**
     * 选择多张图片按钮点击监听
     */
    private final GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {

        // Hides the soft keyboard before opening the popup, so the keyboard does not cover the
        // bottom popup.
        @Override
        public void onAddPicClick() {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token to pass, so the hide call is
            // skipped.
            if (imm != null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            showPopView();
        }
    };

    /**
     * 删除图片回调接收
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.zensatix.picture.lib.action.delete_preview_position".equals(action)) {
                // 外部预览删除按钮回调
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Bundle.getInt returns 0 when "position" is absent. The item is removed from
                    // the adapter and the removal animated, then imagePath is pruned to match.
                    int position = extras.getInt("position");
                    Log.i(TAG, "delete image index:" + position);
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    syncImagePath();
                }
            }
        }
    };

    /**
     * Message codes posted from updataView and handled by the handler below.
     */
    private static final int UPLOAD_SUCCEEDED = 1;
    private static final int UPLOAD_FAIL = 0;

    /**
     * Bound to the main looper, so the toasts and folder cleanup run on the UI thread whatever
     * thread the presenter answers on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPLOAD_SUCCEEDED) {
                Toast.makeText(FeedbackActivity.this, getString(R.string.upload_succeeded), Toast.LENGTH_SHORT).show();
                // After a successful upload, the compressed images in the user's folder are
                // deleted.
                deleteDirWihtFile(setPath());
            } else if (msg.what == UPLOAD_FAIL) {
                Toast.makeText(FeedbackActivity.this, getString(R.string.upload_fail_network), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Dismisses the loading dialog for every callback, but only handles answers tagged with the
     * content_linear id that upload passes to the presenter. A call value of 1 means success; any
     * other value is reported as a network failure.
     */
    @Override
    public void updataView(int modelId, long call, BaseInfo obj, Collection<? extends BaseInfo> list, Object... values) {
        LoadDialog.dismiss(FeedbackActivity.this);
        if (modelId == R.id.content_linear) {
            Log.i(TAG, "updataView: code-->" + call);
            if (call == 1) {
                handler.sendEmptyMessage(UPLOAD_SUCCEEDED);
                // The success message was queued on the main looper before finish, so its toast
                // and cleanup still run while the activity closes.
                finish();
            } else {
                handler.sendEmptyMessage(UPLOAD_FAIL);
            }
        }
    }
}
