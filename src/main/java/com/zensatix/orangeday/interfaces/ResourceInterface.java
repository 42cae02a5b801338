/*
 * Uploads a list of image files to the server's upload-resource endpoint as a multipart form and
 * reports the returned file addresses through a callback. Both methods build the same request: a
 * JSON of app id, stored user id, platform id and type is AES-encrypted into the "params" part,
 * each file becomes a "file[i]" part, and the stored token is added last. They differ only in
 * where the AES key and IV come from and in which field of each returned item is collected,
 * "fullurl" or "url". The request is enqueued, so the callback runs on an OkHttp worker thread
 * rather than on the caller's thread.
 */
package com.zensatix.orangeday.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInterface;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.net.UrlManage;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.AESUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传资源
 */
public class ResourceInterface extends BaseInterface {
    private static final String TAG = "ResourceInterface";
    private final Context mContext;

    /**
     * Only the application context is kept, so an instance made from an Activity does not hold
     * that Activity after the upload finishes.
     */
    public ResourceInterface(Context mContext) {
        this.mContext = mContext.getApplicationContext();
    }


    /**
     * 上传图片资源
     */
    public void upLoadResource(List<File> files, int type, final HttpResponseEntyCallBack<List<String>> mCallBack) {

        // A new client is built on every call, so no connection pool or settings are shared
        // between uploads.
        OkHttpClient client = new OkHttpClient();

        JSONObject json = new JSONObject();//最外层的json对象
        String pid = AppConfig.PID;
        try {
            json.put("appid", pid);
            // User id and token are read through AppConfig.mContext, not mContext, so that static
            // context must be set before either upload runs.
            json.put("userid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ID));
            json.put("platformid", AppConfig.platformid);
            json.put("type", type);

            String jsonObj = json.toString();
            Log.i(TAG, "upLoadResource: json--->" + jsonObj);
            // The key and IV here are the AESUtils constants, while upLoadFeedbackResource reads
            // its key and IV from string resources.
            String s = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, jsonObj.getBytes());
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The index goes into the part name, so three files give "file[0]", "file[1]" and
            // "file[2]". An empty list still sends a request with only "params" and "token".
            for (int i = 0; i < files.size(); i++) {
                // Every file is sent with the media type image/jpg, whatever its extension.
                builder.addFormDataPart("file[" + i + "]", files.get(i).getName(),
                        RequestBody.create(MediaType.parse("image/jpg"), files.get(i)));
            }
            builder.addFormDataPart("params", s);
            builder.addFormDataPart("token", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN));

            RequestBody body = builder.build();
            // Both upload methods post to the same path resource, joined to the host that
            // UrlManage supplies.
            String url = UrlManage.getCommonHost(mContext, mContext.getResources().getString(R.string.http_upload_resouce));


            Log.i(TAG, "upLoadResource: url--->" + url);

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Content-Type", "multipart/form-data")
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "upLoadResource: onFailure--->" + e.getMessage());
                    LoggerUtil.i(TAG, "upLoadResource：onFailure--->" + e.getMessage(), "net/status.txt", false);
                    // On a network failure the callback gets -1, the exception message and a null
                    // list, while every parsed response passes a non-null list.
                    mCallBack.onResponse(-1, 0, 0, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() consumes the body, so it is read once here and reused for logging,
                    // parsing and the callback.
                    String resp = response.body().string();
                    List<String> path = new ArrayList<>();
                    Log.i(TAG, "upLoadResource:resp--->" + resp);
                    LoggerUtil.i(TAG, "upLoadResource：onResponse--->" + resp, "net/status.txt", false);

                    // code stays -1 unless retcode equals 200100, which maps it to 10. For
                    // example, {"retcode":200100,"retstring":"{\"data\":[{\"fullurl\":\"a\"}]}"}
                    // gives code 10 and the list ["a"].
                    int code = -1;
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resp);
                            int retCode = jsonObject.optInt("retcode");
                            if (200100 == retCode) {
                                code = 10;
                            }
                            // retstring holds JSON as text, so it is parsed a second time into
                            // resJson.
                            String retString = jsonObject.optString("retstring");
                            if (!CommonUtils.isEmtype(retString)) {
                                JSONObject resJson = new JSONObject(retString);
                                // The optString check skips a missing or empty "data".
                                // getJSONArray still throws if "data" is present but is not an
                                // array.
                                if (!CommonUtils.isEmtype(resJson.optString("data"))) {
                                    JSONArray jsonArray = resJson.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String fullurl = jsonObject1.optString("fullurl");

                                        Log.i(TAG, "onResponse: fullurl--->" + fullurl);
                                        path.add(fullurl);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The raw response text is always passed along with the code, so callers can
                    // inspect it even when the code is -1.
                    mCallBack.onResponse(code, 0, 0, resp, path);
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building the request, such as from encryption, are only
            // printed, and in that case the callback is not called at all.
            e.printStackTrace();
        }
    }


