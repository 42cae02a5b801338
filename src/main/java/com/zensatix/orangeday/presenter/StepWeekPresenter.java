/*
 * Builds one week of chart data for a step-tracking view and hands it to an IStepWeekPresenter
 * callback. getWeekData and getKcal choose a device-specific builder from DeviceTypeManager's
 * device type. Each builder turns the seven day timestamps of the week holding mCheckTime into
 * ChartInfo bars, reads the stored records for the connected device's MAC, adds them up per day,
 * scales the bars, and reports totals and averages. The builders refill chartInfoList and
 * stringYearTime, which the select methods read later. The changeTimeStap methods move mCheckTime
 * by whole weeks and rebuild.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewDao;
import com.zensatix.orangeday.db.dao.stepdao.StepRunWalkDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.entity.stepentity.StepWalkInfo;
import com.zensatix.orangeday.interfaces.IStepWeekPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.GsonUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.yc.utesdk.bean.StepRunHourInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Not thread-safe: every public method reads or replaces the same mutable fields, so calls are
 * expected to come from one thread.
 */
public class StepWeekPresenter {
    private Context mContext;
    private IStepWeekPresenter mIStepWeekPresenter;
    /**
     * Holds the step records of the last step or Fit-kcal build. getUTEWeekData fills it with
     * entries it builds itself rather than DAO rows.
     */
    private List<StepRunWalkInfo> mStepRunWalkInfoList = null;
    private static String TAG = StepWeekPresenter.class.getSimpleName();
    /**
     * Any timestamp inside the week to show. Only FDTimeUtil.getThisWeekTime reads it, so it
     * starts at StepUtil.getWeekOne() and then changes only through the changeTimeStap methods.
     */
    private long mCheckTime = StepUtil.getWeekOne();
    private StepRunWalkDao mStepRunWalkDao;
    private StepPreviewDao mStepPreviewDao;
    /**
     * Replaced by every week builder. selectValue and selectKcalValue index into it, so they show
     * whatever week was built last.
     */
    private List<ChartInfo> chartInfoList = null;
    private UserPresenter userPresenter;
    private StepPreviewAllDao mStepPreviewAllDao;
    /**
     * Full dates of the seven bars, overwritten in place by each builder and read by the select
     * methods. Its fixed length of seven limits valid bar positions to 0 to 6.
     */
    private String[] stringYearTime;


