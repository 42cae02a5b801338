/*
 * Reads and writes rows of the sport_detail table, selected by bt_time and, for multi-band
 * lookups, by bt_mac. Every list lookup builds a WHERE fragment and hands it to query, which
 * prepends the select and maps the cursor into SportDetailInfo objects through the inherited
 * getCursor and getResult. The sum methods instead build a whole aggregate statement and read back
 * the single mapped row. Text values such as the band MAC are quoted through sqlString, while
 * numbers are concatenated directly. getAll, the getOneType lookups and getSportInfo return null
 * rather than an empty list, while getInfoListOneDay returns the query result as is.
 */
package com.zensatix.orangeday.db.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.db.DBUpdate;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseUserDao;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.List;

public class SportDetailDao extends BaseUserDao<SportDetailInfo> {

    private String TAG = "SportDetailDao";

    /**
     * Quotes a value as an SQL string literal: sqlEscapeString wraps it in single quotes and
     * doubles embedded quotes, so O'B becomes 'O''B'. String.valueOf turns a null mac into the
     * text 'null', which matches only rows whose bt_mac holds that text.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public String createTable() {
        // The CREATE statement is looked up by table name from DBUpdate rather than written here.
        String createSql = DBUpdate.getInstance().getSqlByTablename(AppConfig.mContext, "sport_detail", false);
        LoggerUtil.i(TAG, "createTable: sql--->" + createSql);
        return createSql;
    }

    /**
     * 根据指定的条件，筛选表中的数据
     */
    @Override
    public List<SportDetailInfo> query(String condition) {
        String querySql = "select * from sport_detail";
        // TextUtils.isEmpty treats null and "" alike, so either gives an unfiltered select of the
        // whole table. The condition may also carry an order by clause after the filter, as the
        // callers below pass.
        if (!TextUtils.isEmpty(condition)) {
            querySql = querySql + " where " + condition;
        }
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportDetailInfo> list = getResult(cursor, new SportDetailInfo());
        cursor.close();
        return list;
    }


