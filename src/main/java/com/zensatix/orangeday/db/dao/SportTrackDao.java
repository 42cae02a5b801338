/*
 * Reads and writes sport_track rows. Lookups select rows by bt_time, either alone or together with
 * bt_mac, and return them sorted by currentUtcTime ascending. query and the list insert go through
 * the inherited BaseUserDao helpers, while the lookups build full statements themselves and close
 * their cursors before returning.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.List;

public class SportTrackDao extends BaseUserDao<SportTrackInfo> {
    private static final String TAG = "SportTrackDao";

    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        String createSql = DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "sport_track", false);
        LoggerUtil.i(TAG, "createTable: sql--->" + createSql);
        return createSql;
    }


    /**
     * 根据指定的条件，筛选表中的数据
     */
    @Override
    public List<SportTrackInfo> query(String Condition) {
        // Unlike query in the other DAOs here, where is always appended, so callers must pass a
        // non-empty condition.
        String querySql = "select * from sport_track where " + Condition;
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportTrackInfo> list = getResult(cursor, new SportTrackInfo());
        cursor.close();
        return list;
    }

    /**
     * 插入多条轨迹数据
     *
     * @param list
     */
    public void insertInfoList(List<SportTrackInfo> list) {
        super.insertOrReplace(list);
    }

    //根据时间查询运动轨迹数据(多手环)
    public List<SportTrackInfo> getSportTrackInfoList(long startTime, String mac) {
        // A null or empty mac skips the database entirely and returns null. Otherwise, rows whose
        // bt_time equals startTime exactly come back in currentUtcTime order.
        if (!TextUtils.isEmpty(mac)) {
            String querySql = "select * from sport_track where bt_time = " + startTime +
                    " and " + "bt_mac" + " = " + sqlString(mac) +
                    " order by currentUtcTime";
            Cursor cursor = getCursor(querySql);
            List<SportTrackInfo> list = getResult(cursor, new SportTrackInfo());
            cursor.close();
            return list;
        }
        return null;
    }

    //根据时间查询运动轨迹数据
    public List<SportTrackInfo> getSportTrackInfoList(long startTime) {
        String querySql = "select * from sport_track where bt_time = " + startTime +
                " order by currentUtcTime";
        Cursor cursor = getCursor(querySql);
        List<SportTrackInfo> list = getResult(cursor, new SportTrackInfo());
        cursor.close();
        return list;
    }

    //根据时间查询运动轨迹数据
    public List<SportTrackInfo> getSportTrackInfoList(long startTime, long endTime) {
        String querySql = "select * from sport_track where " +
                "bt_time > " + startTime +
                " and " + "bt_time" + " < " + endTime +
                " order by currentUtcTime";
        Cursor cursor = getCursor(querySql);
        List<SportTrackInfo> list = getResult(cursor, new SportTrackInfo());
        cursor.close();
        return list;
    }


    //根据时间查询运动轨迹数据(多手环)
    public List<SportTrackInfo> getSportTrackInfoList(long startTime, long endTime, String mac) {
        String querySql = "select * from sport_track where " +
                "bt_time > " + startTime +
                " and " + "bt_time" + " < " + endTime +
                " and " + "bt_mac" + " = " + sqlString(mac) +
                " order by currentUtcTime";
        Cursor cursor = getCursor(querySql);
        List<SportTrackInfo> list = getResult(cursor, new SportTrackInfo());
        cursor.close();
        return list;
    }


    /**
     * 清空数据库的sport_track表的数据
     *
     * @return
     */
    public int cleanData(String mac) {
        // Writes the MAC to the LogData/sportShow.txt log before deleting. The return value
        // follows the same cursor rule as the other cleanData methods: 0 when the cursor reports
        // no rows, -1 otherwise.
        LoggerUtil.i(TAG, "clean sport track data, mac-->"+ mac, "LogData/sportShow.txt", false);
        String deleteSql = "delete from sport_track where " + "bt_mac" + " = " + sqlString(mac);
        Cursor cursor = getCursor(deleteSql);
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
}
