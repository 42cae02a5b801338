/*
 * Stores watch face entries per band in watch_info, looked up by watchId and bt_mac and sorted by
 * bt_time ascending. query builds the select and maps rows to WatchInfo, and the two getters turn
 * an empty result into null. Deletes run raw statements through getCursor and turn the cursor into
 * an int result.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.WatchInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;

import java.util.List;

public class WatchDao extends BaseUserDao<WatchInfo> {

    private String TAG = "WatchDao";

    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "watch_info", false);
    }

    /**
     * 根据指定的条件，筛选表中的数据
     */
    @Override
    public List<WatchInfo> query(String condition) {
        // A null or empty condition leaves out where and returns the whole table.
        String querySql = "select * from watch_info";
        if (!TextUtils.isEmpty(condition)) {
            querySql = querySql + " where " + condition;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<WatchInfo> list = getResult(cursor, new WatchInfo());
        cursor.close();
        return list;
    }

    /**
     * 根据表盘id和手环mac查询表盘数据
     *
     * @param watchId
     * @return
     */
    public List<WatchInfo> getWatchInfoFromID(int watchId, String mac) {
        // Several rows can share a watchId and MAC; all of them are returned, oldest bt_time
        // first.
        List<WatchInfo> list = query(" watchId = " + watchId + " and bt_mac = " + sqlString(mac) + " order by bt_time");
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    public List<WatchInfo> getWatchInfoFromMac(String mac) {
        List<WatchInfo> list = query(" bt_mac = " + sqlString(mac) + " order by bt_time");
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }
    /**
     * 插入多条数据
     *
     * @param watchList
     */
    public void insertInfoList(List<WatchInfo> watchList) {
        super.insertOrReplace(watchList);
    }

    /**
     * 删除watch_info表中指定的表盘数据
     *
     * @return
     */
    public int deleteWatchface(int watchId, String mac) {
        // Returns the size of the list getResult maps from the delete's cursor, or 0 when
        // getResult yields null.
        String querySql = "delete from watch_info where watchId = " + watchId + " and bt_mac = " + sqlString(mac);
        Cursor cursor = getCursor(querySql);
        List<WatchInfo> list = getResult(cursor, new WatchInfo());
        if (list != null) {
            cursor.close();
            return list.size();
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * 清空数据库的watch_info表的数据
     *
     * @return
     */
    public int cleanData(String mac) {
        // Returns 0 when the cursor reports no rows and -1 otherwise, matching the other cleanData
        // methods.
        String deleteSql = "delete from watch_info where " + "bt_mac" + " = " + sqlString(mac);
        Cursor cursor = getCursor(deleteSql);
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
}
