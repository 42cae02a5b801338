/*
 * Sends form-encoded POST requests on a single shared OkHttp client and hands each answer to a
 * listener on the main thread. Settings in SunOkHttp shape each call: a parameter interceptor may
 * replace the parameters, identical requests may be dropped while one is running, and global
 * headers go on before per-call ones. On OkHttp's worker thread the body is read, any session
 * token headers are copied into static fields, and the body is optionally checked as JSON.
 * finish() then clears the running key, lets the response interceptor veto, and turns any error
 * into a {"code":-1,...} body.
 */
package com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.listener.ResponseListener;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util.Parameter;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util.SunOkHttp;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.zensatixJson.JsonMap;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Form POSTs to the VITA blood-pressure cloud. The cloud hands out its session token in the
 * "vtoken"/"vtknExpiryTime" answer headers of the login; they are kept for later calls.
 */
public class HttpRequest {

    private static final String TAG = "zensatixHttp";
    /**
     * A single client serves every call, so its connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Keys of requests in flight. It is written on the caller's thread and cleared on OkHttp's
     * callback thread, so it is synchronized.
     */
    private static final Set<String> RUNNING = Collections.synchronizedSet(new HashSet<>());
    /**
     * Volatile because the token is written on the network thread and may be read on any thread.
     */
    private static volatile String vtoken;
    private static volatile String vtknExpiryTime;

    public static String getVtoken() {
        return vtoken;
    }

    public static String getVtknExpiryTime() {
        return vtknExpiryTime;
    }

    /**
     * Same as the full overload, with no per-call headers.
     */
    public static void POST(Context context, String url, Parameter parameter, ResponseListener listener) {
        POST(context, url, null, parameter, listener);
    }

    /** The answer (or, on failure, {"code":-1,"msg":...}) reaches the listener on the main thread. */
    public static void POST(final Context context, final String url, Parameter headers, Parameter parameter, final ResponseListener listener) {
        // The interceptor runs before the key is built, so duplicate detection compares the
        // parameters that are actually sent.
        if (SunOkHttp.parameterInterceptListener != null) {
            Parameter changed = SunOkHttp.parameterInterceptListener.onIntercept(context, url, parameter);
            if (changed != null) {
                parameter = changed;
            }
        }
        // The parameter must not be null, because its JSON forms part of the key. For example, url
        // "/a" with {"id":1} gives the key "/a{"id":1}".
        final String key = url + parameter.toParameterJson();
        // add() returns false when the key is already present, and such a request is dropped
        // without ever calling the listener. When disallowSameRequest is off, nothing is added, so
        // the later remove() does nothing.
        if (SunOkHttp.disallowSameRequest && !RUNNING.add(key)) {
            Log.i(TAG, "POST: same request still running, dropped: " + url);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : parameter.entrySet()) {
            // Values are sent as String.valueOf, so a null value goes out as the text "null".
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        // overallHeader is applied first. header() replaces an existing value, so a per-call
        // header of the same name wins.
        for (Parameter h : new Parameter[]{SunOkHttp.overallHeader, headers}) {
            if (h != null) {
                for (Map.Entry<String, Object> e : h.entrySet()) {
                    builder.header(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        if (SunOkHttp.DEBUGMODE) {
            Log.i(TAG, "POST " + url + " " + parameter.toParameterJson());
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(context, url, key, null, e, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() reads the whole body and closes it. A read failure takes the same
                    // path as a network failure.
                    body = response.body().string();
                } catch (IOException e) {
                    finish(context, url, key, null, e, listener);
                    return;
                }
                // The expiry is copied together with the token even when that header is missing,
                // which leaves it null.
                if (response.header("vtoken") != null) {
                    vtoken = response.header("vtoken");
                    vtknExpiryTime = response.header("vtknExpiryTime");
                }
                // A non-2xx answer becomes an error. The caller then receives the error JSON
                // instead of the body, while the response interceptor still sees the raw body.
                Exception error = response.isSuccessful() ? null : new IOException("HTTP " + response.code());
                if (error == null && JsonMap.preParsing) {
                    try {
                        // Parsed only to check it. A JSON array or plain text becomes the error.
                        new JSONObject(body);
                    } catch (Exception e) {
                        error = e;
                    }
                }
                finish(context, url, key, body, error, listener);
            }
        });
    }

    private static void finish(Context context, String url, String key, String body, Exception error, final ResponseListener listener) {
        // The key is removed before the interceptor can stop delivery, so the same request can be
        // sent again either way.
        RUNNING.remove(key);
        if (SunOkHttp.DEBUGMODE) {
            Log.i(TAG, "answer " + url + " " + body + (error == null ? "" : " " + error));
        }
        if (SunOkHttp.responseInterceptListener != null && !SunOkHttp.responseInterceptListener.onResponse(context, url, body, error)) {
            return;
        }
        // An IOException with message "HTTP 500" gives {"code":-1,"msg":"HTTP 500"}. A null
        // message becomes the quoted text "null".
        final String answer = error == null ? body : "{\"code\":-1,\"msg\":" + JSONObject.quote(String.valueOf(error.getMessage())) + "}";
        final Exception err = error;
        // Posted to the main looper, so the listener may touch views.
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(answer, err));
    }
}
