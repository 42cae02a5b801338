/*
 * Reads and deletes run and walk step rows in step_run_walk, one set per device, keyed by bt_time
 * and bt_mac. getInfoNewListOneDay finds the latest day with data on or before a given day. It
 * queries everything before that day's end, then trims the result to the newest row's day. The
 * other readers use a day window or bounds supplied by the caller. All reads go through query,
 * which selects with the given WHERE fragment, maps rows with getResult and closes the cursor.
 * delStep deletes one entity at a time, while the clean methods run a raw delete through
 * getCursor.
 */
package com.zensatix.orangeday.db.dao.stepdao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class StepRunWalkDao extends BaseUserDao<StepRunWalkInfo> {

    private static final String TAG = "StepHourDao";

    /**
     * Escapes the address and wraps it in single quotes for inlining; a null address is compared
     * as the text null.
     */
    private static String macLiteral(String blMac) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(blMac));
    }

    @Override
    public String createTable() {
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "step_run_walk", false);
    }

    @Override
    public List<StepRunWalkInfo> query(String sqlCondition) {
        // A null or empty condition loads the whole table.
        String querySql = TextUtils.isEmpty(sqlCondition) ? "select * from step_run_walk" : "select * from step_run_walk where " + sqlCondition;
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<StepRunWalkInfo> list = getResult(cursor, new StepRunWalkInfo());
        cursor.close();
        return list;
    }

    @Override
    public int delete(StepRunWalkInfo info) {
        // Passes the call unchanged to the inherited delete, which delStep calls once per row.
        return super.delete(info);
    }

    /**
     * 获取某一天最新的步数数据
     *
     * @param ftime 某一天的时间戳，时分秒随意
     * @param blMac 设备MAC地址
     * @return 最新记录所在那一天的数据，按时间降序
     */
    public List<StepRunWalkInfo> getInfoNewListOneDay(long ftime, String blMac) {
        // 当天的结束时间点
        long timesnight = DateConvertUtils.getTimesnight(ftime);
        // Fetches every earlier row of the device, newest first, so the first row fixes which day
        // is returned.
        String sql = " bt_time " + " < " + timesnight + " and bt_mac = " + macLiteral(blMac) + " " + "order by bt_time desc";

        List<StepRunWalkInfo> retList = this.query(sql);
        List<StepRunWalkInfo> retListNow = new ArrayList<>();
        // If there are no rows, an empty list is returned, not null.
        if (retList != null && retList.size() > 0) {
            // Takes the day start of the newest row from FDTimeUtil, not DateConvertUtils. If the
            // newest row is at 100000 and that call gives 86400, rows from 86400 to 100000 are
            // kept and older ones are dropped.
            long timesmorningTop = FDTimeUtil.getTimesmorning(retList.get(0).getBt_time());
            for (int i = 0; i < retList.size(); i++) {
                StepRunWalkInfo stepRunWalkInfo = retList.get(i);
                // Kept rows stay in descending time order.
                if (stepRunWalkInfo.getBt_time() >= timesmorningTop) {
                    retListNow.add(stepRunWalkInfo);
                }
            }
        }
        // 只保留最新记录所在那一天的数据
        return retListNow;
    }

    /**
     * 获取某一天的所有数据
     *
     * @param ftime 某一天的时间戳，时分秒随意
     * @param blMac 设备MAC地址
     * @return 当天的数据，按时间降序
     */
    public List<StepRunWalkInfo> getInfoListOneDay(long ftime, String blMac) {
        // The window runs from the day start to the day end of ftime, end excluded, newest first.
        String sql = " bt_time " + " >= " + DateConvertUtils.getTimesmorning(ftime) + " and bt_time < " + DateConvertUtils.getTimesnight(ftime) + " and bt_mac = " + macLiteral(blMac) + " order by bt_time desc";
        List<StepRunWalkInfo> retList = this.query(sql);
        return retList;
    }

    public List<StepRunWalkInfo> getStepWeekFromDB(long ftimeBgn, long ftimeEnd, String blMac) {
        // Covers the half-open range [ftimeBgn, ftimeEnd) for one device, with no ordering.
        // getStepMonthFromDB builds the identical condition.
        String sql = " bt_time " + " >= " + ftimeBgn + " and bt_time < " + ftimeEnd + " and bt_mac = " + macLiteral(blMac);
        List<StepRunWalkInfo> retList = this.query(sql);
        return retList;
    }

    public List<StepRunWalkInfo> getStepMonthFromDB(long ftimeBgn, long ftimeEnd, String blMac) {
        String sql = " bt_time " + " >= " + ftimeBgn + " and bt_time < " + ftimeEnd + " and bt_mac = " + macLiteral(blMac);
        List<StepRunWalkInfo> retList = this.query(sql);
        return retList;
    }

    /**
     * 获取时间段内（不含两端）的记录，按时间升序
     */
    public List<StepRunWalkInfo> getInfoListOneTimeOderDay(long ftimeBgn, long ftimeEnd, String blMac) {
        // Both ends are exclusive and results come oldest first; getTotalStep builds the same
        // condition.
        String sql = " bt_time " + " > " + ftimeBgn + " and bt_time < " + ftimeEnd + " and bt_mac = " + macLiteral(blMac) + " order by bt_time";
        List<StepRunWalkInfo> retList = this.query(sql);
        return retList;
    }

    /**
     * @param ftime 起始时间戳，删除其后24小时内的数据
     * @param blMac 设备MAC地址
     */
    public void delStep(long ftime, String blMac) {

        // Deletes the device's rows in [ftime, ftime + 86400) one at a time through the overridden
        // delete.
        List<StepRunWalkInfo> infos = query(" bt_time " + " >= " + ftime + " and bt_time < " + (ftime + (24 * 60 * 60)) + " and bt_mac = " + macLiteral(blMac));
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                delete(infos.get(i));
            }
        }
    }

    /**
     * 获取上传起点（不含）之后的记录
     *
     * @param ftime 上传的起点
     * @return 返回需要上传的记录列表汇总记录。
     */
    public List<StepRunWalkInfo> getStepNoUpload(long ftime) {
        // Returns rows strictly after ftime, so a row at ftime itself is not returned. There is no
        // device filter, and results come oldest first.
        String sql = " bt_time " + " > " + ftime + " order by bt_time";
        List<StepRunWalkInfo> retList = this.query(sql);
        return retList;
    }

    // 获取同一设备在时间段内的步数记录
    public List<StepRunWalkInfo> getTotalStep(long timeBgn, long timeEnd, String blMac) {
        // Both bounds are exclusive: for timeBgn 100 and timeEnd 200, rows at 101 through 199 are
        // returned.
        String sql = " bt_time " + " > " + timeBgn + " and bt_time < " + timeEnd + " and bt_mac = " + macLiteral(blMac) + " order by bt_time";
        List<StepRunWalkInfo> retList = this.query(sql);
        return retList;
    }

    public int cleanData(String blMac) {
        // Returns 0 when the delete's cursor has no rows and -1 otherwise, closing the cursor in
        // both branches.
        Cursor cursor = getCursor("delete from step_run_walk where bt_mac = " + macLiteral(blMac));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

    public int cleanOneData(String blMac, long bgnTime) {
        // There is no upper bound, so every row for the device from the day start of bgnTime on is
        // removed.
        Cursor cursor = getCursor("delete from step_run_walk where bt_mac = " + macLiteral(blMac) + " and bt_time >= " + DateConvertUtils.getTimesmorning(bgnTime));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }


}
