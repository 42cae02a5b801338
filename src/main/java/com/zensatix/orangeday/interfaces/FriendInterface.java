/*
 * Builds a JSON request body for each friend call and posts it through EncryptedPost to the api
 * host, turning each answer into one callback call. Paged lists go through list, which decodes the
 * "data" array with Gson. Plain actions go through send, which adds alternating key/value pairs to
 * the common body from base. Every body starts with platformid, appid and userid. A JSONException
 * while building a body reaches the same callback as -1 with the exception message.
 */
package com.zensatix.orangeday.interfaces;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensatix.orangeday.base.BaseInterface;
import com.zensatix.orangeday.callback.HttpResponseEntyCallBack;
import com.zensatix.orangeday.entity.FriendApplyInfo;
import com.zensatix.orangeday.entity.FriendDataInfo;
import com.zensatix.orangeday.entity.FriendInfo;
import com.zensatix.orangeday.net.API;
import com.zensatix.orangeday.net.EncryptedPost;
import com.zensatix.orangeday.net.UrlManage;
import com.zensatix.utilslibrary.config.AppConfig;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friend calls on the api host. Callbacks get 10 on success (else -1), the list size as the second
 * value and the backend's retcode as the third (400133: already friends or already asked).
 */
public class FriendInterface extends BaseInterface {

    private static final String TAG = "FriendInterface";

    /**
     * The application context is kept, so holding it does not pin the caller's Activity.
     */
    private final Context mContext;

    public FriendInterface(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /** The callers give the page size first, then the page number (from 1). */
    public void getFriend(String appId, String userId, int pageSize, int page, String token,
                          final HttpResponseEntyCallBack<List<FriendInfo>> callBack) {
        // The anonymous TypeToken subclass keeps the List<FriendInfo> element type at runtime,
        // which Gson needs to build FriendInfo objects rather than maps.
        list(API.friend_list, appId, userId, pageSize, page, token, new TypeToken<List<FriendInfo>>() {}.getType(), callBack);
    }

    public void getFriendRequestList(String appId, String userId, int pageSize, int page, String token,
                                     final HttpResponseEntyCallBack<List<FriendApplyInfo>> callBack) {
        list(API.friend_request_list, appId, userId, pageSize, page, token, new TypeToken<List<FriendApplyInfo>>() {}.getType(), callBack);
    }

    /** Seven days, oldest first, of the friend's steps and sleep. */
    public void getFriendWeekData(String appId, String userId, String friendId, String token,
                                  final HttpResponseEntyCallBack<FriendDataInfo> callBack) {
        try {
            // The friend's id is added to the common body as "friendid"; no paging fields are
            // sent.
            EncryptedPost.post(TAG, UrlManage.getHost(mContext, API.friend_week_data), base(appId, userId).put("friendid", friendId), token,
                    (answer, body) -> {
                        if (!EncryptedPost.isOk(answer)) {
                            callBack.onResponse(-1, 0, EncryptedPost.retcode(answer), body, null);
                            return;
                        }
                        // The whole retstring object is decoded as one FriendDataInfo; on success
                        // the second and third callback values are 0.
                        FriendDataInfo data = new Gson().fromJson(EncryptedPost.retstring(answer).toString(), FriendDataInfo.class);
                        callBack.onResponse(10, 0, 0, body, data);
                    });
        } catch (JSONException e) {
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }

    /** friendId is what the friend's card code holds: the user id (or phone). */
    public void addFriend(String appId, String userId, String friendId, String token, HttpResponseEntyCallBack<String> callBack) {
        send(API.friend_add, appId, userId, token, callBack, "friendid", friendId);
    }

    /** friendId is the friendship's onlyId. */
    public void deleteFriend(String appId, String userId, String friendId, String token, HttpResponseEntyCallBack<String> callBack) {
        send(API.friend_delete, appId, userId, token, callBack, "friendid", friendId);
    }

    /** type 1 likes the friend, 0 takes the like back. */
    public void praiseFriend(String appId, String userId, String praiseId, int type, String token, HttpResponseEntyCallBack<String> callBack) {
        send(API.friend_praise, appId, userId, token, callBack, "friendid", praiseId, "type", type);
    }

    public void modifyFriendName(String appId, String userId, String friendId, String remark, String token, HttpResponseEntyCallBack<String> callBack) {
        send(API.friend_remark, appId, userId, token, callBack, "friendid", friendId, "remark", remark);
    }

    public void deleteFriendApply(String appId, String userId, String recordId, String token, HttpResponseEntyCallBack<String> callBack) {
        send(API.friend_apply_delete, appId, userId, token, callBack, "recordid", recordId);
    }

    /** Answers the request friendId sent to userId: status "1" accepts, "2" refuses. */
    public void examineFriendApply(String appId, String friendId, String userId, String status, String token, HttpResponseEntyCallBack<String> callBack) {
        // Note the argument order: friendId comes before userId here, yet userId still goes in as
        // "userid" and friendId as "friendid".
        send(API.friend_apply_examine, appId, userId, token, callBack, "friendid", friendId, "status", status);
    }

    private <T> void list(String path, String appId, String userId, int pageSize, int page, String token, final Type type,
                          final HttpResponseEntyCallBack<List<T>> callBack) {
        try {
            // pageSize is sent as "size" and page as "page"; e.g. getFriend(app, user, 20, 1, ...)
            // sends size 20 and page 1.
            JSONObject json = base(appId, userId).put("size", pageSize).put("page", page);
            EncryptedPost.post(TAG, UrlManage.getHost(mContext, path), json, token, (answer, body) -> {
                JSONArray data = EncryptedPost.retstring(answer).optJSONArray("data");
                // A missing "data" array counts as failure even when the answer is ok; the third
                // value then carries the retcode.
                if (!EncryptedPost.isOk(answer) || data == null) {
                    callBack.onResponse(-1, 0, EncryptedPost.retcode(answer), body, null);
                    return;
                }
                List<T> items = new Gson().fromJson(data.toString(), type);
                // On success the second value is the decoded list's size and the third is 0, not
                // the retcode.
                callBack.onResponse(10, items.size(), 0, body, items);
            });
        } catch (JSONException e) {
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }

    /**
     * keyValues must alternate String keys and their values, with an even count; a non-String key
     * throws ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private void send(String path, String appId, String userId, String token, final HttpResponseEntyCallBack<String> callBack, Object... keyValues) {
        try {
            JSONObject json = base(appId, userId);
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
            // The retcode is passed as the third value on success too; the answer's "info" string
            // is the fifth value, or null when there is no answer.
            EncryptedPost.post(TAG, UrlManage.getHost(mContext, path), json, token, (answer, body) ->
                    callBack.onResponse(EncryptedPost.isOk(answer) ? 10 : -1, 0, EncryptedPost.retcode(answer), body,
                            answer == null ? null : answer.optString("info")));
        } catch (JSONException e) {
            callBack.onResponse(-1, 0, 0, e.getMessage(), null);
        }
    }

    /**
     * Android's JSONObject removes a key whose value is null, so a null appId or userId leaves
     * that field out of the body.
     */
    private static JSONObject base(String appId, String userId) throws JSONException {
        return new JSONObject().put("platformid", AppConfig.platformid).put("appid", appId).put("userid", userId);
    }
}
