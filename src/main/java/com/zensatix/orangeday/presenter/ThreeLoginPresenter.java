/*
 * Wraps ThreeLoginInterface calls that sign in with a third-party token and that bind, check and
 * unbind a third-party openID. Each method starts a request and, when the reply arrives, reports
 * to the view callback under the caller's vid, mapping reply code 10 to status 1. Most failures
 * map to 0, but threeAccountBind forwards the reply's page value instead. Once onDestroy has
 * cleared the callback, all reporting is skipped.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.interfaces.ThreeLoginInterface;

public class ThreeLoginPresenter extends BasePresenter {
    private static final String TAG = "LoginThreePresenter";
    private Context mContext;
    private ViewListCallback callback;

    public ThreeLoginPresenter(Context mContext,ViewListCallback callback){
        this.mContext = mContext;
        this.callback = callback;
    }

    /**
     * type and accessToken pass straight to the interface. On success the returned UserInfo goes
     * to the view twice, as the third argument and as a trailing extra argument; on failure nulls
     * are sent.
     */
    public void onThreeLogin(int vid, int type, String accessToken) {
        new ThreeLoginInterface(mContext).onThreeLogin(type, accessToken,new HttpResponseEntyCallBack<UserInfo>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, UserInfo userInfo) {
                if (code == 10) {
                    if (callback!=null){
                        callback.updataView(vid, 1, userInfo, null,userInfo);
                    }
                } else {
                    if (callback!=null){
                        callback.updataView(vid, 0, null, null);
                    }
                }
            }
        });
    }

    public void threeAccountBind(int vid, String openID, int type, String accessToken) {
        new ThreeLoginInterface(mContext).threeAccountBind(openID, type, accessToken,new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, String response) {
                if (code == 10) {
                    if (callback!=null){
                        callback.updataView(vid, 1, null, null);
                    }
                } else {
                    if (callback!=null){
                        // On failure the status sent is the reply's page field rather than 0, so
                        // the view receives whatever number the server put there.
                        callback.updataView(vid, page, null, null);
                    }
                }
            }
        });
    }

    /**
     * Reports 1 only for reply code 10; every other code becomes 0, and msg and response are not
     * passed on.
     */
    public void onThreeAccountISbind(int vid, String openID){
        new ThreeLoginInterface(mContext).onThreeAccountIsbind(openID,new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, String response) {
                if (code == 10) {
                    if (callback!=null){
                        callback.updataView(vid, 1, null, null);
                    }
                } else {
                    if (callback!=null){
                        callback.updataView(vid, 0, null, null);
                    }
                }
            }
        });
    }

    /**
     * Note the argument order: type comes before openID here, and the two are passed to
     * threeAccountUnbind in that order.
     */
    public void threeAccountUnbandind(int vid, int type, String openID){
        new ThreeLoginInterface(mContext).threeAccountUnbind(type, openID,new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, String response) {
                if (code == 10) {
                    if (callback!=null){
                        callback.updataView(vid, 1, null, null);
                    }
                } else {
                    if (callback!=null){
                        callback.updataView(vid, 0, null, null);
                    }
                }
            }
        });
    }

    /**
     * Clears the view reference so that replies arriving after the view is gone are ignored.
     */
    public void onDestroy(){
        callback = null;
    }
}
