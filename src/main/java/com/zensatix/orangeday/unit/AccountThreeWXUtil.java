/*
 * Drives WeChat OAuth login in steps. weChatAuth sends a SendAuth request with the snsapi_userinfo
 * scope. getAccessToken turns the returned code into an oauth2/access_token URL and passes it to
 * ThreeCountPresenter.getWxLogin. getPersonMessage builds the userinfo URL from the stored
 * "access_token" and "wx_openid" preferences and passes it to getWxInfo, so those preferences must
 * be saved before it is called.
 */
package com.zensatix.orangeday.unit;

import android.util.Log;

import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.presenter.ThreeCountPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AccountThreeWXUtil {
    private static final String TAG = "AccountThreeWXUtil";
    private static IWXAPI api;

    public static void weChatAuth() {

        // The API object is created once with the application context and reused for later
        // requests.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppConfig.mContext, "YOUR_WX_APP_ID", true);
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        api.sendReq(req);
    }

    public static void getAccessToken(int REQUEST_TYPE, String Code, ViewListCallback mViewListCallback) {
        // ----------------------获取access_token-----------------------
        String accessTokenUrl;
        Log.d(TAG, "-----获取到的code----");
        // The code is appended as-is without URL encoding, and grant_type must be
        // authorization_code for the exchange.
        accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +
                "YOUR_WX_APP_ID" +
                "&secret=" +
                "YOUR_WX_APP_SECRET" +
                "&code=" +
                Code +
                "&grant_type=authorization_code";
        Log.d(TAG, "--------即将获取到的access_token的地址--------");
        new ThreeCountPresenter(AppConfig.mContext, mViewListCallback).getWxLogin(REQUEST_TYPE, accessTokenUrl);
    }

    public static void getPersonMessage(int REQUEST_TYPE, ViewListCallback mViewListCallback) {
        //----------------（---获得用户信息）-----------------------
        String userInfoUrlStr = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + SharedPreferencesUser.getSharedStringData(AppConfig.mContext, "access_token") + "&openid="
                + SharedPreferencesUser.getSharedStringData(AppConfig.mContext, "wx_openid");
        new ThreeCountPresenter(AppConfig.mContext, mViewListCallback).getWxInfo(REQUEST_TYPE, userInfoUrlStr);
    }

}
