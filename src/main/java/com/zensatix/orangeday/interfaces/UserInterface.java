/*
 * Fetches and uploads a user's profile over HTTP. Each method builds its own OkHttp client with a
 * TokenInterceptor for the given token. It then fills a JSON object, encrypts its text with
 * AESUtils using the service key and IV, and posts the result as the form field "params" next to a
 * "token" field. The request runs through enqueue, so the callback normally fires later on an
 * OkHttp thread. If building the request throws, the callback fires at once on the caller's thread
 * with code -1. Parsing the fetched profile also writes some fields into shared preferences.
 */
package com.zensatix.orangeday.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.base.BaseInterface;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.net.API;
import com.zensatix.orangeday.net.TokenInterceptor;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.AESUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInterface extends BaseInterface {

    private static final String TAG = "UserInterface";

    /**
     * Holds the application context, not the one passed in; used here only to store the account
     * creation time.
     */
    private final Context mContext;

    public UserInterface(Context mContext) {
        // Taking the application context keeps this object from holding on to an Activity that was
        // passed in.
        this.mContext = mContext.getApplicationContext();
    }

    public void getUserInfo(String userid, String platformid, String appID, final String token, final HttpResponseEntyCallBack<UserInfo> callBack){
        // A new client per call means the interceptor is bound to this call's token; nothing is
        // shared between calls.
        OkHttpClient.Builder ClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor(token));
        final OkHttpClient okHttpClient = ClientBuilder.build();
        JSONObject json = new JSONObject();
        try {
            json.put("platformid", platformid);
            json.put("appid", appID);
            json.put("userid", userid);
            String jsonStr = json.toString();
            LoggerUtil.i(TAG,"getUserInfo: json--->"+jsonStr, "net/status.txt", false);
            // getBytes() with no charset uses the platform default, which is UTF-8 on Android; the
            // encrypted string goes into the form as-is.
            String jsonByte = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY,
                    AESUtils.AES_SERVICE_IV, jsonStr.getBytes());
            FormBody body = new FormBody.Builder()
                    .add("params", jsonByte)
                    .add("token", token)
                    .build();
            final String path = API.HTTP_GET_USERINFO;
            LoggerUtil.i(TAG,"getUserInfo: url--->"+ path, "net/status.txt", false);
            final Request request = new Request.Builder()
                    .url(path)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();
            // Asynchronous: both handlers below run on OkHttp's dispatcher thread, so a callback
            // that touches UI must switch threads itself.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG,"getUserInfo-onFailure: "+e.getMessage(), "net/status.txt", false);
                    // Network or I/O failure reports -1 with the exception message as text and no
                    // entity.
                    callBack.onResponse(-1,0,0,e.getMessage(),null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body and closes it, so it can be read only once;
                    // the same resp is reused for logging and the callback.
                    String resp = response.body().string();
                    LoggerUtil.i(TAG,"getUserInfo-onResponse: resp--->"+resp, "net/status.txt", false);
                    UserInfo finalInfo = null;
                    Log.e(TAG, "getUserInfo-onResponse: resp--->"+resp);
                    // Stays -1 for an empty body, a parse error, a missing userid, or a profile
                    // lacking weight or goal step, unless a retcode rule below applies.
                    int code = -1;
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            JSONObject obj = new JSONObject(resp);
                            String info = obj.optString("info");
                            String retcode = obj.optString("retcode");
                            if (info != null && info.equals("successful")) {

                            }
                            // "retstring" carries the profile as a nested JSON string. If that
                            // string is not an object, the JSONException jumps past the retcode
                            // check, so the code stays -1 and finalInfo stays null.
                            String suser = obj.optString("retstring");
                            JSONObject objuser;
                            if (!CommonUtils.isEmtype(suser)) {
                                objuser = new JSONObject(suser);
                                UserInfo userInfo = null;
                                // A UserInfo is created only when userid is non-empty; without one
                                // every other profile field is ignored and the callback gets null.
                                if (!CommonUtils.isEmtype(objuser.optString("userid"))) {
                                    userInfo = new UserInfo();
                                    userInfo.setUserId(objuser.optString("userid"));
                                }
                                if (userInfo != null) {

                                    if (!CommonUtils.isEmtype(objuser.optString("mobile"))) {
                                        userInfo.setNumber(objuser.optString("mobile"));
                                        // The mobile number is also persisted as USER_PHONE
                                        // through AppConfig.mContext, not mContext.
                                        SharedPreferencesUser.setSharedStringData(AppConfig.mContext,
                                                SharedPreferencesUser.USER_PHONE, objuser.optString("mobile"));
                                    }

                                    if (!CommonUtils.isEmtype(objuser.optString("nickname"))) {
                                        userInfo.setUserName(objuser.optString("nickname"));
                                    } else {
                                        // 昵称为空时使用本地保存的账号名
                                        if (!CommonUtils.isEmtype(SharedPreferencesUser.getSharedStringData(AppConfig.mContext,
                                                SharedPreferencesUser.USER_ACCOUNT)))
                                            userInfo.setUserName(SharedPreferencesUser.getSharedStringData(AppConfig.mContext,
                                                    SharedPreferencesUser.USER_ACCOUNT));
                                    }
                                    // Gender is normalised: 1 is kept, and any other value,
                                    // including a non-numeric one that optInt turns into 0,
                                    // becomes 0. If the key is absent the setter is not called.
                                    if (objuser.has("gender")) {
                                        int gender = objuser.optInt("gender");
                                        if (gender == 1) {
                                            userInfo.setGender(gender);
                                        } else {
                                            userInfo.setGender(0);
                                        }
                                    }
                                    if (!CommonUtils.isEmtype(objuser.optString("birthday"))) {
                                        userInfo.setBirth(objuser.optString("birthday"));
                                    }
                                    if (objuser.has("weight")) {
                                        // has() guards keep UserInfo's own defaults when a key is
                                        // missing; a non-numeric value would give NaN from
                                        // optDouble.
                                        userInfo.setWeight(objuser.optDouble("weight"));
                                    }
                                    if (objuser.has("height")) {
                                        // optInt truncates a fractional height, e.g. 170.7 becomes
                                        // 170.
                                        userInfo.setHeight(objuser.optInt("height"));
                                    }
                                    if (!CommonUtils.isEmtype(objuser.optString("calculating"))) {
                                        userInfo.setCalculating(objuser.optString("calculating"));
                                    }

                                    if (!CommonUtils.isEmtype(objuser.optString("sign"))) {
                                        userInfo.setSign(objuser.optString("sign"));
                                    }
                                    if (objuser.has("goal_step")) {
                                        userInfo.setGoalStep(objuser.optInt("goal_step"));
                                    }
                                    if (objuser.has("goal_weight")) {
                                        // Goal weight is read as an int as well, so 55.5 is stored
                                        // as 55.
                                        userInfo.setGoalWeight(objuser.optInt("goal_weight"));
                                    }
                                    if (!CommonUtils.isEmtype(objuser.optString("icon"))) {
                                        userInfo.setIcon(objuser.optString("icon"));
                                    }
                                    // optLong gives 0 for a missing or non-numeric value, so only
                                    // a positive creation time is saved.
                                    if (objuser.optLong("createtime")>0){
                                        SharedPreferencesUser.setSharedLongData(mContext,
                                                SharedPreferencesUser.USER_CREATE_TIME,
                                                objuser.optLong("createtime"));
                                    }
                                    // Checked on the values read back from userInfo: weight 60.5
                                    // with goal_step 8000 gives 10, while weight 0 or a missing
                                    // goal_step leaves -1.
                                    if (userInfo.getWeight()!=0 && userInfo.getGoalStep()!=0){
                                        code = 10;
                                    }
                                }
                                finalInfo = userInfo;
                            }
                            // Runs after the profile step, so a retcode of "400134" turns an
                            // earlier 10 into 8, and "400135" is passed through as the code
                            // itself.
                            if (!CommonUtils.isEmtype(retcode)) {
                                if (retcode.equals("400134")) {
                                    code = 8;
                                } else if (retcode.equals("400135")) {
                                    code = 400135;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Passes the code, two zeros, the raw response text and the parsed profile,
                    // which may be null.
                    callBack.onResponse(code,0,0,resp,finalInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when building the JSON, encrypting or building the request throws; the
            // callback then runs synchronously with -1 and the message.
            callBack.onResponse(-1,0,0,e.getMessage(),null);
        }
    }

    /**
     * 上传用户信息到后台
     */
    public void setUserToNet(final UserInfo userInfo,final String token, final HttpResponseEntyCallBack<String> callBack) {
        // Code 10 is reported only when the response's info equals "successful"; anything else
        // gives -1, and the entity is always null.
        OkHttpClient.Builder ClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor(token));
        final OkHttpClient okHttpClient = ClientBuilder.build();

        JSONObject json = new JSONObject();
        try {
            json.put("platformid", AppConfig.platformid);
            json.put("appid", AppConfig.PID);
            // A null userInfo throws here; the outer catch turns that into a synchronous -1
            // callback.
            json.put("userid", userInfo.getUserId());
            json.put("gender", userInfo.getGender());
            // org.json rejects NaN or infinite doubles with a JSONException, which likewise ends
            // in the -1 callback.
            json.put("weight", userInfo.getWeight());
            json.put("height", userInfo.getHeight());
            // With org.json, putting a null value removes the key, so a null birthday, nickname,
            // icon, mobile or sign is left out of the request rather than sent as null.
            json.put("birthday", userInfo.getBirth());
            json.put("nickname", userInfo.getUserName());
            json.put("icon", userInfo.getIcon());
            json.put("goal_step", userInfo.getGoalStep());
            json.put("goal_weight", userInfo.getGoalWeight());
            json.put("mobile", userInfo.getNumber());
            // These two keys are always sent as empty strings, whatever userInfo holds.
            json.put("calculating", "");
            json.put("other", "");
            json.put("sign", userInfo.getSign());
            json.put("platformid", AppConfig.platformid);

            String jsonStr = json.toString();
            LoggerUtil.i(TAG,"setUserToNet: json--->"+jsonStr, "net/status.txt", false);
            String jsonByte = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY,
                    AESUtils.AES_SERVICE_IV, jsonStr.getBytes());


            // The form's token comes from the stored USER_TOKEN preference, while the interceptor
            // was given the token parameter.
            FormBody body = new FormBody.Builder()
                    .add("params", jsonByte)
                    .add("token", SharedPreferencesUser.getSharedStringData(AppConfig.mContext,
                            SharedPreferencesUser.USER_TOKEN))
                    .build();
            final String path = API.HTTP_SET_USERINFO;
            LoggerUtil.i(TAG,"setUserToNet url--->"+path, "net/status.txt", false);
            final Request request = new Request.Builder()
                    .url(path)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(body)
                    .build();
            // Runs asynchronously like the fetch; the handlers run on an OkHttp thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG,"setUserToNet: "+e.getMessage(), "net/status.txt", false);
                    // Failure reports -1 with the exception message and no entity.
                    callBack.onResponse(-1,0,0,e.getMessage(),null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // The body can be consumed only once, so it is read into resp before any
                    // parsing.
                    String resp = response.body().string();
                    LoggerUtil.i(TAG,"setUserToNet: resp--->"+resp, "net/status.txt", false);
                    int code = -1;
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            JSONObject obj = new JSONObject(resp);
                            String info = obj.optString("info");
                            // Success depends only on this field; a body that is not JSON leaves
                            // the code at -1 through the catch below.
                            if (info != null && info.equals("successful")) {
                                code = 10;
                            }
                            String userinfo = obj.optString("retstring");
                            if (!CommonUtils.isEmtype(userinfo)) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The raw response text is handed back unchanged so the caller can inspect it;
                    // no entity is parsed.
                    callBack.onResponse(code,0,0,resp,null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Same synchronous -1 path as in getUserInfo, for exceptions thrown before the call is
            // enqueued.
            callBack.onResponse(-1,0,0,e.getMessage(),null);
        }
    }
}
