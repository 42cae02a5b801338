package com.zensatix.orangeday.net;

import android.text.TextUtils;

import com.zensatix.orangeday.unit.AESUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The request shape of the own backend, as UserInterface builds it: a form with the AES-encrypted
 * JSON as "params" (and "token" when given), answered by {retcode, info, retstring}.
 */
public class EncryptedPost {

    public interface Answer {
        /** answer is null when no JSON came back; body is the raw text or the error message. */
        void onAnswer(JSONObject answer, String body);
    }

    /** Posts on an OkHttp worker thread; the answer is delivered there. */
    public static void post(final String tag, String url, JSONObject params, String token, final Answer answer) {
        try {
            Request request = request(tag, url, params, token);
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(tag, "onFailure: " + e.getMessage(), "net/status.txt", false);
                    answer.onAnswer(null, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String resp = response.body().string();
                    LoggerUtil.i(tag, "onResponse: resp--->" + resp, "net/status.txt", false);
                    answer.onAnswer(parse(resp), resp);
                }
            });
        } catch (Exception e) {
            // a host never stored gives "null/path", which OkHttp refuses here
            LoggerUtil.i(tag, "post: " + e.getMessage(), "net/status.txt", false);
            answer.onAnswer(null, e.getMessage());
        }
    }

    /** Posts on the calling thread; null when the call failed. */
    public static JSONObject postSync(String tag, String url, JSONObject params, String token) {
        try {
            Response response = new OkHttpClient().newCall(request(tag, url, params, token)).execute();
            String resp = response.body().string();
            LoggerUtil.i(tag, "postSync: resp--->" + resp, "net/status.txt", false);
            return parse(resp);
        } catch (Exception e) {
            LoggerUtil.i(tag, "postSync: " + e.getMessage(), "net/status.txt", false);
            return null;
        }
    }

    private static Request request(String tag, String url, JSONObject params, String token) {
        LoggerUtil.i(tag, "url--->" + url + " json--->" + params, "net/status.txt", false);
        FormBody.Builder form = new FormBody.Builder()
                .add("params", AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, params.toString().getBytes()));
        if (token != null) {
            form.add("token", token);
        }
        return new Request.Builder().url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(form.build())
                .build();
    }

    private static JSONObject parse(String resp) {
        try {
            return TextUtils.isEmpty(resp) ? null : new JSONObject(resp);
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the backend reports success ("successful" or retcode 200100). */
    public static boolean isOk(JSONObject answer) {
        return answer != null && ("successful".equals(answer.optString("info")) || answer.optInt("retcode") == 200100);
    }

    /** The backend's retcode, -1 when there was no answer. */
    public static int retcode(JSONObject answer) {
        return answer == null ? -1 : answer.optInt("retcode", -1);
    }

    /** retstring as an object (given nested or as a JSON string); empty when absent. */
    public static JSONObject retstring(JSONObject answer) {
        Object r = answer == null ? null : answer.opt("retstring");
        if (r instanceof JSONObject) {
            return (JSONObject) r;
        }
        try {
            return new JSONObject(String.valueOf(r));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
