/*
 * Packs the feedback fields into one JSON body and posts it with EncryptedPost to the commonlib
 * host; the log and picture fields are plain strings passed through as given.
 */
package com.zensatix.orangeday.interfaces;

import android.content.Context;

import com.zensatix.orangeday.base.BaseInterface;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.net.API;
import com.zensatix.orangeday.net.EncryptedPost;
import com.zensatix.orangeday.net.UrlManage;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback: sends the user's report, with the addresses of the logs and pictures uploaded before,
 * to the commonlib host. The callback gets 10 on success, else -1 and the backend's retcode.
 */
public class HelpInterface extends BaseInterface {

    private static final String TAG = "HelpInterface";

    private final Context mContext;

    public HelpInterface(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void uploadLogNet(String appId, String userId, String bleMac, String userName, String appVersion, String bleVersion,
                             String email, String os, String description, String images, String logUrl, String deviceLogUrl,
                             final HttpResponseEntyCallBack<String> callBack) {
        try {
            // Each parameter maps to one body key; with Android's JSONObject a null value removes
            // that key, so a missing field is absent rather than sent as null.
            JSONObject json = new JSONObject().put("platformid", AppConfig.platformid).put("appid", appId)
                    .put("userid", userId).put("mac", bleMac).put("username", userName)
                    .put("app_version", appVersion).put("ble_version", bleVersion).put("email", email).put("os", os)
                    .put("description", description).put("images", images)
                    .put("log_url", logUrl).put("device_log_url", deviceLogUrl);
            // The token is read from SharedPreferencesUser at call time through
            // AppConfig.mContext, not through mContext, so it is the latest one stored.
            String token = SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN);
            EncryptedPost.post(TAG, UrlManage.getCommonHost(mContext, API.feedback), json, token, (answer, body) ->
                    callBack.onResponse(EncryptedPost.isOk(answer) ? 10 : -1, 0, EncryptedPost.retcode(answer), body, null));
        } catch (JSONException e) {
            // A JSONException while building the body reaches the callback as -1 with its message,
            // and no request is sent.
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }
}
