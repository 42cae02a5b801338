/*
 * Wraps login, SMS verification, third-party account and account-removal requests, and turns each
 * asynchronous reply into a call on the ViewListCallback given at construction. Every public
 * method builds a fresh LoginInterface or ThreeLoginInterface and sends one request. In the reply
 * it passes the caller's vid back unchanged, so the view can tell which request answered. Most
 * methods reduce the server result code to a small view state (1 for code 10, 0 otherwise,
 * sometimes 2), while mobileLogin and delAccount pass the raw code through.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.callback.HttpJsonCallBack;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.interfaces.LoginInterface;
import com.zensatix.orangeday.interfaces.ThreeLoginInterface;
import com.zensatix.orangeday.net.HttpSetting;
import com.zensatix.orangeday.shared.SharedPreferencesNet;

import java.util.ArrayList;
import java.util.Collection;

public class LoginPresenter extends BasePresenter {
    private static final String TAG = "LoginPresenter";
    private Context mContext;
    /**
     * May be null; every reply checks it before use, so a presenter built without a view still
     * sends requests but drops their results.
     */
    private ViewListCallback callback;

    public LoginPresenter(Context mContext, ViewListCallback callback) {
        this.mContext = mContext;
        this.callback = callback;
    }

    /**
     * Maps result code 10 to state 1, 400133 to state 2, and any other code to 0; address and
     * types go to the request unchanged.
     */
    public void getSmsCode(int vid, String address, String types) {
        new LoginInterface(mContext).getSmsCode(address, types, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int reultCode, int msgIn, int msgCode, String bodyMsg, String info) {
                if (reultCode == 10) {//成功
                    if (callback != null) {
                        callback.updataView(vid, 1, null, null);
                    }
                } else if (reultCode == 400133) {
                    if (callback != null) {
                        callback.updataView(vid, 2, null, null);
                    }
                } else {
                    //错误  就是0
                    if (callback != null) {
                        callback.updataView(vid, 0, null, null);
                    }
                }
            }
        });
    }

    /**
     * Only result code 10 yields state 1; every other code yields 0, so the view gets no detail
     * about why a check failed.
     */
    public void checkSMSCode(int vid, String phone, String code) {
        new LoginInterface(mContext).checkCode(phone, code, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int i, int i1, int i2, String s, String s2) {
                if (i == 10) {
                    if (callback != null) {
                        callback.updataView(vid, 1, null, null);
                    }
                } else {
                    if (callback != null) {
                        callback.updataView(vid, 0, null, null);
                    }
                }
            }
        });
    }


    public void getSmsCodeNeedConfig(final int vId, final String phone, final String type) {
        // The HTTP_CONFIG_API flag gates the SMS request: when it is set the request goes out at
        // once, otherwise the base HTTP setting is fetched first and the request is sent only
        // after that fetch succeeds.
        boolean needHttpConfig = SharedPreferencesNet.getSharedBooleanData(mContext, SharedPreferencesNet.HTTP_CONFIG_API);
        if (needHttpConfig) {
            getSmsCode(vId, phone, type);
        } else {
            try {
                new HttpSetting(mContext).getBaseHttpSetting(new HttpJsonCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The flag is set before the SMS request is sent, so later calls skip the
                        // setting fetch even if this SMS request fails.
                        SharedPreferencesNet.setSharedBooleanData(mContext, SharedPreferencesNet.HTTP_CONFIG_API, true);
                        getSmsCode(vId, phone, type);
                    }

                    @Override
                    public void onError(int state, Throwable ex) {
                        //错误  就是0
                        if (callback != null) {
                            // A failed setting fetch reports state 0 and leaves the flag unset, so
                            // the next call tries the fetch again.
                            callback.updataView(vId, 0, null, null);
                        }
                    }
                });
            } catch (Exception e) {
                // An exception thrown while starting the fetch is only printed, and the callback
                // receives no state for vId in that case.
                e.printStackTrace();
            }
        }
    }


    /**
     * 手机号码登入接口
     *
     * @param vid
     * @param userName
     * @param passWord
     */
    public void mobileLogin(final int vid, String userName, String passWord) {
        new LoginInterface(mContext).mobileLogin(userName, passWord, new HttpResponseEntyCallBack<UserInfo>() {
            @Override
            public void onResponse(int i, int i1, int i2, String s, UserInfo user) {
                if (callback != null) {
                    // Passes the raw result code i and message s along with the UserInfo, so the
                    // view reads the server code itself instead of the 0/1/2 states used
                    // elsewhere.
                    callback.updataView(vid, i, user, null, s);
                }
            }
        });
    }

    /**
     * 第三方登入
     *
     * @param vid
     * @param type
     * @param userName
     */
    public void onThreeLogin(final int vid, int type, String userName) {
        new ThreeLoginInterface(mContext).onThreeLogin(type, userName, new HttpResponseEntyCallBack<UserInfo>() {
            @Override
            public void onResponse(int i, int i2, int i3, String s, UserInfo user) {
                if (i == 10) {
                    if (callback != null) {
                        // On code 10 the single user is wrapped in a one-element list, so the view
                        // receives it both as the item and as a collection; i2 is passed as the
                        // extra value in every branch.
                        Collection<UserInfo> sysInfo = new ArrayList<>();
                        sysInfo.add(user);
                        callback.updataView(vid, 1, user, sysInfo, i2);
                    }
                } else if (i == 20) {
                    if (callback != null) {
                        // Code 20 maps to state 2 with no user data.
                        callback.updataView(vid, 2, null, null, i2);
                    }
                } else {
                    //错误  就是0
                    if (callback != null) {
                        callback.updataView(vid, 0, null, null, i2);
                    }
                }
            }
        });
    }

    /**
     * 第三方账号绑定接口
     *
     * @param vid
     * @param phone
     * @param code
     * @param openId
     */
    public void threeAccountBind(int vid, String phone, int code, String openId) {
        new ThreeLoginInterface(mContext).threeAccountBind(phone, code, openId, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int i, int i2, int i3, String bodyMsg, String s2) {
                if (i == 10) {
                    //绑定成功
                    if (callback != null) {
                        callback.updataView(vid, 1, null, null);
                    }
                } else {
                    if (callback != null) {
                        // For any code other than 10, the third int of the reply (i3) becomes the
                        // view state instead of a fixed 0.
                        callback.updataView(vid, i3, null, null);
                    }
                }
            }
        });
    }

    /**
     * 检测第三方账号是否绑定手机号
     *
     * @param vid
     * @param openid
     */
    public void onThreeAccountISbind(int vid, String openid) {
        new ThreeLoginInterface(mContext).onThreeAccountIsbind(openid, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int i, int i1, int i2, String s, String s1) {
                // Code 10 gives state 1 and any other code gives 0; the reply body is not passed
                // to the view.
                if (i == 10) {
                    if (callback != null) {
                        callback.updataView(vid, 1, null, null);
                    }
                } else {
                    //错误  就是0
                    if (callback != null) {
                        callback.updataView(vid, 0, null, null);
                    }
                }
            }
        });
    }

    /**
     * 第三方解绑接口
     *
     * @param vid
     * @param code
     */
    public void threeAccountUnbandind(int vid, int code, String openid) {
        new ThreeLoginInterface(mContext).threeAccountUnbind(code, openid, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int i, int i2, int i3, String s, String s2) {
                // Uses the same 10 → 1, otherwise 0 mapping as the bind check above.
                if (i == 10) {
                    if (callback != null) {
                        callback.updataView(vid, 1, null, null);
                    }
                } else {
                    //错误  就是0
                    if (callback != null) {
                        callback.updataView(vid, 0, null, null);
                    }
                }
            }
        });
    }

    /**
     * 删除账号
     *
     * @param vid
     * @param passWord
     */
    public void delAccount(final int vid, String passWord) {
        new LoginInterface(mContext).delAccount(passWord, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int code, int i1, int i2, String msg, String resultStr) {
                // The server code becomes the view state unchanged; this callback has no 0/1
                // mapping.
                if (callback != null)
                    callback.updataView(vid, code, null, null);
            }
        });
    }

    public void loginOut(final int vid) {
        //退出登入
        new LoginInterface(mContext).loginout(new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int code, int msgIn, int msgCode, String bodyMsg, String info) {
                // Code 10 yields 1 and anything else yields 0; this method clears no locally
                // stored login data itself.
                if (code == 10) {
                    if (callback != null) {
                        callback.updataView(vid, 1, null, null);
                    }
                } else {
                    if (callback != null) {
                        callback.updataView(vid, 0, null, null);
                    }
                }
            }
        });
    }
}
