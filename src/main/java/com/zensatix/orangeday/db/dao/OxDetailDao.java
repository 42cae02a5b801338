/*
 * Holds blood-oxygen samples (OxDetailDbInfo) in ox_detail and serves per-device day and range
 * reads, the device's newest sample, deletes, and a half-hour chart summary. Every read builds a
 * WHERE fragment and goes through query, which maps the rows via getResult.
 * getHalfHourInfoListOneDayDesc runs one query for each slot that FDTimeUtil produces for
 * currentTime and averages the oxygen values. It rounds the average through StepUtil.formatNumber
 * and writes the value and slot bounds into the caller's ChartInfo list at the same index.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.HalfAnHourInfo;

import java.util.List;

public class OxDetailDao extends BaseUserDao<OxDetailDbInfo> {

    private static final String TAG = "OxDetailDao";

    /**
     * Escapes and quotes a value for SQL; a null becomes 'null'.
     */
    private static String quoted(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        String tableName = "ox_detail";
        return DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext,tableName,false);
    }

    @Override
    public List<OxDetailDbInfo> query(String where) {
        // An empty where reads every ox_detail row; any ORDER BY travels inside where.
        String querySql = "select * from ox_detail";
        if (!TextUtils.isEmpty(where)) {
            querySql = querySql + " where " + where;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<OxDetailDbInfo> list = getResult(cursor, new OxDetailDbInfo());
        cursor.close();
        return list;
    }

    //一天内容
    public List<OxDetailDbInfo> getInfoNewListOneDay(long dayStart, String mac) {

        // Only the night bound limits time, so earlier days of the device come back as well,
        // oldest first.
        return query("bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac) + " order by bt_time"
        );
    }


    //一天内容
    public List<OxDetailDbInfo> getInfoListOneDay(long dayStart, String mac) {
        return query(" bt_time >= " + DateConvertUtils.getTimesmorning(dayStart)
                + " and bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac) + " order by bt_time"
        );
    }



    //一天内容
    public List<OxDetailDbInfo> getInfoListOneDayDesc(long dayStart, String mac) {
        // Uses the same day window as getInfoListOneDay but sorts newest first.
        return query(" bt_time >= " + DateConvertUtils.getTimesmorning(dayStart)
                + " and bt_time < " + DateConvertUtils.getTimesnight(dayStart)
                + " and bt_mac = " + quoted(mac) + " order by bt_time desc"
        );
    }

    //获取血氧半小时统计列表数据
    public List<ChartInfo> getHalfHourInfoListOneDayDesc(long currentTime,
                                                              String mac, List<ChartInfo> chartInfoList) {
        //获取半小时列表
        List<HalfAnHourInfo> halfAnHourInfoList = FDTimeUtil.getHalfAnHourInfoList(currentTime);

        // chartInfoList must hold at least as many entries as there are half-hour slots, since
        // slot i writes into chartInfoList.get(i); entries past the slot count are left untouched.
        for (int i=0;i<halfAnHourInfoList.size();i++) {
            HalfAnHourInfo halfAnHourInfo = halfAnHourInfoList.get(i);
            //从数据库中查询半小时的血氧数据
            List<OxDetailDbInfo> oxDetailDbInfoList = query(" bt_time >= " + halfAnHourInfo.getStartTime()
                    + " and bt_time < " + halfAnHourInfo.getEndTime()
                    + " and bt_mac = " + quoted(mac) + " order by bt_time desc"
            );
            // A slot without samples keeps sum at 0, so the chart gets 0 for it rather than a gap.
            int sum = 0;
            if (oxDetailDbInfoList != null && oxDetailDbInfoList.size() > 0) {
                for (int j = 0; j < oxDetailDbInfoList.size(); j++) {
                    sum += oxDetailDbInfoList.get(j).getOxygen();
                }

                // Integer division truncates before the rounding step: oxygen values 97, 98 and 98
                // sum to 293, and 293 / 3 gives 97.
                sum = sum / oxDetailDbInfoList.size();
                //格式化数据
                sum = StepUtil.formatNumber(sum, 0).intValue();
            }
            // The value, start and end of the slot are stored together, so each point carries its
            // own time range.
            chartInfoList.get(i).setValue(sum);
            chartInfoList.get(i).setTimestamp(halfAnHourInfo.getStartTime());
            chartInfoList.get(i).setTimestamp2(halfAnHourInfo.getEndTime());

        }
        return chartInfoList;
    }

    //一段时间内容
    public List<OxDetailDbInfo> getInfoListOneTimeOderDay(long dayStart, long dayEnd, String mac) {
        // Both ends are exclusive, so samples stamped exactly at dayStart or dayEnd are skipped.
        return query(" bt_time > " + dayStart
                + " and bt_time < " + dayEnd
                + " and bt_mac = " + quoted(mac)
                + " order by bt_time"
        );
    }

    public OxDetailDbInfo getNewLimit(String mac) {

        // Reads every sample of the device newest first and keeps only index 0; if that mac has no
        // rows, the result is null.
        List<OxDetailDbInfo> list = query(" bt_mac = " + quoted(mac) + " order by bt_time desc"
        );
        return list.size()>0 ? list.get(0) : null;
    }

    public void delOx(long dayStart, String mac) {
        // Uses a raw 86400 window from dayStart with the end exclusive: dayStart 0 covers 0 to
        // 86399.
        List<OxDetailDbInfo> dbList = query(" bt_time >= " + dayStart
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
    public List<OxDetailDbInfo> getStepNoUpload(long upTime) {

        // Returns samples of all devices from upTime on, oldest first.
        return query(" bt_time >= " + upTime
                + " order by bt_time "
        );

    }

    //清空数据
    public int cleanData(String mac){
        // The result is 0 when the cursor from the delete holds no rows, else -1.
        String sql = "delete from "+"ox_detail"+ " where bt_mac = " + quoted(mac);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
    public int cleanOneData(String mac,long time){
        // Removes the device's samples from the morning bound of time onward, later days included.
        String sql = "delete from "+"ox_detail"+ " where bt_mac = " + quoted(mac) + " and bt_time >= "+ DateConvertUtils.getTimesmorning(time);
        Cursor cursor = getCursor(sql);
        if (cursor.getCount() == 0){
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }
}
