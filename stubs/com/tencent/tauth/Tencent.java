/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth, com.tencent.connect), which is not served. There is no
 * QQ account to sign in with: every login, user-info request and login result answers "not signed in" by calling the
 * listener's onCancel on the main thread. Token and open id are kept as set.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) { token = new QQToken(appId); }

    public static Tencent createInstance(String appId, Context context) { return new Tencent(appId); }

    /** Answers "not signed in"; returns 0 (request made). */
    public int login(Activity activity, String scope, IUiListener listener) {
        cancel(listener);
        return 0;
    }

    /** No QQ result exists to hand over: the listener hears "not signed in". */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        cancel(listener);
        return listener != null;
    }

    public QQToken getQQToken() { return token; }

    public void setOpenId(String openId) { token.setOpenId(openId); }

    public void setAccessToken(String accessToken, String expiresIn) { token.setAccessToken(accessToken, expiresIn); }

    /** Used by UserInfo too. */
    public static void cancel(IUiListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }
}
