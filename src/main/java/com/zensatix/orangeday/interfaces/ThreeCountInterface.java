/*
 * Sends a GET to a URL the caller builds, reads a JSON reply, copies selected fields into shared
 * preferences and then reports through the callback. Each of the three methods follows the same
 * path: enqueue, report -1 with the message on a network failure, and on a reply parse the fields,
 * store them and set the code to 10. getWxLogin stores the access token, refresh token and openid.
 * getWxInfo stores nickname, sex and image address, and getWbInfo stores name and image address.
 * All writes go through AppConfig.mContext.
 */
package com.zensatix.orangeday.interfaces;

import android.content.Context;

import com.zensatix.orangeday.base.BaseInterface;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方接口
 */
public class ThreeCountInterface extends BaseInterface {

    private static final String TAG = "ThreeCountInterface";
    private final Context mContext;

    /**
     * Only the application context is kept, so an Activity passed in is not held by the callbacks.
     */
    public ThreeCountInterface(Context mContext) {
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * 微信登录
     */
    public void getWxLogin(String url,final HttpResponseEntyCallBack<String> mCallBack) {
        OkHttpClient okHttpClient1 = new OkHttpClient();
        try {

            // The URL is used exactly as given, so the caller must put all query parameters into
            // it.
            Request request1 = new Request.Builder().url(url).get().build();
            Call call1 = okHttpClient1.newCall(request1);
            call1.enqueue(new Callback() {
                @Override
                public void onFailure(Call call1, IOException e) {

                    LoggerUtil.i(TAG, "getSmsCode-onFailure: " + e.getMessage(), "net/status.txt", false);
                    mCallBack.onResponse(-1, 0, 0, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call1, Response response1) throws IOException {

                    // The body is read once into result, which is also the text handed to the
                    // callback.
                    String result = response1.body().string();
                    int respCode = -1;
                    try {

                        // Every getString runs before any write, so one missing key throws
                        // JSONException. Then nothing is stored and respCode stays -1.
                        JSONObject jsonObject1 = new JSONObject(result);
                        // token values are kept out of the log file
                        LoggerUtil.d(TAG, "-----获取到的json数据1-----", "net/status.txt", false);
                        String access_token = jsonObject1.getString("access_token");
                        LoggerUtil.d(TAG, "--------获取到的access_token的地址--------", "net/status.txt", false);
                        String openid = jsonObject1.getString("openid");
                        String refresh_token = jsonObject1.getString("refresh_token");
                        // Both branches write the value as received, so an empty token replaces
                        // any earlier stored one with an empty string.
                        if (!access_token.equals("")) {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "access_token", access_token);
                        } else {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "access_token", "");
                        }
                        if (!refresh_token.equals("")) {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "refresh_token", refresh_token);
                        } else {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "refresh_token", "");
                        }
                        if (!openid.equals("")) {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "wx_openid", openid);
                        } else {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "wx_openid", "");
                        }
                        // 10 is reached only when all three keys were present and stored.
                        respCode = 10;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The data argument is always null; the raw reply text is the only payload.
                    mCallBack.onResponse(respCode, 0, 0, result, null);

                }
            });


        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取微信用户信息
     */
    public void getWxInfo(String url,final HttpResponseEntyCallBack<String> mCallBack) {
        OkHttpClient okHttpClient1 = new OkHttpClient();
        try {

            Request request1 = new Request.Builder().url(url).get().build();
            Call call1 = okHttpClient1.newCall(request1);
            call1.enqueue(new Callback() {
                @Override
                public void onFailure(Call call1, IOException e) {
                    LoggerUtil.i(TAG, "getSmsCode-onFailure: " + e.getMessage(), "net/status.txt", false);
                    mCallBack.onResponse(-1, 0, 0, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call1, Response response1) throws IOException {

                    String result = response1.body().string();
                    int respCode = -1;
                    try {

                        JSONObject jsonObject1 = new JSONObject(result);
                        // Unlike getWxLogin, the whole reply is written to the log file.
                        LoggerUtil.d(TAG, "-----获取到的json数据1-----" + jsonObject1.toString(), "net/status.txt", false);
                        String nickname = jsonObject1.getString("nickname");
                        String sex = jsonObject1.getString("sex");
                        String headimgurl = jsonObject1.getString("headimgurl");
                        // Empty values are skipped here, so an earlier stored name, sex or image
                        // address survives a blank reply field.
                        if (!nickname.equals("")) {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "wx_name", nickname);
                        }
                        if (!sex.equals("")) {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "wx_sex", sex);
                        }
                        if (!headimgurl.equals("")) {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "wx_img_url", headimgurl);
                        }
                        // As in getWxLogin, 10 means all three keys were found, even if some were
                        // empty and not stored.
                        respCode = 10;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mCallBack.onResponse(respCode, 0, 0, result, null);

                }
            });


        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微博信息
     */
    public void getWbInfo(String url,final HttpResponseEntyCallBack<String> mCallBack) {
        OkHttpClient okHttpClient1 = new OkHttpClient();
        try {

            Request request1 = new Request.Builder().url(url).get().build();
            Call call1 = okHttpClient1.newCall(request1);
            call1.enqueue(new Callback() {
                @Override
                public void onFailure(Call call1, IOException e) {

                    LoggerUtil.i(TAG, "getSmsCode-onFailure: " + e.getMessage(), "net/status.txt", false);
                    mCallBack.onResponse(-1, 0, 0, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call1, Response response1) throws IOException {

                    String result = response1.body().string();
                    int respCode = -1;
                    try {

                        JSONObject jsonObject1 = new JSONObject(result);
                        LoggerUtil.d(TAG, "-----获取到的json数据1-----" + jsonObject1.toString(), "net/status.txt", false);
                        // Both keys are read before any write, so a reply missing either one
                        // stores nothing and reports -1.
                        String name = jsonObject1.getString("name");
                        String profile_image_url = jsonObject1.getString("profile_image_url");
                        // Empty values are skipped, keeping any earlier stored name or image
                        // address.
                        if (!name.equals("")) {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "weibo_name", name);
                        }
                        if (!profile_image_url.equals("")) {
                            SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "weibo_img_url", profile_image_url);
                        }
                        respCode = 10;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The callback gets 10 or -1 together with the raw reply text and a null data
                    // argument.
                    mCallBack.onResponse(respCode, 0, 0, result, null);

                }
            });


        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }
}
