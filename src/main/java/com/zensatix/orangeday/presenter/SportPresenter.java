/*
 * Wraps five per-user DAOs from BaseDaoFactory, for sport detail, chart, track, type-order and
 * app-generated chart rows, and exposes them as plain read and write calls. Most reads first take
 * the MAC from BleManager and return null or 0f when it is empty, which scopes results to the
 * bound device. getAllSportDetailInfo and the no-argument getSportRecordInfo apply no MAC filter,
 * and getSportTypeInfo reads the MAC from SharedPreferencesBles instead. Writes go straight to the
 * DAO without a MAC check. Every method first checks that its DAO is non-null and otherwise
 * returns null, 0f, 0 or an empty list, or does nothing.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.db.dao.SportAppChartDao;
import com.zensatix.orangeday.db.dao.SportChartDao;
import com.zensatix.orangeday.db.dao.SportDetailDao;
import com.zensatix.orangeday.db.dao.SportTrackDao;
import com.zensatix.orangeday.db.dao.SportTypeDao;
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.orangeday.entity.SportChartInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.SportRecordInfo;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动数据存储
 */
public class SportPresenter extends BasePresenter {

    private static String TAG = "SportPresenter";
    private ViewListCallback callback;
    private SportDetailDao sportDetailDao;
    private SportChartDao sportChartDao;
    private SportTrackDao sportTrackDao;
    private SportTypeDao sportTypeDao;
    private Context mContext;
    private SportAppChartDao sportAppChartDao;

    /**
     * Each DAO comes from getUserHelper, given its DAO class and entity class. The context is used
     * later to read the stored MAC in getSportTypeInfo.
     */
    public SportPresenter(Context context, ViewListCallback callback) {
        this.mContext = context;
        this.callback = callback;
        sportDetailDao = BaseDaoFactory.getInstance().getUserHelper(SportDetailDao.class, SportDetailInfo.class);
        sportChartDao = BaseDaoFactory.getInstance().getUserHelper(SportChartDao.class, SportChartInfo.class);
        sportTrackDao = BaseDaoFactory.getInstance().getUserHelper(SportTrackDao.class, SportTrackInfo.class);
        sportTypeDao = BaseDaoFactory.getInstance().getUserHelper(SportTypeDao.class, SportTypeInfo.class);
        sportAppChartDao = BaseDaoFactory.getInstance().getUserHelper(SportAppChartDao.class, SportAppChartInfo.class);

    }

    /**
     * 获得不同类型运动时间
     *
     * @return
     */
    public List<SportRecordInfo> getSportRecordInfo() {
        // The list starts empty and gains one SportRecordInfo per type that has rows, so callers
        // get an empty list rather than null when nothing is stored.
        List<SportRecordInfo> recordList = new ArrayList<>();
        long endTime = System.currentTimeMillis();
        // The range runs from 0 to System.currentTimeMillis(). Unlike the other reads, no MAC is
        // passed, so rows for all devices are included.
        long beginTime = 0;
        if (null != sportDetailDao) {
            // Types are queried in the fixed order 1, 27, 9, 2, 25 and appended in that order;
            // each block applies the same null and empty check before adding.
            List<SportDetailInfo> runList = sportDetailDao.getOneTypeSport(beginTime, endTime, 1);
            if (null != runList && runList.size() > 0) {
                SportRecordInfo info = new SportRecordInfo();
                info.setSportDetailInfoList(runList);
                info.setSportType(1);
                recordList.add(info);
            }
            List<SportDetailInfo> outdoorRunList = sportDetailDao.getOneTypeSport(beginTime, endTime, 27);
            if (null != outdoorRunList && outdoorRunList.size() > 0) {
                SportRecordInfo info = new SportRecordInfo();
                info.setSportDetailInfoList(outdoorRunList);
                info.setSportType(27);
                recordList.add(info);
            }

            List<SportDetailInfo> walkList = sportDetailDao.getOneTypeSport(beginTime, endTime, 9);
            if (null != walkList && walkList.size() > 0) {
                SportRecordInfo info = new SportRecordInfo();
                info.setSportDetailInfoList(walkList);
                info.setSportType(9);
                recordList.add(info);
            }

            List<SportDetailInfo> cycleList = sportDetailDao.getOneTypeSport(beginTime, endTime, 2);
            if (null != cycleList && cycleList.size() > 0) {
                SportRecordInfo info = new SportRecordInfo();
                info.setSportDetailInfoList(cycleList);
                info.setSportType(2);
                recordList.add(info);
            }


            List<SportDetailInfo> ellipticalList = sportDetailDao.getOneTypeSport(beginTime, endTime, 25);
            if (null != ellipticalList && ellipticalList.size() > 0) {
                SportRecordInfo info = new SportRecordInfo();
                info.setSportDetailInfoList(ellipticalList);
                info.setSportType(25);
                recordList.add(info);
            }
        }
        return recordList;
    }

