/*
 * Rewrites the User-Agent header of an OkHttp request before it is sent.
 */
package com.zensatix.orangeday.base;

import android.os.Build;
import android.util.Log;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.utilslibrary.config.AppConfig;

import okhttp3.Request;

public class BaseInterface {

    /**
     * Needs AppConfig.mContext to be set first, which OrangeDayApplication does through
     * AppConfig.init. The values read from the context go only to the log line; the header gets a
     * fixed string.
     */
    public Request replaceHeader(Request request) {
        String app_name = AppConfig.mContext.getResources().getString(R.string.app_name);
        String app_ver = CommonUtils.getAPPVersion(AppConfig.mContext);
        String packageName = AppConfig.mContext.getPackageName();
        String os_ver = "Android" + Build.VERSION.RELEASE;
        Log.i("", "replaceHeader: " + app_name + "," + app_ver + "," + packageName + "," + os_ver);
        // addHeader appends, so the old value is removed first to leave exactly one User-Agent.
        return request.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "HealthZone,V0.3.49,com.zensatix.health_zone,Android9")
                .build();
    }
}
