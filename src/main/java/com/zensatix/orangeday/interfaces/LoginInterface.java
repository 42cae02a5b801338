/*
 * Builds JSON bodies that start with platformid and appid, posts them through EncryptedPost to the
 * account host and reports each answer through one callback. A successful login or token refresh
 * writes the token, its time in seconds and user details to SharedPreferencesUser. loginout and
 * delAccount later read the stored user id and token back from there. getTokenSync is the one
 * blocking call; it returns its token as well as reporting it.
 */
package com.zensatix.orangeday.interfaces;

import android.content.Context;

import com.zensatix.orangeday.base.BaseInterface;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.net.API;
import com.zensatix.orangeday.net.EncryptedPost;
import com.zensatix.orangeday.net.UrlManage;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account calls on the account host: SMS code, code check, phone login, token refresh, logout and
 * account deletion. Callbacks get 10 on success, otherwise the backend's retcode (-1 without an
 * answer) as the first value and the raw body as the fourth.
 */
public class LoginInterface extends BaseInterface {

    private static final String TAG = "LoginInterface";

    private final Context mContext;

    public LoginInterface(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void getSmsCode(String phone, String type, final HttpResponseEntyCallBack<String> callBack) {
        try {
            JSONObject json = base().put("account", phone).put("type", type);
            // Posted with a null token; type is passed through unchanged.
            post(API.sms_code, json, null, callBack);
        } catch (JSONException e) {
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }

    public void checkCode(String phone, String code, final HttpResponseEntyCallBack<String> callBack) {
        try {
            JSONObject json = base().put("account", phone).put("code", code);
            // Also sent without a token; the result only reaches the callback, and nothing is
            // stored here.
            post(API.check_code, json, null, callBack);
        } catch (JSONException e) {
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }

    /**
     * Logs in with the phone and its SMS code; stores the token (and its time), the user id and
     * the account, and hands back the user.
     */
    public void mobileLogin(String phone, String code, final HttpResponseEntyCallBack<UserInfo> callBack) {
        try {
            // Phone and code are trimmed before sending; a null phone or code throws
            // NullPointerException, which is not caught here and does not reach the callback.
            JSONObject json = base().put("account", phone.trim()).put("code", code.trim())
                    .put("channelid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.CHANNEL_ID));
            EncryptedPost.post(TAG, UrlManage.getAccountHost(mContext, API.mobile_login), json, null, (answer, body) -> {
                if (!EncryptedPost.isOk(answer)) {
                    // On failure the first value is the backend's retcode rather than a fixed -1.
                    callBack.onResponse(EncryptedPost.retcode(answer), 0, 0, body, null);
                    return;
                }
                JSONObject ret = EncryptedPost.retstring(answer);
                JSONObject user = ret.optJSONObject("userinfo");
                // An ok answer without userinfo, or with an empty userid, is still a failure, and
                // then nothing is stored.
                if (user == null || CommonUtils.isEmtype(user.optString("userid"))) {
                    callBack.onResponse(-1, 0, 0, body, null);
                    return;
                }
                // The token is saved before the user fields, and all stores happen before the
                // callback runs, so the callback can already read them.
                saveToken(ret.optString("token"));
                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ID, user.optString("userid"));
                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ACCOUNT, user.optString("account"));
                // The same account string is stored both as USER_ACCOUNT and as USER_PHONE.
                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_PHONE, user.optString("account"));
                // optInt yields 0 when the flag is missing or not numeric.
                SharedPreferencesUser.setSharedIntData(AppConfig.mContext, SharedPreferencesUser.USER_LOGIN_NEW_USER, user.optInt("isNewUser"));
                SharedPreferencesUser.setSharedIntData(AppConfig.mContext, SharedPreferencesUser.USER_LOGIN_FIRST_TIME, user.optInt("loginfirst"));
                UserInfo info = new UserInfo();
                info.setUserId(user.optString("userid"));
                info.setNumber(user.optString("account"));
                info.setUserName(user.optString("nickname"));
                info.setIcon(user.optString("icon"));
                info.setSign(user.optString("sign"));
                callBack.onResponse(10, 0, 0, body, info);
            });
        } catch (JSONException e) {
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }

    /**
     * Blocking token refresh (TokenInterceptor, ServerPresenter). Stores and returns the new
     * token; when the refresh fails the given token comes back unchanged.
     */
    public String getTokenSync(String token, HttpResponseEntyCallBack<String> callBack) {
        // result and code start as the old token and -1; a JSONException leaves both as they are.
        String result = token;
        int code = -1;
        try {
            JSONObject answer = EncryptedPost.postSync(TAG, UrlManage.getAccountHost(mContext, API.token_refresh), base(), token);
            // code becomes the backend retcode first and is raised to 10 only when the answer is
            // ok and carries a non-empty token; e.g. an ok answer with an empty token leaves code
            // at that retcode and result at the old token.
            code = EncryptedPost.retcode(answer);
            String fresh = EncryptedPost.retstring(answer).optString("token");
            if (EncryptedPost.isOk(answer) && !CommonUtils.isEmtype(fresh)) {
                saveToken(fresh);
                result = fresh;
                code = 10;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback is optional; when given, it runs on the calling thread before the return,
        // with the chosen token as both the fourth and the fifth value.
        if (callBack != null) {
            callBack.onResponse(code, 0, 0, result, result);
        }
        return result;
    }

    public void loginout(final HttpResponseEntyCallBack<String> callBack) {
        try {
            // User id and token are read from preferences at call time, so they are those of the
            // latest login.
            post(API.login_out, base().put("userid", userId()), token(), callBack);
        } catch (JSONException e) {
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }

    public void delAccount(String password, final HttpResponseEntyCallBack<String> callBack) {
        try {
            // The password goes into the body next to the stored user id.
            post(API.del_account, base().put("userid", userId()).put("password", password), token(), callBack);
        } catch (JSONException e) {
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }

    private void post(String path, JSONObject json, String token, final HttpResponseEntyCallBack<String> callBack) {
        // The first value is 10 on success, else the retcode; the third value is always the
        // retcode, and the fifth is the answer's "info", or null with no answer.
        EncryptedPost.post(TAG, UrlManage.getAccountHost(mContext, path), json, token, (answer, body) ->
                callBack.onResponse(EncryptedPost.isOk(answer) ? 10 : EncryptedPost.retcode(answer), 0,
                        EncryptedPost.retcode(answer), body, answer == null ? null : answer.optString("info")));
    }

    private static JSONObject base() throws JSONException {
        // appid comes from AppConfig.PID here, whereas FriendInterface takes appid from its
        // caller.
        return new JSONObject().put("platformid", AppConfig.platformid).put("appid", AppConfig.PID);
    }

    private static void saveToken(String token) {
        SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN, token);
        // The time is stored in whole seconds; e.g. 1234567 ms becomes 1234.
        SharedPreferencesUser.setSharedLongData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN_TIME, System.currentTimeMillis() / 1000);
    }

    private static String userId() {
        return SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ID);
    }

    private static String token() {
        return SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN);
    }
}
