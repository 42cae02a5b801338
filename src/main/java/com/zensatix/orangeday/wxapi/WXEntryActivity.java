/*
 * Receives WeChat SDK callbacks after an authorization request and reports the login outcome by
 * firing OtherEventID.WX_LOGIN events. initView builds the IWXAPI and hands it the launching
 * intent; onNewIntent does the same for later intents. handleIntent then calls onReq or onResp. On
 * success, onResp exchanges the auth code for a token under LOGIN_WX. Results come back through
 * updataView, which posts codes to mHandler. mHandler then either requests profile info under
 * GETINFO_WX or fires WX_LOGIN with 0 for failure or 1 for success. onResp fires 2 for any non-OK
 * response.
 */
package com.zensatix.orangeday.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.events.OtherEventID;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.unit.AccountThreeWXUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Collection;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static  String TAG="WXEntryActivity";

    private IWXAPI api;
    /**
     * LOGIN_WX and GETINFO_WX are request ids passed to AccountThreeWXUtil and matched again in
     * updataView to tell which call a result belongs to.
     */
    private final  int LOGIN_WX = 1004;
    private final  int GETINFO_WX = 1005;


    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    protected void initView() {
        api =  WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try{
            Intent intent = getIntent();
            // handleIntent parses the SDK intent and calls back onReq or onResp on this activity;
            // any exception is only printed.
            api.handleIntent(intent, this);
        }catch ( Exception e ){
            e.printStackTrace();
        }
    }


    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this newest intent rather than the one that
        // first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {//微信发送的请求将回调到onReq方法
        baseReq.getType();
        // The activity closes as soon as a request from WeChat arrives.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) { //发送到微信请求的响应结果;

        String result = "";

        // Only ERR_OK continues the login; every other error code, such as a cancel or a denial,
        // falls to default and fires WX_LOGIN with 2.
        switch (baseResp.errCode){

            case BaseResp.ErrCode.ERR_OK:
                result = "成功";
                // The cast assumes the response came from a SendAuth request; its code is
                // exchanged for a token, and the result arrives in updataView under LOGIN_WX.
                AccountThreeWXUtil.getAccessToken(LOGIN_WX,((SendAuth.Resp) baseResp).code,this);
                break;
            default:
                result = "不明";
                PropertyObservable.getInstance().fireEvent(OtherEventID.WX_LOGIN,"", 2);
                break;
        }
        Log.e(TAG,"=========>"+result);
        finish();
    }

    /**
     * Message codes: 0 means token failure and fires WX_LOGIN with 0; 1 means token success and
     * requests profile info under GETINFO_WX; 2 means profile info arrived and fires WX_LOGIN with
     * 1.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    LoggerUtil.i(TAG,"微信授权失败!","net/status.txt",false);
                    PropertyObservable.getInstance().fireEvent(OtherEventID.WX_LOGIN  ,"", 0);
                    break;
                case 1:
                    AccountThreeWXUtil.getPersonMessage(GETINFO_WX,WXEntryActivity.this);
                    LoggerUtil.i(TAG,"微信授权成功,获取信息中...","net/status.txt",false);
                    break;
                case 2:
                    LoggerUtil.i(TAG,"获取微信信息成功,请稍后..","net/status.txt",false);
                    PropertyObservable.getInstance().fireEvent(OtherEventID.WX_LOGIN,"",1);
                    break;
            }
            return false;
        }
    });

    @Override
    public void updataView(int eventId, long result, BaseInfo baseData, Collection<? extends BaseInfo> listBaseData, Object... objectData) {
        // For LOGIN_WX, a result of exactly 1 counts as success; any other value, for example 0 or
        // -1, is posted as message 0.
        if(eventId == LOGIN_WX){
            if(result == 1){
                mHandler.sendEmptyMessage(1);
            }else{
                mHandler.sendEmptyMessage(0);
            }
        }else if(eventId == GETINFO_WX){
            // For GETINFO_WX, message 2 is posted whatever the result, so any value leads to
            // WX_LOGIN being fired with 1.
            Message message = new Message();
            message.what = 2;
            message.arg1 = (int)result;
            mHandler.sendMessage(message);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void initTopBar() {

    }

    @Override
    protected void initData() {


    }
}
