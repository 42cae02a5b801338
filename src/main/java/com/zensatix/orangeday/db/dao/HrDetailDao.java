/*
 * Stores heart-rate samples (HrDetailInfo) in hr_detail and answers per-device time-range reads, a
 * latest-reading lookup, and deletes. All reads funnel through query, which appends the caller's
 * WHERE fragment, including any ORDER BY, to a select. It then maps the rows through getResult and
 * closes the cursor. Deletes either remove queried rows one by one or run raw delete statements
 * whose result is a 0/-1 flag.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

import java.util.List;

/**
 *
 * 心率
 */

public class HrDetailDao extends BaseUserDao<HrDetailInfo> {

    private static final String TAG = "HrDetailDao";

    /**
     * sqlEscapeString quotes the mac and doubles inner single quotes; a null becomes 'null'.
     */
    private static String quoted(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        String tableName = "hr_detail";
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext,tableName,false);
    }

    @Override
    public List<HrDetailInfo> query(String where) {
        // An empty or null where reads every row of hr_detail.
        String querySql = "select * from hr_detail";
        if (!TextUtils.isEmpty(where)) {
            querySql = querySql + " where " + where;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<HrDetailInfo> list = getResult(cursor, new HrDetailInfo());
        cursor.close();
        return list;
    }

    //一天内容
    public HrDetailInfo getNewHrInfo(long  dayStart, String mac) {

        // Only records between the morning and the night of dayStart count.
        // Newest first, so index 0 is the latest.
        List<HrDetailInfo> list = query("bt_time >= " + DateConvertUtils.getTimesmorning( dayStart) +" and bt_time < " + DateConvertUtils.getTimesnight(dayStart) +" and bt_mac = " + quoted(mac) + " order by bt_time desc");
        // If the device has no sample that day, the result is null rather than an empty list.
        if (list == null || list.size() <=0){
            return null;
        }
        return list.get(0);
    }


    //一天内容
    public List<HrDetailInfo> getInfoNewListOneDay(long  dayStart, String mac) {

        DateConvertUtils.getTimesmorning( dayStart);

        // Only an upper bound applies, so all earlier samples of the device are included, oldest
        // first, unlike the single-day window in getNewHrInfo.
        return query("bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac) + " order by bt_time"
        );
    }


    //一天内容
    public List<HrDetailInfo> getInfoListOneDay(long dayStart, String mac) {
        // Uses a single-day window from the DateConvertUtils bounds, sorted ascending by bt_time,
        // the reverse of getNewHrInfo.
        return query(" bt_time >= " + DateConvertUtils.getTimesmorning(dayStart)
                + " and bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac) + " order by bt_time"
        );
    }


    //一段时间内容
    public List<HrDetailInfo> getInfoListOneTimeOderDay(long dayStart, long dayEnd, String mac) {
        // Both ends are exclusive: with dayStart 100 and dayEnd 200, only stamps 101 to 199 match.
        return query(" bt_time > " + dayStart
                + " and bt_time < " + dayEnd
                + " and bt_mac = " + quoted(mac)
                + " order by bt_time"
        );
    }


    public void delStep(long dayStart, String mac) {
        // Uses a raw 86400 window from dayStart rather than the DateConvertUtils bounds; each
        // matched row is then removed through delete.
        List<HrDetailInfo> list = query(" bt_time >= " + dayStart
                + " and bt_time < " + (dayStart + 24 * 60 * 60L)
                + " and bt_mac = " + quoted(mac)
        );
        if (list == null || list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            delete(list.get(i));
        }
    }

    /**
     * 获取用户所有未上传的数据
     */
    public List<HrDetailInfo> getStepNoUpload(long upTime) {

        // Ignores bt_mac and returns samples of all devices from upTime onward, oldest first.
        return query(" bt_time >= " + upTime+" order by bt_time "
        );

    }

    //清空数据
    public int cleanData(String mac){
        // Returns 0 when the cursor returned for the delete has no rows, otherwise -1.
        String sql = "delete from "+"hr_detail"+ " where bt_mac = " + quoted(mac);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

    //清空数据
    public int cleanOneData(String mac,long time){
        // Deletes from the morning bound of time onward without an upper limit; the 0/-1 result
        // works as in cleanData.
        String sql = "delete from "+"hr_detail"+ " where bt_mac = " + quoted(mac) + " and bt_time >= "+ DateConvertUtils.getTimesmorning(time);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }



}
