/*
 * Loads one day's sleep summary for the day in mCheckTime from the sleep total DAO and turns it
 * into timeline chart segments and deep, light and awake pie angles, which go to the
 * ISleepDayPresenter callback through todayData. todaySleep chooses the parsing path by device
 * type: the Fit path reads FitSleepItem records with start and end seconds, and the UTE path reads
 * UploadSleepDetailDayInfo records with a calendar date plus minute offsets. chartInfoList and
 * sleepDBTotalInfo are rebuilt on each load and read afterwards by selettValue and getHaveData, so
 * a load has to run before those report data. changeTimeStap, initCheckTime and changeTimeSleep
 * move mCheckTime and tell the view through selectTime whether a later day can be chosen.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.util.Log;

import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.db.dao.sleepdao.SleepTotalDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.sleep.FitSleepItem;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.entity.sleep.UploadSleepDetailDayInfo;
import com.zensatix.orangeday.interfaces.ISleepDayPresenter;
import com.zensatix.orangeday.unit.GsonUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class SleepDayPresenter {
    private static String TAG = "SleepDayPresenter";
    private Context context;
    private SleepTotalDao mSleepTotalDao;
    private ISleepDayPresenter mISleepDayPresenter;
    /**
     * Day being shown. changeTimeStap first snaps it to the start of its day with getTimesmorning
     * and then steps it in whole days.
     */
    private long mCheckTime = FDTimeUtil.getTimeStap();
    private List<ChartInfo> chartInfoList = null;
    private SleepDBTotalInfo sleepDBTotalInfo = null;

    public SleepDayPresenter(Context context, ISleepDayPresenter mISleepDayPresenter) {
        this.context = context;
        this.mISleepDayPresenter = mISleepDayPresenter;
        mSleepTotalDao = BaseDaoFactory.getInstance().getUserHelper(SleepTotalDao.class, SleepDBTotalInfo.class);
    }

    /**
     * Only device types 1 and 2 start a load. Any other type leaves the lists and the callback
     * untouched.
     */
    public void todaySleep() {
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            todayFitSleep();
        } else if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            todayUTESleep();
        }
    }



    /**
     * Reflects only the most recent load, and is true when that load found a row for the day.
     */
    public boolean getHaveData() {
        return sleepDBTotalInfo != null;
    }

    public void todayFitSleep() {
        chartInfoList = new ArrayList<>();
        int sumValue = 0;
        // The Fit path looks up the row by the DeviceTypeManager mac, while the UTE path uses the
        // BleManager mac.
        sleepDBTotalInfo = mSleepTotalDao.getInfoListOneDay(mCheckTime, DeviceTypeManager.getInstance().getDeviceMac());
        // When no row exists, or the total sleep time is not positive, these defaults of 1 and the
        // empty times are what todayData receives.
        int deepAngle = 1;
        int lightAngle = 1;
        int awakeAngle = 1;
        int deepTime;
        int lightTime;
        int awekeTime;
        String sleepStart = "";
        String sleepEnd = "";
        if (sleepDBTotalInfo != null) {
            List<FitSleepItem> list = GsonUtil.jsonToList(sleepDBTotalInfo.getSleepStateInfoList(), FitSleepItem.class);
            // Sorting by start time makes the removal below drop the earliest record, and it makes
            // the last item the one whose end time closes the chart.
            list = list.stream().sorted(Comparator.comparing(FitSleepItem::getStartTime)).collect(Collectors.toList());
            if (!list.isEmpty()) {
                // The earliest record is left out of every segment and out of sumValue.
                list.remove(0);
            }
            int sleepTotalTime = sleepDBTotalInfo.getTotalsleeptime();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    FitSleepItem item = list.get(i);
                    ChartInfo info = new ChartInfo();
                    // Converts the second difference to whole minutes. For example, a record from
                    // 23:00:00 to 23:45:00 spans 2700 s, which gives 45.
                    int sleepTime = (int) (item.getEndTime() - item.getStartTime()) / 60;
                    info.setValue(sleepTime);
                    // Share of the night: 45 minutes out of a 450 minute total gives a rate of
                    // 0.1.
                    float rate = (float) sleepTime / (float) sleepTotalTime;
                    info.setRate(rate);
                    info.setSleepType(item.getStatus());
                    info.setTimestamp(item.getStartTime());
                    sumValue = info.getValue() + sumValue;
                    Log.e(TAG, "todayFitSleep: " + sleepTotalTime + "/// presenter " + sumValue + " 时间戳：" + FDTimeUtil.switchYMD(info.getTimestamp(), "yyyy-MM-dd HH:mm:ss"));
                    info.setSleepTotal(sleepTotalTime);
                    // For the last segment the timestamp is replaced by its end time, so the
                    // timeline's final point marks the end of sleep rather than that segment's
                    // start.
                    if (i == list.size() - 1) {
                        info.setTimestamp(item.getEndTime());
                    }
                    chartInfoList.add(info);
                }
            }

            // Angles are computed only for a positive total. Otherwise the defaults set above are
            // kept.
            if (sleepDBTotalInfo != null && sleepTotalTime > 0) {
                sleepStart = FDTimeUtil.getSwitchHoureMin(sleepDBTotalInfo.getStartsleeptime());
                sleepEnd = FDTimeUtil.getSwitchHoureMin(sleepDBTotalInfo.getEndsleeptime());
                deepTime = sleepDBTotalInfo.getTotaldeepsleeptime();
                lightTime = sleepDBTotalInfo.getTotallightsleeptime();
                awekeTime = sleepDBTotalInfo.getTotalawakesleeptime();
                // Each phase takes its share of a full circle. For example, 90 deep minutes of 450
                // gives 0.2 × 360 = 72 degrees before StepUtil.inValue converts it to an int.
                deepAngle = StepUtil.inValue((float) deepTime / (float) sleepTotalTime * 360f);
                lightAngle = StepUtil.inValue((float) lightTime / (float) sleepTotalTime * 360f);
                awakeAngle = StepUtil.inValue((float) awekeTime / (float) sleepTotalTime * 360f);


            }
        }

        // Fires even without data, passing an empty list and a null summary, so the view can clear
        // itself.
        mISleepDayPresenter.todayData(chartInfoList, sleepDBTotalInfo, deepAngle, lightAngle, awakeAngle, sleepStart, sleepEnd, mCheckTime);
    }


    public void todayUTESleep() {
        chartInfoList = new ArrayList<>();
        sleepDBTotalInfo = mSleepTotalDao.getInfoListOneDay(mCheckTime, BleManager.getInstance().getMac());
        if (sleepDBTotalInfo != null) {
            List<UploadSleepDetailDayInfo> list = GsonUtil.jsonToList(sleepDBTotalInfo.getSleepStateInfoList(), UploadSleepDetailDayInfo.class);
            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    int sleepTotalTime = sleepDBTotalInfo.getTotalsleeptime();
                    UploadSleepDetailDayInfo info = list.get(i);
                    // Date start from the record's calendar plus its start offset in minutes,
                    // converted to seconds. For example, a startTime of 1380 adds 82800 s.
                    long timestamp = FDTimeUtil.getSwitchTimeStamp(info.getCalendar()) + info.getStartTime() * 60;
                    ChartInfo chartInfo = new ChartInfo();
                    chartInfo.setValue(info.getDurationTime());
                    float rate = (float) info.getDurationTime() / (float) sleepTotalTime;
                    chartInfo.setRate(rate);
                    chartInfo.setSleepType(info.getSleepStatus());
                    chartInfo.setTimestamp(timestamp);
                    if (i == list.size() - 1) {
                        // The last point is moved to the segment's end: a 30 minute duration adds
                        // 1800 s to its start.
                        chartInfo.setTimestamp(timestamp + info.getDurationTime() * 60);
                    }
                    chartInfoList.add(chartInfo);
                }
            }
        }

        String sleepStart = "";
        String sleepEnd = "";
        int deepAngle = 1;
        int lightAngle = 1;
        int awakeAngle = 1;
        if (sleepDBTotalInfo != null) {
            sleepStart = FDTimeUtil.getSwitchHoureMin(sleepDBTotalInfo.getStartsleeptime());
            sleepEnd = FDTimeUtil.getSwitchHoureMin(sleepDBTotalInfo.getEndsleeptime());
            // Same 360-degree share as the Fit path, taken directly from the stored phase totals.
            deepAngle = StepUtil.inValue((float) sleepDBTotalInfo.getTotaldeepsleeptime() / (float) sleepDBTotalInfo.getTotalsleeptime() * 360f);
            lightAngle = StepUtil.inValue((float) sleepDBTotalInfo.getTotallightsleeptime() / (float) sleepDBTotalInfo.getTotalsleeptime() * 360f);
            awakeAngle = StepUtil.inValue((float) sleepDBTotalInfo.getTotalawakesleeptime() / (float) sleepDBTotalInfo.getTotalsleeptime() * 360f);

        }
        mISleepDayPresenter.todayData(chartInfoList, sleepDBTotalInfo, deepAngle, lightAngle, awakeAngle, sleepStart, sleepEnd, mCheckTime);
    }


    /**
     * A valid index reports that segment's minutes, while an empty list or an index at or past the
     * end reports 0.
     */
    public void selettValue(int i) {
        if (chartInfoList != null && chartInfoList.size() > 0) {
            if (i < chartInfoList.size()) {
                // Only a negative index reaches the else branch, and it reports the whole night's
                // total instead of a segment.
                if (i <= chartInfoList.size() - 1 && i >= 0) {
                    mISleepDayPresenter.selectPosition(chartInfoList.get(i).getValue());
                } else {

                    if (sleepDBTotalInfo != null) {
                        mISleepDayPresenter.selectPosition(sleepDBTotalInfo.getTotalsleeptime());
                    }


                }

            } else {
                mISleepDayPresenter.selectPosition(0);
            }

        } else {
            mISleepDayPresenter.selectPosition(0);
        }
        Log.e(TAG, "selettValue: " + i);

    }

    /**
     * time is the number of days to step: negative goes back, positive goes forward, and 0 only
     * snaps to the day start and reloads.
     */
    public void changeTimeStap(int time) {
        mCheckTime = FDTimeUtil.getTimesmorning(mCheckTime);
        // The long cast happens before the multiplication, and one day is 86400 s.
        long offset = (long) time * 24 * 60 * 60;
        // A step past today is refused. The forward control is disabled and no reload happens.
        if (mCheckTime + offset > FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            mISleepDayPresenter.selectTime(false);
            return;
        }
        mCheckTime = mCheckTime + offset;
        // Landing exactly on today also disables the forward control.
        if (mCheckTime == FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            mISleepDayPresenter.selectTime(false);
        } else {
            mISleepDayPresenter.selectTime(true);
        }
        todaySleep();
    }

    public long checkTime() {
        return mCheckTime;
    }

    /**
     * Sets the day as given, without snapping it to the day start and without loading. It only
     * updates whether stepping forward is allowed.
     */
    public void initCheckTime(long time) {
        this.mCheckTime = time;
        if (mCheckTime >= FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            mISleepDayPresenter.selectTime(false);
        } else {
            mISleepDayPresenter.selectTime(true);
        }
    }

    /**
     * A step of 0 reuses changeTimeStap to snap the new day, update the forward control and
     * reload.
     */
    public void changeTimeSleep(long times) {
        this.mCheckTime = times;
        changeTimeStap(0);
    }


}