    /**
     * 获得全部运动界面运动记录
     *
     * @return
     */
    public List<SportDetailInfo> getSportRecordInfo(long beginTime, long endTime, int type) {
        // Filters by type, time range and the bound MAC; an empty MAC gives null rather than an
        // empty list.
        if (null != sportDetailDao) {
            String mBindMac = BleManager.getInstance().getMac();
            if (!CommonUtils.isEmtype(mBindMac))
                return sportDetailDao.getOneTypeSportFromMac(beginTime, endTime, type, mBindMac);
        }
        return null;
    }

    /***
     * 获得指定时间段内的全部运动记录
     */
    public List<SportDetailInfo> getAllSportDetailInfo(long beginTime, long endTime) {
        // No MAC filter here, so records from every device within the range are returned.
        if (null != sportDetailDao)
            return sportDetailDao.getAll(beginTime, endTime);

        return null;
    }

    /***
     * 获得指定时间对应的运动的记录
     */
    public SportDetailInfo getOneSportInfo(long bt_time) {
        if (null != sportDetailDao) {
            String mBindMac = BleManager.getInstance().getMac();
            if (CommonUtils.isEmtype(mBindMac))
                return null;
            // The lookup uses the exact bt_time together with the MAC.
            return sportDetailDao.getSportInfo(bt_time, mBindMac);
        }
        return null;
    }

    /**
     * 存储运动对应的数据
     *
     * @param detailInfoList
     */
    public void setSportDetailInfo(List<SportDetailInfo> detailInfoList) {
        // The two overloads call different DAO methods: the list form uses insertInfoList and the
        // single form uses insertOrReplace.
        if (null != sportDetailDao)
            sportDetailDao.insertInfoList(detailInfoList);
    }

    /**
     * 存储运动对应的数据
     *
     * @param detailInfoList
     */
    public void setSportDetailInfo(SportDetailInfo detailInfoList) {
        if (null != sportDetailDao)
            sportDetailDao.insertOrReplace(detailInfoList);
    }

    /**
     * 获得指定这个运动的图表数据
     *
     * @param bTime
     * @return
     */
    public List<SportChartInfo> getSportChartInfo(long bTime) {
        if (null != sportChartDao) {
            String mBindMac = BleManager.getInstance().getMac();
            if (CommonUtils.isEmtype(mBindMac))
                return null;
            // Chart points are matched on the exact start time, while the track and app-chart
            // reads below accept a window around it.
            return sportChartDao.getSportInfo(bTime, mBindMac);
        }
        return null;
    }

    /**
     * 存储运动对应的数据
     *
     * @param chartInfo
     */
    public void setSportChartInfoList(List<SportChartInfo> chartInfo) {
        if (null != sportChartDao)
            sportChartDao.insertInfoList(chartInfo);
    }

    /**
     * 获得轨迹对应的数据
     *
     * @param bTime
     */
    public List<SportTrackInfo> getSportTrackInfo(long bTime) {
        if (null != sportTrackDao) {
            String mBindMac = BleManager.getInstance().getMac();
            // The MAC is logged to LogData/sportShow.txt on every call, before the empty check.
            LoggerUtil.i(TAG, "getSportTrackInfo mac -->" + mBindMac, "LogData/sportShow.txt", false);
            if (CommonUtils.isEmtype(mBindMac))
                return null;
            // Rows within 15 either side of bTime are accepted, so a track whose key differs
            // slightly from the detail record's time still matches; bTime 1000 queries 985 to
            // 1015.
            return sportTrackDao.getSportTrackInfoList(bTime - 15, bTime + 15, mBindMac);
        }
        return null;
    }

    /**
     * 存储运动轨迹对应的数据
     *
     * @param trackInfoList
     */
    public void insertInfoList(List<SportTrackInfo> trackInfoList) {
        if (null != sportTrackDao)
            sportTrackDao.insertInfoList(trackInfoList);
    }

