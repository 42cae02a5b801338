/*
 * Sets up app-wide singletons when the process starts: AppConfig constants and context, logging,
 * both wristband SDK managers, ARouter and the SunOkHttp network settings. Other classes rely on
 * this order, because they read the context these init calls store.
 */
package com.zensatix.orangeday.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.zensatixJson.JsonMap;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.listener.ResponseInterceptListener;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util.Parameter;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util.SunOkHttp;
import com.zensatix.orangeday.unit.LanguageUtil;
import com.zensatix.orangeday.unit.TypefaceUtil;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.htsmart.wristband2.WristbandApplication;
import com.yc.utesdk.log.LogUtils;

public class OrangeDayApplication extends Application {

    @Override
    public void onCreate() {

        super.onCreate();

        // These AppConfig fields are assigned before AppConfig.init is called.
        AppConfig.rootFile = "OrangeDay";
        AppConfig.PID = "23685";
        AppConfig.platformid = "FDHP002";
        AppConfig.apkFileName = "zy022.apk";
        AppConfig.bleFileName = "fw.zip";

        // BaseInterface.replaceHeader reads AppConfig.mContext, so requests built through it need
        // this step to have run.
        AppConfig.init(getApplicationContext());

        LoggerUtil.init();
        LoggerUtil.debuggable = true;

        BleManager.getInstance().init(getApplicationContext());
        // DeviceTypeManager keeps this context for every preference read. Without this call its
        // getters would fail on a null context.
        DeviceTypeManager.getInstance().init(getApplicationContext());

        // The replacement font is applied only when the language type is 3. Other values keep the
        // system font.
        if (LanguageUtil.getFitLanguageType() == 3) {
            TypefaceUtil.replaceSystemDefaultFont(this, "fonts/PingFang Medium.ttf");
        }

        WristbandApplication.init(this);
        WristbandApplication.setDebugEnable(true);
        FitCloudManger.getInstance().init(getApplicationContext());
        LogUtils.setPrintEnable(true); //是否打印log日志

        ARouter.init(this);

        initNetConfig();
    }

    private void initNetConfig() {

        SunOkHttp.DEBUGMODE = true;

        SunOkHttp.disallowSameRequest = true;

        SunOkHttp.overallHeader = new Parameter()
                .add("Charset", "UTF-8")
                .add("Content-Type", "application/json");

        // The lambda returns null for every request.
        SunOkHttp.parameterInterceptListener = (context, url, parameter) -> {
            return null;
        };

        //请求返回拦截
        SunOkHttp.responseInterceptListener = new ResponseInterceptListener() {
            @Override
            public boolean onResponse(Context context, String url, String json, Exception err) {
                if (err != null) {
                    return true;
                }
                Log.i("!!!", "onResponse: " + json);
                return true;
            }
        };

        /**
         * 后台预解析
         */
        JsonMap.preParsing = true;
    }

    /**
     * Android does not call onTerminate on production devices, so this BleManager cleanup runs
     * only in emulated processes.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        BleManager.getInstance().onDestroy();
    }
}
