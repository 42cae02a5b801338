/*
 * Stores per-band sport type records in sport_type, with lookups and deletes keyed by bt_mac.
 * Reads go through query, which maps rows to SportTypeInfo. Deletes run raw delete statements
 * through getCursor and turn the cursor into an int result.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.List;

public class SportTypeDao extends BaseUserDao<SportTypeInfo> {
    private String TAG = "SportChartDao";

    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        String createSql = DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "sport_type", false);
        LoggerUtil.i(TAG, "createTable: sql--->" + createSql);
        return createSql;
    }

    /**
     * 根据指定的条件，筛选表中的数据
     */
    @Override
    public List<SportTypeInfo> query(String condition) {
        // A null or empty condition leaves out where and selects the whole table.
        String querySql = "select * from sport_type";
        if (!TextUtils.isEmpty(condition)) {
            querySql = querySql + " where " + condition;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportTypeInfo> list = getResult(cursor, new SportTypeInfo());
        cursor.close();
        return list;
    }

    /**
     * 根据mac地址查询设备运动类型
     *
     * @param mac
     * @return
     */
    public SportTypeInfo getSportTypeInfo(String mac) {
        // Returns only the first matching row, so if one MAC has several rows, the cursor's order
        // decides which one comes back.
        List<SportTypeInfo> list = query(" bt_mac = " + sqlString(mac));
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 插入多条数据
     *
     * @param list
     */
    public void insertInfoList(List<SportTypeInfo> list) {
        super.insertOrReplace(list);
    }

    /**
     * 删除指定手环mac的运动类型数据
     *
     * @param deviceMac
     */
    public int delete(String deviceMac) {
        // Runs the delete through getCursor and returns the size of the list getResult maps from
        // that cursor, or 0 when getResult yields null. This overload takes a MAC string and sits
        // beside the inherited entity-based delete.
        String querySql = "delete from sport_type where bt_mac = " + sqlString(deviceMac);
        Cursor cursor = getCursor(querySql);
        List<SportTypeInfo> list = getResult(cursor, new SportTypeInfo());
        if (list != null) {
            cursor.close();
            return list.size();
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * 清空数据库的sport_type表的数据
     *
     * @return
     */
    public int cleanData(String mac) {
        // Same statement as delete(String), but the result is 0 when the cursor reports no rows
        // and -1 otherwise.
        String deleteSql = "delete from sport_type where " + "bt_mac" + " = " + sqlString(mac);
        Cursor cursor = getCursor(deleteSql);
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
}
