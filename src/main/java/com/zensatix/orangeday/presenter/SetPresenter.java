/*
 * Handles sign-out for the settings screen: it owns a LoginPresenter created with itself as the
 * callback, so loginOut's result returns through updataView. Only results tagged LOGIN_OUT are
 * handled; status 1 clears the stored token and reports success, status 0 reports failure, and any
 * other status is ignored.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.interfaces.ISetPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;

import java.util.Collection;

public class SetPresenter implements ViewListCallback {
    private Context mContext;
    private ISetPresenter mISetPresenter;
    private LoginPresenter mLoginPresenter;
    //退出登陆标识
    private static final int LOGIN_OUT = 10090;

    public SetPresenter(Context mContext, ISetPresenter mISetPresenter) {
        this.mContext = mContext;
        this.mISetPresenter = mISetPresenter;
        mLoginPresenter=new LoginPresenter(mContext,this);
    }

    public void loginOut(){
        mLoginPresenter.loginOut(LOGIN_OUT);
    }
    @Override
    public void updataView(int requestCode, long status, BaseInfo info, Collection<? extends BaseInfo> baseInfos, Object... otherData) {
        if(requestCode==LOGIN_OUT){
            if(status==1){
                initConfig();
                mISetPresenter.loginOut("\u6210\u529f");
            }else if(status==0){
                mISetPresenter.loginOutError( "\u5931\u8d25");
            }
        }
    }

    private void initConfig() {
        //清空用户token
        SharedPreferencesUser.setSharedStringData(mContext,SharedPreferencesUser.USER_TOKEN,"");
    }
}
