/*
 * Wraps the Weibo SDK behind a shared instance for third-party login. initWeiBoSDK builds the
 * AuthInfo with the redirect URL and scopes, creates the IWBAPI and reports the registration
 * result as a text message to the given listener. startAuth relies on mWBAPI, so initWeiBoSDK must
 * run first. After authorisation it saves the uid and, if the session is valid and a callback is
 * known, hands the users/show URL to ThreeCountPresenter.getWbInfo with GET_WB_INFO. An error or
 * cancel fires WB_LOGIN with value 2.
 */
package com.zensatix.orangeday.unit;

import android.app.Activity;
import android.content.Context;

import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.events.OtherEventID;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.presenter.ThreeCountPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class AccountThreeWBUtil {
    private final static String WEIBO_USERINFO_URL = "https://api.weibo.com/2/users/show.json?access_token=";
    private static final String TAG = "WeiBoUtil";
    public IWBAPI mWBAPI;
    private static AccountThreeWBUtil weiBoUtil;
    private AuthInfo authInfo;
    public static int GET_WB_INFO = 23007;      //获取微博信息
    private InitWeiBoSDK initWeiBoSDK;

    /**
     * Static and only overwritten by a non-null argument, so a startAuth call with null reuses the
     * callback from an earlier call.
     */
    private static ViewListCallback mViewListCallback;

    public interface InitWeiBoSDK {
        void onWeiBoInitState(String msg);
    }

    public void setOnInitWeiBoSDKListener(InitWeiBoSDK iwb) {
        initWeiBoSDK = iwb;
    }

    /**
     * Lazily creates the single instance, re-checking inside the class lock so that first calls
     * racing each other construct it once.
     */
    public static AccountThreeWBUtil getInstance() {

        if (weiBoUtil == null) {
            synchronized (AccountThreeWBUtil.class) {
                if (weiBoUtil == null) {
                    weiBoUtil = new AccountThreeWBUtil();
                }
            }
        }
        return weiBoUtil;
    }


    public void initWeiBoSDK(Context context, InitWeiBoSDK iws) {
        authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email," +
                        "direct_messages_read," +
                        "direct_messages_write," +
                        "friendships_groups_read," +
                        "friendships_groups_write," +
                        "statuses_to_me_read," +
                        "follow_app_official_microblog," +
                        "invitation_write");
        //初始化
        mWBAPI = WBAPIFactory.createWBAPI(context);
        mWBAPI.registerApp(context, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                iws.onWeiBoInitState("微博初始化成功");

            }

            @Override
            public void onInitFailure(Exception e) {
                // The failure reason reaches the listener as the exception message, which may be
                // null.
                iws.onWeiBoInitState(e.getMessage());
            }
        });
    }


    public void startAuth(Activity context, ViewListCallback vlc) {
        if (vlc != null) {
            mViewListCallback = vlc;
        }
        mWBAPI.authorize(context, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                String uid = oauth2AccessToken.getUid();
                String access_token = oauth2AccessToken.getAccessToken();
                // The uid is stored before the session check, so it is saved even when the session
                // is invalid.
                SharedPreferencesUser.setSharedStringData(AppConfig.mContext, "weibo_openid", uid);
                boolean sessionValid = oauth2AccessToken.isSessionValid();
                // An invalid session, or a missing callback, ends the flow without firing any
                // event.
                if (sessionValid) {
                    //授权成功，处理accesstoken

                    if (mViewListCallback != null) {
                        // The token and uid are appended unencoded to the users/show query.
                        String mUrl = WEIBO_USERINFO_URL + access_token + "&uid=" + uid;
                        new ThreeCountPresenter(AppConfig.mContext, mViewListCallback).getWbInfo(GET_WB_INFO, mUrl, uid);
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                LoggerUtil.i(TAG, uiError.errorDetail, "net/status.txt", false);
                PropertyObservable.getInstance().fireEvent(OtherEventID.WB_LOGIN, "", 2);
            }

            @Override
            public void onCancel() {
                LoggerUtil.i(TAG, "微博授权取消", "net/status.txt", false);
                PropertyObservable.getInstance().fireEvent(OtherEventID.WB_LOGIN, "", 2);
            }
        });

    }

}
