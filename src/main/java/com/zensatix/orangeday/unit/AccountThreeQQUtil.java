/*
 * Runs QQ login through the Tencent SDK and reports the outcome as OtherEventID.QQ_LOGIN events.
 * LoginQQ creates the shared Tencent instance and starts login with a BaseUiListener. When login
 * completes, the listener stores the openid, token and expiry in static fields and preferences,
 * sets them on the Tencent instance and requests the user profile. The profile result is posted to
 * mHandler, which saves the nickname and avatar URL and fires 1 for success or 0 for failure. A
 * cancelled or failed login fires QQ_LOGIN_CANCEL_FAIL instead.
 */
package com.zensatix.orangeday.unit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zensatix.orangeday.events.OtherEventID;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountThreeQQUtil {

    /**
     * Replaced on every LoginQQ call, so getBaseUiListener returns null until the first login
     * starts.
     */
    private static BaseUiListener mBaseUiListener;

    private static Tencent mTencent;

    public static String mAppid;
    public static String openidString;
    public static String access_token;
    public static String expires_in;
    public static String nicknameString;
    /**
     * Event value fired when the login step itself errors or is cancelled, kept apart from the 0
     * and 1 that the profile step reports.
     */
    private static final int QQ_LOGIN_CANCEL_FAIL = 150000;
    private static final int GET_USER_INFO_COMPLETE = 0;                        //获取用户信息成功
    private static final int GET_USER_INFO_ERROR = 1;                           //获取用户信息失败
    private static final String TAG = "AccountThreeQQUtil";
    private static Bitmap bitmap;


    public static void LoginQQ(Activity mContext) {
        mAppid = "YOUR_QQ_APP_ID";
        mTencent = Tencent.createInstance(mAppid, mContext);
        mBaseUiListener = new BaseUiListener();
        mTencent.login(mContext, "all", mBaseUiListener);

    }

    public static class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            try {
                Log.e(TAG, "-------------");
                // The openid is saved to preferences immediately, before the token fields are
                // read, so a later JSONException leaves the preference updated but the token
                // fields unchanged.
                openidString = ((JSONObject) response).getString("openid");
                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "qq_openid", openidString);
                access_token = ((JSONObject) response).getString("access_token");
                expires_in = ((JSONObject) response).getString("expires_in");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Depends on mTencent having been created by LoginQQ.
            QQToken qqToken = mTencent.getQQToken();
            mTencent.setOpenId(openidString);
            mTencent.setAccessToken(access_token, expires_in);
            UserInfo info = new UserInfo(AppConfig.mContext, qqToken);
            info.getUserInfo(new IUiListener() {

                @Override
                public void onError(UiError arg0) {
                    LoggerUtil.i(TAG, "QQ获取个人信息错误", "net/status.txt", false);
                    // Error and cancel both post GET_USER_INFO_ERROR, which the handler turns into
                    // a QQ_LOGIN event with value 0.
                    mHandler.sendEmptyMessage(GET_USER_INFO_ERROR);
                }

                @Override
                public void onComplete(final Object userInfo) {
                    Message message = new Message();
                    message.obj = userInfo;
                    message.what = GET_USER_INFO_COMPLETE;
                    // The profile JSON travels to the handler as message.obj, and the handler
                    // casts it back to JSONObject.
                    mHandler.sendMessage(message);
                    Log.e(TAG, "-----111---" + userInfo.toString());
                    JSONObject jsonObject = (JSONObject) userInfo;
                }

                @Override
                public void onCancel() {
                    LoggerUtil.i(TAG, "QQ获取个人信息取消", "net/status.txt", false);
                    Log.e(TAG, "--------------111112");
                    mHandler.sendEmptyMessage(GET_USER_INFO_ERROR);
                }

                @Override
                public void onWarning(int arg0) {
                }

            });
        }

        @Override
        public void onError(UiError e) {
            PropertyObservable.getInstance().fireEvent(OtherEventID.QQ_LOGIN, "", QQ_LOGIN_CANCEL_FAIL);
        }

        @Override
        public void onCancel() {
            PropertyObservable.getInstance().fireEvent(OtherEventID.QQ_LOGIN, "", QQ_LOGIN_CANCEL_FAIL);
        }

        @Override
        public void onWarning(int i) {

        }
    }

    public static BaseUiListener getBaseUiListener() {
        return mBaseUiListener;
    }

    /**
     * 使用Handler来处理从线程中传过来的事件
     */
    static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_USER_INFO_COMPLETE:
                    JSONObject object = (JSONObject) msg.obj;

                    if (object.has("nickname")) {
                        try {
                            nicknameString = object.getString("nickname");
                            // nicknameString is already assigned when this getString runs, so a
                            // missing "figureurl_qq_2" fires 0 but leaves the static nickname
                            // updated without saving either preference.
                            String head = object.getString("figureurl_qq_2");
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "qq_img_url", head);
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "qq_name", nicknameString);
                            PropertyObservable.getInstance().fireEvent(OtherEventID.QQ_LOGIN, "", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PropertyObservable.getInstance().fireEvent(OtherEventID.QQ_LOGIN, "", 0);
                        }
                    } else {
                        PropertyObservable.getInstance().fireEvent(OtherEventID.QQ_LOGIN, "", 0);
                    }
                    break;

                case GET_USER_INFO_ERROR:
                    PropertyObservable.getInstance().fireEvent(OtherEventID.QQ_LOGIN, "", 0);
                    break;
            }
        }

    };
}
