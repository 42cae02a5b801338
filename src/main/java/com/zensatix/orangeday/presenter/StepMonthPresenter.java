/*
 * Builds half-year step and calorie charts from stored activity records and hands them to an
 * IStepMonthPresenter view. The view is always one of two fixed halves: January to June, or July
 * to December. Each load takes a start/end range and six first-of-month timestamps, then routes on
 * DeviceTypeManager's device type. Type 1 reads per-activity rows from StepRunWalkDao, and type 2
 * flattens per-day run and walk JSON from StepPreviewAllDao into the same record type. Both paths
 * group the records by month, turn totals into per-active-day averages, scale them into chart
 * rates and report through the view callbacks. mCheckTime holds which half is shown and moves with
 * the paging methods, and chartInfoList and selectLocalTime keep the last load so the select
 * methods can answer bar taps.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.db.dao.stepdao.StepRunWalkDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.entity.stepentity.StepWalkInfo;
import com.zensatix.orangeday.interfaces.IStepMonthPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.GsonUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StepMonthPresenter {
    /**
     * The six month buckets from the most recent load, in month order. selectValue and
     * selectKcalValue read from it, so it stays null until a load has run.
     */
    private List<ChartInfo> chartInfoList = null;
    private Context mContext;
    private IStepMonthPresenter mIStepMonthPresenter;
    /**
     * Anchor for the half-year being shown. After any init or paging call it holds the first-day
     * timestamp of January or July, and the month == 1 tests rely on that.
     */
    private long mCheckTime = FDTimeUtil.getYearTimeStap();
    private StepRunWalkDao mStepRunWalkDao;
    private StepPreviewAllDao mStepPreviewAllDao;
    /**
     * The records behind the current chart, replaced on every load. The type 2 paths rebuild it
     * from JSON instead of reading it directly.
     */
    private List<StepRunWalkInfo> mStepRunWalkInfoList = null;
    // 选中月的时间戳
    private long selectLocalTime = 0;

    /**
     * Both DAOs come from BaseDaoFactory's user helper and are kept for the life of the presenter.
     */
    public StepMonthPresenter(Context mContext, IStepMonthPresenter mIStepMonthPresenter) {
        this.mContext = mContext;
        this.mIStepMonthPresenter = mIStepMonthPresenter;
        mStepRunWalkDao = BaseDaoFactory.getInstance().getUserHelper(StepRunWalkDao.class, StepRunWalkInfo.class);
        mStepPreviewAllDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewAllDao.class, StepPreviewAllInfo.class);
    }

    private static String TAG = "StepMonthPresenter";

    /**
     * Snaps mCheckTime to the start of the half it falls in, using the "y" and "m" fields. Month 1
     * selects January–June, and any other month selects July–December. The initial anchor from
     * getYearTimeStap therefore decides which half opens first.
     */
    public void initTime() {
        int year = FDTimeUtil.getYMD(mCheckTime, "y");
        int month = FDTimeUtil.getYMD(mCheckTime, "m");
        int[]  mGetMonth;
        long startTime;
        long endTime;

        if (month == 1) {
            startTime = FDTimeUtil.getFisrtDayOfMonth(year, 1);
            // 2591999 is 30 × 86400 − 1 seconds, so the range runs through the last second of the
            // 30 days that start on June 1. The July–December branch uses 2678399, which is 31 ×
            // 86400 − 1, for December.
            endTime =  FDTimeUtil.getFisrtDayOfMonth(year, 6) + 2591999;
            mGetMonth = new int[]{1, 2, 3, 4, 5, 6};
            // Resetting the anchor to January 1 or July 1 keeps the month == 1 checks in the
            // paging methods valid.
            mCheckTime = startTime;
        } else {
            startTime = FDTimeUtil.getFisrtDayOfMonth(year, 7);
            endTime =  FDTimeUtil.getFisrtDayOfMonth(year, 12) + 2678399;
            mGetMonth = new int[]{7, 8, 9, 10, 11, 12};
            mCheckTime = startTime;
        }
        List<Long> mDays = new ArrayList();//集合
        //月集合
        for (int i = 0; i < mGetMonth.length; i++) {
            // One first-of-month timestamp for each bucket. They become the chart's x positions
            // and also the keys that records are matched against by year and month.
            mDays.add(FDTimeUtil.getFisrtDayOfMonth(year,mGetMonth[i]));
        }
        getSixMonthData(year, startTime, endTime,mGetMonth, mDays);
    }

    /**
     * Every step load passes through here, so selectLocalTime is set before dispatch. Device types
     * other than 1 and 2 fall through with no callback to the view.
     */
    public void getSixMonthData(int year, long startTime, long endTime, int[] mGetMonth, List<Long> mDays) {
        selectLocalTime = startTime;
        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            getUTESixMonthStepData(year, startTime, endTime,mGetMonth,  mDays);
        } else if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            getFitSixMonthStepData(year, startTime, endTime,mGetMonth,  mDays);
        }
    }

    /**
     * 手环半年歩数
     */
    public void getFitSixMonthStepData(int year, long startTime, long endTime,int[] mGetMonth, List<Long> mDays) {
        // Starts six empty buckets at value 0 and validDay 0. realIndex is the bucket's position,
        // from 0 to 5.
        chartInfoList = new ArrayList<>();
        for (int j = 0; j < mDays.size(); j++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setTimestamp(mDays.get(j));
            chartInfo.setRate(0f);
            chartInfo.setRealIndex(j);
            chartInfo.setValue(0);
            chartInfo.setValidDay(0);
            chartInfoList.add(chartInfo);
        }
        // Reads all rows in [startTime, endTime] for the connected device's MAC. The half-year
        // totals for distance and calories are summed from every row, before matching to months.
        mStepRunWalkInfoList = mStepRunWalkDao.getStepMonthFromDB(startTime, endTime, BleManager.getInstance().getMac());
        float mDistance = 0;
        float mCalories = 0;
        // One set of "yyyy-MM-dd" keys for the whole half-year. A date belongs to exactly one
        // month, so a key that is new here is also new for its bucket.
        Set<String> mySet=new HashSet<String>();
        for (int i = 0; i < mStepRunWalkInfoList.size(); i++) {
            StepRunWalkInfo mStepRunWalkInfo = mStepRunWalkInfoList.get(i);
            mDistance = (float) (mDistance + mStepRunWalkInfo.getDistance());
            mCalories = (float) (mCalories + mStepRunWalkInfo.getCalories());

            boolean mNewDay = mySet.add(FDTimeUtil.switchYMD(mStepRunWalkInfo.getBt_time(),"yyyy-MM-dd"));

            String sporterData = FDTimeUtil.switchYM(mStepRunWalkInfo.getBt_time());
            for (int k = 0; k < chartInfoList.size(); k++) {
                // A record is matched to a bucket by checking that its year-month string starts
                // with the bucket's year-month string. When the strings are equal, exactly one
                // bucket gets it.
                if (sporterData.startsWith(FDTimeUtil.switchYM(chartInfoList.get(k).getTimestamp()))) {
                    int mDaySteps = chartInfoList.get(k).getValue();
                    // Steps are totalled from the runsteps field for every record in the month.
                    int mSteps = mDaySteps + mStepRunWalkInfo.getRunsteps();
                    chartInfoList.get(k).setValue(mSteps);
                    // validDay counts this month's distinct days, raised once per new day key. It is
                    // used below as the divisor for the per-month average.
                    if (mNewDay) {
                        chartInfoList.get(k).setValidDay(chartInfoList.get(k).getValidDay() + 1);
                    }

                    float mCalories1 = chartInfoList.get(k).getKcal();
                    float mDistance1 = chartInfoList.get(k).getDistance();

                    float mCorries = (float) (mCalories1 + mStepRunWalkInfo.getCalories());
                    float mMileage = (float) (mDistance1 + mStepRunWalkInfo.getDistance());
                    chartInfoList.get(k).setKcal(mCorries);
                    chartInfoList.get(k).setDistance(mMileage);
                }
            }
        }
        int mMonthCount = 0;
        int mStepsSum = 0;
        for (int i = 0; i < chartInfoList.size(); i++) {
            if (chartInfoList.get(i).getValidDay() > 0) {
                // Turns the monthly total into an average per active day. For example, 30000 steps
                // over 3 days gives 10000. Months with no days keep a value of 0 and are left out
                // of the count.
                int steps = StepUtil.inValue((float) chartInfoList.get(i).getValue() / chartInfoList.get(i).getValidDay());
                mMonthCount = mMonthCount + 1;
                mStepsSum = mStepsSum + steps;
                chartInfoList.get(i).setValue(steps);
            }
        }
        // The overall figure is the mean of the monthly daily averages. Active months at 10000 and
        // 6000 give 8000, and a half with no data gives 0.
        int mAverageSteps = mStepsSum;
        if (mMonthCount > 0) {
            mAverageSteps = StepUtil.inValue((float) mStepsSum / mMonthCount);
        }
        // Reading index 0 first relies on there being six buckets, which every caller's mDays
        // provides.
        int mStepsMax = chartInfoList.get(0).getValue();
        for (int i = 0; i < chartInfoList.size(); i++) {
            if (chartInfoList.get(i).getValue() > mStepsMax) {
                mStepsMax = chartInfoList.get(i).getValue();
            }
        }
        int goalSteps = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL);
        // 最大值超过目标时按最大值缩放，否则按目标缩放
        float goalRate;
        // With a goal of 8000 and a peak of 10000, goalRate is 0.8 and the bars scale to the peak.
        // With a goal of 12000, goalRate is 1 and the bars scale to 12000.
        if (mStepsMax > goalSteps) {
            goalRate = (float) goalSteps / mStepsMax;
        } else {
            goalRate = 1f;
            mStepsMax = goalSteps;
        }

        // The guard stops division by zero when the peak is 0 and the goal is also 0 or unset. In
        // that case the rates stay at 0.
        if (mStepsMax > 0) {
            for (int i = 0; i < chartInfoList.size(); i++) {
                // The rate is the month value over the scaling max, rounded by inValue_f_2. For
                // example, 5000 over 10000 gives 0.5.
                chartInfoList.get(i).setRate(StepUtil.inValue_f_2((float) chartInfoList.get(i).getValue() / mStepsMax));
            }
        }

        // The x labels are the month numbers as strings, such as "7" through "12".
        String[] xValueList = new String[]{"", "", "", "", "", ""};
        for(int i = 0; i < mGetMonth.length; i++){
            xValueList[i] = mGetMonth[i]+"";
        }

        // The title has the form year/first-month-year/last-month, for example "Y/1-Y/6".
        String mTime =year+"/"+mGetMonth[0]+"-"+year+"/"+mGetMonth[mGetMonth.length-1];
        // noData is reported before monthkData here. It is true only when the query returned an
        // empty list.
        mIStepMonthPresenter.noData((mStepRunWalkInfoList!=null && mStepRunWalkInfoList.size() ==0) ? true : false);
        mIStepMonthPresenter.monthkData(chartInfoList, goalSteps, goalRate, mTime, xValueList, mAverageSteps, StepUtil.inValue_f_2(mDistance), StepUtil.inValue(mCalories));
    }

    /**
     * UTE歩数
     */
    public void getUTESixMonthStepData(int year, long startTime, long endTime, int[] mGetMonth, List<Long> mDays) {
        // The bucket setup is the same as in getFitSixMonthStepData. The difference lies in how
        // records are produced.
        chartInfoList = new ArrayList<>();
        for (int j = 0; j < mDays.size(); j++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setTimestamp(mDays.get(j));
            chartInfo.setRate(0f);
            chartInfo.setRealIndex(j);
            chartInfo.setValue(0);
            chartInfo.setValidDay(0);

            chartInfoList.add(chartInfo);
        }

        mStepRunWalkInfoList = new ArrayList<>();
        mStepRunWalkInfoList.clear();
        // Each preview row holds one calendar day, with its run and walk segments stored as JSON
        // arrays.
        List<StepPreviewAllInfo>    stepListInfo = mStepPreviewAllDao.getStepMonthFromDB(startTime, endTime, BleManager.getInstance().getMac());
        if (stepListInfo != null && stepListInfo.size() > 0) {
            for (int i = 0; i < stepListInfo.size(); i++) {
                StepPreviewAllInfo mInfo = stepListInfo.get(i);
                // Null rows are skipped. A null JSON field leaves its list empty, so that kind of
                // segment adds nothing for the day.
                if (mInfo != null) {
                    String runJsonArray = mInfo.getStepRunHourArrayInfo();
                    String walkJsonArray = mInfo.getStepWalkHourArrayInfo();
                    List<StepRunInfo> runInfoList = new ArrayList<>();
                    List<StepWalkInfo> walkInfoList = new ArrayList<>();
                    if (mInfo.getStepRunHourArrayInfo() != null) {
                        runInfoList.clear();
                        runInfoList.addAll(GsonUtil.jsonToList(mInfo.getStepRunHourArrayInfo(), StepRunInfo.class));
                    }
                    if (runInfoList.size() > 0) {
                        String mcalendar = mInfo.getCalendar();
                        for (StepRunInfo mStepRun : runInfoList) {
                            StepRunWalkInfo mWalkInfo = new StepRunWalkInfo();
                            // Each segment's timestamp is the day's calendar timestamp plus its
                            // start time × 60. This places the segment on its own day key for the
                            // day and month grouping below.
                            long mTime = (FDTimeUtil.getSwitchTimeStamp(mcalendar)) + mStepRun.getStartRunTime() * 60;
                            mWalkInfo.setBt_time(mTime);
                            mWalkInfo.setEndRunTime(mStepRun.getEndRunTime());
                            mWalkInfo.setRunDurationTime(mStepRun.getRunDurationTime());
                            mWalkInfo.setRunsteps(mStepRun.getRunSteps());
                            mWalkInfo.setStartruntime(mStepRun.getStartRunTime());
                            mWalkInfo.setTime(mStepRun.getTime());
                            // Run segments are tagged sport type 2, and switchKcal and
                            // switchDistance get mode 1. Walk segments below use type 1 and mode
                            // 0. Calories and distance are derived from step counts, not read from
                            // storage.
                            mWalkInfo.setSporttype(2);
                            mWalkInfo.setCalories(BleManager.getInstance().switchKcal(mStepRun.getRunSteps(), 1));
                            mWalkInfo.setDistance(BleManager.getInstance().switchDistance(mStepRun.getRunSteps(), 1));
                            mStepRunWalkInfoList.add(mWalkInfo);
                        }
                    }
                    if (mInfo.getStepWalkHourArrayInfo() != null) {
                        walkInfoList.clear();
                        walkInfoList.addAll(GsonUtil.jsonToList(mInfo.getStepWalkHourArrayInfo(), StepWalkInfo.class));
                    }
                    if (walkInfoList.size() > 0) {
                        String mcalendar = mInfo.getCalendar();
                        for (StepWalkInfo mStepWalk : walkInfoList) {
                            StepRunWalkInfo mWalkInfo = new StepRunWalkInfo();
                            long mTime = (FDTimeUtil.getSwitchTimeStamp(mcalendar)) + mStepWalk.getStartWalkTime() * 60;
                            mWalkInfo.setBt_time(mTime);
                            mWalkInfo.setEndRunTime(mStepWalk.getEndWalkTime());
                            mWalkInfo.setRunDurationTime(mStepWalk.getWalkDurationTime());
                            mWalkInfo.setRunsteps(mStepWalk.getWalkSteps());
                            mWalkInfo.setStartruntime(mStepWalk.getStartWalkTime());
                            mWalkInfo.setTime(mStepWalk.getTime());
                            mWalkInfo.setSporttype(1);
                            mWalkInfo.setCalories(BleManager.getInstance().switchKcal(mStepWalk.getWalkSteps(), 0));
                            mWalkInfo.setDistance(BleManager.getInstance().switchDistance(mStepWalk.getWalkSteps(), 0));
                            mStepRunWalkInfoList.add(mWalkInfo);
                        }
                    }
                }
            }
        }

        float mDistance = 0;
        float mCalories = 0;
        Set<String> mySet=new HashSet<String>();
        // From here on, the grouping, averaging, goal scaling and labels follow the same steps as
        // getFitSixMonthStepData.
        for (int i = 0; i < mStepRunWalkInfoList.size(); i++) {
            StepRunWalkInfo mStepRunWalkInfo = mStepRunWalkInfoList.get(i);
            mDistance = (float) (mDistance + mStepRunWalkInfo.getDistance());
            mCalories = (float) (mCalories + mStepRunWalkInfo.getCalories());
            boolean mNewDay = mySet.add(FDTimeUtil.switchYMD(mStepRunWalkInfo.getBt_time(),"yyyy-MM-dd"));
            String sporterData = FDTimeUtil.switchYM(mStepRunWalkInfo.getBt_time());
            for (int k = 0; k < chartInfoList.size(); k++) {
                if (sporterData.startsWith(FDTimeUtil.switchYM(chartInfoList.get(k).getTimestamp()))) {
                    int mDaySteps = chartInfoList.get(k).getValue();
                    int mSteps = mDaySteps + mStepRunWalkInfo.getRunsteps();
                    chartInfoList.get(k).setValue(mSteps);
                    if (mNewDay) {
                        chartInfoList.get(k).setValidDay(chartInfoList.get(k).getValidDay() + 1);
                    }

                    float mCalories1 = chartInfoList.get(k).getKcal();
                    float mDistance1 = chartInfoList.get(k).getDistance();

                    float mCorries = (float) (mCalories1 + mStepRunWalkInfo.getCalories());
                    float mMileage = (float) (mDistance1 + mStepRunWalkInfo.getDistance());
                    chartInfoList.get(k).setKcal(mCorries);
                    chartInfoList.get(k).setDistance(mMileage);
                }
            }
        }
        int mMonthCount = 0;
        int mStepsSum = 0;
        for (int i = 0; i < chartInfoList.size(); i++) {
            if (chartInfoList.get(i).getValidDay() > 0) {
                int steps = StepUtil.inValue((float) chartInfoList.get(i).getValue() / chartInfoList.get(i).getValidDay());
                mMonthCount = mMonthCount + 1;
                mStepsSum = mStepsSum + steps;

                chartInfoList.get(i).setValue(steps);
            }
        }

        int mAverageSteps = mStepsSum;
        if (mMonthCount > 0) {
            mAverageSteps = StepUtil.inValue((float) mStepsSum / mMonthCount);
        }

        int mStepsMax = chartInfoList.get(0).getValue();
        for (int i = 0; i < chartInfoList.size(); i++) {
            if (chartInfoList.get(i).getValue() > mStepsMax) {
                mStepsMax = chartInfoList.get(i).getValue();
            }
        }
        int goalSteps = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL);
        // 最大值超过目标时按最大值缩放，否则按目标缩放
        float goalRate;
        if (mStepsMax > goalSteps) {
            goalRate = (float) goalSteps / mStepsMax;
        } else {
            goalRate = 1f;
            mStepsMax = goalSteps;
        }

        if (mStepsMax > 0) {
            for (int i = 0; i < chartInfoList.size(); i++) {
                // Unlike the type 1 path, this rate is the raw ratio without inValue_f_2 rounding.
                chartInfoList.get(i).setRate((float) chartInfoList.get(i).getValue() / mStepsMax);
            }
        }
        String[] xValueList = new String[]{"", "", "", "", "", ""};
        for(int i = 0; i < mGetMonth.length; i++){
            xValueList[i] = mGetMonth[i]+"";
        }
        String mTime =year+"/"+mGetMonth[0]+"-"+year+"/"+mGetMonth[mGetMonth.length-1];
        // Here monthkData is called first.
        mIStepMonthPresenter.monthkData(chartInfoList, goalSteps, goalRate, mTime, xValueList, mAverageSteps, StepUtil.inValue_f_2(mDistance), StepUtil.inValue(mCalories));

        // noData looks at the preview rows, not the flattened records. So a day row whose JSON
        // yields no segments still counts as data.
        mIStepMonthPresenter.noData((stepListInfo != null && stepListInfo.size()==0)?true:false);
    }

    /**
     * Pages by one half-year. increase == 1 goes forward, and any other value goes back. Forward
     * from January–June gives July–December of the same year, and forward from July–December gives
     * January–June of the next year. Backward mirrors this. mCheckTime is reset to the new start
     * either way.
     */
    public void getSixMonthTime(int increase){
        int year;
        int month = FDTimeUtil.getYMD(mCheckTime, "m");
        // Dividing currentTimeMillis by 1000 gives seconds, the same unit FDTimeUtil is given for
        // mCheckTime.
        int localYear = FDTimeUtil.getYMD(System.currentTimeMillis()/1000, "y");
        int localMonth = FDTimeUtil.getYMD(System.currentTimeMillis()/1000, "m");
        List<Long> mDays = new ArrayList<Long>();//集合
        long startTime = 0;
        long endTime = 0;
        int[]  mGetMonth;
        if(increase == 1){
            if(month ==1){
                year = FDTimeUtil.getYMD(mCheckTime, "y");
                startTime= FDTimeUtil.getFisrtDayOfMonth(year, 7);
                endTime= FDTimeUtil.getFisrtDayOfMonth(year, 12)+2678399;
                mGetMonth = new int[]{7, 8, 9, 10, 11, 12};
                mCheckTime = startTime;
            }else{
                year  = FDTimeUtil.getYMD(mCheckTime, "y")+1;
                startTime = FDTimeUtil.getFisrtDayOfMonth(year,1);
                endTime = FDTimeUtil.getFisrtDayOfMonth(year, 6)+2591999;
                mGetMonth = new int[]{1, 2, 3, 4, 5, 6};
                mCheckTime = startTime;
            }
        }else{
            if(month ==1){
                year = FDTimeUtil.getYMD(mCheckTime, "y")-1;
                startTime= FDTimeUtil.getFisrtDayOfMonth(year, 7);
                endTime= FDTimeUtil.getFisrtDayOfMonth(year, 12)+2678399;
                mGetMonth = new int[]{7, 8, 9, 10, 11, 12};
                mCheckTime = startTime;
            }else{
                year  = FDTimeUtil.getYMD(mCheckTime, "y");
                startTime = FDTimeUtil.getFisrtDayOfMonth(year,1);
                endTime = FDTimeUtil.getFisrtDayOfMonth(year, 6)+2591999;
                mGetMonth = new int[]{1, 2, 3, 4, 5, 6};
                mCheckTime = startTime;
            }
        }

        //月集合
        for (int i = 0; i < mGetMonth.length; i++) {
            mDays.add(FDTimeUtil.getFisrtDayOfMonth(year,mGetMonth[i]));
        }
        // selectTime(true) is passed for any earlier year, or for January–June of the current year
        // once the local month is past June. Example: with a local month of 9, January–June gives
        // true because 6 < 9, and July–December gives false. A year after the current one sends
        // false and loads nothing.
        if(year > localYear){
            mIStepMonthPresenter.selectTime(false);
            return;
        }else if(year == localYear){
            if(localMonth > 6){
                if(mGetMonth[5]<localMonth){
                    mIStepMonthPresenter.selectTime(true);
                }else{
                    mIStepMonthPresenter.selectTime(false);
                }
            }else{
                mIStepMonthPresenter.selectTime(false);
            }
        }else{
            mIStepMonthPresenter.selectTime(true);
        }
        // The shown half is loaded unless the year is later than the current year.
        getSixMonthData(year, startTime, endTime,mGetMonth, mDays);
    }

    /**
     * Answers a tap on bar index, which must be 0–5 or get throws. The month label is index + 1,
     * plus 6 when selectLocalTime falls in July or later. For example, index 2 in July–December
     * gives 9.
     */
    public void selectValue(int index) {
        if (chartInfoList != null && chartInfoList.size() > 0) {
            String selectDate = FDTimeUtil.switchYMD(selectLocalTime, "MM");
            int month = Integer.parseInt(selectDate);
            int selectMonth = index + 1;
            if(month >= 7){
                selectMonth = selectMonth +6;
            }
            // The distance is rounded to two decimals as a string, parsed back, and then converted
            // with switchDistanceUnit. The unit label follows isDisUnit.
            String distance = "" + StepUtil.inValue(chartInfoList.get(index).getDistance(), 2);

            // The callback receives the value as text, the converted distance, the raw value, the
            // unit label and a "yyyy/month" label taken from selectLocalTime.
            mIStepMonthPresenter.changeValue(chartInfoList.get(index).getValue() + "", BleManager.getInstance().switchDistanceUnit(Double.parseDouble(distance)), chartInfoList.get(index).getValue(), DeviceTypeManager.getInstance().isDisUnit() ?
                    mContext.getString(R.string.unit_kilometre) : mContext.getString(R.string.unit_miles), FDTimeUtil.switchYMD(selectLocalTime, "yyyy") + "/" + selectMonth);
        }
    }

    /**
     * 选择卡路里日期点击
     */

    public void selectKcalValue(int index) {
        // Uses the same index-to-month mapping as selectValue. It reports the bucket's kcal to two
        // decimals and passes an empty string for the distance text.
        if (chartInfoList != null && chartInfoList.size() > 0) {
            String selectDate = FDTimeUtil.switchYMD(selectLocalTime, "MM");
            int month = Integer.parseInt(selectDate);
            int selectMonth = index + 1;
            if(month >= 7){
                selectMonth = selectMonth +6;
            }
            mIStepMonthPresenter.changeValue(StepUtil.inValue(chartInfoList.get(index).getKcal(), 2) + "", "", chartInfoList.get(index).getKcal(), mContext.getString(R.string.unit_kilometre), FDTimeUtil.switchYMD(selectLocalTime, "yyyy") + "/" + selectMonth);
        }
    }
    /**
     * 卡路里初始化时间
     */
    public void initKcalTime() {
        // Uses the same half-year snapping as initTime. getMonthKcal does not set selectLocalTime,
        // so it is set here before the load.
        int year = FDTimeUtil.getYMD(mCheckTime, "y");
        int month = FDTimeUtil.getYMD(mCheckTime, "m");
        int[]  mGetMonth;
        long startTime;
        long endTime;

        if (month == 1) {
            startTime = FDTimeUtil.getFisrtDayOfMonth(year, 1);
            endTime =  FDTimeUtil.getFisrtDayOfMonth(year, 6) + 2591999;
            mGetMonth = new int[]{1, 2, 3, 4, 5,  6};
            mCheckTime = startTime;
        } else {
            startTime = FDTimeUtil.getFisrtDayOfMonth(year, 7);
            endTime =  FDTimeUtil.getFisrtDayOfMonth(year, 12)+ 2678399;
            mGetMonth = new int[]{7, 8, 9, 10, 11, 12};
            mCheckTime = startTime;
        }
        List<Long> mDays = new ArrayList();//集合
        //月集合
        for (int i = 0; i < mGetMonth.length; i++) {
            mDays.add(FDTimeUtil.getFisrtDayOfMonth(year,mGetMonth[i]));
        }

        // The select methods take their year and half from this value.
        selectLocalTime = startTime;
        getMonthKcal(year,startTime,endTime,mGetMonth, mDays);
    }

    /**
     * Does the same paging and selectTime rules as getSixMonthTime, then loads calorie data
     * instead of steps. Unlike the step path, selectLocalTime is not assigned here or in
     * getMonthKcal.
     */
    public void getKcalSixMonthTime(int increase){
        int year = FDTimeUtil.getYMD(mCheckTime, "y");
        List<Long> mDays = new ArrayList();//集合
        int[] mGetMonth;
        long startTime = 0;
        long endTime = 0;
        int month = FDTimeUtil.getYMD(mCheckTime, "m");
        int localYear = FDTimeUtil.getYMD(System.currentTimeMillis()/1000, "y");
        int localMonth = FDTimeUtil.getYMD(System.currentTimeMillis()/1000, "m");
        if(increase == 1){
            if (month == 1) {
                startTime = FDTimeUtil.getFisrtDayOfMonth(year,7);
                endTime =  FDTimeUtil.getFisrtDayOfMonth(year, 12)+ 2678399;
                mGetMonth = new int[]{7, 8, 9, 10, 11, 12};
                mCheckTime = startTime;
            } else {
                year ++;
                startTime = FDTimeUtil.getFisrtDayOfMonth(year, 1);
                endTime =  FDTimeUtil.getFisrtDayOfMonth(year, 6) + 2591999;
                mGetMonth = new int[]{1, 2, 3, 4, 5,  6};
                mCheckTime = startTime;
            }
        }else{
            if (month == 1) {
                year--;
                startTime = FDTimeUtil.getFisrtDayOfMonth(year,7);
                endTime =  FDTimeUtil.getFisrtDayOfMonth(year, 12)+ 2678399;
                mGetMonth = new int[]{7, 8, 9, 10, 11, 12};
                mCheckTime = startTime;
            } else {
                startTime = FDTimeUtil.getFisrtDayOfMonth(year, 1);
                endTime =  FDTimeUtil.getFisrtDayOfMonth(year, 6) + 2591999;
                mGetMonth = new int[]{1, 2, 3, 4, 5,  6};
                mCheckTime = startTime;
            }
        }

        //月集合
        for (int i = 0; i < mGetMonth.length; i++) {
            mDays.add(FDTimeUtil.getFisrtDayOfMonth(year,mGetMonth[i]));
        }

        if(year > localYear){
            mIStepMonthPresenter.selectTime(false);
            return;
        }else if(year == localYear){
            if(localMonth > 6){
                if(mGetMonth[5]<localMonth){
                    mIStepMonthPresenter.selectTime(true);
                }else{
                    mIStepMonthPresenter.selectTime(false);
                }
            }else{
                mIStepMonthPresenter.selectTime(false);
            }
        }else{
            mIStepMonthPresenter.selectTime(true);
        }

        getMonthKcal(year,startTime,endTime,mGetMonth, mDays);
    }

    /**
     * 卡路里半年数据
     */
    public void getMonthKcal(int year,long startTime,long endTime,int[] mGetMonth, List<Long> mDays) {
        //判断手环和UTE显示
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            // Type 1 goes to the Fit loader and type 2 to the UTE loader, the same mapping as the
            // step path. Any other type sends no callback.
            getFitKcalSixMonthData(year,startTime,endTime,mGetMonth, mDays);
        } else if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            getUTEKcalSixMonthData(year,startTime,endTime,mGetMonth, mDays);
        }
    }

    /**
     * Calorie chart for type 1 devices. Each bucket keeps its own set of day keys in mDaySet, so
     * validDay is always the size of that month's set. The step value is not accumulated and stays
     * 0.
     */
    public void getFitKcalSixMonthData(int year,long startTime,long endTime,int[] mGetMonth, List<Long> mDays) {
        chartInfoList = new ArrayList<>();
        for (int j = 0; j < mDays.size(); j++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setTimestamp(mDays.get(j));
            chartInfo.setRate(0f);
            chartInfo.setRealIndex(j);

            chartInfo.setValue(0);
            chartInfo.setValidDay(0);
            chartInfo.setmDaySet(new HashSet<>());

            chartInfoList.add(chartInfo);
        }

        mStepRunWalkInfoList = mStepRunWalkDao.getStepMonthFromDB(startTime, endTime, BleManager.getInstance().getMac());
        float mDistance = 0;
        float mCalories = 0;
        for (int i = 0; i < mStepRunWalkInfoList.size(); i++) {
            StepRunWalkInfo mStepRunWalkInfo = mStepRunWalkInfoList.get(i);

            mDistance = (float) (mDistance + mStepRunWalkInfo.getDistance());
            mCalories = (float) (mCalories + mStepRunWalkInfo.getCalories());

            String sporterData = FDTimeUtil.switchYM(mStepRunWalkInfo.getBt_time());
            for (int k = 0; k < chartInfoList.size(); k++) {
                if (sporterData.startsWith(FDTimeUtil.switchYM(chartInfoList.get(k).getTimestamp()))) {
                    float mCorries = (float) (chartInfoList.get(k).getKcal() + mStepRunWalkInfo.getCalories());
                    chartInfoList.get(k).setKcal(mCorries);
                    // Adding a date that is already in the set leaves the size unchanged, so many
                    // records on one day still count as one day.
                    chartInfoList.get(k).getmDaySet().add(FDTimeUtil.switchYMD(mStepRunWalkInfo.getBt_time(),"yyyy-MM-dd"));
                    chartInfoList.get(k).setValidDay(chartInfoList.get(k).getmDaySet().size());
                    float mMileage = (float) (chartInfoList.get(k).getDistance() + mStepRunWalkInfo.getDistance());
                    chartInfoList.get(k).setDistance(mMileage);

                }
            }
        }
        float mKcal = 0;
        int mCalendar = 0;
        for (int i = 0; i < chartInfoList.size(); i++) {
            if (chartInfoList.get(i).getValidDay() > 0) {
                // The bar value becomes the average kcal per active day, to two decimals. The
                // totals below are taken from the month's kcal before it is overwritten.
                float kcal = StepUtil.formatNumber(chartInfoList.get(i).getKcal() / chartInfoList.get(i).getValidDay(), 2).floatValue();
                mCalendar = mCalendar + chartInfoList.get(i).getValidDay();
                mKcal = mKcal + chartInfoList.get(i).getKcal();
                chartInfoList.get(i).setKcal(kcal);
            }
        }

        // The average is total kcal over total active days across the half. For example, July with
        // 300 kcal on 3 days and August with 200 on 1 day gives 500 / 4 = 125.
        float mAverageKcal = mKcal;
        if (mCalendar > 0) {

            mAverageKcal = StepUtil.formatNumber(mKcal / mCalendar, 2).floatValue();
        }
        float mKcalMax = chartInfoList.get(0).getKcal();
        for (int i = 0; i < chartInfoList.size(); i++) {
            if (chartInfoList.get(i).getKcal() > mKcalMax) {
                mKcalMax = chartInfoList.get(i).getKcal();
            }
        }

        // The goal passed on is read from the USER_STEP_GOAL preference.
        int goalKcal = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL);
        if (mKcalMax > 0) {
            for (int i = 0; i < chartInfoList.size(); i++) {
                // Bars are scaled to the highest monthly kcal average, with no goal scaling. The
                // peak month gets 1, and the rest get the ratio to two decimals.
                chartInfoList.get(i).setRate(StepUtil.formatNumber(chartInfoList.get(i).getKcal() / mKcalMax, 2).floatValue());
            }
        }

        String[] xValueList = new String[]{"", "", "", "", "", ""};
        for(int i = 0; i < mGetMonth.length; i++){
            xValueList[i] = mGetMonth[i]+"";
        }
        String mTime =year+"/"+mGetMonth[0]+"-"+year+"/"+mGetMonth[mGetMonth.length-1];
        mIStepMonthPresenter.noData((mStepRunWalkInfoList!=null && mStepRunWalkInfoList.size() ==0) ? true : false);
        // The average kcal goes in the slot the step charts use for goalRate, and 0 goes where
        // they pass the average steps.
        mIStepMonthPresenter.monthkData(chartInfoList, goalKcal, mAverageKcal, mTime, xValueList,0, StepUtil.inValue_f_2(mDistance), StepUtil.inValue(mCalories));
    }

    /**
     * Calorie chart for type 2 devices. It flattens the day rows into records the same way as
     * getUTESixMonthStepData.
     */
    public void getUTEKcalSixMonthData(int year,long startTime,long endTime,int[] mGetMonth, List<Long> mDays) {
        chartInfoList = new ArrayList<>();
        for (int j = 0; j < mDays.size(); j++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setTimestamp(mDays.get(j));
            chartInfo.setRate(0f);
            chartInfo.setRealIndex(j);

            chartInfo.setValue(0);
            chartInfo.setValidDay(0);

            chartInfoList.add(chartInfo);
        }

        mStepRunWalkInfoList = new ArrayList<>();
        mStepRunWalkInfoList.clear();

        List<StepPreviewAllInfo>    stepListInfo = mStepPreviewAllDao.getStepMonthFromDB(startTime, endTime, BleManager.getInstance().getMac());
        if (stepListInfo != null && stepListInfo.size() > 0) {
            for (int i = 0; i < stepListInfo.size(); i++) {
                StepPreviewAllInfo mInfo = stepListInfo.get(i);
                if (mInfo != null) {
                    String runJsonArray = mInfo.getStepRunHourArrayInfo();
                    String walkJsonArray = mInfo.getStepWalkHourArrayInfo();
                    List<StepRunInfo> runInfoList = new ArrayList<>();
                    List<StepWalkInfo> walkInfoList = new ArrayList<>();
                    if (mInfo.getStepRunHourArrayInfo() != null) {
                        runInfoList.clear();
                        runInfoList.addAll(GsonUtil.jsonToList(mInfo.getStepRunHourArrayInfo(), StepRunInfo.class));
                    }
                    if (runInfoList.size() > 0) {
                        String mcalendar = mInfo.getCalendar();
                        for (StepRunInfo mStepRun : runInfoList) {
                            StepRunWalkInfo mWalkInfo = new StepRunWalkInfo();
                            long mTime = (FDTimeUtil.getSwitchTimeStamp(mcalendar)) + mStepRun.getStartRunTime() * 60;
                            mWalkInfo.setBt_time(mTime);
                            mWalkInfo.setEndRunTime(mStepRun.getEndRunTime());
                            mWalkInfo.setRunDurationTime(mStepRun.getRunDurationTime());
                            mWalkInfo.setRunsteps(mStepRun.getRunSteps());
                            mWalkInfo.setStartruntime(mStepRun.getStartRunTime());
                            mWalkInfo.setTime(mStepRun.getTime());
                            mWalkInfo.setSporttype(2);
                            mWalkInfo.setCalories(BleManager.getInstance().switchKcal(mStepRun.getRunSteps(), 1));
                            mWalkInfo.setDistance(BleManager.getInstance().switchDistance(mStepRun.getRunSteps(), 1));
                            mStepRunWalkInfoList.add(mWalkInfo);
                        }
                    }
                    if (mInfo.getStepWalkHourArrayInfo() != null) {
                        walkInfoList.clear();
                        walkInfoList.addAll(GsonUtil.jsonToList(mInfo.getStepWalkHourArrayInfo(), StepWalkInfo.class));
                    }
                    if (walkInfoList.size() > 0) {
                        String mcalendar = mInfo.getCalendar();
                        for (StepWalkInfo mStepWalk : walkInfoList) {
                            StepRunWalkInfo mWalkInfo = new StepRunWalkInfo();
                            long mTime = (FDTimeUtil.getSwitchTimeStamp(mcalendar)) + mStepWalk.getStartWalkTime() * 60;
                            mWalkInfo.setBt_time(mTime);
                            mWalkInfo.setEndRunTime(mStepWalk.getEndWalkTime());
                            mWalkInfo.setRunDurationTime(mStepWalk.getWalkDurationTime());
                            mWalkInfo.setRunsteps(mStepWalk.getWalkSteps());
                            mWalkInfo.setStartruntime(mStepWalk.getStartWalkTime());
                            mWalkInfo.setTime(mStepWalk.getTime());
                            mWalkInfo.setSporttype(1);
                            mWalkInfo.setCalories(BleManager.getInstance().switchKcal(mStepWalk.getWalkSteps(), 0));
                            mWalkInfo.setDistance(BleManager.getInstance().switchDistance(mStepWalk.getWalkSteps(), 0));
                            mStepRunWalkInfoList.add(mWalkInfo);
                        }
                    }
                }
            }
        }

        float mDistance = 0;
        float mCalories = 0;
        Set<String> mySet=new HashSet<String>();
        for (int i = 0; i < mStepRunWalkInfoList.size(); i++) {
            StepRunWalkInfo mStepRunWalkInfo = mStepRunWalkInfoList.get(i);
            mDistance = (float) (mDistance + mStepRunWalkInfo.getDistance());
            mCalories = (float) (mCalories + mStepRunWalkInfo.getCalories());
            // Distinct days are counted with one shared set, as in the step loaders, so validDay
            // is each month's number of active days.
            boolean mNewDay = mySet.add(FDTimeUtil.switchYMD(mStepRunWalkInfo.getBt_time(),"yyyy-MM-dd"));
            String sporterData = FDTimeUtil.switchYM(mStepRunWalkInfo.getBt_time());
            for (int k = 0; k < chartInfoList.size(); k++) {
                if (sporterData.startsWith(FDTimeUtil.switchYM(chartInfoList.get(k).getTimestamp()))) {
                    int mDaySteps = chartInfoList.get(k).getValue();
                    int mSteps = mDaySteps + mStepRunWalkInfo.getRunsteps();
                    chartInfoList.get(k).setValue(mSteps);
                    if (mNewDay) {
                        chartInfoList.get(k).setValidDay(chartInfoList.get(k).getValidDay() + 1);
                    }

                    float mCalories1 = chartInfoList.get(k).getKcal();
                    float mDistance1 = chartInfoList.get(k).getDistance();

                    float mCorries = (float) (mCalories1 + mStepRunWalkInfo.getCalories());
                    float mMileage = (float) (mDistance1 + mStepRunWalkInfo.getDistance());
                    chartInfoList.get(k).setKcal(mCorries);
                    chartInfoList.get(k).setDistance(mMileage);
                }
            }
        }
        float mKcal = 0;
        int mCalendar = 0;
        for (int i = 0; i < chartInfoList.size(); i++) {
            if (chartInfoList.get(i).getValidDay() > 0) {
                // Per-month kcal per active day. It counts only that month's distinct days, like
                // the step chart does.
                float kcal = chartInfoList.get(i).getKcal() / chartInfoList.get(i).getValidDay();
                // mCalendar counts active months here, not days, and mKcal adds up the monthly
                // averages.
                mCalendar = mCalendar + 1;
                mKcal = mKcal + kcal;
                chartInfoList.get(i).setKcal(kcal);
            }
        }

        // The half-year figure is the mean of the monthly averages. The same July and August
        // example gives (100 + 200) / 2 = 150, not the 125 of the type 1 path.
        float mAverageKcal = mKcal;
        if (mCalendar > 0) {
            mAverageKcal = mKcal / mCalendar;
        }
        float mKcalMax = chartInfoList.get(0).getKcal();
        for (int i = 0; i < chartInfoList.size(); i++) {
            if (chartInfoList.get(i).getKcal() > mKcalMax) {
                mKcalMax = chartInfoList.get(i).getKcal();
            }
        }

        int goalKcal = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL);
        if (mKcalMax > 0) {
            for (int i = 0; i < chartInfoList.size(); i++) {
                // The rate is the raw ratio to the highest monthly average, without rounding.
                chartInfoList.get(i).setRate(chartInfoList.get(i).getKcal() / mKcalMax);
            }
        }

        String[] xValueList = new String[]{"", "", "", "", "", ""};
        for(int i = 0; i < mGetMonth.length; i++){
            xValueList[i] = mGetMonth[i]+"";
        }
        String mTime =year+"/"+mGetMonth[0]+"-"+year+"/"+mGetMonth[mGetMonth.length-1];
        mIStepMonthPresenter.noData((mStepRunWalkInfoList != null && mStepRunWalkInfoList.size()==0)?true:false);
        // The average is rounded to two decimals here, at the call, and not when it is computed.
        mIStepMonthPresenter.monthkData(chartInfoList, goalKcal, StepUtil.inValue(mAverageKcal,2), mTime, xValueList, 0, StepUtil.inValue_f_2(mDistance), StepUtil.inValue(mCalories));
    }
}
