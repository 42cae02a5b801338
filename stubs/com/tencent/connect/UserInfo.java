// Stand-in for the QQ SDK's user-info request (see com.tencent.tauth.Tencent): no one is signed in, so it cancels.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    /** The sign-in the request would use; none is ever valid here. */
    private final QQToken token;

    public UserInfo(Context context, QQToken token) { this.token = token; }

    public void getUserInfo(IUiListener listener) { Tencent.cancel(listener); }
}
