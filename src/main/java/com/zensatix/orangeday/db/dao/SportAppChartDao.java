/*
 * Reads and writes sport chart rows (SportAppChartInfo) in sport_app_chart. The four getSportInfo
 * overloads match either an exact bt_time or an exclusive range, with or without an escaped
 * bt_mac. All of them turn an empty result into null, so callers must check for null rather than
 * for an empty list. insertInfoList hands batches to the base class's insertOrReplace, and
 * cleanData deletes a device's rows.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.List;

public class SportAppChartDao extends BaseUserDao<SportAppChartInfo> {

    private String TAG = "SportAppChartDao";

    /**
     * Escapes and quotes the mac; a null becomes 'null'.
     */
    private static String quoted(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        String tableName = "sport_app_chart";
        // Fetches the DDL from DBUpdate once for the log line and again for the return value.
        LoggerUtil.i(TAG,"createTable: sql--->"+DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext,tableName,false));
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext,tableName,false);
    }

    @Override
    public List<SportAppChartInfo> query(String where) {
        // A null or empty where reads all rows; the caller's fragment may carry its own ORDER BY.
        String querySql = "select * from sport_app_chart";
        if (!TextUtils.isEmpty(where)) {
            querySql = querySql + " where " + where;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportAppChartInfo> list = getResult(cursor, new SportAppChartInfo());
        cursor.close();
        return list;
    }


    //一天内容
    public List<SportAppChartInfo> getSportInfo(long currentTime) {

        // Matches an exact bt_time across all devices, ordered by the currentTime column.
        List<SportAppChartInfo> list = query(" bt_time = " + currentTime
                + " order by currentTime"
        );
        if (list != null && list.size() > 0) {
            return list;
        } else {
            return null;
        }
    }

    //一段时间内容
    public  List<SportAppChartInfo> getSportInfo(long startTime,long endTime) {

        // Uses an exclusive range without a mac filter, so every device's rows in that range come
        // back.
        List<SportAppChartInfo> list = query(
                " bt_time > " + startTime
                + " and bt_time < " + endTime
                + " order by currentTime"
        );

        if (list != null && list.size() > 0){
            return list;
        } else {
            return null;
        }
    }

    //一段时间内容
    public  List<SportAppChartInfo> getSportInfo(long startTime,long endTime,String mac) {

        List<SportAppChartInfo> list = query(
                " bt_time > " + startTime
                        + " and bt_time < " + endTime
                        + " and bt_mac = " + quoted(mac)
                + " order by currentTime"
        );

        if (list != null && list.size() > 0){
            return list;
        } else {
            return null;
        }
    }

    //一天内容
    public List<SportAppChartInfo> getSportInfo(long currentTime,String mac) {

        // Matches an exact bt_time and device; this overload sorts by bt_time, the others by
        // currentTime.
        List<SportAppChartInfo> list = query(
                " bt_time = "+ currentTime
                + " and bt_mac = " + quoted(mac) + " order by bt_time"
        );

        if (list != null && list.size() > 0){
            return list;
        } else {
            return null;
        }
    }


    public void insertInfoList(List<SportAppChartInfo> sportDbInfoList) {
        // Delegates the whole list to the base class's insertOrReplace in one call.
        super.insertOrReplace(sportDbInfoList);
    }


    //清空数据
    public int cleanData(String mac){
        // Returns 0 when the cursor returned for the delete has no rows, otherwise -1.
        String sql = "delete from "+"sport_app_chart"+ " where bt_mac = " + quoted(mac);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

}
