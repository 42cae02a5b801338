/*
 * Binds a phone number to an account that signed in through a third-party login, identified by the
 * "threeCode" extra. The user enters a number and asks for an SMS code, then types the four-digit
 * code and confirms. Each presenter call carries a request constant, and updataView dispatches on
 * that constant to start the next step. The chain runs code check, bind, third-party login, then
 * user fetch. After the last step a success panel is shown, and its button routes to the profile
 * setup screen or the main screen depending on the fetched user.
 */
package com.zensatix.orangeday.main.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.MainActivity;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.dialog.TipsDialog;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.main.activity.personal.PersonalActivity;
import com.zensatix.orangeday.presenter.LoginPresenter;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.orangeday.view.pinview.PinView;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.Iterator;

/**
 * Receives presenter results through updataView and span clicks through onTextClick; clicks from
 * the views registered in initView arrive in onViewClick.
 */
public class BindPhoneActivity extends BaseActivity implements TextSpannableUtils.ClickableSpanCallBack {
    private TextView bind_code_tv, bind_go;
    private String TAG = "BindPhoneActivity";
    private EditText bind_phone_number_et, bind_code_et;
    private LoginPresenter loginPresenter;
    private PinView bind_sms_pinView;
    private TextSpannableUtils mTextSpannableUtils;
    private LinearLayout bind_login_bt, bind_phone_success;
    private ImageView bind_image_success;
    private UserPresenter mUserPresenter;
    private LinearLayout bind_sms_li, bind_input_sms_li;
    private ImageView bind_login_back;
    /**
     * Stays null until the GET_NET_USER_MSG result arrives, and the bind_go click handler branches
     * on it.
     */
    private UserInfo userInfo;
    /**
     * The timer runs for 60000 ms and ticks every 1000 ms. It is created once and restarted after
     * each successful code request.
     */
    final MyCountTimer myCountDownTimer = new MyCountTimer(60 * 1000, 1000);