    /**
     * Only the StepRunWalkDao and StepPreviewAllDao are created. mStepPreviewDao and userPresenter
     * stay null.
     */
    public StepWeekPresenter(Context context, IStepWeekPresenter stepWeekView) {
        mContext = context;
        mIStepWeekPresenter = stepWeekView;
        stringYearTime = new String[]{"", "", "", "", "", "", ""};
        mStepRunWalkDao = BaseDaoFactory.getInstance().getUserHelper(StepRunWalkDao.class, StepRunWalkInfo.class);
        mStepPreviewAllDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewAllDao.class, StepPreviewAllInfo.class);
    }


    /**
     * Any device type other than 1 or 2 builds nothing and calls the view not at all.
     */
    public void getWeekData() {
        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            getUTEWeekData();
        } else if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            getFitWeekData();
        }

    }

    /**
     * Step chart built from StepRunWalkDao rows. Each bar's value is the sum of getRunsteps over
     * the records whose day start equals that bar's timestamp. The view then gets the bars, the
     * goal ratio finalRight, the step goal, the day labels, the average steps per active day, the
     * total distance and the total calories.
     */
    public void getFitWeekData() {
        // getThisWeekTime is expected to return at most seven day timestamps. timeString and
        // stringYearTime have seven slots, and an eighth would throw
        // ArrayIndexOutOfBoundsException.
        List<Long> longList = FDTimeUtil.getThisWeekTime(mCheckTime);
        String[] timeString = {"", "", "", "", "", "", ""};
        chartInfoList = new ArrayList<>();
        for (int i = 0; i < longList.size(); i++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setRealIndex(i);
            chartInfo.setRate(0);
            chartInfo.setTimestamp(longList.get(i));
            chartInfoList.add(chartInfo);
            // The short "M/d" label goes to the chart axis. The "yyyy/M/d" form is kept for the
            // select methods.
            timeString[i] = FDTimeUtil.convertUTCToUser(longList.get(i), "M/d");
            stringYearTime[i] = FDTimeUtil.convertUTCToUser(longList.get(i), "yyyy/M/d");
        }

        // The user's daily step goal. It sets the bar scale whenever no day goes past it.
        int sharedIntData = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL);
        int length = 0;
        float finalRight = 1f;
        // Queries from the first day timestamp to the last one plus 86340, for the connected
        // device's MAC only.
        mStepRunWalkInfoList = mStepRunWalkDao.getStepWeekFromDB(longList.get(0), longList.get(longList.size() - 1) + 86340, BleManager.getInstance().getMac());
        double sumDibs = 0;
        double sumKcal = 0;
        if (mStepRunWalkInfoList.size() > 0) {
            for (int i = 0; i < mStepRunWalkInfoList.size(); i++) {
                StepRunWalkInfo stepRunWalkInfo = mStepRunWalkInfoList.get(i);
                // Buckets each record by the start of its day. A record whose day start matches no
                // bar still adds to sumDibs and sumKcal but to no bar.
                long timesmorning = FDTimeUtil.getTimesmorning(stepRunWalkInfo.getBt_time());
                sumDibs += mStepRunWalkInfoList.get(i).getDistance();
                sumKcal += mStepRunWalkInfoList.get(i).getCalories();
                for (int j = 0; j < chartInfoList.size(); j++) {
                    if (chartInfoList.get(j).getTimestamp() == timesmorning) {
                        int value = stepRunWalkInfo.getRunsteps() + chartInfoList.get(j).getValue();
                        chartInfoList.get(j).setValue(value);
                    }
                }
            }
            // Finds the largest daily total. It starts at 0, so days with no steps never lower the
            // scale.
            int maxPos = 0;
            for (int i = 0; i < chartInfoList.size(); i++) {
                if (maxPos < chartInfoList.get(i).getValue()) {
                    maxPos = chartInfoList.get(i).getValue();
                }
            }
            // Example: goal 8000 and busiest day 10000 give finalRight 0.8 and divide bars by
            // 10000. If the busiest day is 5000, maxPos becomes 8000 and finalRight stays 1, so a
            // 5000-step day gets rate 0.625.
            if (maxPos > sharedIntData) {
                finalRight = (float) sharedIntData / maxPos;
            } else {
                maxPos = sharedIntData;
            }

            // length first collects the week's step total. Example: 21000 steps over 3 days with
            // steps becomes StepUtil.inValue(7000.0).
            int activeDays = 0;
            for (int i = 0; i < chartInfoList.size(); i++) {
                chartInfoList.get(i).setRate((float) chartInfoList.get(i).getValue() / maxPos);
                length += chartInfoList.get(i).getValue();
                if (chartInfoList.get(i).getValue() > 0) {
                    activeDays++;
                }
            }
            // average steps over the days that have any steps
            if (activeDays > 0 && length > 0) {
                // Skipped when no day has steps, so length stays 0 and no division by zero
                // happens.
                length = StepUtil.inValue((float) length / activeDays);
            }
        }

        // Distance is multiplied by 1000 before DeviceTypeManager.switchUnit. The unit label is
        // kilometres or miles, depending on isDisUnit.
        mIStepWeekPresenter.weekData(chartInfoList, finalRight, sharedIntData, timeString, length,
                DeviceTypeManager.getInstance().switchUnit(sumDibs * 1000),
                StepUtil.inValue(sumKcal),
                DeviceTypeManager.getInstance().isDisUnit() ? mContext.getResources().getString(R.string.unit_kilometre) : mContext.getResources().getString(R.string.unit_miles));
        // Only a non-null, empty record list reports no data. A week with records but zero steps
        // still shows bars.
        mIStepWeekPresenter.noData(mStepRunWalkInfoList != null && mStepRunWalkInfoList.size() == 0);
    }

    /**
     * Calorie counterpart of getWeekData, with the same device-type routing and the same silence
     * for other types.
     */
    public void getKcal() {
        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            getUTEKcalWeekData();
        } else if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            getFitKcalWeekData();
        }
    }


    /**
     * Calorie chart built from the same StepRunWalkDao query as getFitWeekData. Bars are sized
     * against the week's highest daily kcal rather than the step goal. The callback gets a fixed
     * ratio of 1, a step average of 0, total distance via inValue_f_2, and the average kcal per
     * active day.
     */
    public void getFitKcalWeekData() {
        List<Long> longList = FDTimeUtil.getThisWeekTime(mCheckTime);
        String[] timeString = {"", "", "", "", "", "", ""};
        chartInfoList = new ArrayList<>();
        for (int i = 0; i < longList.size(); i++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setRealIndex(i);
            chartInfo.setRate(0);
            chartInfo.setTimestamp(longList.get(i));
            chartInfoList.add(chartInfo);
            timeString[i] = FDTimeUtil.convertUTCToUser(longList.get(i), "M/d");
            stringYearTime[i] = FDTimeUtil.convertUTCToUser(longList.get(i), "yyyy/M/d");
        }

        int sharedIntData = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL);
        int length = 0;
        double sumDibs = 0;
        float averageKcal = 0;
        mStepRunWalkInfoList = mStepRunWalkDao.getStepWeekFromDB(longList.get(0), longList.get(longList.size() - 1) + 86340, BleManager.getInstance().getMac());
        if (mStepRunWalkInfoList.size() > 0) {
            for (int i = 0; i < mStepRunWalkInfoList.size(); i++) {
                StepRunWalkInfo stepRunWalkInfo = mStepRunWalkInfoList.get(i);
                long timesmorning = FDTimeUtil.getTimesmorning(stepRunWalkInfo.getBt_time());
                sumDibs += mStepRunWalkInfoList.get(i).getDistance();
                for (int j = 0; j < chartInfoList.size(); j++) {
                    if (chartInfoList.get(j).getTimestamp() == timesmorning) {
                        // Adds to the bar's existing kcal, so several records on one day add up.
                        float kcal = (float) (stepRunWalkInfo.getCalories() + chartInfoList.get(j).getKcal());
                        chartInfoList.get(j).setKcal(kcal);
                    }
                }
            }

            // Highest daily kcal of the week. It is 0 for an empty chart thanks to orElse.
            float maxKcal = chartInfoList.stream().map(it -> it.getKcal()).max(Float::compare).orElse((float) 0);

            float kcal = 0;
            int activeDays = 0;
            for (int i = 0; i < chartInfoList.size(); i++) {
                // Example: daily kcal of 300, 150 and 0 with a maximum of 300 give rates 1.0, 0.5
                // and 0. The 450 total over 2 active days averages to 225.
                chartInfoList.get(i).setRate(chartInfoList.get(i).getKcal() / maxKcal);
                kcal += chartInfoList.get(i).getKcal();
                if (chartInfoList.get(i).getKcal() > 0) {
                    activeDays++;
                }
            }
            // average kcal over the days that have any kcal
            averageKcal = activeDays > 0 && kcal > 0 ? StepUtil.formatNumber(kcal / activeDays, 2).floatValue() : kcal;
        }
        // The distance argument is a string built from StepUtil.inValue_f_2(sumDibs). The unit
        // label is always the kilometre string here.
        mIStepWeekPresenter.weekData(chartInfoList, 1, sharedIntData, timeString, length, StepUtil.inValue_f_2(sumDibs) + "",
                StepUtil.formatNumber(averageKcal, 2).floatValue(),
                mContext.getResources().getString(R.string.unit_kilometre));
        mIStepWeekPresenter.noData(mStepRunWalkInfoList != null && mStepRunWalkInfoList.size() == 0);
    }


    /**
     * Calorie chart from StepPreviewAllDao day rows. Each row stores hourly run and walk step
     * lists as JSON, which are parsed and turned into kcal with BleManager.switchKcal. The run
     * flag is 1 and the walk flag is 0. The callback gets a ratio of 0, an empty distance string
     * and the average kcal per active day.
     */
    public void getUTEKcalWeekData() {
        List<Long> longList = FDTimeUtil.getThisWeekTime(mCheckTime);
        String[] timeString = {"", "", "", "", "", "", ""};
        int sharedIntData = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL);
        chartInfoList = new ArrayList<>();
        for (int i = 0; i < longList.size(); i++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setRealIndex(i);
            chartInfo.setRate(0);
            chartInfo.setTimestamp(longList.get(i));
            chartInfoList.add(chartInfo);
            timeString[i] = FDTimeUtil.convertUTCToUser(longList.get(i), "M/d");
            stringYearTime[i] = FDTimeUtil.convertUTCToUser(longList.get(i), "yyyy/M/d");
        }

        // Same time window and MAC filter as the step query, but on the day-summary table.
        List<StepPreviewAllInfo> listDayData = mStepPreviewAllDao.getStepWeekFromDB(longList.get(0),
                longList.get(longList.size() - 1) + 86340, BleManager.getInstance().getMac());
        float sumKcal = 0;
        float averageKcal = 0;
        if (listDayData != null && listDayData.size() > 0) {
            for (int i = 0; i < listDayData.size(); i++) {
                StepPreviewAllInfo stepRunWalkInfo = listDayData.get(i);

                List<StepRunHourInfo> stepRunHourList = new ArrayList<>();
                List<StepWalkInfo> stepWalkList = new ArrayList<>();
                float kcal = 0;

                // The row's bt_time is matched directly against bar timestamps later, without
                // getTimesmorning, so a row whose bt_time isn't exactly a day start adds to no
                // bar.
                long bt_time = stepRunWalkInfo.getBt_time();
                if (stepRunWalkInfo != null) {

                    stepRunHourList.clear();
                    stepWalkList.clear();

                    List<StepRunHourInfo> temStepRunHourInfoList = GsonUtil.jsonToList(stepRunWalkInfo.getStepRunHourArrayInfo(), StepRunHourInfo.class);
                    List<StepWalkInfo> temStepWalkInfoList = GsonUtil.jsonToList(stepRunWalkInfo.getStepWalkHourArrayInfo(), StepWalkInfo.class);

                    if (temStepRunHourInfoList != null && temStepRunHourInfoList.size() > 0) {
                        for (int j = 0; j < temStepRunHourInfoList.size(); j++) {
                            StepRunHourInfo stepRunHourInfo = temStepRunHourInfoList.get(j);

                            // Only hourly entries whose getTime() / 60 is below 24 count. Example:
                            // time 1380 gives index 23 and counts, time 1440 gives index 24 and is
                            // skipped.
                            int index = stepRunHourInfo.getTime() / 60;
                            if (index < 24) {
                                kcal += BleManager.getInstance().switchKcal(stepRunHourInfo.getRunSteps(), 1);
                            }
                        }
                    }
                    if (temStepWalkInfoList != null && temStepWalkInfoList.size() > 0) {
                        for (int j = 0; j < temStepWalkInfoList.size(); j++) {
                            StepWalkInfo stepWalkInfo = temStepWalkInfoList.get(j);
                            int index = stepWalkInfo.getTime() / 60;
                            if (index < 24) {
                                kcal += BleManager.getInstance().switchKcal(stepWalkInfo.getWalkSteps(), 0);
                            }
                        }
                    }
                    // setKcal replaces rather than adds, so if two rows share one day the later
                    // row's total wins.
                    for (int k = 0; k < chartInfoList.size(); k++) {
                        ChartInfo chartInfo = chartInfoList.get(k);
                        if (bt_time == chartInfo.getTimestamp()) {
                            chartInfo.setKcal(kcal);
                        }
                    }
                }
            }

            // Largest daily kcal of the week, starting from 0.
            float maxRightValue = 0;
            for (int i = 0; i < chartInfoList.size(); i++) {
                ChartInfo chartInfo = chartInfoList.get(i);

                if (maxRightValue < chartInfo.getKcal()) {
                    maxRightValue = chartInfo.getKcal();
                }
            }

            for (int i = 0; i < chartInfoList.size(); i++) {
                ChartInfo chartInfo = chartInfoList.get(i);
                if (maxRightValue != 0) {
                    chartInfo.setRate(chartInfo.getKcal() / maxRightValue);
                }
            }


            // Example: kcal of 120.5 and 80 on two days and 0 on the rest give sumKcal 200.5. The
            // average is formatNumber(100.25, 2).
            int activeDays = 0;
            for (int i = 0; i < chartInfoList.size(); i++) {
                chartInfoList.get(i).setRate(chartInfoList.get(i).getKcal() / maxRightValue);

                sumKcal += chartInfoList.get(i).getKcal();
                if (chartInfoList.get(i).getKcal() > 0) {
                    activeDays++;
                }
            }
            // average kcal over the days that have any kcal
            averageKcal = activeDays > 0 && sumKcal > 0 ? StepUtil.formatNumber(sumKcal / activeDays, 2).floatValue() : sumKcal;
        }
        mIStepWeekPresenter.weekData(chartInfoList, 0, sharedIntData, timeString, 0, "", averageKcal,
                mContext.getResources().getString(R.string.unit_kilometre));
        // No data is reported only for a non-null, empty result. Rows that all parse to zero kcal
        // still count as data.
        mIStepWeekPresenter.noData(listDayData != null && listDayData.size() == 0);
    }


    /**
     * Step chart for day-summary devices. It first turns each stored day row into StepRunWalkInfo
     * entries, one per run interval and one per walk interval, in mStepRunWalkInfoList. It then
     * runs the same per-day bucketing, goal scaling and active-day averaging as getFitWeekData.
     * Totals come from BleManager's step-to-distance and step-to-kcal conversions.
     */
    public void getUTEWeekData() {

        // A fresh list each call, so entries from an earlier build never carry over.
        mStepRunWalkInfoList = new ArrayList<>();

        List<Long> longList = FDTimeUtil.getThisWeekTime(mCheckTime);
        String[] timeString = {"", "", "", "", "", "", ""};
        chartInfoList = new ArrayList<>();
        for (int i = 0; i < longList.size(); i++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setRealIndex(i);
            chartInfo.setRate(0);
            chartInfo.setTimestamp(longList.get(i));
            chartInfoList.add(chartInfo);
            timeString[i] = FDTimeUtil.convertUTCToUser(longList.get(i), "M/d");
            stringYearTime[i] = FDTimeUtil.convertUTCToUser(longList.get(i), "yyyy/M/d");
        }
        int sharedIntData = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL);
        List<StepPreviewAllInfo> listDayData = mStepPreviewAllDao.getStepWeekFromDB(longList.get(0),
                longList.get(longList.size() - 1) + 86340, BleManager.getInstance().getMac());
        mStepRunWalkInfoList.clear();

        if (listDayData != null && listDayData.size() > 0) {
            for (int i = 0; i < listDayData.size(); i++) {
                StepPreviewAllInfo stepRunWalkInfo = listDayData.get(i);
                if (stepRunWalkInfo != null) {
                    stepRunWalkInfo.getStepRunHourArrayInfo();
                    stepRunWalkInfo.getStepWalkHourArrayInfo();

                    List<StepRunInfo> temStepRunHourInfoList = new ArrayList<>();
                    List<StepWalkInfo> temStepWalkInfoList = new ArrayList<>();

                    // A null JSON field leaves the temporary list empty, and the row then adds no
                    // run entries.
                    if (stepRunWalkInfo.getStepRunHourArrayInfo() != null) {
                        temStepRunHourInfoList.clear();
                        temStepRunHourInfoList.addAll(GsonUtil.jsonToList(stepRunWalkInfo.getStepRunHourArrayInfo(), StepRunInfo.class));
                    }
                    if (temStepRunHourInfoList.size() > 0) {

                        StepRunWalkInfo stepRunWalkEntity;
                        String dateCalendar = stepRunWalkInfo.getCalendar();

                        for (int j = 0; j < temStepRunHourInfoList.size(); j++) {
                            stepRunWalkEntity = new StepRunWalkInfo();
                            StepRunInfo stepRunInfo = temStepRunHourInfoList.get(j);
                            // Start time is the row's calendar date turned into a timestamp plus
                            // the start offset times 60. Example: a start of 480 adds 28800 to the
                            // day timestamp.
                            stepRunWalkEntity.setBt_time(FDTimeUtil.getSwitchTimeStamp(dateCalendar) + stepRunInfo.getStartRunTime() * 60);
                            stepRunWalkEntity.setEndRunTime(stepRunInfo.getEndRunTime());
                            stepRunWalkEntity.setRunDurationTime(stepRunInfo.getRunDurationTime());
                            stepRunWalkEntity.setRunsteps(stepRunInfo.getRunSteps());
                            stepRunWalkEntity.setStartruntime(stepRunInfo.getStartRunTime());
                            stepRunWalkEntity.setTime(stepRunInfo.getTime());
                            // Run entries get sporttype 2 and walk entries sporttype 1. Both carry
                            // their steps in runsteps, so the bucketing below adds run and walk
                            // steps into one bar.
                            stepRunWalkEntity.setSporttype(2);
                            stepRunWalkEntity.setCalories(BleManager.getInstance().switchKcal(stepRunInfo.getRunSteps(), 1));
                            stepRunWalkEntity.setDistance(BleManager.getInstance().switchDistance(stepRunInfo.getRunSteps(), 1));
                            mStepRunWalkInfoList.add(stepRunWalkEntity);


                        }
                    }
                    if (stepRunWalkInfo.getStepWalkHourArrayInfo() != null) {
                        temStepWalkInfoList.clear();
                        temStepWalkInfoList.addAll(GsonUtil.jsonToList(stepRunWalkInfo.getStepWalkHourArrayInfo(), StepWalkInfo.class));
                    }
                    if (temStepWalkInfoList.size() > 0) {

                        StepRunWalkInfo stepRunWalkEntity;
                        String dateCalendar = stepRunWalkInfo.getCalendar();

                        for (int j = 0; j < temStepWalkInfoList.size(); j++) {
                            stepRunWalkEntity = new StepRunWalkInfo();
                            StepWalkInfo stepWalkInfo = temStepWalkInfoList.get(j);

                            // Same timestamp rule as for run entries, using the walk start offset.
                            stepRunWalkEntity.setBt_time(FDTimeUtil.getSwitchTimeStamp(dateCalendar) + stepWalkInfo.getStartWalkTime() * 60);
                            stepRunWalkEntity.setEndRunTime(stepWalkInfo.getEndWalkTime());
                            stepRunWalkEntity.setRunDurationTime(stepWalkInfo.getWalkDurationTime());
                            stepRunWalkEntity.setRunsteps(stepWalkInfo.getWalkSteps());
                            stepRunWalkEntity.setStartruntime(stepWalkInfo.getStartWalkTime());
                            stepRunWalkEntity.setTime(stepWalkInfo.getTime());
                            stepRunWalkEntity.setSporttype(1);
                            stepRunWalkEntity.setCalories(BleManager.getInstance().switchKcal(stepWalkInfo.getWalkSteps(), 0));
                            stepRunWalkEntity.setDistance(BleManager.getInstance().switchDistance(stepWalkInfo.getWalkSteps(), 0));
                            mStepRunWalkInfoList.add(stepRunWalkEntity);

                        }
                    }
                }

            }
        }

        int maxPos = 0;
        int length = 0;
        float rate = 1;
        double sumDibs = 0;
        double sumKcal = 0;

        // Skipped when no row produced any interval. Bars then stay at 0, rate stays 1 and the
        // distance total is 0.
        if (mStepRunWalkInfoList.size() > 0) {
            for (int i = 0; i < mStepRunWalkInfoList.size(); i++) {
                StepRunWalkInfo stepRunWalkInfo = mStepRunWalkInfoList.get(i);
                long timesmorning = FDTimeUtil.getTimesmorning(stepRunWalkInfo.getBt_time());
                sumDibs += mStepRunWalkInfoList.get(i).getDistance();
                sumKcal += mStepRunWalkInfoList.get(i).getCalories();
                for (int j = 0; j < chartInfoList.size(); j++) {
                    if (chartInfoList.get(j).getTimestamp() == timesmorning) {
                        int value = stepRunWalkInfo.getRunsteps() + chartInfoList.get(j).getValue();
                        chartInfoList.get(j).setValue(value);
                    }
                }
            }


            for (int i = 0; i < chartInfoList.size(); i++) {
                if (maxPos < chartInfoList.get(i).getValue()) {
                    maxPos = chartInfoList.get(i).getValue();
                }
            }
            // Same goal scaling as in getFitWeekData. The busiest day sets the scale only when it
            // beats the step goal.
            if (maxPos > sharedIntData) {
                rate = (float) sharedIntData / maxPos;
            } else {
                maxPos = sharedIntData;
            }

            for (int i = 0; i < chartInfoList.size(); i++) {
                chartInfoList.get(i).setRate((float) chartInfoList.get(i).getValue() / maxPos);
                length += chartInfoList.get(i).getValue();
            }

            int activeDays = 0; // 初始化活跃天数变量
            for (ChartInfo chartInfo : chartInfoList) {
                if (chartInfo.getValue() > 0) {
                    activeDays++; // 统计活跃天数
                }
            }
            // Like the step average above, length is left at 0 when no day has steps.
            if (activeDays > 0 && length > 0) {
                length = StepUtil.inValue((float) length / activeDays);
            }

        }

        // Distance is rounded to two places through StepUtil.inValue and turned into a string,
        // then parsed back to a double for switchDistanceUnit.
        String sumDibsNumber = "" + StepUtil.inValue(sumDibs, 2);
        mIStepWeekPresenter.weekData(chartInfoList, rate, sharedIntData, timeString, length,
                BleManager.getInstance().switchDistanceUnit(Double.parseDouble(sumDibsNumber)),
                StepUtil.inValue(sumKcal),
                BleManager.getInstance().switchWeekDistanceUnit());

        // The check uses the day-row list, so rows whose JSON yields no intervals still count as
        // data.
        mIStepWeekPresenter.noData(listDayData != null && listDayData.size() == 0);
    }


    /**
     * Moves mCheckTime by day times 604800 and rebuilds the step chart. Example: day = -1
     * subtracts 604800. When StepUtil.isTimeEnd reports the limit, selectTime(false) goes to the
     * view; otherwise selectTime(true).
     */
    public void changeTimeStap(int day) {
        mCheckTime += (604800L * day);
        if (StepUtil.isTimeEnd(mCheckTime, 1)) {
            mIStepWeekPresenter.selectTime(false);
        } else {
            mIStepWeekPresenter.selectTime(true);
        }

        getWeekData();
    }

    /**
     * Same week shift and selectTime rule as changeTimeStap, but rebuilds through getKcal.
     */
    public void changeKcalTimeStap(int day) {
        mCheckTime += (604800L * day);
        if (StepUtil.isTimeEnd(mCheckTime, 1)) {
            mIStepWeekPresenter.selectTime(false);
        } else {
            mIStepWeekPresenter.selectTime(true);
        }
        getKcal();
    }


    /**
     * Sends the step value of bar post and its full date to the view. Call it only after a step
     * build. post must be between 0 and the bar count minus one, and below seven.
     */
    public void selectValue(int post) {
        if (chartInfoList != null && chartInfoList.size() > 0) {
            mIStepWeekPresenter.changeValue(String.valueOf(StepUtil.formatNumber(chartInfoList.get(post).getValue(), 2)), stringYearTime[post]);
        }
    }


    /**
     * Calorie version of selectValue, reading the bar's kcal. Call it only after a kcal build has
     * filled the bars.
     */
    public void selectKcalValue(int post) {
        if (chartInfoList != null && chartInfoList.size() > 0) {
            mIStepWeekPresenter.changeValue(String.valueOf(StepUtil.formatNumber(chartInfoList.get(post).getKcal(), 2)), stringYearTime[post]);
        }
    }


}
