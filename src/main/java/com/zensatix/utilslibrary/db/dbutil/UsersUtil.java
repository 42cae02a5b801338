/*
 * Tracks which user ids have logged in and which one is current. The set is persisted in shared
 * preferences as a MapStringUtil string in which each id maps to "1" if it is current and "0"
 * otherwise. initOnLogin rewrites the stored map. getCurrentUserId and getAllUserId read the
 * in-memory copy and reload it from preferences only while that copy is empty. getInstance
 * provides one shared instance.
 */
package com.zensatix.utilslibrary.db.dbutil;

import android.text.TextUtils;

import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.SharedPreferencesDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 功能: 获取当前用户ID，并保存所有用户ID信息
 *
 */
public class UsersUtil {
    /**
     * This in-memory copy of the stored map is not reloaded once it is non-empty, so later changes
     * made directly to the preference are not seen here.
     */
    private HashMap<String, String> mapUsers = new HashMap<String, String>();
    private static UsersUtil instance;

    public static synchronized UsersUtil getInstance() {

        if (instance == null) {
            instance = new UsersUtil();
        }

        return instance;
    }

    private UsersUtil() {
    }

    /**
     * 用户登陆后，登陆信息上来后调用的方法
     *
     *
     */
    public void initOnLogin(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String userIdMapStr = SharedPreferencesDB.getSharedStringData(AppConfig.mContext, SharedPreferencesDB.user_id_map);

        // When nothing is stored, the in-memory map is kept as it is and only the new id is added.
        if (null != userIdMapStr) {
            mapUsers = (HashMap<String, String>) MapStringUtil.transStringToMap(userIdMapStr);

            // Every known user is demoted to "0", so only the id put below is marked "1".
            // Replacing a value on an existing key does not change the map's structure, so
            // iterating the key set stays valid.
            for (Iterator iterator = mapUsers.keySet().iterator(); iterator.hasNext(); ) {
                String user = (String) iterator.next();
                mapUsers.put(user, "0");
            }
        }

        // For example, a stored "a'1" followed by a login as "b" gives a=0 and b=1, which is
        // written back as "a'0^b'1" or "b'1^a'0".
        mapUsers.put(userId, "1");

        String userIdMapNewStr = MapStringUtil.transMapToString(mapUsers);

        //更新所有用户ID
        SharedPreferencesDB.setSharedStringData(AppConfig.mContext, SharedPreferencesDB.user_id_map, userIdMapNewStr);
    }

    /**
     * 获取当前用户的ID
     *
     * @method getCurrentUserId
     */
    public String getCurrentUserId() {
        if (mapUsers == null || mapUsers.isEmpty()) {
            String userIdMapStr = SharedPreferencesDB.getSharedStringData(AppConfig.mContext, SharedPreferencesDB.user_id_map);
            if (userIdMapStr == null) {
                return null;
            }
            mapUsers = (HashMap<String, String>) MapStringUtil.transStringToMap(userIdMapStr);
        }

        // Returns the first id marked "1" in the map's iteration order, or null if none is marked.
        for (Iterator iterator = mapUsers.keySet().iterator(); iterator.hasNext(); ) {
            String user = (String) iterator.next();
            if ("1".equals(mapUsers.get(user))) {
                // When a custom path is stored, it is appended directly to the id. For example,
                // "u1" with "/p" gives "u1/p".
                String path=SharedPreferencesDB.getSharedStringData(AppConfig.mContext, SharedPreferencesDB.DB_CUSTOMIZE_PATH);
                if (!TextUtils.isEmpty(path)) {
                    return user + path;
                } else {
                    return user;
                }


            }
        }

        return null;
    }


    /**
     * 获取所有用户的ID
     *
     * @return List<String>
     */
    public List<String> getAllUserId() {
        // Returns null rather than an empty list when the preference holds nothing.
        if (mapUsers == null || mapUsers.isEmpty()) {
            String userIdMapStr = SharedPreferencesDB.getSharedStringData(AppConfig.mContext, SharedPreferencesDB.user_id_map);
            if (userIdMapStr == null) {
                return null;
            }

            mapUsers = (HashMap<String, String>) MapStringUtil.transStringToMap(userIdMapStr);
        }

        List<String> userList = new ArrayList<String>();

        for (Iterator iterator = mapUsers.keySet().iterator(); iterator.hasNext(); ) {
            userList.add((String) iterator.next());
        }

        return userList;
    }
}
