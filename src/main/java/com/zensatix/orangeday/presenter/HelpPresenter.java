/*
 * Sends user feedback by first uploading log files, then optional images, and finally posting a
 * feedback record that refers to the server paths returned. The two file-taking uploadLog
 * overloads call ResourceInterface.upLoadFeedbackResource, with a second argument of 1 for log
 * files and 0 for images. They chain into uploadLogInfo from inside the callbacks, so each step
 * starts only after the previous reply arrives. uploadLogInfo adds the user id, app version,
 * device version and a comma-joined image path string, then calls HelpInterface.uploadLogNet.
 * Results reach the ViewListCallback as 1L for success or 0L for failure, and onDestroy clears the
 * callback.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.interfaces.HelpInterface;
import com.zensatix.orangeday.interfaces.ResourceInterface;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HelpPresenter {

    private static final String TAG = "HelpPresenter";
    /**
     * Used for the ResourceInterface and HelpInterface instances; uploadLogInfo reads stored
     * values through AppConfig.mContext instead.
     */
    private Context mContext;
    /**
     * Set to null by onDestroy, and every reply checks for null before reporting.
     */
    private ViewListCallback callback;

    public HelpPresenter(Context mContext, ViewListCallback callback){
        this.mContext = mContext;
        this.callback = callback;
    }

    /**
     * 上传日志接口（不上传文件）
     */
    public void uploadLog(int vId, String appsId, String bleMac, String userName, String description, String phone, String email){
        // Skips both upload steps and posts the record directly with no log or image paths, so the
        // image string sent is empty.
        uploadLogInfo(vId,appsId,bleMac,userName,description,phone,email,null,null,null);
    }

    /**
     * 上传日志接口
     *
     * @param appsId 应用的id
     * @param userName 用户输入的用户名
     * @param description 描述
     * @param email 用户的邮箱
     */
    public void uploadLog(final int vId, String appsId, String bleMac, String userName, String description, String phone, String email,
                          final List<String> imageFileList, final File fileCatch, final File deviceLog){
        // The list is reused. It first holds the cache log and the optional device log, then
        // inside the first callback it is cleared and refilled with images, which is why it is
        // final.
        final List<File> list = new ArrayList<>();
        // fileCatch is always the first entry. The callbacks then read pathList by position: index
        // 0 as the cache log and index 1 as the device log when one was added.
        list.add(fileCatch);
        if (deviceLog !=null) {
            list.add(deviceLog);
        }
        ResourceInterface resourceInterface = new ResourceInterface(mContext);
        //连续调用两个上传图片接口   第一个 返回 缓存日志和 固件日志 的路径
        resourceInterface.upLoadFeedbackResource(list, 1, new HttpResponseEntyCallBack<List<String>>() {
            @Override
            public void onResponse(int state, int count, int total, String message, final List<String> pathList) {
                // State 10 with a non-empty pathList moves on to the image step. State 10 with a
                // null or empty pathList goes no further and sends nothing to the view.
                if (state == 10) {
                    if (pathList != null && pathList.size() > 0) {
                        for (int i = 0; i < pathList.size(); i++) {
                            Log.i(TAG, "uploadFile: pathList--->" + pathList.get(i));
                        }
                        list.clear();

                        for (int j = 0; j < imageFileList.size(); j++) {
                            String path = imageFileList.get(j);
                            // Null or blank image paths are skipped. For example, a list of a.jpg,
                            // an empty string and null uploads one file.
                            if (null == path || TextUtils.isEmpty(path)){
                                continue;
                            }
                            File file = new File(path);
                            list.add(file);
                        }
                        ResourceInterface imageInterface = new ResourceInterface(mContext);
                        //第二个上传图片接口 返回 选取图片的路径
                        imageInterface.upLoadFeedbackResource(list, 0, new HttpResponseEntyCallBack<List<String>>() {

                            @Override
                            public void onResponse(int stateCode, int count, int total, String message, List<String> imageList) {
                                // On a non-10 state from the image upload, the view receives 0L as
                                // its failure value. With state 10 and an empty imageList, the log
                                // info is still sent, with no image paths.
                                if (stateCode == 10) {
                                    if (imageList != null) {
                                        for (int i = 0; i < imageList.size(); i++) {
                                            Log.i(TAG, "uploadFile: imagelist--->" + imageList.get(i));
                                        }

                                        // deviceLog decides how many log paths are read. With a
                                        // device log both index 0 and index 1 are used; without
                                        // one only index 0 is used and the device-log field is
                                        // null.
                                        if (deviceLog != null) {
                                            uploadLogInfo(vId,appsId,bleMac,userName,description,phone,email, pathList.get(0) , pathList.get(1), imageList);
                                        }else {
                                            uploadLogInfo(vId,appsId,bleMac,userName,description,phone,email, pathList.get(0) , null, imageList);
                                        }

                                    }

                                } else {
                                    Log.i(TAG, "uploadFile: imagelist is null" );
                                    if (null != callback) {
                                        // The failure value 0L matches what uploadLogInfo sends
                                        // for a failed post, so the view sees one failure code for
                                        // every step.
                                        callback.updataView(vId, 0L, null, null);
                                    }
                                }
                            }
                        });

                    }
                } else {
                    Log.i(TAG, "uploadFile: path is null" );
                    if (null != callback) {
                        callback.updataView(vId, 0L, null, null);
                    }
                }
            }
        });

    }

    /**
     * 上传日志接口
     *
     * @param appsId 应用的id
     * @param userName 用户输入的用户名
     * @param description 描述
     * @param email 用户的邮箱
     */
    public void uploadLog(final int vId, String appsId, String bleMac, String userName, String description, String phone, String email,
                          final File fileCatch, final File deviceLog){
        // This has the same first step as the image variant, without images. The list is not
        // reused, so it needs no final.
        List<File> list = new ArrayList<>();
        list.add(fileCatch);
        if (deviceLog !=null) {
            list.add(deviceLog);
        }
        ResourceInterface resourceInterface = new ResourceInterface(mContext);
        // 返回 缓存日志和 固件日志 的路径
        resourceInterface.upLoadFeedbackResource(list, 1, new HttpResponseEntyCallBack<List<String>>() {
            @Override
            public void onResponse(int state, int count, int total, String message, List<String> pathList) {
                if (state == 10) {
                    if (pathList != null && pathList.size() > 0) {
                        for (int i = 0; i < pathList.size(); i++) {
                            Log.i(TAG, "uploadFile: pathList--->" + pathList.get(i));
                        }
                        if (deviceLog != null) {
                            // null is passed for images, so the joined image string sent on is
                            // empty.
                            uploadLogInfo(vId,appsId,bleMac,userName,description,phone,email, pathList.get(0) , pathList.get(1), null);
                        }else {
                            uploadLogInfo(vId,appsId,bleMac,userName,description,phone,email, pathList.get(0) , null, null);
                        }
                    }
                } else {
                    Log.i(TAG, "uploadFile: path is null" );
                    if (null != callback) {
                        callback.updataView(vId, 0L, null, null);
                    }
                }
            }
        });

    }


    /**
     * 上传日志接口
     *
     * @param appID 应用的id
     * @param userName 所填写的名字
     * @param description 所填写的描述
     * @param email 所填写邮箱
     * @param fileResourceListOne 缓存文件
     * @param fileResourceListTwo 固件日志
     * @param fileResourceListThree 描述 时选中的图片路径
     */
    public void uploadLogInfo(final int vId, String appID, String bleMac, String userName, final String description, String phone,
                              String email, String fileResourceListOne, String fileResourceListTwo, List<String> fileResourceListThree){

        // The user id is read through AppConfig.mContext rather than the presenter's own Context,
        // as are the device-version reads below.
        String userId = SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ID);
        // A null versionName becomes an empty string. Otherwise addV prefixes V when it is
        // missing, so 2.1.0 becomes V2.1.0.
        String appVersion = AppConfig.versionName == null ? "" : addV(AppConfig.versionName);
        String bleVersion = "";
        // The all-FF MAC is treated as no device, so the version sent is V0.0.0, the same as when
        // no version is stored. bleMac must not be null, because equals is called on it.
        if (!bleMac.equals("FF:FF:FF:FF:FF:FF")) {
            bleVersion = SharedPreferencesBles.getSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_VERSION) == null ?
                    "V0.0.0" : SharedPreferencesBles.getSharedStringData(AppConfig.mContext, SharedPreferencesBles.BLE_VERSION);
        }else {
            bleVersion = "V0.0.0";
        }

        // Joins the image paths with commas and no trailing separator, so a, b, c gives a,b,c. A
        // null or empty list leaves the string empty.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("");
        if (fileResourceListThree != null && fileResourceListThree.size() > 0) {
            String[] strings = new String[fileResourceListThree.size()];
            for (int i = 0; i < fileResourceListThree.size(); i++) {
                strings[i] = fileResourceListThree.get(i);
                if (strings.length > 0) {
                    stringBuffer.append(strings[i]);
                }
                if (i < (fileResourceListThree.size() - 1)) {
                    stringBuffer.append(",");
                }
            }
        }
        Log.i(TAG, "uploadLogInfo: "+stringBuffer.toString());

        if (fileResourceListOne == null) {
            fileResourceListOne = null;
        }
        if (fileResourceListTwo == null) {
            fileResourceListTwo = null;
        }

        HelpInterface helpInterface = new HelpInterface(mContext);
        // The platform field is always the literal Android. The cache-log and device-log paths may
        // be null, for example from the no-file overload.
        helpInterface.uploadLogNet(appID, userId, bleMac, userName, appVersion, bleVersion, email, "Android", description,
                stringBuffer.toString(), fileResourceListOne, fileResourceListTwo, new HttpResponseEntyCallBack<String>() {
                    @Override
                    public void onResponse(int stateCode, int count, int size, String updateTime, String tag) {
                        Log.i(TAG, "uploadLogInfo: stateCode--->"+stateCode );
                        // type is always 0 and is passed as the extra fifth argument on both
                        // outcomes.
                        Integer type = 0;
                        // State 10 maps to 1L and any other state maps to 0L, so the view gets
                        // only these two values from this class.
                        if (stateCode == 10) {
                            if (null != callback) {
                                callback.updataView(vId, 1L, null, null , type);
                            }
                        } else {
                            if (null != callback) {
                                callback.updataView(vId, 0L, null, null , type);
                            }
                        }
                    }
                });
    }


    /**
     * Adds a V prefix unless the text already starts with V or v; empty text is returned
     * unchanged. It is used here for the app version despite the parameter name.
     */
    private String addV(String bleVersion) {
        if (!TextUtils.isEmpty(bleVersion)) {
            if (!bleVersion.startsWith("V") && !bleVersion.startsWith("v")) {
                bleVersion = "V" + bleVersion;
            }
        }
        return bleVersion;
    }

    public void onDestroy(){
        // After this, any upload reply still in flight finds callback null and reports nothing;
        // the requests themselves are not cancelled here.
        callback = null;
    }


}
