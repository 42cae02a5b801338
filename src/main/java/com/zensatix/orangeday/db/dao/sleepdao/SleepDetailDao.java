/*
 * Reads and deletes detail sleep rows in the sleep_detail table, one set per device. Each row is
 * keyed by a bt_time timestamp and a bt_mac device address. Every lookup builds a WHERE fragment
 * and passes it to query, which adds the select and maps the cursor with the inherited getResult.
 * Row deletes go through the inherited delete one entity at a time, while cleanData and
 * cleanOneData send a raw delete statement through getCursor. The 24-hour windows add 86400 to
 * bt_time, so timestamps are counted in seconds.
 */
package com.zensatix.orangeday.db.dao.sleepdao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.sleep.SleepDBDetailInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.List;

public class SleepDetailDao extends BaseUserDao<SleepDBDetailInfo> {

    private static final String TAG = "SleepDetailDao";

    /**
     * Quotes the address as an SQL string literal and doubles any single quotes inside it.
     * String.valueOf turns a null address into the text null, so the filter then matches only rows
     * whose bt_mac is that text.
     */
    private static String macLiteral(String blMac) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(blMac));
    }

    @Override
    public String createTable() {
        // Fetches the table's create statement from DBUpdate by table name and logs it; the lookup
        // runs once for the log and again for the return value.
        LoggerUtil.i(TAG, "createTable: sql--->" + DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "sleep_detail", false));
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "sleep_detail", false);
    }

    @Override
    public List<SleepDBDetailInfo> query(String sqlCondition) {

        // A null or empty condition selects the whole table. Otherwise the fragment follows where
        // verbatim, so callers may end it with an order by clause.
        String querySql = TextUtils.isEmpty(sqlCondition) ? "select * from sleep_detail" : "select * from sleep_detail where " + sqlCondition;
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SleepDBDetailInfo> list = getResult(cursor, new SleepDBDetailInfo());
        cursor.close();
        return list;
    }

    /**
     * 查询一个时段内的睡眠详细数据，按时间升序
     *
     * @param ftime   某一天的时间戳
     * @param timeBgn 睡眠开始的时间戳
     * @param blMac   设备MAC地址
     * @return 睡眠详细数据列表
     */
    public List<SleepDBDetailInfo> getInfoListOneDay(long ftime, long timeBgn, String blMac) {
        // 截止到当天夜间时间点之前4小时
        long endTime = DateConvertUtils.getTimesnight(ftime) - (4 * 60 * 60);
        // The window is half-open, [timeBgn, endTime), oldest first. If getTimesnight returns
        // 90000, endTime is 90000 - 14400 = 75600, and a row at 75600 is left out.
        String sql = " bt_time " + " >= " + timeBgn + " and bt_time < " + endTime + " and bt_mac = " + macLiteral(blMac) + " " + "order by bt_time ";
        List<SleepDBDetailInfo> retList = this.query(sql);
        return retList;
    }

    /**
     * @param TimeZero 起始时间戳，删除其后24小时内的数据
     * @param blMac    设备MAC地址
     */
    public void delDetailSleep(long TimeZero, String blMac) {

        // The window is [TimeZero, TimeZero + 86400). For TimeZero = 1000, rows from 1000 through
        // 87399 are loaded and each is removed with its own delete call.
        List<SleepDBDetailInfo> infos = query(" bt_time " + " >= " + TimeZero + " and bt_time < " + (TimeZero + (24 * 60 * 60)) + " and bt_mac = " + macLiteral(blMac));
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                delete(infos.get(i));
            }
        }
    }

    /**
     * 获取从上传起点（含）开始的记录
     *
     * @param ftime 上传的起点
     * @return 返回需要上传的记录列表详细记录。
     */
    public List<SleepDBDetailInfo> getStepNoUpload(long ftime) {
        // There is no bt_mac filter, so rows from every device at or after ftime are returned,
        // oldest first.
        String sql = " bt_time " + " >= " + ftime + " order by bt_time ";
        List<SleepDBDetailInfo> retList = this.query(sql);
        return retList;
    }

    public int cleanData(String blMac) {
        // Returns 0 when the cursor from the delete statement reports no rows and -1 otherwise,
        // closing the cursor on both paths.
        Cursor cursor = getCursor("delete from sleep_detail where bt_mac = " + macLiteral(blMac));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

    public int cleanOneData(String blMac, long bgnTime) {
        // Removes this device's rows from the start of bgnTime's day onward, as given by
        // getTimesmorning, with no upper bound.
        Cursor cursor = getCursor("delete from sleep_detail where bt_mac = " + macLiteral(blMac) + " and bt_time >= " + DateConvertUtils.getTimesmorning(bgnTime));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

}
