/*
 * Keeps the current user's data in two places: the local UserDao table and the server, reached
 * through UserInterface and ResourceInterface. Local reads and writes run at once and return null
 * or false when the DAO is missing. Network methods read the user id and token from
 * SharedPreferencesUser and send the request. On a reply with code 10 they may update the given
 * UserInfo and save it through setUserInfo, then report to the view callback under the caller's
 * vid. Inside replies, local saves happen only while the callback is set, so after onDestroy a
 * late reply neither saves nor reports.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.db.dao.UserDao;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.interfaces.ResourceInterface;
import com.zensatix.orangeday.interfaces.UserInterface;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseDaoFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserPresenter extends BasePresenter {
    private static final String TAG = "UserPresenter";
    private Context mContext;
    private ViewListCallback callback;
    private UserDao userDao;

    public UserPresenter(Context mContext,ViewListCallback callback){
        this.mContext = mContext;
        this.callback = callback;
        userDao = BaseDaoFactory.getInstance().getDataHelper(UserDao.class, UserInfo.class);
    }

    //获取当前用户电话号码
    public String getUserPhone(){
        // Reads the stored phone number straight from shared preferences, not from the UserDao
        // table.
        return SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_PHONE);
    }

    //获取当前用户信息
    public UserInfo getUserInfo(){
        if (userDao!=null) {
            return userDao.getCurrentUserInfo();
        }
        return null;
    }

    //获取指定用户信息
    public UserInfo getUserIDInfo(String userId){
        if (userDao!=null) {
            return userDao.getUserByUserId(userId);
        }
        return null;
    }

    //插入用户信息
    public boolean setUserInfo(UserInfo userInfo){
        // Both the DAO and the argument must be non-null; otherwise nothing is inserted and false
        // is returned.
        if (userDao!=null&&userInfo!=null) {
            return userDao.insertInfo(userInfo);
        }
        return false;
    }

    //保存当前用户信息到服务器
    public void saveUserToNet(int vid, UserInfo userInfo){
        // The token is read from shared preferences when this is called, not when the reply
        // arrives.
        String token = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        new UserInterface(mContext).setUserToNet(userInfo, token,new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, String response) {
                if (code == 10) {
                    // The upload flag changes only on this in-memory object; it is not written
                    // back through setUserInfo here.
                    userInfo.setIsupload(1);
                } else {
                    userInfo.setIsupload(0);
                }
                if (callback!=null){
                    // Unlike the other methods, this passes the raw server code to the view rather
                    // than 1 or 0.
                    callback.updataView(vid, code, null, null);
                }
            }
        });
    }

    //从服务器拉取当前用户信息
    public void getUserFromNet(int vid){
        // The AppConfig.PID value is sent as the version argument, and the platformId string
        // resource is sent as pid.
        String version = AppConfig.PID;
        String pid = mContext.getString(R.string.platformId);
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String token = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);

        new UserInterface(mContext).getUserInfo(userId,pid,version,token,new HttpResponseEntyCallBack<UserInfo>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, UserInfo userInfo) {
                if (code==10){
                    if (callback!=null){
                        if (userInfo!=null) {
                            // A fetched record is marked with upload flag 0 before it is saved
                            // locally; the view still gets status 1 even when the reply held no
                            // UserInfo.
                            userInfo.setIsupload(0);
                            setUserInfo(userInfo);
                        }
                        callback.updataView(vid,1,userInfo,null);
                    }
                }else if(code==8){
                    if (callback!=null){
                        callback.updataView(vid,code,null,null);
                    }
                }else if (code == 400135){
                    if (callback!=null){
                        callback.updataView(vid,code,null,null);
                    }
                }else {
                    if (callback!=null){
                        callback.updataView(vid,0,null,null);
                    }
                }
            }
        });
    }

    //上传消息图片
    public void uploadSetMsgIcon(int vid, File file, int userId){
        // The single file is wrapped in a list for the upload call; on success the first returned
        // string is sent to the view as the extra argument.
        List<File> files = new ArrayList<>();
        files.add(file);
        new ResourceInterface(mContext).upLoadResource(files, userId,new HttpResponseEntyCallBack<List<String>>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, List<String> strings) {
                if (code==10){
                    if (callback!=null){
                        callback.updataView(vid,code,null,null,strings.get(0));
                    }
                }else {
                    if (callback!=null){
                        callback.updataView(vid,0,null,null);
                    }
                }
            }
        });
    }

    //上传头像
    public void uploadUserIcon(int vid, File file, int userId, UserInfo userInfo){
        List<File> files = new ArrayList<>();
        files.add(file);
        new ResourceInterface(mContext).upLoadResource(files, userId,new HttpResponseEntyCallBack<List<String>>() {
            @Override
            public void onResponse(int code, int totalCount, int page, String msg, List<String> strings) {
                if (code==10){
                    if (callback!=null){
                        // The new icon is saved only when userInfo is given and the reply list is
                        // non-empty. The icon becomes the first returned string, and the upload
                        // flag is reset to 0 before the local save.
                        if (userInfo!=null&&strings!=null&&strings.size()>0){
                            userInfo.setIsupload(0);
                            userInfo.setIcon(strings.get(0));
                            setUserInfo(userInfo);
                        }
                        callback.updataView(vid,code,null,null,strings.get(0));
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
     * Clears the callback so that each pending reply skips both local saves and view updates.
     */
    public void onDestroy(){
        callback = null;
    }
}
