/*
 * Converts wristband data beans (heart rate, oxygen, blood pressure, steps, daily totals, sleep
 * and sport records) into database entity rows and hands each row to a per-table DAO; it can also
 * clear stored history for one device and time. One lazily created instance holds the DAO fields,
 * which initDB fills from BaseDaoFactory. Each save and clear method uses one of those fields, so
 * initDB has to run before any of them. Timestamps arrive in milliseconds and are stored as
 * seconds in bt_time, alongside a minute-of-day value taken from the local hour and minute. Some
 * saves also write derived data: saveStep writes per-day step totals, saveSport writes heart-rate
 * chart points with min, max and average, saveSleep works out stage durations, and
 * saveFitDailyData fires an event after storing.
 */
package com.zensatix.orangeday.db;

import android.util.Log;

import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.db.dao.BloodDao;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.MoodPressureDao;
import com.zensatix.orangeday.db.dao.OxDetailDao;
import com.zensatix.orangeday.db.dao.SportAppChartDao;
import com.zensatix.orangeday.db.dao.SportChartDao;
import com.zensatix.orangeday.db.dao.SportDetailDao;
import com.zensatix.orangeday.db.dao.SportTrackDao;
import com.zensatix.orangeday.db.dao.SportTypeDao;
import com.zensatix.orangeday.db.dao.UserDao;
import com.zensatix.orangeday.db.dao.WatchDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepDetailDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepTotalDao;
import com.zensatix.orangeday.db.dao.stepdao.FitDailyDataDao;
import com.zensatix.orangeday.db.dao.stepdao.StepHourDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewDao;
import com.zensatix.orangeday.db.dao.stepdao.StepRunWalkDao;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.FitDailyDataInfo;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.orangeday.entity.SportChartInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.orangeday.entity.WatchInfo;
import com.zensatix.orangeday.entity.sleep.FitSleepItem;
import com.zensatix.orangeday.entity.sleep.SleepDBDetailInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.entity.stepentity.StepHourInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.google.gson.Gson;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.ICalculateSleepItem;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SleepItemData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.SportItem;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TodayTotalData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DaoManager {

    private static final String TAG = "DaoManager";
    /**
     * Created by the first getInstance call and then returned to every later caller.
     */
    private static DaoManager mDaoManager = null;
    /**
     * The DAO fields that initDB assigns stay null until initDB has run.
     */
    private StepPreviewDao mStepPreviewDao;
    private StepPreviewAllDao mStepPreviewAllDao;
    private StepHourDao mStepHourDao;
    private StepRunWalkDao mStepRunWalkDao;
    private FitDailyDataDao mFitDailyData;
    private HrDetailDao mHrDetailDao;
    private OxDetailDao mOxDetailDao;
    private MoodPressureDao mMoodPressureDao;
    private BloodDao mBloodDao;
    private SleepTotalDao mSleepTotalDao;
    private SleepDetailDao mSleepDetailDao;
    //运动
    private SportDetailDao sportDetailDao;
    private SportChartDao sportChartDao;
    private WatchDao watchDao;
    private SportTypeDao sportTypeDao;
    private SportTrackDao sportTrackDao;
    private SportAppChartDao sportAppChartDao;
    private UserDao userDao;

    /**
     * Private so the only way to get an instance is through getInstance.
     */
    private DaoManager() {
    }

    /**
     * The null check is repeated inside the class lock, so two threads that both saw null on the
     * first check don't each build an instance.
     */
    public static DaoManager getInstance() {
        if (mDaoManager == null) {
            synchronized (DaoManager.class) {
                if (mDaoManager == null) {
                    mDaoManager = new DaoManager();
                }
            }
        }
        return mDaoManager;
    }

    /**
     * Asks the factory for one DAO per table, passing the DAO class with its entity class. Calling
     * this again replaces every field with whatever the factory returns on that call.
     */
    public void initDB() {
        mStepPreviewDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewDao.class, StepPreviewInfo.class);
        mStepPreviewAllDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewAllDao.class, StepPreviewAllInfo.class);
        mStepHourDao = BaseDaoFactory.getInstance().getUserHelper(StepHourDao.class, StepHourInfo.class);
        mStepRunWalkDao = BaseDaoFactory.getInstance().getUserHelper(StepRunWalkDao.class, StepRunWalkInfo.class);
        mFitDailyData   = BaseDaoFactory.getInstance().getUserHelper(FitDailyDataDao.class, FitDailyDataInfo.class);
        mHrDetailDao    = BaseDaoFactory.getInstance().getUserHelper(HrDetailDao.class, HrDetailInfo.class);
        mOxDetailDao    = BaseDaoFactory.getInstance().getUserHelper(OxDetailDao.class, OxDetailDbInfo.class);
        mMoodPressureDao= BaseDaoFactory.getInstance().getUserHelper(MoodPressureDao.class, MoodDbInfo.class);
        mBloodDao      = BaseDaoFactory.getInstance().getUserHelper(BloodDao.class, BloodPressureDbInfo.class);

        mSleepTotalDao = BaseDaoFactory.getInstance().getUserHelper(SleepTotalDao.class, SleepDBTotalInfo.class);
        mSleepDetailDao = BaseDaoFactory.getInstance().getUserHelper(SleepDetailDao.class, SleepDBDetailInfo.class);

        //运动
        sportDetailDao = BaseDaoFactory.getInstance().getUserHelper(SportDetailDao.class, SportDetailInfo.class);
        sportChartDao = BaseDaoFactory.getInstance().getUserHelper(SportChartDao.class, SportChartInfo.class);
        sportTypeDao = BaseDaoFactory.getInstance().getUserHelper(SportTypeDao.class, SportTypeInfo.class);
        sportTrackDao = BaseDaoFactory.getInstance().getUserHelper(SportTrackDao.class, SportTrackInfo.class);
        sportAppChartDao = BaseDaoFactory.getInstance().getUserHelper(SportAppChartDao.class, SportAppChartInfo.class);
        watchDao = BaseDaoFactory.getInstance().getUserHelper(WatchDao.class, WatchInfo.class);
    }


    /**
     * 保存心率
     *
     * @param infos
     */
    public void saveHeartRate(List<HeartRateData> infos) {
        HrDetailInfo info;
        // A null or empty list is only logged, and nothing is written.
        if (infos == null || infos.size() <= 0) {
            Log.e(TAG, "saveHeartRate: 心率数据为空");
            return;
        }

        for (HeartRateData data : infos) {
            info = new HrDetailInfo();
            info.setHeartRate(data.getHeartRate());
            // bt_time is stored in seconds, while the Date below needs the original milliseconds.
            info.setBt_time(data.getTimeStamp() / 1000);
            info.setCalendarTime(FDTimeUtil.switchYMD(data.getTimeStamp() / 1000, "yyyyMMddHHmm"));
            Date date = new Date(data.getTimeStamp());
            // Date.getHours and getMinutes read the default time zone, so a sample taken at 14:35
            // local time gives 14 * 60 + 35 = 875.
            info.setTime(date.getHours() * 60 + date.getMinutes());
            // The MAC comes from FitCloudManger and the source id from DeviceTypeManager. Both are
            // read again for every sample, so they reflect the connection at save time.
            info.setBt_mac(FitCloudManger.getInstance().getBleMac());
            info.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
            // Each sample is its own insertOrReplace call, with no batching.
            mHrDetailDao.insertOrReplace(info);
        }

    }

    /**
     * 保存血氧
     *
     * @param oxygens
     */
    public void saveOxygenList(List<OxygenData> oxygens) {
        OxDetailDbInfo oxInfo;
        if (oxygens == null || oxygens.size() <= 0) {
            Log.e(TAG, "saveHeartRate: 血氧数据为空");
            return;
        }
        for (OxygenData data : oxygens) {

            // Builds the same fields as the heart-rate rows, minus the calendar string.
            oxInfo = new OxDetailDbInfo();
            oxInfo.setBt_time(data.getTimeStamp() / 1000);
            oxInfo.setBt_mac(FitCloudManger.getInstance().getBleMac());
            oxInfo.setOxygen(data.getOxygen());
            Date date = new Date(data.getTimeStamp());
            oxInfo.setTime(date.getHours() * 60 + date.getMinutes());
            oxInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
            mOxDetailDao.insertOrReplace(oxInfo);
        }
    }

    /**
     * Stores one oxygen reading taken at the given millisecond timestamp. The value is written as
     * given, with no zero check.
     */
    public void saveTestOxygen(int oxy, long timeStamp) {
        OxDetailDbInfo oxInfo = new OxDetailDbInfo();
        oxInfo.setBt_time(timeStamp / 1000);
        oxInfo.setBt_mac(FitCloudManger.getInstance().getBleMac());
        oxInfo.setOxygen(oxy);
        Date date = new Date(timeStamp);
        oxInfo.setTime(date.getHours() * 60 + date.getMinutes());
        oxInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
        mOxDetailDao.insertOrReplace(oxInfo);
    }

    /**
     * 保存血压
     *
     * @param pressures
     */
    public void saveBloodPressure(List<BloodPressureData> pressures) {
        BloodPressureDbInfo pressureDbInfo;

        if (pressures == null || pressures.size() <= 0) {
            Log.e(TAG, "saveHeartRate: 血压数据为空");
            return;
        }

        for (BloodPressureData data : pressures) {
            pressureDbInfo = new BloodPressureDbInfo();
            pressureDbInfo.setBt_time(data.getTimeStamp() / 1000);
            pressureDbInfo.setBt_mac(FitCloudManger.getInstance().getBleMac());
            // sbp is stored as systolic and dbp as diastolic.
            pressureDbInfo.setSystolicPressure(data.getSbp());
            pressureDbInfo.setDiastolicPressure(data.getDbp());
            Date date = new Date(data.getTimeStamp());
            pressureDbInfo.setTime(date.getHours() * 60 + date.getMinutes());
            pressureDbInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
            mBloodDao.insertOrReplace(pressureDbInfo);
        }
    }

    /**
     * Parameters come diastolic first, then systolic. If either is zero, nothing is stored.
     */
    public void saveTestBloodPressure(int dias, int sys, long timeStamp) {
        BloodPressureDbInfo pressureDbInfo;
        if (dias == 0 || sys == 0) {
            return;
        }
        pressureDbInfo = new BloodPressureDbInfo();
        pressureDbInfo.setBt_time(timeStamp / 1000);
        pressureDbInfo.setBt_mac(FitCloudManger.getInstance().getBleMac());
        pressureDbInfo.setSystolicPressure(sys);
        pressureDbInfo.setDiastolicPressure(dias);
        Date date = new Date(timeStamp);
        pressureDbInfo.setTime(date.getHours() * 60 + date.getMinutes());
        pressureDbInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
        mBloodDao.insertOrReplace(pressureDbInfo);
    }

    /**
     * 保存步数
     *
     * @param datas
     */
    public void saveStep(List<StepData> datas) {
        StepRunWalkInfo walkInfo;
        StepPreviewAllInfo previewInfo;
        // If the list is empty this value is never used; otherwise it holds a sample's timestamp
        // in seconds.
        long time = System.currentTimeMillis() / 1000;
        // The last sample's timestamp of each day in the batch, by day start; each of these days
        // is totalled.
        Map<Long, Long> lastOfDay = new LinkedHashMap<>();

        if (datas == null || datas.size() <= 0) {
            Log.e(TAG, "saveHeartRate: 步数数据为空");
        } else {
            // Every sample becomes one run/walk row. Putting a day key that is already present
            // replaces its value, so lastOfDay ends with the last sample of each day in list
            // order. For example, day A at 08:00 and 09:00 plus day B at 01:00 gives A to 09:00
            // and B to 01:00. That is the latest sample only if the list is in time order.
            for (StepData data : datas) {

                walkInfo = new StepRunWalkInfo();
                time = data.getTimeStamp() / 1000;
                lastOfDay.put(FDTimeUtil.getTimesmorning(time), time);
                walkInfo.setBt_time(data.getTimeStamp() / 1000);
                walkInfo.setBt_mac(FitCloudManger.getInstance().getBleMac());
                walkInfo.setRunsteps(data.getStep());
                walkInfo.setCalories(data.getCalories());
                walkInfo.setDistance(data.getDistance());
                Date date = new Date(data.getTimeStamp());
                walkInfo.setTime(date.getHours() * 60 + date.getMinutes());
                walkInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());

                mStepRunWalkDao.insertOrReplace(walkInfo);
            }


            //计算步数总计
            for (long last : lastOfDay.values()) {
                time = last;
                // Reads back the stored rows for that day using DeviceTypeManager's MAC. The sum
                // below covers whatever rows this query returns, not only the rows written by this
                // call.
                List<StepRunWalkInfo> allInfo = mStepRunWalkDao.getInfoListOneDay(time, DeviceTypeManager.getInstance().getDeviceMac());
                if (allInfo != null && allInfo.size() > 0) {
                    previewInfo = new StepPreviewAllInfo();
                    // The row takes the time of the day's last sample in the batch.
                    previewInfo.setBt_time(time);
                    previewInfo.setBt_mac(DeviceTypeManager.getInstance().getDeviceMac());
                    previewInfo.setCalendar(FDTimeUtil.switchYMD(time, "yyyyMMdd"));

                    // The totals start from the fresh object's values, and each row adds to them.
                    // Rows with 100 and 250 steps give a step total of 350.
                    for (StepRunWalkInfo info : allInfo) {
                        int step = previewInfo.getStep();
                        double calories = previewInfo.getCalories();
                        double distance = previewInfo.getDistance();

                        step += info.getRunsteps();
                        calories += info.getCalories();
                        distance += info.getDistance();

                        previewInfo.setStep(step);
                        previewInfo.setCalories(calories);
                        previewInfo.setDistance(distance);

                    }
                    previewInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());

                    // Written once per day in the batch, after the sums are complete.
                    mStepPreviewAllDao.insertOrReplace(previewInfo);
                }
            }
        }
    }


    /**
     * 保存每日数据
     *
     * @param data
     */
    public void saveFitDailyData(TodayTotalData data) {
        // There is no null check, so data must be non-null.
        FitDailyDataInfo info = new FitDailyDataInfo();
        // The row's time is the zero-clock timestamp of the sample's day, in seconds, rather than
        // the sample's own time.
        info.setBt_time(FDTimeUtil.getZeroClockTimestamp(data.getTimeStamp(), FDTimeUtil.SECOND));
        info.setBt_mac(FitCloudManger.getInstance().getBleMac());
        info.setStep(data.getStep());
        info.setDistance(data.getDistance());
        info.setCalorie(data.getCalorie());
        info.setDeepSleep(data.getDeepSleep());
        info.setLightSleep(data.getLightSleep());
        info.setHeartRate(data.getHeartRate());
        info.setDeltaStep(data.getDeltaStep());
        info.setDeltaDistance(data.getDeltaDistance());
        info.setDeltaCalorie(data.getDeltaCalorie());
        info.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
        mFitDailyData.insertOrReplace(info);
        //每天数据更新了
        PropertyObservable.getInstance().fireEvent(BleEventType.FIT_TODAY_TOTAL_DATA, DeviceTypeManager.getInstance().getDeviceMac(), info);
    }

    /**
     * 睡眠
     *
     * @param sleepData
     */
    public void saveSleep(List<SleepData> sleepData) {

        SleepDBTotalInfo info;
        // A null or empty list writes nothing, and nothing is logged.
        if (sleepData != null && sleepData.size() > 0) {
            for (SleepData sleepInfoData : sleepData) {
                info = new SleepDBTotalInfo();
                info.setBt_time(sleepInfoData.getTimeStamp() / 1000);
                info.setBt_mac(FitCloudManger.getInstance().getBleMac());
                // The calendar here uses yyyy-MM-dd, while heart-rate rows use yyyyMMddHHmm.
                info.setCalendar(FDTimeUtil.switchYMD(sleepInfoData.getTimeStamp() / 1000, "yyyy-MM-dd"));
                List<FitSleepItem> sleepItemList = new ArrayList<>();
                // Item times are cut from milliseconds to seconds. When getItems is null, no JSON
                // is set and the duration block below is skipped because the list stays empty.
                if (sleepInfoData.getItems() != null) {
                    for (SleepItemData sleepItemData : sleepInfoData.getItems()) {
                        FitSleepItem sleepItem = new FitSleepItem();
                        sleepItem.setStatus(sleepItemData.getStatus());
                        sleepItem.setStartTime(sleepItemData.getStartTime() / 1000);
                        sleepItem.setEndTime(sleepItemData.getEndTime() / 1000);
                        sleepItemList.add(sleepItem);
                    }
                    // Serialised before the sort below, so the stored JSON keeps the order the
                    // device sent.
                    info.setSleepStateInfoList(new Gson().toJson(sleepItemList));
                }
                if (sleepItemList.size() > 0) {
                    //对睡眠列表进行排序
                    Collections.sort(sleepItemList, new Comparator<FitSleepItem>() {
                        @Override
                        public int compare(FitSleepItem o1, FitSleepItem o2) {
                            // The difference of two second timestamps is cast to int. This ranks
                            // items correctly as long as the difference fits in an int.
                            return (int) (o1.getStartTime() - o2.getStartTime());
                        }
                    });
                    // calculateSleepDuration removes items whose end is not after their start from
                    // sleepItemList. The copy made just below therefore excludes them.
                    int[] result = calculateSleepDuration(sleepItemList); //睡眠时长
                    info.setTotaldeepsleeptime(result[0]);
                    info.setTotallightsleeptime(result[1]);
                    info.setTotalawakesleeptime(result[2]);
                    List<FitSleepItem> endData = new ArrayList<FitSleepItem>();
                    endData.addAll(sleepItemList);
                    // The first item is always dropped before start and end times are picked; with
                    // no items left, start and end are not set.
                    if (!endData.isEmpty()) {
                        endData.remove(0);
                    }
                    // The list is sorted by start time again. Start is the first item's start, and
                    // end is the end of the item with the latest start.
                    List<FitSleepItem> startTimeSort = endData.stream().sorted(Comparator.comparing(FitSleepItem::getStartTime)).collect(Collectors.toList());
                    if (!startTimeSort.isEmpty()) {
                        info.setStartsleeptime(FDTimeUtil.convertTimestampToMinutes(startTimeSort.get(0).getStartTime()));
                        info.setEndsleeptime(FDTimeUtil.convertTimestampToMinutes(startTimeSort.get(startTimeSort.size() - 1).getEndTime()));
                    }
                    // The total is the sum of the three rounded stage minutes, not a span from
                    // start to end.
                    info.setTotalsleeptime(result[0] + result[1] + result[2]);
                }
                info.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
                mSleepTotalDao.insertOrReplace(info);
            }
        }
    }


    /**
     * Returns minutes as {deep, light, awake}, using status 1 for deep, 2 for light and 3 for
     * awake; other statuses are counted nowhere. Awake items before the first counted or removed
     * item are skipped. Items whose end is not after their start are removed from the caller's
     * list, so the list must be mutable. Example: awake 600 s, then deep 1800 s, then awake 300 s.
     * The first item is skipped, deep = 1800 / 60 = 30 and awake = 300 / 60 = 5, each passed
     * through StepUtil.inValue.
     */
    public static int[] calculateSleepDuration(List<? extends ICalculateSleepItem> sleepItems) {
        long deepDuration = 0;
        long lightDuration = 0;
        long wakeDuration = 0;
        boolean somethingInHead = false;

        for (int i = 0; i < sleepItems.size(); i++) {
            ICalculateSleepItem sleepItem = sleepItems.get(i);
            int status = sleepItem.getCalculateStatus();
            // 跳过开头的清醒状态
            if (status == 3 && !somethingInHead) continue;

            long duration = sleepItem.getCalculateEndTime() - sleepItem.getCalculateStartTime();
            if (duration <= 0) {
                // The index steps back after a removal so the item that shifts into position i is
                // not skipped.
                sleepItems.remove(i--);
                // A removed item also ends the skipping of leading awake items.
                somethingInHead = true;
                continue;
            }

            if (status == 3) {
                wakeDuration += duration;
            } else if (status == 1) {
                deepDuration += duration;
            } else if (status == 2) {
                lightDuration += duration;
            }

            somethingInHead = true;
        }


        // Seconds are divided by 60 as floats, and StepUtil.inValue turns the result into an int.
        int deep = StepUtil.inValue(deepDuration / 60f);
        int light = StepUtil.inValue(lightDuration / 60f);
        int wake = StepUtil.inValue(wakeDuration / 60f);

        int[] res = {deep, light, wake};

        return res;
    }

    /**
     * 保存运动数据记录
     *
     * @param datas
     */
    public void saveSport(List<SportData> datas) {
        // A null or empty list is only logged.
        SportDetailInfo sportDetailInfo;
        if (datas == null || datas.size() <= 0) {
            Log.e(TAG, "saveSport: null");
        } else {
            for (SportData data : datas) {
                sportDetailInfo = new SportDetailInfo();
                sportDetailInfo.setSportsMode(data.getSportType());
                // This seconds value is both the record's bt_time and the base for every chart
                // point's time.
                long time = data.getTimeStamp() / 1000;
                sportDetailInfo.setBt_time(time);
                // Sport rows take the MAC from BleManager, not FitCloudManger.
                sportDetailInfo.setBt_mac(BleManager.getInstance().getMac());
                sportDetailInfo.setDurationTime(data.getDuration());
                // Distance is multiplied by 1000 before it is stored.
                sportDetailInfo.setDistance((data.getDistance() * 1000f));
                sportDetailInfo.setCalories(data.getCalories());
                sportDetailInfo.setStepCount(data.getSteps());
                List<SportItem> items = data.getItems();
                if (items != null && items.size() > 0) {
                    //运动折线点
                    int max = 0;
                    int min = 255;
                    int sum = 0, count = 0;
                    List<SportChartInfo> chartInfos = new ArrayList<>(items.size());
                    for (SportItem item : items) {
                        if (item.getHeartRate() > 0) {
                            SportChartInfo chartInfo = new SportChartInfo();
                            chartInfo.setSportsMode(data.getSportType());
                            chartInfo.setBt_time(time);
                            chartInfo.setBt_mac(BleManager.getInstance().getMac());
                            // Each point's time is the record start plus the item's duration
                            // offset.
                            chartInfo.setCurrentTime(item.getDuration() + time);
                            chartInfo.setHr(item.getHeartRate());
                            chartInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
                            chartInfos.add(chartInfo);
                            int heartRate = chartInfo.getHr();
                            max = heartRate > max ? heartRate : max;
                            min = heartRate < min ? heartRate : min;
                            sum += heartRate;
                            count++;
                        }
                        // These are set after every item, so the values left after the loop cover
                        // all items. Integer division means rates of 120, 125 and 131 give 376 / 3
                        // = 125.
                        sportDetailInfo.setMaxHeartRate(max);
                        sportDetailInfo.setMinHeartRate(min);
                        if (count != 0) {
                            sportDetailInfo.setVerHeartRate(sum / count);
                        } else {
                            sportDetailInfo.setVerHeartRate(0);
                        }
                    }
                    // Called even when every heart rate was zero and the list is empty. If the
                    // record has no items, no chart call is made and the heart-rate fields stay
                    // unset.
                    sportChartDao.insertInfoList(chartInfos);
                }

                sportDetailInfo.setSource_id(DeviceTypeManager.getInstance().getDeviceSourceId());
                // The detail row goes through insertInfo, while the other save methods use
                // insertOrReplace.
                sportDetailDao.insertInfo(sportDetailInfo);
            }
        }
    }


    /**
     * 清除历史数据
     *
     * @param mac
     * @param btTime
     */
    public void fitClearData(String mac, long btTime) {
        // The same mac and btTime go to seven DAOs. The step totals, sport tables and watch table
        // are not touched here.
        mHrDetailDao.cleanOneData(mac, btTime);
        mOxDetailDao.cleanOneData(mac, btTime);
        mSleepTotalDao.cleanOneData(mac, btTime);
        mSleepDetailDao.cleanOneData(mac, btTime);
        mBloodDao.cleanOneData(mac, btTime);
        mStepRunWalkDao.cleanOneData(mac, btTime);
        mFitDailyData.cleanOneData(mac, btTime);
    }

}
