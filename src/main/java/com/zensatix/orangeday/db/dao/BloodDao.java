/*
 * Reads and deletes blood pressure rows in the blood_detail table. Each reader builds a WHERE
 * fragment, usually a bt_time range plus an escaped bt_mac match with its ORDER BY appended, and
 * passes it to query. query prefixes the select, maps the rows through getResult and closes the
 * cursor. Deletion either queries rows and removes them one by one through delete, or runs a raw
 * delete statement.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.List;

/**
 * 血压 数据表
 */

public class BloodDao extends BaseUserDao<BloodPressureDbInfo> {

    private static final String TAG = "StepHourDao";

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any inner quote, so ab'c becomes
     * 'ab''c'; a null mac becomes the literal 'null'.
     */
    private static String quoted(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        String tableName = "blood_detail";
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext,tableName,false);

    }

    @Override
    public List<BloodPressureDbInfo> query(String where) {
        // A null or empty where returns the whole table; any ORDER BY has to ride inside where,
        // after the conditions.
        String querySql = "select * from blood_detail";
        if (!TextUtils.isEmpty(where)) {
            querySql = querySql + " where " + where;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<BloodPressureDbInfo> list = getResult(cursor, new BloodPressureDbInfo());
        cursor.close();
        return list;
    }



    //一天内容
    public List<BloodPressureDbInfo> getInfoListOneDayDesc(long dayStart, String mac) {
        return query(" bt_time >= " + DateConvertUtils.getTimesmorning(dayStart)
                + " and bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac) + " order by bt_time desc"
        );
    }


    //一天内容
    public List<BloodPressureDbInfo> getInfoNewListOneDay(long dayStart, String mac) {
        // Only an upper bound applies, so earlier days for the device are included too, newest
        // first.
        return query("bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac) + " order by bt_time desc"
        );
    }

    //一天内容
    public List<BloodPressureDbInfo> getInfoListOneDay(long dayStart, String mac) {
        return query(" bt_time >= " + DateConvertUtils.getTimesmorning(dayStart)
                + " and bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac) + " order by bt_time"
        );
    }


    public void delBlood(long dayStart, String Mac) {
        // This is a raw window of 86400 from dayStart, not the DateConvertUtils bounds: dayStart
        // 1000 covers bt_time 1000 to 87399.
        List<BloodPressureDbInfo> dbList = query(" bt_time >= " + (dayStart)
                + " and bt_time < " + (dayStart + 24 * 60 * 60L)
                + " and bt_mac = " + quoted(Mac)
        );
        if (dbList == null || dbList.size() <= 0) {
            return;
        }

        for (int i = 0; i < dbList.size(); i++) {
            delete(dbList.get(i));
        }
    }


    //一段时间内容
    public List<BloodPressureDbInfo> getInfoListOneTimeOderDay(long dayStart, long dayEnd, String mac) {
        // Both ends are exclusive, so a row stamped exactly at dayStart is skipped.
        return query(" bt_time > " + dayStart
                + " and bt_time < " + dayEnd
                + " and bt_mac = " + quoted(mac)
                + " order by bt_time"
        );
    }


    //数据未上传
    public List<BloodPressureDbInfo> getBpNoUpload(long upTime) {
        // There is no bt_mac filter, so rows of every device at or after upTime come back, oldest
        // first.
        return query(" bt_time >= " + upTime+" order by bt_time "
        );
    }

    public int cleanData(String mac){
        // The statement runs through getCursor; 0 comes back when that cursor has no rows, else
        // -1, never a count of deleted rows.
        String sql = "delete from "+"blood_detail"+ " where bt_mac = " + quoted(mac);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
    public int cleanOneData(String mac,long time){
        // Deletes from the morning bound of time onward with no upper limit, so later days are
        // removed too.
        String sql = "delete from "+"blood_detail"+ " where bt_mac = " + quoted(mac) + " and bt_time >= "+ DateConvertUtils.getTimesmorning(time);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
}
