/*
 * Reads and deletes daily sleep summary rows in sleep_total, keyed by bt_time and bt_mac.
 * Single-day lookups normalise the timestamp with getTimesmorning and compare against it, so each
 * day's summary is expected to sit at that day-start value. Range lookups take raw bounds from the
 * caller. All reads go through query, which wraps the WHERE fragment in a select and maps rows
 * with getResult. Per-row deletes use the inherited delete, and the clean methods send a raw
 * delete through getCursor.
 */
package com.zensatix.orangeday.db.dao.sleepdao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.List;

public class SleepTotalDao extends BaseUserDao<SleepDBTotalInfo> {

    private static final String TAG = "SleepTotalDao";

    /**
     * Escapes the address and wraps it in single quotes for inlining; a null address becomes the
     * literal text null.
     */
    private static String macLiteral(String blMac) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(blMac));
    }

    @Override
    public String createTable() {
        // Looks up the create statement for sleep_total from DBUpdate and logs it; the same lookup
        // runs again for the return value.
        LoggerUtil.i(TAG, "createTable: sql--->" + DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "sleep_total", false));
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "sleep_total", false);

    }

    @Override
    public List<SleepDBTotalInfo> query(String sqlCondition) {
        // A null or empty condition reads the whole table. The fragment is appended after where,
        // so it may carry its own order by.
        String querySql = TextUtils.isEmpty(sqlCondition) ? "select * from sleep_total" : "select * from sleep_total where " + sqlCondition;
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SleepDBTotalInfo> list = getResult(cursor, new SleepDBTotalInfo());
        cursor.close();
        return list;
    }

    /**
     * 获取不晚于当天起点的最新一条汇总记录
     */
    public SleepDBTotalInfo getInfoListNewOneDay(long ftime, String blMac) {
        // Selects rows at or before the day start, newest first, so the first row is the latest
        // summary on or before that day. For a day start of 86400, rows at 86400 and 3600 qualify
        // and the 86400 row is returned, while a row at 86401 is skipped.
        long timesmorning = DateConvertUtils.getTimesmorning(ftime);
        String sql = " bt_time " + " <= " + timesmorning + " and bt_mac = " + macLiteral(blMac) + " " + "order by bt_time desc";
        List<SleepDBTotalInfo> retList = this.query(sql);
        // If no row matches, null is returned.
        if (retList.size() > 0) {
            return retList.get(0);
        }
        return null;
    }

    public SleepDBTotalInfo getInfoListOneDay(long ftime, String blMac) {
        long timesmorning = DateConvertUtils.getTimesmorning(ftime);
        // Matches the day start exactly, so a summary stored at any other time of that day is not
        // found. When several rows share that value, the descending order does not decide which
        // one comes first.
        String sql = " bt_time " + " = " + timesmorning + " and bt_mac = " + macLiteral(blMac) + " " + "order by bt_time desc";
        List<SleepDBTotalInfo> retList = this.query(sql);
        if (retList.size() > 0) {
            return retList.get(0);
        }
        return null;
    }

    public List<SleepDBTotalInfo> getSleepWeekFromDB(long beginTime, long endTime, String blMac) {
        // The range is [beginTime, endTime). Rows are sorted by totalsleeptime rather than by time, so
        // list order does not follow the days.
        String sql = " bt_time " + " >= " + beginTime + " and bt_time < " + endTime + " and bt_mac = " + macLiteral(blMac) + " order by totalsleeptime";
        List<SleepDBTotalInfo> retList = this.query(sql);
        return retList;
    }

    public List<SleepDBTotalInfo> getInfoListOneTimeOderDay(long ftimeBgn, long ftimeEnd, String blMac) {
        // Both bounds are exclusive, unlike the half-open week query, and results come oldest
        // first.
        String sql = " bt_time " + " > " + ftimeBgn + " and bt_time < " + ftimeEnd + " and bt_mac = " + macLiteral(blMac) + " order by bt_time";
        List<SleepDBTotalInfo> retList = this.query(sql);
        return retList;
    }

    /**
     * @param ftime 起始时间戳，删除其后24小时内的数据
     * @param blMac 设备MAC地址
     */
    public void delTotalSleep(long ftime, String blMac) {

        // Loads this device's rows in [ftime, ftime + 86400) and deletes them one by one through
        // the inherited delete; if nothing matches, nothing is deleted.
        List<SleepDBTotalInfo> infos = query(" bt_time " + " >= " + ftime + " and bt_time < " + (ftime + (24 * 60 * 60)) + " and bt_mac = " + macLiteral(blMac));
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
     * @return 返回需要上传的记录列表汇总记录。
     */
    public List<SleepDBTotalInfo> getSleepNoUpload(long ftime) {
        // The lower bound is inclusive and there is no bt_mac filter, so every device's summaries
        // from ftime on come back in time order.
        String sql = " bt_time " + " >= " + ftime + " order by bt_time ";
        List<SleepDBTotalInfo> retList = this.query(sql);
        return retList;
    }

    public int cleanData(String blMac) {
        // Returns 0 when the cursor from the delete reports no rows and -1 otherwise; the cursor
        // is closed on both paths.
        Cursor cursor = getCursor("delete from sleep_total where bt_mac = " + macLiteral(blMac));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

    public int cleanOneData(String blMac, long bgnTime) {
        // Deletes this device's summaries from the start of bgnTime's day onward, with no upper
        // bound.
        Cursor cursor = getCursor("delete from sleep_total where bt_mac = " + macLiteral(blMac) + " and bt_time >= " + DateConvertUtils.getTimesmorning(bgnTime));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

}
