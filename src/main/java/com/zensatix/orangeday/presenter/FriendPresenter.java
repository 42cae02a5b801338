/*
 * Sends friend-related requests for the signed-in user and relays each reply to a
 * ViewListCallback. Every public method follows the same path: it reads the app id from
 * AppConfig.PID and the user id and token from SharedPreferencesUser, builds a fresh
 * FriendInterface on the stored Context, and passes an anonymous HttpResponseEntyCallBack whose
 * onResponse forwards the state code and the caller's id to callback.updataView. The id argument
 * is echoed back unchanged, so one view can tell which request a reply belongs to. Only the friend
 * list, request list and week-data calls hand data to the view, and only when the state code is
 * 10.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.FriendApplyInfo;
import com.zensatix.orangeday.entity.FriendDataInfo;
import com.zensatix.orangeday.entity.FriendInfo;
import com.zensatix.orangeday.interfaces.FriendInterface;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.utilslibrary.config.AppConfig;

import java.util.List;

public class FriendPresenter extends BasePresenter {

    private static final String TAG = "FriendPresenter";
    /**
     * Used both to read the stored credentials and to construct each FriendInterface, and held for
     * the presenter's whole lifetime.
     */
    private Context mContext;
    /**
     * Receiver for every result; it may be null, and each reply checks it before forwarding, so a
     * null callback simply drops the result.
     */
    private ViewListCallback callback;

    public FriendPresenter(Context mContext, ViewListCallback callback) {
        this.mContext = mContext;
        this.callback = callback;
    }

    /**
     * 获取好友列表接口
     */
    public void getFriend(final int id, int pageIndex, int pageSize) {
        // Credentials are re-read on every call rather than cached, so a login or logout between
        // calls takes effect on the next request without recreating the presenter.
        String appID = AppConfig.PID;
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FriendInterface httpInterface = new FriendInterface(mContext);
        // pageIndex and pageSize are passed through unchanged, with no range check in this method.
        httpInterface.getFriend(appID, userId, pageIndex, pageSize, userToken, new HttpResponseEntyCallBack<List<FriendInfo>>() {
            @Override
            public void onResponse(int stateCode, int count, int size, String updateTime, List<FriendInfo> friendList) {
                if (null != callback) {
                    // State 10 is the only code treated as success. For any other code the list
                    // slot is null, so the view must use stateCode to tell an empty page from a
                    // failure.
                    if (stateCode == 10) {
                        callback.updataView(id, stateCode, null, friendList);
                    } else {
                        callback.updataView(id, stateCode, null, null);
                    }
                }
            }
        });
    }

    /**
     * 添加好友接口
     */
    public void addFriend(final int id, String friendId) {
        String appID = AppConfig.PID;
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FriendInterface httpInterface = new FriendInterface(mContext);
        httpInterface.addFriend(appID, userId, friendId, userToken, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int count, int size, String updateTime, String td) {
                if (null != callback) {
                    // Unlike the other replies, this one uses the five-argument updataView and
                    // forwards the response's size field. The state code is passed through
                    // whatever its value.
                    callback.updataView(id, stateCode, null, null, size);
                }
            }
        });
    }

    /**
     * 删除好友接口
     */
    public void deleteFriend(final int id, String friendId) {
        String appID = AppConfig.PID;
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FriendInterface httpInterface = new FriendInterface(mContext);
        httpInterface.deleteFriend(appID, userId, friendId, userToken, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int count, int size, String updateTime, String td) {
                if (null != callback) {
                    // The reply body td is ignored, so the view learns the outcome only from
                    // stateCode, with both data slots null.
                    callback.updataView(id, stateCode, null, null);
                }
            }
        });
    }

    /**
     * 好友申请列表接口
     */
    public void getFriendRequestList(final int id, int pageIndex, int pageSize) {
        String appID = AppConfig.PID;
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FriendInterface httpInterface = new FriendInterface(mContext);
        httpInterface.getFriendRequestList(appID, userId, pageIndex, pageSize, userToken, new HttpResponseEntyCallBack<List<FriendApplyInfo>>() {
            @Override
            public void onResponse(int stateCode, int count, int size, String updateTime, List<FriendApplyInfo> friendApplyInfoList) {
                // Applies the same success rule as getFriend. The state check comes before the
                // null check on callback here, but the result is the same.
                if (stateCode == 10) {
                    if (null != callback) {
                        callback.updataView(id, stateCode, null, friendApplyInfoList);
                    }
                } else {
                    if (null != callback) {
                        callback.updataView(id, stateCode, null, null);
                    }
                }
            }
        });
    }

    /**
     * 点赞&&取消点赞接口
     */
    public void praiseFriend(final int id, String praiseId, int praiseType) {
        String appID = AppConfig.PID;
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FriendInterface httpInterface = new FriendInterface(mContext);
        // praiseType is sent as given; this method does not check its value.
        httpInterface.praiseFriend(appID, userId, praiseId, praiseType, userToken, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int count, int size, String updateTime, String td) {
                if (null != callback) {
                    callback.updataView(id, stateCode, null, null);
                }
            }
        });
    }

    /**
     * 修改好友昵称接口
     */
    public void modifyFriendName(final int id, String friendId, String remarkName) {
        String appID = AppConfig.PID;
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FriendInterface httpInterface = new FriendInterface(mContext);
        // remarkName is sent as given, so an empty or null name is not filtered here.
        httpInterface.modifyFriendName(appID, userId, friendId, remarkName, userToken, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int count, int size, String updateTime, String td) {
                if (null != callback) {
                    callback.updataView(id, stateCode, null, null);
                }
            }
        });
    }

    /**
     * 删除好友请求接口
     */
    public void deleteFriendApply(final int id, String recordId) {
        String appID = AppConfig.PID;
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FriendInterface httpInterface = new FriendInterface(mContext);
        httpInterface.deleteFriendApply(appID, userId, recordId, userToken, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int count, int size, String updateTime, String td) {
                if (null != callback) {
                    // Like the other write requests, only the state code reaches the view; the
                    // reply body is discarded.
                    callback.updataView(id, stateCode, null, null);
                }
            }
        });
    }

    /**
     * 审核好友请求接口
     */
    public void examineFriendApply(final int id, String friendId, String status) {
        String appID = AppConfig.PID;
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FriendInterface httpInterface = new FriendInterface(mContext);
        // The arguments go in the order appID, friendId, userId, status, token, where the other
        // calls put userId before friendId. Keep this order in step with
        // FriendInterface.examineFriendApply when changing either one.
        httpInterface.examineFriendApply(appID, friendId, userId, status, userToken, new HttpResponseEntyCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int count, int size, String updateTime, String td) {
                if (null != callback) {
                    callback.updataView(id, stateCode, null, null);
                }
            }
        });
    }

    /**
     * 获取好友周数据接口
     */
    public void getFriendWeekData(final int id, String friendId) {
        String appID = AppConfig.PID;
        String userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        String userToken = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        FriendInterface httpInterface = new FriendInterface(mContext);
        httpInterface.getFriendWeekData(appID, userId, friendId, userToken, new HttpResponseEntyCallBack<FriendDataInfo>() {
            @Override
            public void onResponse(int stateCode, int count, int size, String updateTime, FriendDataInfo receiveData) {
                // On success the FriendDataInfo goes in the third, single-object slot and the list
                // slot stays null, the reverse of the two list requests.
                if (stateCode == 10) {
                    if (null != callback) {
                        callback.updataView(id, stateCode, receiveData, null);
                    }
                } else {
                    if (null != callback) {
                        callback.updataView(id, stateCode, null, null);
                    }
                }
            }
        });
    }

}