    /**
     * Each request code goes to a presenter call and is matched against the flag in updataView to
     * tell which request finished.
     */
    private static final int CHECK_CODE = 10030;
    private static final int GET_CODE = 10040;
    private static final int BIND_PHONE = 10050;
    private static final int THREE_LOGIN_STATE = 10060;
    private static final int GET_NET_USER_MSG = 10070;
    /**
     * Read from the launching intent, defaulting to 0, and passed to both the bind and the
     * third-party login requests.
     */
    int threeCode = 0;
    /**
     * True while the phone-entry panel is shown and false once a code has been sent; the back
     * button uses it to pick between going back a panel and closing.
     */
    private boolean SHOW = true;

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.page_bg));
    }

    @Override
    protected void initView() {
        // Persists the third-party login type, defaulting to 0, before anything else runs.
        SharedPreferencesUser.setSharedIntData(this, SharedPreferencesUser.LOGIN_TYPE, getIntent().getIntExtra("threeCode", 0));
        bind_input_sms_li = findViewById(R.id.bind_input_sms_li);
        bind_sms_li = findViewById(R.id.bind_sms_li);
        bind_phone_success = findViewById(R.id.bind_phone_success);
        bind_code_tv = findViewById(R.id.bind_code_tv);
        bind_phone_number_et = findViewById(R.id.bind_phone_number_et);
        bind_code_et = findViewById(R.id.bind_code_et);
        bind_login_bt = findViewById(R.id.bind_login_bt);
        // Looks up the same view id as bind_code_et, so the pin view and the code field share one
        // widget and either reference reads the typed code.
        bind_sms_pinView = findViewById(R.id.bind_code_et);
        bind_go = findViewById(R.id.bind_go);
        bind_image_success = findViewById(R.id.bind_image_success);
        mTextSpannableUtils = new TextSpannableUtils();
        mTextSpannableUtils.setClickableSpanCallBack(this);
        findViewById(R.id.bind_code_tv_1).setOnClickListener(this);
        bind_go.setOnClickListener(this);
        loginPresenter = new LoginPresenter(this, this);
        threeCode = getIntent().getIntExtra("threeCode", 0);
        bind_sms_pinView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));
        bind_sms_pinView.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.text_color_light, getTheme()));
        bind_sms_pinView.setLineColor(ResourcesCompat.getColor(getResources(), R.color.color_fca460, getTheme()));
        // Four cells, which matches the length of 4 that the code listener and the confirm check
        // require.
        bind_sms_pinView.setItemCount(4);
        bind_sms_pinView.setItemHeight(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_size));
        bind_sms_pinView.setItemWidth(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_size));
        bind_sms_pinView.setItemRadius(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_radius));
        bind_sms_pinView.setItemSpacing(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_spacing));
        bind_sms_pinView.setLineWidth(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_line_width));
        bind_sms_pinView.setAnimationEnable(true);// 开启输入动画
        bind_sms_pinView.setCursorVisible(false);
        bind_sms_pinView.setMyUserStyle(true);
        bind_sms_pinView.setCursorWidth(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_cursor_width));
        bind_sms_pinView.setAnimationEnable(true);
        bind_phone_number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Restores the normal background on every edit, which clears the error state as
                // soon as the user changes a wrong number.
                bind_phone_number_et.setBackground(getResources().getDrawable(R.drawable.login_edit_bg, null));
                // Only an exactly 11-character entry is validated. Shorter input gets no feedback
                // here, and the click handlers re-check it.
                if (charSequence.length() == 11) {
                    if (StepUtil.isPhoneNumberValid(charSequence.toString())) {
                        //已输入正确手机号后，强制收起键盘
                        StepUtil.hideSoftKeyboard(BindPhoneActivity.this);
                    } else {
                        bind_phone_number_et.setBackground(getResources().getDrawable(R.drawable.login_edit_bg_error, null));
                        Animation shake = AnimationUtils.loadAnimation(BindPhoneActivity.this, R.anim.tips_anim);
                        bind_phone_number_et.startAnimation(shake);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bind_sms_pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trims the text first, so four visible digits show the tick icon and anything
                // else hides it.
                if (charSequence.toString().trim().length() == 4) {
                    bind_image_success.setVisibility(View.VISIBLE);
                    //已输入正确验证码后，强制收起键盘
                    StepUtil.hideSoftKeyboard(BindPhoneActivity.this);
                } else {
                    bind_image_success.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mUserPresenter = new UserPresenter(this, this);
        bind_login_back = findViewById(R.id.bind_login_back);
        bind_login_back.setOnClickListener(this);
        bind_login_bt.setOnClickListener(this);
        bind_code_tv.setOnClickListener(this);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bind_code_tv:
            case R.id.bind_code_tv_1:
                // Only the length is checked here. getSms then rejects a number that is 11
                // characters long but fails OtherUtil.isValidPhoneNumber.
                if (bind_phone_number_et.getText().toString().trim().length() < 11) {
                    Toast.makeText(this, getResources().getString(R.string.login_tips_input_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                getSms();
                break;
            case R.id.bind_go:
                // A fetched user with weight 0 clears the "default_set_user_msg" flag and goes to
                // PersonalActivity. Any other weight goes to MainActivity, and a null user also
                // goes to PersonalActivity. Each branch finishes this screen.
                if (userInfo != null) {
                    if (userInfo.getWeight() == 0) {
                        SharedPreferencesUser.setSharedBooleanData(this, "default_set_user_msg", false);
                        startActivity(new Intent(BindPhoneActivity.this, PersonalActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(BindPhoneActivity.this, PersonalActivity.class));
                    finish();
                }
                break;
            case R.id.bind_login_back:
                // From the code panel, back returns to the phone panel, clears the typed code and
                // stops the countdown. From the phone panel it closes the activity.
                if (!SHOW) {
                    SHOW = true;
                    bind_sms_li.setVisibility(View.VISIBLE);
                    bind_input_sms_li.setVisibility(View.GONE);
                    bind_sms_pinView.setText("");
                    myCountDownTimer.cancel();
                } else {
                    finish();
                }
                break;
            case R.id.bind_login_bt:
                // The code must be exactly four characters after trimming and the phone must pass
                // OtherUtil.isValidPhoneNumber; otherwise a single code-input toast is shown.
                if (TextUtils.isEmpty(bind_code_et.getText().toString().trim()) || bind_code_et.getText().toString().trim().length() != 4 || !OtherUtil.isValidPhoneNumber(bind_phone_number_et.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.login_tips_input_code), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog opened here stays up through the check, bind and login
                // requests. It is dismissed on a failed check, a failed bind, or when the login
                // result arrives.
                LoadDialog.show(this);
                loginPresenter.checkSMSCode(CHECK_CODE, bind_phone_number_et.getText().toString().trim(), bind_code_et.getText().toString().trim());
                break;
        }
    }

    public void getSms() {
        // Shared by both code buttons and by the clickable span, so every request path validates
        // the number the same way.
        if (TextUtils.isEmpty(bind_phone_number_et.getText().toString().trim()) || !OtherUtil.isValidPhoneNumber(bind_phone_number_et.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.login_tips_input_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        LoadDialog.show(this);
        // The returned result comes back to updataView with flag GET_CODE.
        loginPresenter.getSmsCode(GET_CODE, bind_phone_number_et.getText().toString().trim(), "login_confirm");
    }

    @Override
    public void updataView(int flag, long netState, BaseInfo info, Collection<? extends BaseInfo> list, Object... object) {
        // Throughout this method a netState of 1 is treated as success. View changes are wrapped
        // in runOnUiThread so they run on the main thread whichever thread delivers the result.
        if (flag == GET_CODE) {
            LoadDialog.dismiss(this);
            if (netState == 1) {
                Log.e(TAG, "获取验证码成功");
                runOnUiThread(() -> {
                    // Starts the 60-second countdown and swaps from the phone panel to the code
                    // panel, setting SHOW to false so back returns here.
                    myCountDownTimer.start();
                    SHOW = false;
                    bind_sms_li.setVisibility(View.GONE);
                    bind_input_sms_li.setVisibility(View.VISIBLE);
                });
            } else {
                Log.e(TAG, "获取验证码失败");
                runOnUiThread(() -> Toast.makeText(BindPhoneActivity.this, getResources().getString(R.string.sms_get_code_error), Toast.LENGTH_SHORT).show());
            }
            return;
        }
        if (flag == CHECK_CODE) {
            if (netState == 1) {
                Log.e(TAG, "updataView: 验证码有效，开始绑定");
                // A valid code immediately starts the bind request, with the loading dialog still
                // showing.
                loginPresenter.threeAccountBind(BIND_PHONE, bind_phone_number_et.getText().toString().trim(), threeCode, AppConfig.PID);
            } else {
                runOnUiThread(() -> {
                    LoadDialog.dismiss(this);
                    TipsDialog mTipsDialog = new TipsDialog(BindPhoneActivity.this);
                    // A wrong code closes the loader and shows a tip for 1000 ms. The user stays
                    // on the code panel to retry.
                    mTipsDialog.showTipsDialog(getResources().getString(R.string.sms_code_error), 1000);
                });
            }
            return;
        }
        if (flag == BIND_PHONE) {
            if (netState == 1) {
                Log.e(TAG, "绑定成功");
                // A successful bind goes straight on to the third-party login; a failed bind only
                // closes the loader and logs.
                loginPresenter.onThreeLogin(THREE_LOGIN_STATE, threeCode, AppConfig.PID);
            } else {
                LoadDialog.dismiss(this);
                Log.e(TAG, "绑定失败");
            }
            return;
        }
        if (flag == THREE_LOGIN_STATE) {
            LoadDialog.dismiss(this);
            if (netState == 1) {
                // The returned user is stored through setUserInfo only when the presenter has no
                // user with that id yet; an existing local user is left unchanged.
                if (list != null && list.size() > 0) {
                    // only the first returned user is taken
                    Iterator<? extends BaseInfo> iterator = list.iterator();
                    if (iterator.hasNext()) {
                        UserInfo user = (UserInfo) iterator.next();
                        Log.e(TAG, "第三方登录成功，还未获取个人信息->基本信息" + new Gson().toJson(list));
                        if (mUserPresenter.getUserIDInfo(user.getUserId()) == null) {
                            Log.e(TAG, "第三方登录成功，还未获取个人信息->基本信息->新用户" + new Gson().toJson(user));
                            mUserPresenter.setUserInfo(user);
                        } else {
                            Log.e(TAG, "第三方登录成功，还未获取个人信息->基本信息->老用户" + new Gson().toJson(user));
                        }
                    }
                }
                // Runs after any successful login, even one with an empty list, and its result
                // arrives as GET_NET_USER_MSG.
                mUserPresenter.getUserFromNet(GET_NET_USER_MSG);
            } else {
                // A failed login is only logged to the "net/status.txt" file, so the screen stays
                // where it was.
                LoggerUtil.i(TAG, "绑定->第三方登录->失败", "net/status.txt", false);
            }
            return;
        }
        if (flag == GET_NET_USER_MSG) {
            runOnUiThread(() -> {
                // Caches the user for the bind_go decision. Hiding the back button and both input
                // panels leaves the success panel as the only way forward.
                userInfo = mUserPresenter.getUserInfo();
                bind_login_back.setVisibility(View.GONE);
                bind_input_sms_li.setVisibility(View.GONE);
                bind_sms_li.setVisibility(View.GONE);
                bind_phone_success.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void onTextClick(int index) {
        getSms();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bind_phone;
    }

    private class MyCountTimer extends CountDownTimer {
        //参数1为倒计时的总时长，参数2为间隔时间
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //定时过程中
        @Override
        public void onTick(long millisUntilFinished) {
            bind_code_tv.setClickable(false);
            // Shows whole seconds by integer division, so 59500 ms remaining displays as 59. The
            // text view is kept unclickable on every tick so it cannot send a new request during
            // the countdown.
            bind_code_tv.setText(getString(R.string.get_sms_tips_1, millisUntilFinished / 1000));
        }

        //定时完成
        @Override
        public void onFinish() {
            // Replaces the countdown text with the resend prompt, which has a clickable coloured
            // part. Clicks are re-enabled so either bind_code_tv's listener or the span can
            // request a new code.
            TextSpannableUtils.setPartClick(getResources().getString(R.string.get_sms_again), getResources().getString(R.string.get_sms_again_1), getResources().getColor(R.color.text_red1), bind_code_tv);
            bind_code_tv.setClickable(true);
        }
    }
}
