/*
 * Sends the encrypted account requests for third-party sign-in: logging in with a stored openid,
 * binding an openid to an account, listing the openids bound to an account, and unbinding one.
 * Each public method builds a JSON object from AppConfig.platformid, the caller's appid and values
 * read from SharedPreferencesUser. It AES-encrypts that JSON into a single "params" form field and
 * posts it asynchronously with OkHttp. Each response handler parses the JSON reply, writes tokens,
 * ids and openids back into the same preferences, and reports to the HttpResponseEntyCallBack with
 * 10 for success and -1 for failure. onThreeAccountIsbind writes the same openid keys that the
 * other three methods read.
 */
package com.zensatix.orangeday.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.base.BaseInterface;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.net.API;
import com.zensatix.orangeday.net.UrlManage;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.AESUtils;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeLoginInterface extends BaseInterface {

    /**
     * Used only to resolve the account host in onThreeLogin and threeAccountBind; every preference
     * read and write goes through AppConfig.mContext instead.
     */
    private final Context mContext;
    private static final String TAG = "LoginThreeInterface";

    public ThreeLoginInterface(Context context) {
        // Keeping the application context means this object holds no reference to a caller's
        // Activity; a null context throws here.
        mContext = context.getApplicationContext();
    }

    /**
     * loginType 1, 2 or 3 picks which stored openid is sent, and any other value sends no openid
     * at all. The result arrives later on an OkHttp worker thread, not on the Android main thread,
     * so callers that touch views must switch threads. On a parsed response the callback's second
     * argument echoes loginType, while onFailure passes 0.
     */
    public void onThreeLogin(final int loginType,String appid,final HttpResponseEntyCallBack<UserInfo> callBack) {
        // Each call builds its own client, so no connection pool or settings are shared between
        // requests.
        OkHttpClient okHttpClient = new OkHttpClient();

        JSONObject json = new JSONObject();
        try{
            json.put("platformid", AppConfig.platformid);
            json.put("appid",appid);
            if (loginType == 1){
                json.put("openid",SharedPreferencesUser.getSharedStringData(AppConfig.mContext,"wx_openid"));
            } else  if (loginType == 2){
                json.put("openid",SharedPreferencesUser.getSharedStringData(AppConfig.mContext,"qq_openid"));
            } else  if (loginType == 3){
                json.put("openid",SharedPreferencesUser.getSharedStringData(AppConfig.mContext,"weibo_openid"));
            }
            // The channel id is read from preferences at call time, so it must be stored before
            // this method runs or an empty value is sent.
            json.put("channelid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext,SharedPreferencesUser.CHANNEL_ID));

            String str = json.toString();
            LoggerUtil.i("onThreeLogin", "------" + str, "net/status.txt", false);
            // getBytes() uses the platform default charset, which is UTF-8 on Android; the server
            // receives only the encrypted text in the "params" field.
            str = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY,AESUtils.AES_SERVICE_IV, str.getBytes());
            FormBody requestBody = new FormBody.Builder()
                    .add("params", str)
                    .build();

            String url = UrlManage.getAccountHost(mContext, API.login_three);
            LoggerUtil.i(TAG, "onThreeLogin: --------->url:" + url, "net/status.txt", false);
            Request request = new  Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody)
                    .build();

            Call call = okHttpClient.newCall(request);
            // enqueue returns at once, so onThreeLogin returns before any reply and nothing after
            // this statement can rely on the result.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "onThreeLogin-onFailure: " + e.getMessage(), "net/status.txt", false);
                    // OkHttp calls onFailure only for transport problems such as no network or a
                    // timeout; the exception message is passed where the body text would go, and
                    // the user object is null.
                    callBack.onResponse(-1, 0, 0, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // HTTP error statuses still land in onResponse, so a 500 reply is parsed like
                    // any other body. string() reads and closes the body, and it can be called
                    // only once.
                    String resp = response.body().string();
                    LoggerUtil.i(TAG, "onThreeLogin-onResponse: resp length--->" + resp.length(), "net/status.txt", false);
                    // These defaults are what the callback gets when the body is empty, so an
                    // empty reply is reported as status -1 with a null UserInfo.
                    int status = -1;
                    UserInfo info = null;
                    if (!TextUtils.isEmpty(resp)){
                        try {
                            JSONObject res = new JSONObject(resp);
                            int code = res.optInt("retcode");
                            // 401132: third-party account has no phone number bound yet
                            if (code == 401132){
                                    status = 20;
                            }else {
                                String desc = res.optString("info");
                                // optString returns an empty string for a missing key, so a reply
                                // without "info" is treated as a failure.
                                if (desc != null && desc.equals("successful")) {
                                    status = 10;
                                } else {
                                    status = -1;
                                }
                                // retstring is a JSON document encoded as a string inside the
                                // reply, so it is parsed a second time. The token and user fields
                                // below are stored whether or not info was "successful".
                                String retstring = res.optString("retstring");
                                if (!CommonUtils.isEmtype(retstring)) {
                                    JSONObject retStringObj = new JSONObject(retstring);
                                    String token = retStringObj.optString("token");
                                    if (!CommonUtils.isEmtype(token)) {
                                        // An empty token overwrites the stored one with "", so a
                                        // stale token from an earlier session does not survive a
                                        // login that returns none.
                                        SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN, retStringObj.optString("token"));
                                    } else {
                                        SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN, "");
                                    }
                                    String userinfo = retStringObj.optString("userinfo");
                                    if (!CommonUtils.isEmtype(userinfo)) {
                                        // Example: a retstring of
                                        // {"token":"t","userinfo":{"userid":"42"}} with info
                                        // "successful" stores token "t" and user id "42" and
                                        // builds a UserInfo whose id is "42", giving status 10.
                                        JSONObject userinfoObj = new JSONObject(userinfo);
                                        String userid = userinfoObj.optString("userid");
                                        if (CommonUtils.isEmtype(userid)) {
                                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ID, "");
                                            // No user id: no usable login, as in LoginInterface.mobileLogin.
                                            status = -1;
                                        } else {
                                            info = new UserInfo();
                                            info.setUserId(userinfoObj.optString("userid"));
                                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ID, userinfoObj.optString("userid"));
                                        }
                                        // isNewUser and loginfirst are written only when the key
                                        // is present, so a reply without them leaves the
                                        // previously stored values in place.
                                        if (userinfoObj.has("isNewUser") == true)
                                            SharedPreferencesUser.setSharedIntData(AppConfig.mContext, SharedPreferencesUser.USER_LOGIN_NEW_USER, userinfoObj.optInt("isNewUser"));
                                        if (! CommonUtils.isEmtype(userinfoObj.optString("phoneid")))
                                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.PHONE_ID, userinfoObj.optString("phoneid"));
                                        if (userinfoObj.has("loginfirst") == true)
                                            SharedPreferencesUser.setSharedIntData(AppConfig.mContext, SharedPreferencesUser.USER_LOGIN_FIRST_TIME, userinfoObj.optInt("loginfirst"));
                                        // The account is saved under both USER_PHONE and
                                        // USER_ACCOUNT even when userid is empty; only the
                                        // returned UserInfo depends on info being non-null.
                                        if (userinfoObj.has("account") == true) {
                                            if (info != null)
                                                info.setNumber(userinfoObj.optString("account"));
                                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_PHONE, userinfoObj.optString("account"));
                                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ACCOUNT, userinfoObj.optString("account"));
                                        }
                                        if (info != null && ! CommonUtils.isEmtype(userinfoObj.optString("nickname")))
                                            info.setUserName(userinfoObj.optString("nickname"));
                                        if (info != null && ! CommonUtils.isEmtype(userinfoObj.optString("sign")))
                                            info.setSign(userinfoObj.optString("sign"));
                                        if (info != null && ! CommonUtils.isEmtype(userinfoObj.optString("icon")))
                                            info.setIcon(userinfoObj.optString("icon"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // status keeps whatever value it had when parsing stopped. For
                            // example, info "successful" followed by a retstring that is not valid
                            // JSON reports 10 with a null UserInfo.
                            e.printStackTrace();
                        }
                    }
                    // Every response path, whether parsed, unparsable or empty, ends with exactly
                    // one callback.
                    callBack.onResponse(status, loginType, 0, resp, info);
                }
            });
        }catch(Exception e){
            // If building the JSON or encrypting it throws, no request is sent and callBack is
            // never invoked, so callers waiting on it get no reply.
            e.printStackTrace();
        }

    }

    /**
     * Binds the openid stored for loginType, together with its source string, to the account
     * number. On success, number becomes the stored USER_ACCOUNT, which onThreeAccountIsbind and
     * threeAccountUnbind later send. The callback's third argument carries the server's retcode.
     */
    public void threeAccountBind (String number, final int loginType, String appid,final HttpResponseEntyCallBack<String> callBack)
    {
        OkHttpClient okHttpClient = new OkHttpClient();

        JSONObject json = new JSONObject();
        try{
            json.put("platformid", AppConfig.platformid);
            json.put("appid",appid);
            // Unlike the other requests, the account comes from the caller rather than from
            // preferences, because it is not stored until the bind succeeds.
            json.put("account",number);

            if (loginType == 1) {
                json.put("openid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, "wx_openid"));
                json.put("source","weixin");
            } else if (loginType ==2) {
                json.put("openid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, "qq_openid"));
                json.put("source","qq");
            } else if (loginType ==3) {
                json.put("openid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, "weibo_openid"));
                json.put("source","weibo");
            }

            String str = json.toString();
            str = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY,AESUtils.AES_SERVICE_IV, str.getBytes());
            LoggerUtil.i("threeAccountBind", "------" + str, "net/status.txt", false);
            FormBody requestBody = new FormBody.Builder()
                    .add("params", str)
                    .build();

            // The same account host lookup as onThreeLogin, pointed at the bind endpoint.
            String url = UrlManage.getAccountHost(mContext, API.openid_bind);
            LoggerUtil.i(TAG, "threeAccountBind: --------->url:" + url, "net/status.txt", false);
            Request request = new  Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "threeAccountBind-onFailure: " + e.getMessage(), "net/status.txt", false);
                    callBack.onResponse(-1, 0, 0, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resp = response.body().string();
                    LoggerUtil.i(TAG, "threeAccountBind-onResponse: resp--->" + resp, "net/status.txt", false);
                    int status = -1;
                    // This stays -1 when the body is empty or is not valid JSON; optInt returns 0
                    // when a parsed reply has no "retcode".
                    int failedCode = -1;
                    if (!TextUtils.isEmpty(resp)){
                        try {
                            JSONObject res = new JSONObject(resp);
                            String desc = res.optString("info");
                            failedCode = res.optInt("retcode");
                            if (desc!=null && desc.equals("successful")) {
                                status = 10;
                                // number is only written here, after the server has confirmed the
                                // bind, so a failed bind leaves the previously stored account
                                // unchanged.
                                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ACCOUNT,number);
                            }
                            String retstring = res.optString("retstring");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // On a reply the last argument is an empty string, while onFailure passes
                    // null, so callers must handle both.
                    callBack.onResponse(status, 0,failedCode, resp,"");
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Asks which openids are bound to the stored USER_ACCOUNT and caches each one locally with its
     * bind flag. The account is read from preferences, so an empty value is sent if none has been
     * stored yet.
     */
    public void onThreeAccountIsbind(String appid,final HttpResponseEntyCallBack<String> callBack) {
        OkHttpClient okHttpClient = new OkHttpClient();
        JSONObject json = new JSONObject();
        try{
            json.put("platformid", AppConfig.platformid);
            json.put("appid",appid);
            json.put("account",SharedPreferencesUser.getSharedStringData(AppConfig.mContext,SharedPreferencesUser.USER_ACCOUNT));

            String  str = json.toString();
            LoggerUtil.i("onThreeAccountIsbind", "------" + str, "net/status.txt", false);
            str = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY,AESUtils.AES_SERVICE_IV, str.getBytes());
            FormBody requestBody = new FormBody.Builder()
                    .add("params", str)
                    .build();

            // This URL is taken from the API constant as it is, without the host resolution
            // through UrlManage that login and bind use.
            String url = API.openid_isbind;
            LoggerUtil.i(TAG, "onThreeAccountIsbind: --------->url:" + url, "net/status.txt", false);
            Request request = new  Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "onThreeAccountIsbind-onFailure: " + e.getMessage(), "net/status.txt", false);
                    callBack.onResponse(-1,0, 0, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resp = response.body().string();
                    LoggerUtil.i(TAG, "onThreeAccountIsbind-onResponse: resp--->" + resp, "net/status.txt", false);
                    Log.i(TAG, "onThreeAccountIsbind-onResponse: resp--->" + resp);
                    int status = -1;
                    if (!TextUtils.isEmpty(resp)){
                        try {
                            JSONObject res = new JSONObject(resp);
                            int statusCode = res.optInt("retcode");
                            String desc = res.optString("info");
                            // status depends only on info; the array below is processed even when
                            // info is not "successful".
                            if (desc!=null && desc.equals("successful")) {
                                status = 10;
                            }
                            String retstring = res.optString("retstring");
                            if (!CommonUtils.isEmtype(retstring)){
                                // retstring must hold a JSON array here; a JSON object instead
                                // throws JSONException, which leaves status at whatever info set.
                                JSONArray retstringArray = new JSONArray(retstring);
                                for (int i = 0; i < retstringArray.length(); i++) {
                                    // Each element is converted back to text and parsed again, so
                                    // an element that is not a JSON object throws and stops the
                                    // loop for all later entries.
                                    JSONObject userInfo = new JSONObject(retstringArray.get(i).toString());
                                    String type = userInfo.optString("source");

                                    // Entries without a source are skipped, and entries whose
                                    // source matches none of the three strings below are ignored.
                                    if (CommonUtils.isEmtype(type)) continue;

                                    // Each matching entry stores its openid and sets the flag to
                                    // true; nothing here sets a flag to false, so a type missing
                                    // from the reply keeps its earlier flag. If a source appears
                                    // twice, the later entry's openid wins.
                                    if ("weibo".equals(type)){
                                        SharedPreferencesUser.setSharedStringData(AppConfig.mContext,"weibo_openid",userInfo.optString("openid"));
                                        SharedPreferencesUser.setSharedBooleanData(AppConfig.mContext,SharedPreferencesUser.BIND_WB,true);
                                    }

                                    if ("weixin".equals(type)){
                                        Log.i(TAG, "onThreeAccountIsbind: wx");
                                        SharedPreferencesUser.setSharedStringData(AppConfig.mContext,"wx_openid",userInfo.optString("openid"));
                                        SharedPreferencesUser.setSharedBooleanData(AppConfig.mContext,SharedPreferencesUser.BIND_WX,true);
                                    }

                                    if ("qq".equals(type)){
                                        Log.i(TAG, "onThreeAccountIsbind: qq");
                                        SharedPreferencesUser.setSharedStringData(AppConfig.mContext,"qq_openid",userInfo.optString("openid"));
                                        SharedPreferencesUser.setSharedBooleanData(AppConfig.mContext,SharedPreferencesUser.BIND_QQ,true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    // Both the status and the raw body are passed on, so callers can read the list
                    // themselves as well as rely on the cached keys.
                    callBack.onResponse(status, 0,  0, resp,"");
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Removes the binding for loginType from the stored account. On success only the local openid
     * for that type is cleared, and the bind flags set by onThreeAccountIsbind stay as they are.
     * An unrecognised loginType sends no openid and no source.
     */
    public void threeAccountUnbind (final int loginType, String appid,final HttpResponseEntyCallBack<String> callBack)
    {
        OkHttpClient okHttpClient = new OkHttpClient();

        JSONObject json = new JSONObject();
        try{
            json.put("platformid", AppConfig.platformid);
            json.put("appid",appid);
            json.put("account",SharedPreferencesUser.getSharedStringData(AppConfig.mContext,SharedPreferencesUser.USER_ACCOUNT));

            if (loginType == 1) {
                json.put("openid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, "wx_openid"));
                json.put("source","weixin");
            } else if (loginType ==2) {
                json.put("openid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, "qq_openid"));
                json.put("source","qq");
            } else if (loginType ==3) {
                json.put("openid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, "weibo_openid"));
                json.put("source","weibo");
            }


            String str = json.toString();
            str = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY,AESUtils.AES_SERVICE_IV, str.getBytes());
            LoggerUtil.i("threeAccountUnbind", "------" + str, "net/status.txt", false);
            FormBody requestBody = new FormBody.Builder()
                    .add("params", str)
                    .build();

            // This URL is also used directly from the API constant rather than through UrlManage.
            String url = API.openid_unbind;
            LoggerUtil.i(TAG, "threeAccountUnbind: --------->url:" + url, "net/status.txt", false);
            Request request = new  Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "threeAccountUnbind-onFailure: " + e.getMessage(), "net/status.txt", false);
                    callBack.onResponse(-1, 0, 0, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resp = response.body().string();
                    LoggerUtil.i(TAG, "threeAccountUnbind-onResponse: resp--->" + resp, "net/status.txt", false);
                    int status = -1;
                    if (!TextUtils.isEmpty(resp)){
                        try {
                            JSONObject res = new JSONObject(resp);
                            String desc = res.optString("info");
                            // Example: a "successful" reply with loginType 2 clears the openid key
                            // that type 2 reads, so a later login or bind of that type sends an
                            // empty openid.
                            if (desc!=null && desc.equals("successful")) {
                                status = 10;
                                if (loginType == 1) {
                                    SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "wx_openid"
                                            , "");
                                } else if (loginType ==2) {
                                    SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "qq_openid" ,"");
                                } else if (loginType ==3) {
                                    SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "weibo_openid","");
                                }


                            } else if (desc!=null && !desc.equals("successful")) {
                                // Since optString never returns null, every reply whose info is
                                // not "successful" ends here with -1, the same value as the
                                // default.
                                status = -1;
                            }

                            String retstring = res.optString("retstring");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Like the other status-only methods, this passes 0 for both numeric arguments
                    // and an empty string as the result.
                    callBack.onResponse(status, 0, 0, resp,"");
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }


}
