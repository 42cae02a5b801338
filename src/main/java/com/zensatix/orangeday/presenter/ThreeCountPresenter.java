/*
 * Sends Wx and Wb account requests through ThreeCountInterface and turns each reply into a simple
 * status. A reply code of 10 counts as success. getWxLogin and getWxInfo report 1 or 0 to the view
 * callback under the caller's vid, while getWbInfo instead fires a WB_LOGIN event through
 * PropertyObservable carrying 1 or 0. Replies arrive later through HttpResponseEntyCallBack, so
 * once onDestroy clears the callback, any later reply is dropped, including the Wb event.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.db.dao.UserDao;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.events.OtherEventID;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.ThreeCountInterface;
import com.zensatix.utilslibrary.db.BaseDaoFactory;

public class ThreeCountPresenter extends BasePresenter {
    private static final String TAG = "ThreeCountPresenter";
    private Context mContext;
    private ViewListCallback callback;
    private UserDao userDao;

    public ThreeCountPresenter(Context mContext,ViewListCallback callback){
        this.mContext = mContext;
        this.callback = callback;
        userDao = BaseDaoFactory.getInstance().getDataHelper(UserDao.class, UserInfo.class);
    }

    /**
     * A new ThreeCountInterface is built for each call; vid is only echoed back so the view can
     * tell which request finished.
     */
    public void getWxLogin(int vid, String code){
        new ThreeCountInterface(mContext).getWxLogin(code, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, String response) {
                // Every code other than 10 collapses to status 0, so the view never sees the
                // server's actual code or msg.
                if (code==10){
                    if (callback!=null){
                        callback.updataView(vid,1,null,null);
                    }
                }else {
                    if (callback!=null){
                        callback.updataView(vid,0,null,null);
                    }
                }
            }
        });
    }

    public void getWxInfo(int vid, String token){
        new ThreeCountInterface(mContext).getWxInfo(token, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, String response) {
                if (code==10){
                    if (callback!=null){
                        callback.updataView(vid,1,null,null);
                    }
                }else {
                    if (callback!=null){
                        callback.updataView(vid,0,null,null);
                    }
                }
            }
        });
    }

    /**
     * Only token goes to the interface; the result is fired as a WB_LOGIN event with an empty
     * string and 1 or 0, and only while the callback is still set.
     */
    public void getWbInfo(int vid, String token,String uid){
        new ThreeCountInterface(mContext).getWbInfo(token, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, String response) {
                if (code == 10) {
                    if (callback!=null){
                        PropertyObservable.getInstance().fireEvent(OtherEventID.WB_LOGIN, "",1);
                    }
                } else {
                    if (callback!=null){
                        PropertyObservable.getInstance().fireEvent(OtherEventID.WB_LOGIN, "",0);
                    }
                }
            }
        });
    }

    /**
     * After this, each pending reply finds callback null and does nothing.
     */
    public void onDestroy(){
        callback = null;
    }
}
