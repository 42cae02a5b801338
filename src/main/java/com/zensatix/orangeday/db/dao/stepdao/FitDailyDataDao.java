/*
 * Reads and deletes daily fitness rows in fit_daily_data, one set per device, keyed by bt_time and
 * bt_mac. getInfoListOneDay finds a day's row by an exact match on getTimesmorning of the given
 * time. The week and month readers and delStep take bounds supplied by the caller. Every read
 * builds a WHERE fragment for query, which selects from the table and maps the cursor with
 * getResult before closing it. The clean methods send a raw delete statement through getCursor
 * instead.
 */
package com.zensatix.orangeday.db.dao.stepdao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.FitDailyDataInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.List;

public class FitDailyDataDao extends BaseUserDao<FitDailyDataInfo> {

    private static final String TAG = "StepPreviewDao";

    /**
     * Escapes the address and wraps it in quotes as an SQL literal; a null address becomes the
     * text null.
     */
    private static String macLiteral(String blMac) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(blMac));
    }

    @Override
    public String createTable() {
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "fit_daily_data", false);
    }

    @Override
    public List<FitDailyDataInfo> query(String sqlCondition) {
        // A null or empty condition returns every row of the table.
        String querySql = TextUtils.isEmpty(sqlCondition) ? "select * from fit_daily_data" : "select * from fit_daily_data where " + sqlCondition;
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);

        List<FitDailyDataInfo> list = getResult(cursor, new FitDailyDataInfo());
        cursor.close();
        return list;
    }

    /**
     * @param ftime 某一天的时间戳，时分秒随意
     * @param blMac 设备MAC地址
     * @return 当天的记录，没有则为null
     */
    public FitDailyDataInfo getInfoListOneDay(long ftime, String blMac) {
        long timesmorning = DateConvertUtils.getTimesmorning(ftime);
        // Only a row stored exactly at the day start matches; if more than one exists, the first
        // one SQLite returns is used.
        String sql = " bt_time " + " = " + timesmorning + " and bt_mac = " + macLiteral(blMac);
        List<FitDailyDataInfo> retList = this.query(sql);
        if (retList != null && retList.size() > 0) {
            return retList.get(0);
        }
        return null;
    }

    /**
     * 获取从上传起点（含）开始的记录
     *
     * @param ftime 上传的起点
     * @return 返回需要上传的记录列表汇总记录。
     */
    public List<FitDailyDataInfo> getStepNoUpload(long ftime) {
        // There is no device filter: rows from all addresses at or after ftime are returned,
        // oldest first.
        String sql = " bt_time " + " >= " + ftime + " order by bt_time";
        List<FitDailyDataInfo> retList = this.query(sql);
        return retList;
    }

    public List<FitDailyDataInfo> getStepWeekFromDB(long ftimeBgn, long ftimeEnd, String blMac) {
        // Covers the half-open range [ftimeBgn, ftimeEnd) for one device with no order by, so rows
        // come in whatever order SQLite yields. getStepMonthFromDB builds the same condition.
        String sql = " bt_time " + " >= " + ftimeBgn + " and bt_time < " + ftimeEnd + " and bt_mac = " + macLiteral(blMac);
        List<FitDailyDataInfo> retList = this.query(sql);
        return retList;
    }

    /**
     * @param ftime 起始时间戳，删除其后24小时内的数据
     * @param blMac 设备MAC地址
     */
    public void delStep(long ftime, String blMac) {

        // Deletes each of this device's rows in [ftime, ftime + 86400) through the inherited
        // per-entity delete; an empty result deletes nothing.
        List<FitDailyDataInfo> infos = query(" bt_time " + " >= " + ftime + " and bt_time < " + (ftime + (24 * 60 * 60)) + " and bt_mac = " + macLiteral(blMac));
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                delete(infos.get(i));
            }
        }
    }

    public List<FitDailyDataInfo> getStepMonthFromDB(long ftimeBgn, long ftimeEnd, String blMac) {
        String sql = " bt_time " + " >= " + ftimeBgn + " and bt_time < " + ftimeEnd + " and bt_mac = " + macLiteral(blMac);
        List<FitDailyDataInfo> retList = this.query(sql);
        return retList;
    }

    public int cleanData(String blMac){
        // Returns 0 if the cursor from the delete statement has no rows and -1 otherwise, closing
        // the cursor either way.
        Cursor cursor = getCursor("delete from fit_daily_data where bt_mac = " + macLiteral(blMac));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

    public int cleanOneData(String blMac,long bgnTime){
        // The bound starts at the day start of bgnTime, so every later row for the device is
        // deleted as well.
        Cursor cursor = getCursor("delete from fit_daily_data where bt_mac = " + macLiteral(blMac) + " and bt_time >= "+ DateConvertUtils.getTimesmorning(bgnTime));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

}
