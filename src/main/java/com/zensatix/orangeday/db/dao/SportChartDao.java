/*
 * Reads and writes daily sport summary rows (SportChartInfo) in sport_chart. Both getSportInfo
 * overloads match one exact bt_time, one of them also filtering on an escaped bt_mac, and both
 * return null instead of an empty list. insertInfoList passes batches to insertOrReplace, and
 * cleanData deletes a device's rows.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.SportChartInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.List;

/**
 *
 * 日 步数、距离、卡路里
 */

public class SportChartDao extends BaseUserDao<SportChartInfo> {

    private String TAG = "SportChartDao";

    /**
     * Quotes and escapes the value for SQL; a null becomes the literal 'null'.
     */
    private static String quoted(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        String tableName = "sport_chart";
        // The DDL comes from DBUpdate and is built twice, once for the log line.
        LoggerUtil.i(TAG,"createTable: sql--->"+DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext,tableName,false));
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext,tableName,false);
    }

    @Override
    public List<SportChartInfo> query(String where) {
        // No where means the whole sport_chart table is read.
        String querySql = "select * from sport_chart";
        if (!TextUtils.isEmpty(where)) {
            querySql = querySql + " where " + where;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportChartInfo> list = getResult(cursor, new SportChartInfo());
        cursor.close();
        return list;
    }


    //一天内容
    public List<SportChartInfo> getSportInfo(long currentTime) {

        // Returns rows of all devices at that exact stamp, sorted by currentTime.
        List<SportChartInfo> list = query(" bt_time = " + currentTime
                + " order by currentTime"
        );
        if (list != null && list.size() > 0) {
            return list;
        } else {
            return null;
        }
    }


    //一天内容
    public List<SportChartInfo> getSportInfo(long currentTime,String mac) {

        // Matches the same exact stamp for one device, sorted by bt_time.
        List<SportChartInfo> list = query(
                " bt_time = "+ currentTime
                        + " and bt_mac = " + quoted(mac) + " order by bt_time"
        );

        if (list != null && list.size() > 0){
            return list;
        } else {
            return null;
        }
    }


    public void insertInfoList(List<SportChartInfo> sportDbInfoList) {
        // The list goes to insertOrReplace as one batch.
        super.insertOrReplace(sportDbInfoList);
    }

    //清空数据
    public int cleanData(String mac){
        // Returns 0 when the delete's cursor has no rows, else -1.
        String sql = "delete from "+"sport_chart"+ " where bt_mac = " + quoted(mac);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
}