    /**
     * 意见反馈上传图片资源
     */
    public void upLoadFeedbackResource(List<File> files, int type, final HttpResponseEntyCallBack<List<String>> mCallBack) {

        OkHttpClient client = new OkHttpClient();

        JSONObject json = new JSONObject();//最外层的json对象
        String pid = AppConfig.PID;
        try {
            json.put("appid", pid);
            json.put("userid", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ID));
            json.put("platformid", AppConfig.platformid);
            json.put("type", type);

            String jsonObj = json.toString();
            Log.i(TAG, "upLoadFeedbackResource: json--->" + jsonObj);
            // The key and IV come from string resources through mContext, so the parameters are
            // encrypted with whatever those resources hold instead of the AESUtils constants.
            String s = AESUtils.encrypt(mContext.getString(R.string.AES_SERVICE_KEY), mContext.getString(R.string.AES_SERVICE_IV), jsonObj.getBytes());
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < files.size(); i++) {
                builder.addFormDataPart("file[" + i + "]", files.get(i).getName(),
                        RequestBody.create(MediaType.parse("image/jpg"), files.get(i)));
            }
            builder.addFormDataPart("params", s);
            builder.addFormDataPart("token", SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_TOKEN));

            RequestBody body = builder.build();
            String url = UrlManage.getCommonHost(mContext, mContext.getResources().getString(R.string.http_upload_resouce));


            Log.i(TAG, "upLoadFeedbackResource: url--->" + url);

            Request request = new Request.Builder().url(url)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Content-Type", "multipart/form-data")
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "upLoadFeedbackResource: onFailure--->" + e.getMessage());
                    LoggerUtil.i(TAG, "upLoadFeedbackResource：onFailure--->" + e.getMessage(), "net/status.txt", false);
                    mCallBack.onResponse(-1, 0, 0, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resp = response.body().string();
                    List<String> path = new ArrayList<>();
                    Log.i(TAG, "upLoadFeedbackResource:resp--->" + resp);
                    LoggerUtil.i(TAG, "upLoadFeedbackResource：onResponse--->" + resp, "net/status.txt", false);

                    // Status mapping matches upLoadResource: -1 by default, and 10 only when
                    // retcode is 200100.
                    int code = -1;
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            JSONObject jsonObject = new JSONObject(resp);
                            int retCode = jsonObject.optInt("retcode");
                            if (200100 == retCode) {
                                code = 10;
                            }
                            String retString = jsonObject.optString("retstring");
                            if (!CommonUtils.isEmtype(retString)) {
                                JSONObject resJson = new JSONObject(retString);
                                if (!CommonUtils.isEmtype(resJson.optString("data"))) {
                                    JSONArray jsonArray = resJson.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        // Here each item's "url" field is collected, not
                                        // "fullurl", so the two methods return different address
                                        // forms from the same response shape.
                                        String urlString = jsonObject1.optString("url");

                                        Log.i(TAG, "onResponse: url--->" + urlString);
                                        path.add(urlString);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // As with upLoadResource, the list may be empty or partial when parsing
                    // stopped early.
                    mCallBack.onResponse(code, 0, 0, resp, path);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
