package com.zensatix.orangeday.interfaces;

import android.content.Context;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInterface;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.net.EncryptedPost;
import com.zensatix.orangeday.net.UrlManage;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.net.http.HttpListioner;
import com.zensatix.utilslibrary.net.http.HttpRequest;
import com.zensatix.utilslibrary.net.http.HttpRespose;
import com.zensatix.utilslibrary.net.http.syn.HttpSendSyn;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Band firmware: asks the upgrade host for the newest firmware and keeps what it offers in
 * SharedPreferencesBles (version, package file name, size, md5, note); downloads the package.
 */
public class FDBandUpdateInterface extends BaseInterface {

    private static final String TAG = "FDBandUpdateInterface";

    private final Context mContext;

    public FDBandUpdateInterface(Context context) {
        // Uses the application context, so a pending callback keeps no activity alive.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Callback: 10 when answered (third value 1 when a firmware was offered, else 0), -1 when the
     * check failed. With no firmware on offer the stored server version is cleared.
     */
    public void checkBandVersionUpdate(String curVersion, String filePath, int deviceType, String serviceType, int isIncrement,
                                       String token, final HttpResponseEntyCallBack<String> callBack) {
        try {
            JSONObject json = new JSONObject().put("platformid", AppConfig.platformid).put("appid", AppConfig.PID)
                    .put("curversion", curVersion).put("filepath", filePath).put("devicetype", deviceType)
                    .put("servicetype", serviceType).put("isincrement", isIncrement);
            String url = UrlManage.getUpgradeHost(mContext, R.string.net_band_update_path);
            EncryptedPost.post(TAG, url, json, token, (answer, body) -> {
                if (!EncryptedPost.isOk(answer)) {
                    callBack.onResponse(-1, 0, 0, body, null);
                    return;
                }
                // optString yields "" for a missing field. Every key is overwritten, so nothing
                // from an earlier offer is left behind.
                JSONObject fw = EncryptedPost.retstring(answer);
                String version = fw.optString("version");
                SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_SERVICE_VERSION_FIT, version);
                SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.SERVICE_BAND_URL, fw.optString("file"));
                SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_OTA_SIZE, fw.optString("size"));
                SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_OTA_MD5, fw.optString("md5"));
                SharedPreferencesBles.setSharedStringData(mContext, SharedPreferencesBles.BLE_OTA_NOTE, fw.optString("note"));
                // An empty version means nothing is on offer. The fifth value is the version.
                callBack.onResponse(10, 0, version.isEmpty() ? 0 : 1, body, version);
            });
        } catch (JSONException e) {
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }

    /**
     * Downloads the package (a file name is taken from the upgrade package host) into dest.
     * Callback: 11 with the percent as third value while loading, 10 when saved, 12 when the host
     * refused the file, -1 on a transfer error.
     */
    public void downloadBnadZip(final File dest, String url, final HttpResponseEntyCallBack<String> callBack) {
        // A value starting with "http" is used as given. A bare name such as "band.zip" becomes
        // <package host>/band.zip.
        final String full = url.startsWith("http") ? url : UrlManage.getUpgradePkgHost(mContext) + "/" + url;
        // The blocking send runs on the HTTP pool, so the final callback comes from a pool thread,
        // not the main thread.
        HttpThreadPoolUtil.getInstands().getPool().execute(() -> {
            HttpRespose resp = new HttpSendSyn().send(new HttpRequest(full).setDownloadFile(dest), new HttpListioner<HttpRespose>() {
                @Override
                public void onStart() {
                    callBack.onResponse(11, 0, 0, full, null);
                }

                @Override
                public void onProgress(long current, long total) {
                    // current*100 is computed in long, so large files don't overflow. For example,
                    // 512 of 2048 bytes gives 25. An unknown total (0 or less) reports 0.
                    callBack.onResponse(11, 0, total > 0 ? (int) (current * 100 / total) : 0, full, null);
                }
            });
            // A transfer exception takes precedence. A missing path without an exception means the
            // host refused; the third value is then its error code.
            if (resp.getE() != null) {
                callBack.onResponse(-1, 0, 0, resp.getE().getMessage(), null);
            } else if (resp.getPath() == null) {
                callBack.onResponse(12, 0, resp.getErroCode(), resp.getMsg(), null);
            } else {
                // The saved path is both the fourth and the fifth value.
                callBack.onResponse(10, 0, 0, resp.getPath(), resp.getPath());
            }
        });
    }
}
