/*
 * Checks for and downloads band firmware over HTTP and reports each outcome as updataView(vid,
 * code, null, null, flag) on a ViewListCallback. Each request builds a new FDBandUpdateInterface
 * and takes the token, download URL, stored versions and expected MD5 from shared preferences. The
 * static helpers compare stored version strings and check a cached zip against a stored MD5,
 * deleting the zip on a mismatch. onDestroy nulls the callback, and every reporting path checks
 * for null, so responses arriving after that are dropped.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.util.Log;

import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.interfaces.FDBandUpdateInterface;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FileUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.zensatix.utilslibrary.tools.MD5Util;

import java.io.File;
import java.io.IOException;

public class FDBandUpdatePresenter extends BasePresenter {

    private static final String TAG = "FDBandUpdatePresenter";

    /**
     * Set to null by onDestroy. Every use is guarded because network responses can arrive
     * afterwards.
     */
    private ViewListCallback callback;
    private Context mContext;

    public FDBandUpdatePresenter(Context context, ViewListCallback callback) {
        this.callback = callback;
        this.mContext = context;
    }

    /**
     * vid is echoed back unchanged. Response 10 reports code 1 with the server status, and -1
     * reports code 0; any other response code reports nothing.
     */
    public void checkBandVersionUpdate(final int vid, String curVersion, String filePath, int deviceType, int isIncrement) {
        String serviceType = AppConfig.PID;
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FDBandUpdateInterface fdBandUpdate = new FDBandUpdateInterface(mContext);
        fdBandUpdate.checkBandVersionUpdate(curVersion, filePath, deviceType, serviceType, isIncrement, userToken, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int responseCode, int subCode, int status, String type, final String message) {
                if (callback != null) {
                    if (responseCode == 10) { //请求成功
                        callback.updataView(vid, 1, null, null, status);
                    } else if (responseCode == -1) { //有网络问题
                        callback.updataView(vid, 0, null, null, 0);
                    }
                }
            }
        });
    }

    /**
     * 下载zip
     */
    public void downloadBnadZip(final int vid, File file) {
        String bandUrl = SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.SERVICE_BAND_URL);
        // A cached zip with a matching MD5 skips the network and reports code 2, the same code as
        // a finished download (response 10). The check may delete a mismatched file first.
        if (comparedBandMD5()) { //如果zip已存在 且MD5值一致
            if (callback != null) {
                callback.updataView(vid, 2, null, null, 0);
            } else {
                Log.i(TAG, "downloadBnadZip: callback null");
            }
            return;
        }

        FDBandUpdateInterface fdBandUpdate = new FDBandUpdateInterface(mContext);
        // Mapping: 11 gives code 1 with startFlag, -1 gives 0, 10 gives 2 and 12 gives 3. Other
        // response codes report nothing.
        fdBandUpdate.downloadBnadZip(file, bandUrl, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int responseCode, int subCode, final int startFlag, String imeiStr, final String message) {
                if (callback != null) {
                    if (responseCode == 11) {
                        callback.updataView(vid, 1, null, null, startFlag);
                    } else if (responseCode == -1) {
                        callback.updataView(vid, 0, null, null, 0);
                    } else if (responseCode == 10) {
                        callback.updataView(vid, 2, null, null, 0);
                    } else if (responseCode == 12){
                        callback.updataView(vid, 3, null, null, 0);
                    }
                }
            }
        });
    }

    /**
     * 是否有新的手环版本
     */
    public static boolean isHasNewBandVersion() {
        // Returns true when the BLE_SERVICE_VERSION_FIT value parses to a larger int than the
        // BLE_VERSION value: "12" against "11" is true, while "11" against "11" is false.
        String currentVersion = SharedPreferencesBles.getSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_SERVICE_VERSION_FIT);
        String bandVersion = SharedPreferencesBles.getSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_VERSION);
        // A null or empty value on either side means no update.
        if (currentVersion != null && bandVersion != null && !"".equals(currentVersion) && !"".equals(bandVersion)) {
            try {
                int tag = Integer.parseInt(currentVersion) > Integer.parseInt(bandVersion) ? 1 : 0;
                if (tag == 1) { //有新版本
                    LoggerUtil.e(TAG, "new band version ");
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Non-numeric strings fail parsing, and then any difference counts as new, even a
                // lower version: "1.2" against "1.3" returns true.
                return !bandVersion.equals(currentVersion);
            }
        }
        return false;
    }


    /**
     * 如果zip已存在 且MD5值一致
     */
    public static boolean comparedBandMD5() {
        File file = new File(FileUtils.getDownLoadPath() + "/" + AppConfig.bleFileName);
        if (file.exists()) {
            String sharedStringMD5 = SharedPreferencesBles.getSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_OTA_MD5);
            String localFileMD5String = null;
            try {
                // An IOException leaves this null, which the check below treats as a mismatch.
                localFileMD5String = MD5Util.getFileMD5String(file);
                Log.i(TAG, "comparedBandMD5 localFileMD5String = " + localFileMD5String + " sharedStringMD5 = " + sharedStringMD5);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (localFileMD5String != null && localFileMD5String.equals(sharedStringMD5)) {
                return true;
            } else {
                // An unreadable or mismatched zip is deleted so the next download starts fresh.
                // The delete result is not checked.
                file.delete();
                return false;
            }
        }
        Log.i(TAG, "comparedBandMD5: file null");
        return false;
    }


    public void onDestroy() {
        // Later responses from requests still in flight then find a null callback and report
        // nothing.
        callback = null;
    }
}
