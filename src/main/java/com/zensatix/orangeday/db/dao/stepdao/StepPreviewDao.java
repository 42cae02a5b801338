/*
 * Reads and deletes daily step preview rows in step_preview, keyed by bt_time and bt_mac.
 * getInfoListOneDay, delStep and the clean methods filter by device. The week and month readers
 * select by time alone, across all devices, and sort by step count. Reads go through query, which
 * selects from the table with the given condition and maps the cursor with getResult.
 */
package com.zensatix.orangeday.db.dao.stepdao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.stepentity.StepPreviewInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.List;

public class StepPreviewDao extends BaseUserDao<StepPreviewInfo> {

    private static final String TAG = "StepPreviewDao";

    /**
     * Escapes the address and wraps it in single quotes; a null address becomes the text null.
     */
    private static String macLiteral(String blMac) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(blMac));
    }

    @Override
    public String createTable() {
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "step_preview", false);
    }

    @Override
    public List<StepPreviewInfo> query(String sqlCondition) {

        // A null or empty condition returns the whole table.
        String querySql = TextUtils.isEmpty(sqlCondition) ? "select * from step_preview" : "select * from step_preview where " + sqlCondition;
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);

        List<StepPreviewInfo> list = getResult(cursor, new StepPreviewInfo());
        cursor.close();
        return list;
    }

    /**
     * @param ftime 某一天的时间戳，时分秒随意
     * @param blMac 设备MAC地址
     * @return 当天的记录，没有则为null
     */
    public StepPreviewInfo getInfoListOneDay(long ftime, String blMac) {
        long timesmorning = DateConvertUtils.getTimesmorning(ftime);
        // Matches the day start exactly; if several rows match, the first row SQLite returns is
        // used.
        String sql = " bt_time " + " = " + timesmorning + " and bt_mac = " + macLiteral(blMac);
        List<StepPreviewInfo> retList = this.query(sql);
        if (retList != null && retList.size() > 0) {
            return retList.get(0);
        }
        return null;
    }

    public List<StepPreviewInfo> getStepWeekFromDB(long ftimeBgn, long ftimeEnd) {
        // Covers the half-open range [ftimeBgn, ftimeEnd) across all devices, sorted by step
        // ascending rather than by day. getStepMonthFromDB builds the same condition.
        String sql = " bt_time " + " >= " + ftimeBgn + " and bt_time < " + ftimeEnd + " order by step";
        List<StepPreviewInfo> retList = this.query(sql);
        return retList;
    }

    /**
     * @param ftime 起始时间戳，删除其后24小时内的数据
     * @param blMac 设备MAC地址
     */
    public void delStep(long ftime, String blMac) {
        // Deletes this device's rows in [ftime, ftime + 86400) one entity at a time; for ftime =
        // 3600 that is bt_time 3600 through 89999.
        List<StepPreviewInfo> infos = query(" bt_time " + " >= " + ftime + " and bt_time < " + (ftime + (24 * 60 * 60)) + " and bt_mac = " + macLiteral(blMac));
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                delete(infos.get(i));
            }
        }
    }

    public List<StepPreviewInfo> getStepMonthFromDB(long ftimeBgn, long ftimeEnd) {
        String sql = " bt_time " + " >= " + ftimeBgn + " and bt_time < " + ftimeEnd + " order by step";
        List<StepPreviewInfo> retList = this.query(sql);
        return retList;
    }

    public int cleanData(String blMac) {
        // Returns 0 when the delete's cursor has no rows and -1 otherwise; the cursor is closed on
        // both paths.
        Cursor cursor = getCursor("delete from step_preview where bt_mac = " + macLiteral(blMac));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

    public int cleanOneData(String blMac, long bgnTime) {
        // Removes every row of the device from the day start of bgnTime onward.
        Cursor cursor = getCursor("delete from step_preview where bt_mac = " + macLiteral(blMac) + " and bt_time >= " + DateConvertUtils.getTimesmorning(bgnTime));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
}
