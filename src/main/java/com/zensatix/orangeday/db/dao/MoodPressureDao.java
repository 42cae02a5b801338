/*
 * Reads and deletes mood and pressure rows (MoodDbInfo) in mood_detail. The readers differ mainly
 * in window and ordering: one day sorted by pressureValue, open-ended up to a night bound,
 * exclusive day or explicit ranges, and the newest row of a day. Each builds a WHERE fragment with
 * an escaped bt_mac and hands it to query, which maps the rows via getResult. Deletes go row by
 * row or as raw statements.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.List;

public class MoodPressureDao extends BaseUserDao<MoodDbInfo> {

    private static final String TAG = "MoodPressureDao";

    /**
     * Quotes and escapes the value for SQL; a null becomes the literal 'null'.
     */
    private static String quoted(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        String tableName = "mood_detail";
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext,tableName,false);
    }

    @Override
    public List<MoodDbInfo> query(String where) {
        // A null or empty where reads the whole mood_detail table.
        String querySql = "select * from mood_detail";
        if (!TextUtils.isEmpty(where)) {
            querySql = querySql + " where " + where;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<MoodDbInfo> list = getResult(cursor, new MoodDbInfo());
        cursor.close();
        return list;
    }


    //一天内容
    public List<MoodDbInfo> getInfoListOneDay(long dayStart, String mac) {
        // Sorted by pressureValue rather than by time, so the list runs from the lowest to the
        // highest pressure.
        return query(" bt_time >= " + DateConvertUtils.getTimesmorning(dayStart)
                + " and bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac) + " order by pressureValue"
        );
    }

    //一段时间内容
    public List<MoodDbInfo> getInfoNewListOneTimeOderDay(long dayStart, String mac) {
        // Only an upper bound applies, so every earlier row of the device comes back too, oldest
        // first.
        return query(" bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac)
                + " order by bt_time"
        );
    }

    //一段时间内容
    public List<MoodDbInfo> getInfoListOneTimeOderDay(long dayStart, String mac) {
        // Uses the same DateConvertUtils day bounds as getInfoListOneDay but with a strict lower
        // bound, so a row stamped exactly at the morning bound is dropped.
        return query(" bt_time > " + DateConvertUtils.getTimesmorning(dayStart)
                + " and bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac)
                + " order by bt_time"
        );
    }

    //一段时间内容
    public List<MoodDbInfo> getInfoListOneTimeOderDay(long dayStart, long dayEnd, String mac) {
        // The range comes from the caller, with both ends exclusive.
        return query(" bt_time > " + dayStart
                + " and bt_time < " + dayEnd
                + " and bt_mac = " + quoted(mac)
                + " order by bt_time"
        );
    }

    public MoodDbInfo  getInfoTestNew(long dayStart, String mac) {
        // Sorted newest first, so index 0 is the latest reading of the day; no rows gives null.
        List<MoodDbInfo> dbList = query(" bt_time >= " + DateConvertUtils.getTimesmorning(dayStart)
                + " and bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac)
                + " order by bt_time desc"
        );

        return dbList.size()>0 ? dbList.get(0) : null;
    }



    public void delMoodPressure(long dayStart, String mac) {
        // Uses a raw 86400 window after dayStart: dayStart 500 matches stamps 500 to 86899, and
        // each of those rows is then deleted.
        List<MoodDbInfo> dbList = query(" bt_time >= " + dayStart
                + " and bt_time < " + (dayStart + 24 * 60 * 60L)
                + " and bt_mac = " + quoted(mac)
        );

        if (dbList == null || dbList.size() <= 0){
            return ;
        }
        for (int i = 0; i < dbList.size(); i++) {
            delete(dbList.get(i));
        }
    }

    /**
     * 获取用户所有未上传的数据
     */
    public List<MoodDbInfo> getStepNoUpload(long upTime) {

        // There is no device filter, so rows of every mac from upTime onward come back, oldest
        // first.
        return query(" bt_time >= " + upTime + " order by bt_time "
        );

    }

    //清空数据
    public int cleanData(String mac){
        // Returns 0 if the cursor returned for the delete is empty, else -1.
        String sql = "delete from "+"mood_detail"+ " where bt_mac = " + quoted(mac);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
    public int cleanOneData(String mac,long time){
        // Also removes later days, since only a lower bound at the morning of time applies.
        String sql = "delete from "+"mood_detail"+ " where bt_mac = " + quoted(mac) + " and bt_time >= "+ DateConvertUtils.getTimesmorning(time);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
}
