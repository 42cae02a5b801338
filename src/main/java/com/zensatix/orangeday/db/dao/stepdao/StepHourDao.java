/*
 * Reads and deletes hourly step rows in step_hour, one set per device, keyed by bt_time and
 * bt_mac. Reads pass a WHERE fragment to query, which selects from the table and maps the cursor
 * with getResult. delStep removes rows one entity at a time, while the clean methods issue a raw
 * delete through getCursor.
 */
package com.zensatix.orangeday.db.dao.stepdao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.stepentity.StepHourInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.List;

public class StepHourDao extends BaseUserDao<StepHourInfo> {

    private static final String TAG = "StepHourDao";

    /**
     * Escapes the address and wraps it in single quotes; a null address becomes the text null.
     */
    private static String macLiteral(String blMac) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(blMac));
    }

    @Override
    public String createTable() {
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "step_hour", false);
    }

    @Override
    public List<StepHourInfo> query(String sqlCondition) {
        // A null or empty condition reads the whole table.
        String querySql = TextUtils.isEmpty(sqlCondition) ? "select * from step_hour" : "select * from step_hour where " + sqlCondition;
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);

        List<StepHourInfo> resultList = getResult(cursor, new StepHourInfo());
        cursor.close();
        return resultList;
    }

    public void delStep(long ftime, String blMac) {

        // The window [ftime, ftime + 86400) starts at the raw ftime, not at the day start. For
        // ftime = 5000 it covers 5000 through 91399.
        List<StepHourInfo> infos = query(" bt_time " + " >= " + ftime + " and bt_time < " + (ftime + (24 * 60 * 60)) + " and bt_mac = " + macLiteral(blMac));
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                delete(infos.get(i));
            }
        }
    }

    public List<StepHourInfo> getInfoListOneDay(long ftime, String blMac) {
        // The day window runs from getTimesmorning to getTimesnight of ftime, end excluded. Rows
        // are sorted by step count ascending, not by hour.
        String sql = " bt_time " + " >= " + DateConvertUtils.getTimesmorning(ftime) + " and bt_time < " + DateConvertUtils.getTimesnight(ftime) + " and bt_mac = " + macLiteral(blMac) + " order by step";
        List<StepHourInfo> retList = this.query(sql);
        return retList;
    }

    public int cleanData(String blMac) {
        // Returns 0 when the delete's cursor has no rows and -1 otherwise; the cursor is closed on
        // both paths.
        Cursor cursor = getCursor("delete from step_hour where bt_mac = " + macLiteral(blMac));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

    public int cleanOneData(String blMac, long bgnTime) {
        // Removes the device's rows from the day start of bgnTime onward.
        Cursor cursor = getCursor("delete from step_hour where bt_mac = " + macLiteral(blMac) + " and bt_time >= " + DateConvertUtils.getTimesmorning(bgnTime));
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

}