    /**
     * 获得当月的总里程
     *
     * @return
     */
    public float getSportMonthDistance() {
        if (null != sportDetailDao) {
            String mBindMac = BleManager.getInstance().getMac();
            if (CommonUtils.isEmtype(mBindMac))
                return 0f;
            // The range comes from getFirstDayOfMonth1 and getLastDayOfMonth1, so the total covers
            // the current month, not a chosen one. An empty MAC also yields 0f, which looks the
            // same as a month with no distance.
            return sportDetailDao.getAllDistanceTotalSomeTime(FDTimeUtil.getFirstDayOfMonth1(),
                    FDTimeUtil.getLastDayOfMonth1(), mBindMac);
        }
        return 0f;
    }

    /**
     * 获得本月的总数据
     *
     * @param
     * @return
     */
    public SportDetailInfo getSportMonthTotal() {
        if (null != sportDetailDao) {
            String mBindMac = BleManager.getInstance().getMac();
            if (CommonUtils.isEmtype(mBindMac))
                return null;
            return sportDetailDao.getAllTotalSomeTime(FDTimeUtil.getFirstDayOfMonth1(),
                    FDTimeUtil.getLastDayOfMonth1(), mBindMac);
        }
        return null;
    }

    /**
     * 获取当前月的运动数据（运动数据包含室内和室外总时间的运动距离）
     * 获取当月某个类型运动的数据
     *
     * @param type
     */
    public float getSportDistance(int type) {
        if (null != sportDetailDao) {
            String mBindMac = BleManager.getInstance().getMac();
            if (CommonUtils.isEmtype(mBindMac))
                return 0f;
            // Uses the same current-month range as getSportMonthDistance, narrowed to one type.
            return sportDetailDao.getAllDistanceSomeTime(type,
                    FDTimeUtil.getFirstDayOfMonth1(),
                    FDTimeUtil.getLastDayOfMonth1(), mBindMac);
        }
        return 0f;
    }

    /**
     * 获取当前月的运动卡片消耗的总卡路里
     *
     * @param type
     */
    public float getSportCalories(int type) {
        if (null != sportDetailDao) {
            String mBindMac = BleManager.getInstance().getMac();
            if (CommonUtils.isEmtype(mBindMac))
                return 0f;
            // Uses the same current-month range and type filter as getSportDistance, but sums
            // calories.
            return sportDetailDao.getAllCaloriesSomeTime(type,
                    FDTimeUtil.getFirstDayOfMonth1(),
                    FDTimeUtil.getLastDayOfMonth1(), mBindMac);
        }

        return 0f;
    }


    /***
     * 保存运动类型的顺序
     * @param sportTypeInfo
     */
    public void insetInfoList(SportTypeInfo sportTypeInfo) {
        if (null != sportTypeDao)
            sportTypeDao.insertOrReplace(sportTypeInfo);
    }

    /**
     * 获取运动的顺序
     *
     * @return
     */
    public SportTypeInfo getSportTypeInfo() {
        // The MAC is read from SharedPreferencesBles under BLE_MAC rather than from BleManager, so
        // this lookup does not depend on BleManager reporting a MAC.
        String macAddress = SharedPreferencesBles.getSharedStringData(mContext, SharedPreferencesBles.BLE_MAC);
        if (null != sportTypeDao && !CommonUtils.isEmtype(macAddress)){
            SportTypeInfo info = sportTypeDao.getSportTypeInfo(macAddress);
            return info;
        }
        return null;
    }

    /***
     * 删除数据
     * @param mac
     */
    public int deleteSportTypeData(String mac) {
        // Returns the DAO's delete result, or 0 when the DAO is missing or mac is empty, so a 0
        // alone does not show which case occurred.
        if (null != sportTypeDao && !CommonUtils.isEmtype(mac))
            return sportTypeDao.delete(mac);

        return 0;
    }

    /**
     * 获取运动平均值的专用接口
     *
     * @param bTime
     */
    public List<SportAppChartInfo> getSportAppChartInfo(long bTime) {
        if (null != sportAppChartDao) {
            String mBindMac = BleManager.getInstance().getMac();
            if (CommonUtils.isEmtype(mBindMac))
                return null;
            // Uses the same 15-either-side window around bTime as getSportTrackInfo.
            return sportAppChartDao.getSportInfo(bTime - 15, bTime + 15, mBindMac);
        }
        return null;
    }

    /**
     * app自己生成的平均值数据保存在这个张表里面
     *
     * @param sportInfoList
     */
    public void insetInfoList(List<SportAppChartInfo> sportInfoList) {
        // Pairs with getSportAppChartInfo. The overload taking one SportTypeInfo writes through
        // sportTypeDao instead, so the argument type decides which DAO receives the data.
        if (null != sportAppChartDao)
            sportAppChartDao.insertInfoList(sportInfoList);
    }


}
