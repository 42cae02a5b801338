/*
 * Runs the login screen, which offers three ways in: an SMS code with a phone number, one of three
 * third-party providers, or a tourist mode that writes a fixed local profile. onViewClick starts
 * presenter requests or provider SDK flows. Presenters report back through updataView, keyed by
 * the request tags, and provider outcomes arrive as PropertyObservable events in updateView, which
 * then calls loginPresenter.onThreeLogin. A successful login fetches the profile with
 * GET_USER_INFO, then either opens MainActivity or shows the profile-completion prompt. The
 * presenters are created only in initData, so every presenter call depends on initData having run
 * first.
 */
package com.zensatix.orangeday.main.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.HttpJsonCallBack;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.dialog.TipsButtonDialog;
import com.zensatix.orangeday.dialog.TipsConsentDialog;
import com.zensatix.orangeday.dialog.TipsDialog;
import com.zensatix.orangeday.dialog.TipsInstanceDialog;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.OtherEventID;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.PermissionListener;
import com.zensatix.orangeday.main.activity.personal.PersonalActivity;
import com.zensatix.orangeday.main.activity.useragreement.UserAgreementActivity;
import com.zensatix.orangeday.net.API;
import com.zensatix.orangeday.net.HttpSetting;
import com.zensatix.orangeday.presenter.LoginPresenter;
import com.zensatix.orangeday.presenter.ThreeLoginPresenter;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesNet;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.AccountThreeQQUtil;
import com.zensatix.orangeday.unit.AccountThreeWBUtil;
import com.zensatix.orangeday.unit.AccountThreeWXUtil;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.NetStateUtil;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements AccountThreeWBUtil.InitWeiBoSDK, Event,
        TextSpannableUtils.ClickableSpanCallBack {
    /**
     * Views are looked up in initView. The click and watcher code below assumes they are all
     * non-null.
     */
    private EditText phone_number_et, code_et;//输入手机号
    private LinearLayout login_main_li, login_success_tips_li;//登录视图
    private TextView login_new_go;
    private ImageView phone_number_et_legal, wechat_iv, qq_iv, sina_iv;
    private TextView code_tv, login_xieyi;//获取验证码

    /**
     * Counts down 60 000 ms in 1 000 ms ticks for the get-code button. It is started before the
     * SMS request, and UI_LOGIN_FAIL in mUiHandler cancels and resets it when a request fails.
     */
    final MyCountTimer myCountDownTimer = new MyCountTimer(60 * 1000, 1000);
    private static final String TAG = "LoginActivity";
    /**
     * Request tags are handed to the presenters and matched again in updataView to tell which
     * request a result belongs to.
     */
    private static int SMS_LOGIN = 1010;  //手机验证码登陆
    private static int GET_CODE = 1001;  //获取验证码
    private static int THREE_LOGIN_STATE = 1020;

    private static int GET_USER_INFO = 1030;

    private Button login_bt;
    private CheckBox login_cb;

    private TextSpannableUtils mTextSpannableUtils;
    private LoginPresenter loginPresenter;
    private ThreeLoginPresenter mThreeLoginPresenter;
    private UserPresenter userPresenter;

    private static final int UI_WX_LOGIN_STATE = 5001;//微信登录成功
    private static final int UI_QQ_LOGIN_STATE = 5003;//qq登陆成功
    private static final int UI_WB_LOGIN_STATE = 5002;//微博登录成功
    private static final int UI_PHONE_LOGIN_STATE = 5004;  //手机验证码登陆
    /**
     * This message is sent to mUiHandler when the code request or a provider login fails. It
     * resets the countdown and shows the network-error tip.
     */
    private static final int UI_LOGIN_FAIL = 6001;

    //第三方登陆监听
    private EventType[] threeEvent = {
            OtherEventID.QQ_LOGIN,
            OtherEventID.WX_LOGIN,
            OtherEventID.WB_LOGIN,
    };

    /**
     * updataView indexes this array with threeCode - 1, so a code of 1 selects the first entry.
     * The order matches the codes 1, 2 and 3 that updateView sends to onThreeLogin for WX, QQ and
     * WB.
     */
    private int[] threeImg = {
            R.drawable.login_icon_wechat_big,
            R.drawable.login_icon_qq_big,
            R.drawable.login_icon_web_big,
    };

    /**
     * Uses the same provider order and threeCode - 1 indexing as threeImg, so both arrays must
     * stay the same length and order.
     */
    private int[] threeString = {
            R.string.text_wx,
            R.string.text_qq,
            R.string.text_wb,
    };


    /**
     * The handler is bound to the main looper, so messages sent from presenter callbacks on other
     * threads still touch views and dialogs on the UI thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The values 1 and 10 are the success states that the SMS_LOGIN branch forwards
                // through sendEmptyMessage((int) state). The load dialog stays up because the
                // GET_USER_INFO branch of updataView dismisses it after the profile request
                // finishes.
                case 1:
                case 10:
                    //登录成功状态，保留加载框
                    break;

                case UI_LOGIN_FAIL:
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                        // CountDownTimer.cancel does not call onFinish, so onFinish is called by
                        // hand to restore the "get code again" text and make the button clickable
                        // again right away.
                        myCountDownTimer.onFinish();
                    }

                    TipsInstanceDialog.getInstance(LoginActivity.this).showTipsDialog(getResources().getString(R.string.net_request_error), 1500);
                    break;
                // Any other state, such as a failed SMS login state forwarded from updataView,
                // just closes the load dialog.
                default:
                    LoadDialog.dismiss(LoginActivity.this);
                    break;
            }
        }
    };

    /**
     * This code is passed to Activity.requestPermissions and checked again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;//权限请求状态码
    /**
     * Used as the request code when the permission dialog opens the app-details settings screen.
     */
    private static final int PERMISSIONS_SETTING_CODE = 2;//用户设置界面返回的请求码
    /**
     * The listener must be set before requestPermissions runs. When everything is already granted,
     * requestPermissions calls onGranted synchronously, and a null listener would then mean
     * initData never runs.
     */
    private PermissionListener listener;

    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void initTopBar() {
        // Makes the status bar transparent and switches its icons to dark so they stay readable on
        // the light login background.
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(LoginActivity.this, true);
    }

    @Override
    protected void initView() {
        // Wires up the views, the input watchers, permissions and the privacy consent. The order
        // matters in one place: the consent flag is read before the SDK init decision, and the
        // stored token is cleared at the end.
        mContext = this;

        phone_number_et = findViewById(R.id.phone_number_et);
        code_et = findViewById(R.id.code_et);

        login_main_li = findViewById(R.id.login_main_li);
        login_success_tips_li = findViewById(R.id.login_success_tips_li);
        login_new_go = findViewById(R.id.login_new_go);

        phone_number_et_legal = findViewById(R.id.phone_number_et_legal);
        code_tv = findViewById(R.id.code_tv);
        wechat_iv = findViewById(R.id.wechat_iv);
        qq_iv = findViewById(R.id.qq_iv);
        sina_iv = findViewById(R.id.sina_iv);
        login_cb = findViewById(R.id.login_cb);
        login_bt = findViewById(R.id.login_bt);
        login_xieyi = findViewById(R.id.login_xieyi);

        // Every clickable view routes to onViewClick through the BaseActivity click listener
        // passed as this.
        code_tv.setOnClickListener(this);
        wechat_iv.setOnClickListener(this);
        qq_iv.setOnClickListener(this);
        sina_iv.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        login_new_go.setOnClickListener(this);
        findViewById(R.id.login_tourist).setOnClickListener(this);

        mTextSpannableUtils = new TextSpannableUtils();
        mTextSpannableUtils.setClickableSpanCallBack(this);

        // The phone watcher validates only when the length is exactly 11. Typing the 11th digit of
        // a valid number shows the tick and hides the keyboard. An invalid 11-character string
        // gets the red background and a shake. Any other length hides the tick.
        phone_number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // The background is reset to normal on every change, so an error background set by
                // a previous invalid 11-digit entry clears as soon as the user edits.
                phone_number_et.setBackground(getResources().getDrawable(R.drawable.login_edit_bg, null));

                if (text.length() == 11) {
                    // This is a separate validator from OtherUtil.isValidPhoneNumber, which the
                    // click handlers use before sending requests.
                    if (StepUtil.isPhoneNumberValid(text.toString())) {
                        phone_number_et_legal.setVisibility(View.VISIBLE);
                        StepUtil.hideSoftKeyboard(LoginActivity.this);
                    } else {
                        phone_number_et_legal.setVisibility(View.GONE);
                        phone_number_et.setBackground(getResources().getDrawable(R.drawable.login_edit_bg_error, null));
                        Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.tips_anim);
                        phone_number_et.startAnimation(shake);
                    }
                } else {
                    phone_number_et_legal.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyboard hides once exactly 4 characters are entered. No other length limit
                // is enforced here, and login_bt only checks that the code is non-empty.
                if (s.length() == 4) {
                    StepUtil.hideSoftKeyboard(LoginActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // In debuggable builds, initData runs only after the storage permissions are granted,
        // either immediately or through the permission listener. Other builds call initData
        // directly. initPermissionListener must come first because requestPermissions may invoke
        // the listener synchronously.
        if (AppConfig.FLAG_DEBUGGABLE) {
            //动态请求存储权限
            initPermissionListener();
            requestPermissions(permission);
        } else {
            initData();
        }

        //监听三方登陆
        PropertyObservable.getInstance().addListener(LoginActivity.this, threeEvent);

        // Styles the agreement text, highlighting its two named parts in the text_red1 color.
        TextSpannableUtils.setPartClick(getResources().getString(R.string.login_xieyi),
                getResources().getString(R.string.login_xieyi_1),
                getResources().getString(R.string.login_xieyi_2),
                getResources().getColor(R.color.text_red1),
                login_xieyi);

        // Reads the stored consent flag, falling back to the resource default. Without consent,
        // the consent dialog appears, and the provider SDK is initialized only from its agree
        // callback.
        boolean mAgreePrivacy = SharedPreferencesUser.getSharedBooleanData(LoginActivity.this,
                SharedPreferencesUser.AGREE_PRIVACY_PROTOCOL, getResources().getBoolean(R.bool.default_agree_privacy_protocol));
        if (!mAgreePrivacy) {
            TipsConsentDialog tipsConsentDialog = new TipsConsentDialog(this);

            tipsConsentDialog.showConsentDialog().setOnCancelAuthorizationListener(new TipsConsentDialog.OnCancelAuthorization() {
                @Override
                public void agreeAgreement() {
                    AccountThreeWBUtil.getInstance().initWeiBoSDK(LoginActivity.this, LoginActivity.this);
                }

                @Override
                public void cancelAgreement() {
                    // Declining consent terminates the whole app process, not just this activity.
                    System.exit(0);
                }
            });

        }

        // This reads the same flag again. When consent was already stored, the SDK is initialized
        // here. Otherwise agreeAgreement above does it, so the init runs from exactly one of the
        // two places for a given stored value.
        boolean mAgree = SharedPreferencesUser.getSharedBooleanData(LoginActivity.this,
                SharedPreferencesUser.AGREE_PRIVACY_PROTOCOL, getResources().getBoolean(R.bool.default_agree_privacy_protocol));
        if (mAgree) {
            AccountThreeWBUtil.getInstance().initWeiBoSDK(this, this);
        }

        //token置为空
        SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN, "");
    }

    /**
     * 请求权限的兼容处理
     */
    public void initPermissionListener() {
        // Maps each permission outcome to an action. Full grant runs initData. A denial where the
        // system would still ask again shows the retry dialog. onShouldShowRationale is invoked
        // for permanently denied permissions and leads to the settings dialog.
        setPermissionListener(new PermissionListener() {
            @Override
            public void onGranted(int requestCode) {
                initData();
            }

            @Override
            public void onDenied(int requestCode, List<String> permissionGroup) {
                OnPermissionDenied();
            }

            @Override
            public void onShouldShowRationale(int requestCode, List<String> permissionRationale) {
                OnNeverAskAgain();
            }
        });

    }

    /**
     * Both storage permissions are checked and requested together. requestPermissions filters out
     * the ones already granted.
     */
    private String[] permission = new String[]
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };

    /**
     * Requests only the permissions that are not yet granted. Null entries are skipped. Example:
     * if READ is granted and WRITE is not, only WRITE is requested. If both are granted, nothing
     * is requested and onGranted(0) is called at once.
     */
    public void requestPermissions(String[] permission) {
        List<String> permissionList = new ArrayList<>();

        for (String s : permission) {
            if (s != null && ContextCompat.checkSelfPermission(
                    getApplicationContext(), s) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(s);
            }
        }

        if (permissionList.isEmpty()) {//未授予的权限为0，表示全部授予了
            if (listener != null) {
                listener.onGranted(0);
            }
        } else {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            // This two-argument call is the platform Activity.requestPermissions. Its answer comes
            // back in onRequestPermissionsResult with PERMISSIONS_REQUEST_CODE.
            requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Shown when a permission is permanently denied. The dialog is not cancelable, so the user
     * must either open the app-details settings screen or close this activity.
     */
    private void OnNeverAskAgain() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(getResources().getString(R.string.tip));
        normalDialog.setMessage(getResources().getString(R.string.login_main_power_1));

        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton(getResources().getString(R.string.common_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a package: URI for this app so the settings intent opens this
                        // app's own details page.
                        Uri uri = Uri.fromParts("package", LoginActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, PERMISSIONS_SETTING_CODE);
                    }
                });

        normalDialog.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity.this.finish();
                    }
                });
        // 显示
        AlertDialog alertDialog = normalDialog.create();
        alertDialog.show();
        // AlertDialog.getButton returns its buttons only after show, so the colors are applied
        // after the dialog is displayed.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Shown when permissions were denied but the system may still ask again. Confirm re-runs the
     * whole request, which again filters to the permissions still missing.
     */
    private void OnPermissionDenied() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(getResources().getString(R.string.tip));
        normalDialog.setMessage(getResources().getString(R.string.text_need_permissions));

        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permission);
                    }
                });

        normalDialog.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity.this.finish();
                    }
                });
        // 显示
        AlertDialog alertDialog = normalDialog.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Sorts the request results into denied permissions. If none were denied, the listener
     * receives onGranted. If any denied permission has its rationale flag false, the
     * permanently-denied path runs. Otherwise onDenied runs. An empty grantResults, as for an
     * interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // permissions and grantResults are parallel arrays, so index i pairs each
                    // result with its permission name.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedPermissions.add(permission);
                        }
                    }
                    if (deniedPermissions.isEmpty()) { //用户给予了所有的权限
                        if (listener != null) {
                            listener.onGranted(0);
                        }
                    } else {                      //用户拒绝了某些权限
                        for (String deniedPermission : deniedPermissions) {
                            boolean isShowRationale =
                                    shouldShowRequestPermissionRationale(deniedPermission); //用户选择了“拒绝并不再询问”
                            // Example: WRITE denied with "don't ask again" gives isShowRationale
                            // false, so the settings dialog appears. A plain first denial returns
                            // true and falls through to onDenied.
                            if (!isShowRationale) {
                                if (listener != null) {
                                    listener.onShouldShowRationale(0, deniedPermissions);
                                }
                                // The method returns at the first permanently denied permission,
                                // so onDenied is not called in the same pass.
                                return;
                            }
                        }
                        if (listener != null) {
                            listener.onDenied(0, deniedPermissions);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // The presenters are created here rather than in initView. Clicks that use loginPresenter
        // or userPresenter assume this method has already run.
        mThreeLoginPresenter = new ThreeLoginPresenter(this, this);
        loginPresenter = new LoginPresenter(this, this);
        userPresenter = new UserPresenter(this, this);

        // The HTTP configuration fetch runs on the shared pool thread, off the UI thread.
        HttpThreadPoolUtil.getInstands().getPool().execute(() -> {
            //初始化HTTP配置
            boolean isHttpConfig = SharedPreferencesNet.getSharedBooleanData(mContext, SharedPreferencesNet.HTTP_CONFIG_API);
            if (!isHttpConfig) {
                try {
                    new HttpSetting(mContext).getBaseHttpSetting(new HttpJsonCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            // The flag is set only on success. After a failure, the next run of
                            // initData tries the fetch again.
                            SharedPreferencesNet.setSharedBooleanData(mContext, SharedPreferencesNet.HTTP_CONFIG_API, true);

                            LoggerUtil.e(TAG, ">>>>>>获取网络配置成功<<<<<<");
                        }

                        @Override
                        public void onError(int code, Throwable throwable) {
                            LoggerUtil.e(TAG, ">>>>>>获取网络配置失败<<<<<<");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //2022-1-1 统计开始时间用当天的时间戳：2022-1-1  00:00:00
        SharedPreferencesUser.setSharedLongData(LoginActivity.this, SharedPreferencesUser.UPLOAD_TIME_STEP_SUMMARY, 1640966400L);//步数运动
        // Together with the step-summary line above, these lines reset every stored upload start
        // point to the same fixed constant each time initData runs.
        SharedPreferencesUser.setSharedLongData(LoginActivity.this, SharedPreferencesUser.UPLOAD_TIME_HR_DETAIL, 1640966400L);//心率开始时间
        SharedPreferencesUser.setSharedLongData(LoginActivity.this, SharedPreferencesUser.UPLOAD_TIME_OX_DETAIL, 1640966400L);//血氧开始时间
        SharedPreferencesUser.setSharedLongData(LoginActivity.this, SharedPreferencesUser.UPLOAD_TIME_EMOTION_DETAIL, 1640966400L);//情绪记录开始时间
        SharedPreferencesUser.setSharedLongData(LoginActivity.this, SharedPreferencesUser.UPLOAD_TIME_SLEEP_TOTAL, 1640966400L);//睡眠记录开始时间
        SharedPreferencesUser.setSharedLongData(LoginActivity.this, SharedPreferencesUser.UPLOAD_TIME_BP_TOTAL, 1640966400L);//血压记录开始时间
    }

    @Override
    protected void onViewClick(View v) {

        // Tourist mode is handled before the network check, so it works offline. It still requires
        // the agreement checkbox to be ticked.
        if (v.getId() == R.id.login_tourist) {
            if (login_cb.isChecked()) {
                // Builds a fixed local profile. Most fields come from resource defaults, while the
                // step goal keeps any goal already stored.
                UserInfo userInfo = new UserInfo();
                userInfo.setNumber("12345***");
                userInfo.setBirth(getResources().getString(R.string.default_birth));
                userInfo.setAge(getResources().getInteger(R.integer.default_age));
                userInfo.setGender(1);
                userInfo.setUserId("FD66666666");
                userInfo.setGoalStep(SharedPreferencesUser.getSharedIntData(LoginActivity.this, SharedPreferencesUser.USER_STEP_GOAL, getResources().getInteger(R.integer.default_goal_step)));//设置默认值
                userInfo.setGoalWeight(getResources().getInteger(R.integer.default_goal_weight));
                userInfo.setHeight(getResources().getInteger(R.integer.default_height));
                userInfo.setBt_time(1683357498L);//默认时间戳

                // userPresenter comes from initData. In debuggable builds it exists only after the
                // storage permissions were granted.
                userPresenter.setUserInfo(userInfo);

                // Sets the same flag that a successful profile fetch sets in updataView, so
                // tourist entry is treated as having a complete profile.
                SharedPreferencesUser.setSharedBooleanData(LoginActivity.this, "default_set_user_msg", true);

                // Writes fixed id, token and phone values. initView clears the token again the
                // next time this screen is set up.
                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ID, "FD66666666");
                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN, "FD66666666");
                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_PHONE, "0000-0000 0000");

                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else {
                Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.tips_anim);
                login_xieyi.startAnimation(shake);
            }
            return;
        }

        // Every remaining button, including login_new_go, is blocked when no usable network is
        // found.
        if (!NetStateUtil.isNetSystemUsable(LoginActivity.this)) {
            TipsInstanceDialog.getInstance(LoginActivity.this).showTipsDialog(getResources().getString(R.string.ble_net_error), 1500);
            return;
        }

        switch (v.getId()) {
            case R.id.code_tv:
                // An empty phone field or an invalid number stops the request before the timer
                // starts.
                if (TextUtils.isEmpty(phone_number_et.getText().toString().trim())
                        || !OtherUtil.isValidPhoneNumber(phone_number_et.getText().toString().trim())) {
                    Toast.makeText(mContext, getResources().getString(R.string.login_tips_input_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The timer starts before the request so the button is disabled at once. A failed
                // request resets it through UI_LOGIN_FAIL in the GET_CODE branch of updataView.
                myCountDownTimer.start();
                loginPresenter.getSmsCode(GET_CODE, phone_number_et.getText().toString().trim(), "login_confirm");
                break;

            case R.id.qq_iv:
                // Each provider button first requires the agreement checkbox. Otherwise the
                // agreement text shakes and nothing else happens.
                if (!login_cb.isChecked()) {
                    Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.tips_anim);
                    login_xieyi.startAnimation(shake);
                    return;
                }

                // Before showing the load dialog, checks that the provider's app package is
                // installed and shows a tip naming the provider if it is not.
                if (!OtherUtil.isAppInstalled("com.tencent.mobileqq", LoginActivity.this)) {
                    TipsInstanceDialog.getInstance(LoginActivity.this).showTipsDialog(getResources().getString(R.string.check_other_app_install, getResources().getString(R.string.text_qq)), 1500);
                    return;
                }

                // The load dialog stays up until updateView or updataView dismisses it for the
                // provider's success or failure.
                LoadDialog.show(mContext);
                AccountThreeQQUtil.LoginQQ(LoginActivity.this);
                break;

            case R.id.sina_iv:
                if (!login_cb.isChecked()) {
                    Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.tips_anim);
                    login_xieyi.startAnimation(shake);
                    return;
                }

                if (!OtherUtil.isAppInstalled("com.sina.weibo", LoginActivity.this)) {
                    TipsInstanceDialog.getInstance(LoginActivity.this).showTipsDialog(getResources().getString(R.string.check_other_app_install, getResources().getString(R.string.text_wb)), 1500);
                    return;
                }

                LoadDialog.show(mContext);
                // Passing this twice gives the SDK both the activity context and the InitWeiBoSDK
                // callback that onWeiBoInitState implements.
                AccountThreeWBUtil.getInstance().startAuth(LoginActivity.this, LoginActivity.this);
                break;

            case R.id.wechat_iv:
                if (!login_cb.isChecked()) {
                    Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.tips_anim);
                    login_xieyi.startAnimation(shake);
                    return;
                }

                if (!OtherUtil.isAppInstalled("com.tencent.mm", LoginActivity.this)) {
                    TipsInstanceDialog.getInstance(LoginActivity.this).showTipsDialog(getResources().getString(R.string.check_other_app_install, getResources().getString(R.string.text_wx)), 1500);
                    return;
                }

                LoadDialog.show(mContext);
                AccountThreeWXUtil.weChatAuth();
                break;

            case R.id.login_bt:
                // The login type is stored as 0 before any validation, so a rejected tap still
                // writes it.
                SharedPreferencesUser.setSharedIntData(LoginActivity.this, SharedPreferencesUser.LOGIN_TYPE, 0);
                StepUtil.hideSoftKeyboard(LoginActivity.this);
                if (!login_cb.isChecked()) {
                    Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.tips_anim);
                    login_xieyi.startAnimation(shake);
                    return;
                }

                // Validation runs in order: checkbox, phone number, then a non-empty code. The
                // first check that fails shows its message and stops.
                if (TextUtils.isEmpty(phone_number_et.getText().toString().trim())
                        || !OtherUtil.isValidPhoneNumber(phone_number_et.getText().toString().trim())) {
                    Toast.makeText(mContext, getResources().getString(R.string.login_tips_input_phone), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(code_et.getText().toString())) {
                    Toast.makeText(mContext, getResources().getString(R.string.login_tips_input_code), Toast.LENGTH_SHORT).show();
                    return;
                }

                LoadDialog.show(LoginActivity.this);
                // The result returns to updataView under SMS_LOGIN. State 10 means success and
                // leads to a profile fetch.
                loginPresenter.mobileLogin(SMS_LOGIN, phone_number_et.getText().toString(), code_et.getText().toString());
                break;

            // Opens the personal-info screen and finishes this activity. This button needs neither
            // the checkbox nor any field.
            case R.id.login_new_go:
                startActivity(new Intent(LoginActivity.this, PersonalActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches each presenter result by its request tag. Some branches wrap UI work in
     * runOnUiThread, while others dismiss the load dialog directly. Each branch decides whether to
     * stay on this screen, show a tip or move on.
     */
    @Override
    public void updataView(int tag, long state, BaseInfo baseInfo, Collection<? extends BaseInfo> dataList, Object... params) {
        //三方登陆成功后，检测是否有个人信息，没有就跳转个人信息完善界面，有就直接进入主页显示数据即可
        if (tag == GET_USER_INFO) {
            // State 1 means a profile exists, so the app goes to MainActivity. Any other state
            // swaps the login form for the completion prompt whose button is login_new_go.
            if (state == 1) {
                SharedPreferencesUser.setSharedBooleanData(LoginActivity.this, "default_set_user_msg", true);

                LoggerUtil.i(TAG, "获取个人信息成功，跳转主页", "net/status.txt", false);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else {
                LoggerUtil.i(TAG, "获取个人信息失败，准备跳转获取个人信息", "net/status.txt", false);

                runOnUiThread(() -> {
                    login_main_li.setVisibility(View.GONE);
                    login_success_tips_li.setVisibility(View.VISIBLE);
                });

            }
            // The dialog is dismissed here for both outcomes. mUiHandler's cases 1 and 10 rely on
            // this step to close the dialog left open after an SMS login.
            LoadDialog.dismiss(LoginActivity.this);
        } else if (tag == GET_CODE) {
            // Only a failure is acted on. It cancels the countdown and shows the network-error tip
            // through mUiHandler.
            if (state == 1) {
                LoggerUtil.i(TAG, "获取验证码成功", "net/status.txt", false);
            } else {
                LoggerUtil.i(TAG, "获取验证码失败", "net/status.txt", false);

                //发送指定消息
                Message msg = Message.obtain();
                msg.what = UI_LOGIN_FAIL;
                mUiHandler.sendMessage(msg);
            }

        } else if (tag == SMS_LOGIN) {
            // baseInfo must be a UserInfo on success. The phone number is taken from the field,
            // saved locally, and then the profile is fetched under GET_USER_INFO.
            if (state == 10) {
                runOnUiThread(() -> {
                    Log.e(TAG, "登录成功" + new Gson().toJson(baseInfo));
                    UserInfo userInfo = (UserInfo) baseInfo;
                    userInfo.setNumber(phone_number_et.getText().toString().trim());

                    userPresenter.setUserInfo(userInfo);//更新数据到数据库

                    LoggerUtil.i(TAG, "登录成功:" + new Gson().toJson(userInfo), "net/status.txt", false);

                    userPresenter.getUserFromNet(GET_USER_INFO);
                });

            } else {
                LoadDialog.dismiss(LoginActivity.this);
                // On failure, params[0] must be a String, because it is cast directly for the log
                // line.
                Log.e(TAG, "登录失败：" + (String) params[0]);
                runOnUiThread(() -> {
                    new TipsDialog(LoginActivity.this).showTipsDialog(getResources().getString(R.string.login_error), 1500);
                });

                // Clears any stored token so a failed login leaves no token behind.
                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN, "");
            }
            // Forwards the raw state as the message code. Example: 10 keeps the dialog up for the
            // profile fetch, while a failure value reaches mUiHandler's default case and dismisses
            // the dialog.
            mUiHandler.sendEmptyMessage((int) state);

        } else if (tag == THREE_LOGIN_STATE) {

            // On success, only the first element of dataList is considered. It is added to the
            // local user store when its id is unknown. The profile is fetched for new and existing
            // users alike.
            if (state == 1) {
                LoadDialog.dismiss(LoginActivity.this);
                //检测是否已经登录过，没有登录过，添加登录数据到数据库
                if (dataList != null && dataList.size() > 0) {
                    Iterator<? extends BaseInfo> iterator = dataList.iterator();
                    if (iterator.hasNext()) {
                        UserInfo user = (UserInfo) iterator.next();
                        Log.e(TAG, "第三方登录成功，还未获取个人信息->基本信息" + new Gson().toJson(dataList));
                        //查询是否有该id号码
                        if (userPresenter.getUserIDInfo(user.getUserId()) == null) {//查询指定id是否存在
                            Log.e(TAG, "第三方登录成功，还未获取个人信息->基本信息->新用户" + new Gson().toJson(user));
                            userPresenter.setUserInfo(user);//如果没有，就添加到用户数据库中
                        } else {
                            Log.e(TAG, "第三方登录成功，还未获取个人信息->基本信息->老用户" + new Gson().toJson(user));
                        }
                    }
                }

                //跳转个人信息获取界面，去完善个人信息
                userPresenter.getUserFromNet(GET_USER_INFO);
                Log.e(TAG, "登录成功====>查询个人信息是否为空");

            } else if (state == 2) {//未绑定手机号
                LoadDialog.dismiss(LoginActivity.this);
                Log.e(TAG, "登录成功但是未绑定手机号");
                int threeCode = (int) params[0];

                runOnUiThread(() -> {
                    new TipsButtonDialog(LoginActivity.this).setCancelableClick(true)
                            .setTipsImg(threeImg[threeCode - 1]).setTipsMsg(threeString[threeCode - 1])
                            .setOnBindPhoneClickListener(() -> {
                                Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                intent.putExtra("threeCode", threeCode);
                                // Opens the bind-phone screen, passing the provider code in the
                                // threeCode extra.
                                startActivityForResult(intent, 100600);
                            }).showTipsDialog();
                });
            } else {
                // Any other state is a third-party login failure. It shows a tip but leaves the
                // stored token unchanged.
                LoadDialog.dismiss(LoginActivity.this);
                runOnUiThread(() -> {
                    new TipsDialog(LoginActivity.this).showTipsDialog(getResources().getString(R.string.login_error), 1500);
                });
                Log.e(TAG, "登录失败：");
                LoggerUtil.i(TAG, "第三方登录失败", "net/status.txt", false);
            }

        }
    }

    @Override
    public void onWeiBoInitState(String string) {
        // The SDK init status string is only logged. Nothing in this class waits on it.
        LoggerUtil.e(TAG, string);
    }

    /**
     * 第三方登录的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Forwards provider SDK results by their request codes: 11101 goes to
        // Tencent.handleResultData with the QQ util's listener, and 32973 goes to the Weibo API's
        // authorizeCallback. All other request codes are ignored here.
        switch (requestCode) {
            case 11101:
                //QQ登录
                Tencent.handleResultData(resultData, AccountThreeQQUtil.getBaseUiListener());
                break;

            case 32973:
                // 微博登录
                AccountThreeWBUtil.getInstance().mWBAPI.authorizeCallback(this, requestCode,
                        resultCode, resultData);
                break;

            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroys the TipsInstanceDialog singleton and closes any load dialog. The listener
        // removal below pairs with the addListener call in initView.
        TipsInstanceDialog.getInstance(LoginActivity.this).destroyInstance();
        LoadDialog.dismiss(LoginActivity.this);
        //关闭第三方登陆监听
        PropertyObservable.getInstance().removeListener(LoginActivity.this, threeEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void updateView(EventType type, String str, Object... objs) {
        // objs[0] must be an Integer state, where 1 means success. It is read before the event
        // type is checked, so every event delivered here must carry it.
        int state = (int) objs[0];
        if (type == OtherEventID.WX_LOGIN) {
            if (state == 1) {
                LoggerUtil.i(TAG, "微信登录成功", "net/status.txt", false);
                //进行下一步操作
                loginPresenter.onThreeLogin(THREE_LOGIN_STATE, 1, AppConfig.PID);
            } else {
                // A provider failure closes the load dialog and sends UI_LOGIN_FAIL, which also
                // resets the SMS countdown and shows the network-error tip.
                LoadDialog.dismiss(LoginActivity.this);
                LoggerUtil.i(TAG, "微信登录失败", "net/status.txt", false);
                //发送指定消息
                Message msg = Message.obtain();
                msg.what = UI_LOGIN_FAIL;
                mUiHandler.sendMessage(msg);
            }
        } else if (type == OtherEventID.QQ_LOGIN) {
            if (state == 1) {
                LoggerUtil.i(TAG, "QQ登录成功", "net/status.txt", false);
                loginPresenter.onThreeLogin(THREE_LOGIN_STATE, 2, AppConfig.PID);
            } else {
                LoadDialog.dismiss(LoginActivity.this);
                LoggerUtil.i(TAG, "QQ登录失败", "net/status.txt", false);
                //发送指定消息
                Message msg = Message.obtain();
                msg.what = UI_LOGIN_FAIL;
                mUiHandler.sendMessage(msg);
            }
        } else if (type == OtherEventID.WB_LOGIN) {
            if (state == 1) {
                LoggerUtil.i(TAG, "微博登录成功", "net/status.txt", false);
                loginPresenter.onThreeLogin(THREE_LOGIN_STATE, 3, AppConfig.PID);
            } else {
                LoadDialog.dismiss(LoginActivity.this);
                LoggerUtil.i(TAG, "微博登录失败", "net/status.txt", false);
                //发送指定消息
                Message msg = Message.obtain();
                msg.what = UI_LOGIN_FAIL;
                mUiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Drives the get-code button. Every tick keeps the button unclickable and shows the whole
     * seconds left, and onFinish restores the button.
     */
    private class MyCountTimer extends CountDownTimer {
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            code_tv.setClickable(false);
            // millisUntilFinished / 1000 truncates to whole seconds. Example: 45 300 ms shows 45.
            code_tv.setText(getString(R.string.login_get_sms_1, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // The text is read through AppConfig.mContext rather than the activity, so the reset
            // works from mUiHandler as well as from the timer itself.
            code_tv.setText(AppConfig.mContext.getResources().getString(R.string.text_get_code_again));
            code_tv.setClickable(true);
        }
    }

    @Override
    public int getLayout() {
        // Returns the layout that supplies every view id looked up in initView.
        return R.layout.activity_login;
    }

    @Override
    public void onTextClick(int index) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        // Index 0 opens the user agreement. Any other index opens the privacy policy, each with
        // its URL and title passed as extras.
        if (index == 0) {
            intent.putExtra("url", API.AGREEMENT_URL());//用户协议地址
            intent.putExtra("type", getResources().getString(R.string.login_xieyi_3));
        } else {
            intent.putExtra("url", API.PRIVACY_POLICY_URL());//隐私协议地址
            intent.putExtra("type", getResources().getString(R.string.privacy_policy));//隐私协议
        }

        startActivity(intent);
    }
}
