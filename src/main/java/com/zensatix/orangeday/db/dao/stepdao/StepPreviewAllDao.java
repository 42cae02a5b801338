/*
 * Reads and deletes daily step summary rows in step_preview_all, one set per device, keyed by
 * bt_time and bt_mac. A day's summary is found by an exact match on getTimesmorning of the given
 * time, while the range readers and delStep take raw bounds. All reads go through query, which
 * wraps the condition in a select, maps rows with getResult and closes the cursor. Per-row deletes
 * use the inherited delete, and the clean methods run a raw delete statement through getCursor.
 */
package com.zensatix.orangeday.db.dao.stepdao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.List;

public class StepPreviewAllDao extends BaseUserDao<StepPreviewAllInfo> {

    private static final String TAG = "StepPreviewDao";

    /**
     * Escapes the address and wraps it in single quotes; a null address is compared as the text
     * null.
     */
    private static String macLiteral(String blMac) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(blMac));
    }

    @Override
    public String createTable() {
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "step_preview_all", false);
    }

    @Override
    public List<StepPreviewAllInfo> query(String sqlCondition) {
        // A null or empty condition returns all rows. Otherwise the condition is appended after
        // where and may end with order by.
        String querySql = TextUtils.isEmpty(sqlCondition) ? "select * from step_preview_all" : "select * from step_preview_all where " + sqlCondition;
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);

        List<StepPreviewAllInfo> list = getResult(cursor, new StepPreviewAllInfo());
        cursor.close();
        return list;
    }

    /**
     * @param ftime 某一天的时间戳，时分秒随意
     * @param blMac 设备MAC地址
     * @return 当天的汇总记录，没有则为null
     */
    public StepPreviewAllInfo getInfoListOneDay(long ftime, String blMac) {
        long timesmorning = DateConvertUtils.getTimesmorning(ftime);
        // The condition is logged before the query runs, and a second log line marks the empty
        // case before null is returned.
        String sqlCondition = " bt_time " + " = " + timesmorning + " and bt_mac = " + macLiteral(blMac);
        Log.e(TAG, "getInfoListOneDay: 条件查询 " + sqlCondition);
        List<StepPreviewAllInfo> list = this.query(sqlCondition);
        // When several rows share the day start, the first one SQLite returns is used.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        Log.e(TAG, "getInfoListOneDay: 查询得到汇总数据为空");
        return null;
    }

    /**
     * 获取从上传起点（含）开始的记录
     *
     * @param ftime 上传的起点
     * @return 返回需要上传的记录列表汇总记录。
     */
    public List<StepPreviewAllInfo> getStepNoUpload(long ftime) {
        // The lower bound is inclusive, there is no device filter, and results come oldest first.
        String sql = " bt_time " + " >= " + ftime + " order by bt_time";
        List<StepPreviewAllInfo> retList = this.query(sql);
        return retList;
    }

    public List<StepPreviewAllInfo> getStepWeekFromDB(long ftimeBgn, long ftimeEnd, String blMac) {
        // Covers the half-open range [ftimeBgn, ftimeEnd) for one device, with no ordering.
        // getStepMonthFromDB uses the identical condition, so the two differ only in the bounds
        // callers pass.
        String sql = " bt_time " + " >= " + ftimeBgn + " and bt_time < " + ftimeEnd + " and bt_mac = " + macLiteral(blMac);
        List<StepPreviewAllInfo> retList = this.query(sql);
        return retList;
    }

    /**
     * @param ftime 起始时间戳，删除其后24小时内的数据
     * @param blMac 设备MAC地址
     */
    public void delStep(long ftime, String blMac) {

        // Loads this device's rows in [ftime, ftime + 86400) and deletes each one through the
        // inherited delete. For ftime = 0 that is bt_time 0 through 86399.
        List<StepPreviewAllInfo> infos = query(" bt_time " + " >= " + ftime + " and bt_time < " + (ftime + (24 * 60 * 60)) + " and bt_mac = " + macLiteral(blMac));
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                delete(infos.get(i));
            }
        }

    }

    public List<StepPreviewAllInfo> getStepMonthFromDB(long ftimeBgn, long ftimeEnd, String blMac) {
        String sql = " bt_time " + " >= " + ftimeBgn + " and bt_time < " + ftimeEnd + " and bt_mac = " + macLiteral(blMac);
        List<StepPreviewAllInfo> retList = this.query(sql);
        return retList;
    }

    public int cleanData(String blMac) {
        // Returns 0 if the cursor from the delete has no rows and -1 otherwise, closing the cursor
        // in both branches.
        Cursor cursor = getCursor("delete from step_preview_all where bt_mac = " + macLiteral(blMac));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

    public int cleanOneData(String blMac, long bgnTime) {
        // There is no upper bound: every row of the device from the day start of bgnTime onward is
        // removed.
        Cursor cursor = getCursor("delete from step_preview_all where bt_mac = " + macLiteral(blMac) + " and bt_time >= " + DateConvertUtils.getTimesmorning(bgnTime));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

}
