/*
 * Reads and deletes per-day heart-rate best records (HrBestInfo) in hr_bestinfo. Each reader
 * builds a WHERE fragment on bt_time and an escaped bt_mac and runs it through query, which maps
 * the rows with getResult. Deletes go row by row through delete, or as one raw statement in
 * cleanData.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.HrBestInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;

import java.util.List;

public class HrBestDao extends BaseUserDao<HrBestInfo> {

    private static final String TAG = "HrRateBestDao";

    /**
     * Quotes and escapes the value for SQL; a null turns into the literal 'null'.
     */
    private static String quoted(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        String tableName = "hr_bestinfo";
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext,tableName,false);
    }

    @Override
    public List<HrBestInfo> query(String where) {
        // With no where the whole table is read; the fragment may end in its own ORDER BY.
        String querySql = "select * from hr_bestinfo";
        if (!TextUtils.isEmpty(where)) {
            querySql = querySql + " where " + where;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<HrBestInfo> list = getResult(cursor, new HrBestInfo());
        cursor.close();
        return list;
    }

    //一天内容
    public HrBestInfo getInfoListOneDay(long dayStart, String mac) {
        // This is an exact match on bt_time, so dayStart must equal the stored stamp; of several
        // matches only the first is returned, and no match gives null.
        List<HrBestInfo> list = query(" bt_time = " + dayStart
                + " and bt_mac = " + quoted(mac) + " order by bt_time"
        );
        return list.size()>0 ? list.get(0) : null;
    }


    //一段时间内容
    public List<HrBestInfo> getInfoListOneTimeOderDay(long dayStart, long dayEnd, String mac) {
        // Both bounds are exclusive, so rows stamped exactly at dayStart or dayEnd are left out.
        return query(" bt_time > " + dayStart
                + " and bt_time < " + dayEnd
                + " and bt_mac = " + quoted(mac)
                + " order by bt_time"
        );
    }

    public void delStep(long dayStart, String Mac) {
        // The window runs from dayStart to dayStart + 86400 with the end exclusive; for example, 0
        // covers 0 to 86399.
        List<HrBestInfo> list = query(" bt_time >= " + dayStart
                + " and bt_time < " + (dayStart + 24 * 60 * 60L)
                + " and bt_mac = " + quoted(Mac)
        );
        if (list == null || list.size() <= 0){
            return ;
        }
        for (int i = 0; i < list.size(); i++) {
            delete(list.get(i));
        }
    }

    /**
     * 获取用户所有未上传的数据
     */
    public List<HrBestInfo> getStepNoUpload(long upTime) {

        // Returns every device's rows at or after upTime, oldest first.
        return query(" bt_time >= " + upTime + " order by bt_time "
        );

    }
    //清空数据
    public int cleanData(String mac){
        // Returns 0 when the cursor from the delete has no rows, else -1.
        String sql = "delete from "+"hr_bestinfo"+ " where bt_mac = " + quoted(mac);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }



}