    /**
     * 获取某一段时间内所有的运动数据
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<SportDetailInfo> getAll(long startTime, long endTime) {
        // The range is half open, from startTime inclusive up to endTime exclusive, so adjacent
        // windows such as [0,100) and [100,200) never share a row. An empty result is turned into
        // null.
        List<SportDetailInfo> list = query(" bt_time >= " + startTime + " and " + "bt_time" +
                " < " + endTime + "");
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * 获取某一单项的所有运动数据，按照时间降序排列
     *
     * @param sportsMode 运动编号
     * @return
     */
    public List<SportDetailInfo> getOneTypeAllSport(int sportsMode) {
        // Rows come back newest first because the order by clause rides along inside the condition
        // string handed to query.
        List<SportDetailInfo> list = query(" sportsMode == " + sportsMode +
                " order by bt_time desc");
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * 获取某一段时间内，某一单项的所有运动数据，按照时间降序排列
     *
     * @param startTime
     * @param endTime
     * @param sportsMode 运动编号
     * @return
     */
    public List<SportDetailInfo> getOneTypeSport(long startTime, long endTime, int sportsMode) {
        List<SportDetailInfo> list = query(" bt_time >= " + startTime + " and " + "bt_time" +
                " < " + endTime + " and sportsMode == " + sportsMode + " order by bt_time desc");
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * 获取某一段时间内，某一单项的所有运动数据，按照时间降序排列
     *
     * @param startTime
     * @param endTime
     * @param sportsMode 运动编号 0或-1：不区分运动类型
     * @param mac        指定的手环mac
     * @return
     */
    public List<SportDetailInfo> getOneTypeSportFromMac(long startTime, long endTime, int sportsMode, String mac) {
        String queryMessage;
        // Both 0 and -1 mean any sport type, so the sportsMode filter is dropped and only the time
        // window and the MAC restrict the rows. For example, sportsMode -1 returns every session
        // of that band in the window, while sportsMode 5 adds sportsMode == 5.
        if (sportsMode == 0 || sportsMode == -1) {
            queryMessage = " bt_time >= " + startTime + " and " + "bt_time" +
                    " < " + endTime + " and" + " bt_mac = " + sqlString(mac) + " order by bt_time desc";
        } else {
            queryMessage = " bt_time >= " + startTime + " and " + "bt_time" +
                    " < " + endTime + " and sportsMode == " + sportsMode + " and" + " bt_mac = " + sqlString(mac) + " order by bt_time desc";
        }
        List<SportDetailInfo> list = query(queryMessage);
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * 根据每次运动的时间戳，查询指定的运动数据
     *
     * @param time
     * @return
     */
    public SportDetailInfo getSportInfo(long time) {
        // Matches the exact timestamp across all bands. If several rows share it, the first row
        // the cursor returns wins, since no ordering is applied.
        List<SportDetailInfo> list = query(" bt_time = " + time);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 根据每次运动的时间戳，查询指定的运动数据
     *
     * @param time
     * @return
     */
    public SportDetailInfo getSportInfo(long time, String mac) {
        // Same lookup narrowed to one band, so equal timestamps from different bands no longer
        // collide.
        List<SportDetailInfo> list = query(" bt_time = " + time + " and bt_mac = " + sqlString(mac));
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 插入多条数据
     *
     * @param list
     */
    public void insertInfoList(List<SportDetailInfo> list) {
        super.insertOrReplace(list);
    }

    /**
     * 插入一条数据
     *
     * @param info
     */
    public void insertInfo(SportDetailInfo info) {
        super.insertOrReplace(info);
    }


    /**
     * 多手环,获取某一段时间的运动总距离
     *
     * @param startTime
     * @param endTime
     * @param mac
     * @return
     */
    public float getAllDistanceTotalSomeTime(long startTime, long endTime, String mac) {
        String querySql = "";
        // The sportsMode values that count toward the total depend on the device type from
        // DeviceTypeManager. Type 1 sums modes 5, 13, 9 and 93, and any other type sums 1, 2, 9,
        // 8, 21, 26, 27 and 35. A mode missing from the chosen list adds nothing, even if its rows
        // carry a distance.
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            querySql = "select " +
                    "sum(distance) as distance " +
                    "from sport_detail where " +
                    "bt_time >= " + startTime +
                    " and " + "bt_time" + " < " + endTime +
                    " and " + "bt_mac" + " = " + sqlString(mac) +
                    " and ((sportsMode = 5)" +
                    " or (sportsMode = 13)" +
                    " or (sportsMode = 9)" +
                    " or (sportsMode = 93))";
        } else {
            querySql = "select " +
                    "sum(distance) as distance " +
                    "from sport_detail where " +
                    "bt_time >= " + startTime +
                    " and " + "bt_time" + " < " + endTime +
                    " and " + "bt_mac" + " = " + sqlString(mac) +
                    " and ((sportsMode = 1)" +
                    " or (sportsMode = 2)" +
                    " or (sportsMode = 9)" +
                    " or (sportsMode = 8)" +
                    " or (sportsMode = 21)" +
                    " or (sportsMode = 26)" +
                    " or (sportsMode = 27)" +
                    " or (sportsMode = 35))";
        }

        Log.i(TAG, "query: querySql--->" + querySql);
        // An aggregate without group by yields one row, and its distance alias is read back
        // through getDistance. The cursor is closed on both paths before returning, and 0 is
        // returned only if getResult maps no row.
        Cursor cursor = getCursor(querySql);
        List<SportDetailInfo> list = getResult(cursor, new SportDetailInfo());
        if (list.size() > 0) {
            SportDetailInfo info = list.get(0);
            cursor.close();
            return info.getDistance();
        }
        cursor.close();
        return 0;
    }

    /**
     * 获取某一段时间的总数据
     *
     * @param startTime
     * @param endTime
     * @param mac
     * @return
     */
    public SportDetailInfo getAllTotalSomeTime(long startTime, long endTime, String mac) {
        // Only the three summed columns are selected, so the returned SportDetailInfo carries
        // totals for distance, calories and durationTime over the window for one band and nothing
        // else. Null is returned only when no row is mapped.
        String querySql = "select " +
                "sum(distance) as distance, " +
                "sum(calories) as calories, " +
                "sum(durationTime) as durationTime " +
                "from sport_detail where " +
                "bt_time >= " + startTime +
                " and " + "bt_time" + " < " + endTime +
                " and " + "bt_mac" + " = " + sqlString(mac);
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportDetailInfo> list = getResult(cursor, new SportDetailInfo());
        if (list.size() > 0) {
            SportDetailInfo info = list.get(0);
            cursor.close();
            return info;
        }
        cursor.close();
        return null;
    }

    /**
     * 获取运动总距离
     *
     * @param sportsMode
     * @return
     */
    public float getAllDistance(int sportsMode) {
        // Totals distance for one sportsMode across every band and all time, with no bt_mac or
        // bt_time filter.
        String querySql = "select " +
                "sum(distance) as distance " +
                "from sport_detail where " +
                "(sportsMode = " + sportsMode +
                ")";
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportDetailInfo> list = getResult(cursor, new SportDetailInfo());
        if (list.size() > 0) {
            SportDetailInfo info = list.get(0);
            cursor.close();
            return info.getDistance();
        }
        cursor.close();
        return 0;
    }

    /**
     * 多手环,获取某一单项的，某一段时间的运动总距离
     *
     * @param sportsMode
     * @param startTime
     * @param endTime
     * @param mac
     * @return
     */
    public float getAllDistanceSomeTime(int sportsMode, long startTime, long endTime, String mac) {
        // Same sum as getAllDistance, restricted to one band and the half-open window [startTime,
        // endTime).
        String querySql = "select " +
                "sum(distance) as distance " +
                "from sport_detail where " +
                "bt_time >= " + startTime +
                " and " + "bt_time" + " < " + endTime +
                " and " + "bt_mac" + " = " + sqlString(mac) +
                " and (sportsMode = " + sportsMode +
                ")";
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportDetailInfo> list = getResult(cursor, new SportDetailInfo());
        if (list.size() > 0) {
            SportDetailInfo info = list.get(0);
            cursor.close();
            return info.getDistance();
        }
        cursor.close();
        return 0;
    }

    /**
     * 获取某一单项的总卡路里值
     *
     * @param sportsMode
     * @return
     */
    public float getAllCalories(int sportsMode) {
        // Calories counterpart of getAllDistance: one mode, every band, all time.
        String querySql = "select " +
                "sum(calories) as calories " +
                "from sport_detail where " +
                "(sportsMode = " + sportsMode +
                ")";
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportDetailInfo> list = getResult(cursor, new SportDetailInfo());
        if (list.size() > 0) {
            SportDetailInfo info = list.get(0);
            cursor.close();
            return info.getCalories();
        }
        cursor.close();
        return 0;
    }

    /**
     * 多手环,获取某一单项的，某一段时间的总卡路里值
     *
     * @param sportsMode
     * @param startTime
     * @param endTime
     * @param mac
     * @return
     */
    public float getAllCaloriesSomeTime(int sportsMode, long startTime, long endTime, String mac) {
        // Calories counterpart of getAllDistanceSomeTime, with the same window and MAC rules.
        String querySql = "select " +
                "sum(calories) as calories " +
                "from sport_detail where " +
                "bt_time >= " + startTime +
                " and " + "bt_time" + " < " + endTime +
                " and " + "bt_mac" + " = " + sqlString(mac) +
                " and (sportsMode = " + sportsMode +
                ")";
        Log.i(TAG, "query: querySql--->" + querySql);
        Cursor cursor = getCursor(querySql);
        List<SportDetailInfo> list = getResult(cursor, new SportDetailInfo());
        if (list.size() > 0) {
            SportDetailInfo info = list.get(0);
            cursor.close();
            return info.getCalories();
        }
        cursor.close();
        return 0;
    }

    /**
     * 清空手环数据库的sport_detail表的数据
     *
     * @param mac
     * @return
     */
    public int cleanData(String mac) {
        // The delete statement is run through getCursor. The method returns 0 when the resulting
        // cursor reports no rows and -1 otherwise, so the value is not a count of deleted rows.
        String deleteSql = "delete from sport_detail where " + "bt_mac" + " = " + sqlString(mac);
        Cursor cursor = getCursor(deleteSql);
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.close();
        return -1;
    }

    /**
     * 获取某一天的数据
     *
     * @param todayDate
     * @param mac
     * @return List<SportDetailInfo>
     */
    public List<SportDetailInfo> getInfoListOneDay(long todayDate, String mac) {
        // The day bounds come from DateConvertUtils.getTimesmorning and getTimesnight for the
        // given date, used as an inclusive start and an exclusive end. Unlike the lookups above,
        // the query result is returned directly, so an empty list can come back instead of null.
        String queryMessage = " bt_time >= " + DateConvertUtils.getTimesmorning(todayDate) + " and " + "bt_time" +
                " < " + DateConvertUtils.getTimesnight(todayDate) + " and" + " bt_mac = " + sqlString(mac) +
                " order by bt_time desc";
        return query(queryMessage);
    }

    public List<SportDetailInfo> getInfoListOneDay(long todayDate) {
        String queryMessage = " bt_time >= " + DateConvertUtils.getTimesmorning(todayDate) + " and " + "bt_time" +
                " < " + DateConvertUtils.getTimesnight(todayDate) + " order by bt_time desc";
        return query(queryMessage);
    }

    /**
     * Deletes one band's rows in the window [currUtcTime, currUtcTime + 86400). It fetches them
     * first and then removes each one through the inherited delete. For currUtcTime 1000 this
     * covers 1000 <= bt_time < 87400. Nothing happens when no row matches.
     */
    public void delSportDetail(long currUtcTime, String mac) {
        final List<SportDetailInfo> list = query(" bt_time >= " + currUtcTime + " and " + "bt_time" +
                " < " + (currUtcTime + 86400) + " and" + " bt_mac = " + sqlString(mac));
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                delete(list.get(i));
            }
        }
    }

}
