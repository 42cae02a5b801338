/*
 * Builds a six-month sleep bar chart, covering either January to June or July to December, from
 * the daily rows stored in the sleep total DAO, and hands it to the ISleepMonthPresenter callback
 * through monthkData. initTime and getSixMonthTime work out the half-year from mCheckTime, store
 * its first day back into mCheckTime, and pass the month-start timestamps, month numbers and query
 * range to getSixMonthData. getSixMonthData puts one zeroed ChartInfo per month in place, adds
 * each row into the month whose year-month string matches, works out per-day phase averages and
 * per-month extremes of sleep start and end, and then scales each bar against the largest month.
 * selectValue reads the chartInfoList built by the last call.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.util.Log;

import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.db.dao.sleepdao.SleepTotalDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.interfaces.ISleepMonthPresenter;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SleepMonthPresenter {
    private static String TAG = "SleepMonthPresenter";
    private SleepTotalDao mSleepTotalDao;
    private Context mContext;
    private ISleepMonthPresenter mISleepMonthPresenter;
    /**
     * initTime reads the year and month from this value. After any navigation it holds the first
     * day of the half-year being shown.
     */
    private long mCheckTime = FDTimeUtil.getYearTimeStap();

    public SleepMonthPresenter(Context mContext, ISleepMonthPresenter mISleepMonthPresenter) {
        this.mContext = mContext;
        this.mISleepMonthPresenter = mISleepMonthPresenter;
        mSleepTotalDao = BaseDaoFactory.getInstance().getUserHelper(SleepTotalDao.class, SleepDBTotalInfo.class);
    }


    private List<ChartInfo> chartInfoList = null;

    /**
     * timesList holds one month-start timestamp per bar, num holds the matching month numbers used
     * for labels, and bt_starttime to bt_endtime is the range for the database query.
     */
    public void getSixMonthData(int year, long bt_starttime, long bt_endtime, int[] num, List<Long> timesList) {
        chartInfoList = new ArrayList<>();

        // Every month gets a zeroed entry first, so months without rows still appear as empty
        // bars.
        for (int j = 0; j < timesList.size(); j++) {
            //时间轴
            ChartInfo info = new ChartInfo();
            info.setTimestamp(timesList.get(j));
            info.setRate(0);
            info.setRealIndex(j);
            info.setValue(0);
            info.setSleepList(new ArrayList<>());
            chartInfoList.add(info);
        }

        List<SleepDBTotalInfo> list = mSleepTotalDao.getSleepWeekFromDB(bt_starttime, bt_endtime, BleManager.getInstance().getMac());

        boolean isHaveData = false;
        // Distinct "yyyy-MM-dd" dates of the matched rows. These are the divisor for the per-day
        // averages, so two rows on the same date count as one day.
        Set<String> set = new HashSet<String>();
        int day_deep = 0;
        int day_light = 0;
        int day_weke = 0;
        if (list != null && list.size() > 0) {
            isHaveData = true;
            int deep = 0;
            int light = 0;
            int weke = 0;
            for (int i = 0; i < list.size(); i++) {
                //当前需要获取的月
                SleepDBTotalInfo sleepDBTotalInfo = list.get(i);
                // A row is added into each month whose year-month string is a prefix of the row's
                // own year-month string.
                String btTime = FDTimeUtil.switchYM(sleepDBTotalInfo.getBt_time());
                for (int j = 0; j < chartInfoList.size(); j++) {
                    //数据需要存的月
                    String time = FDTimeUtil.switchYM(chartInfoList.get(j).getTimestamp());
                    //判断该条数据是否属于这个月
                    if (btTime.startsWith(time)) {

                        set.add(FDTimeUtil.switchYMD(sleepDBTotalInfo.getBt_time(), "yyyy-MM-dd"));
                        //总时长
                        int sum = chartInfoList.get(j).getValue();
                        //深睡时长
                        int lsm_deep = chartInfoList.get(j).getDeepTime();
                        //清醒时长
                        int lsm_weke = chartInfoList.get(j).getAwakeTime();
                        //浅睡时长
                        int lsm_light = chartInfoList.get(j).getLightTime();
                        //天数list
                        List<SleepDBTotalInfo> listDay = chartInfoList.get(j).getSleepList();
                        // The month's row list is filled in place, and the later second pass reads
                        // it to compute per-month averages and extremes.
                        listDay.add(sleepDBTotalInfo);
                        //计算
                        lsm_deep = lsm_deep + sleepDBTotalInfo.getTotaldeepsleeptime();
                        lsm_weke = lsm_weke + sleepDBTotalInfo.getTotalawakesleeptime();
                        lsm_light = lsm_light + sleepDBTotalInfo.getTotallightsleeptime();
                        sum = sum + sleepDBTotalInfo.getTotalsleeptime();
                        chartInfoList.get(j).setValue(sum);
                        chartInfoList.get(j).setDeepTime(lsm_deep);
                        chartInfoList.get(j).setAwakeTime(lsm_weke);
                        chartInfoList.get(j).setLightTime(lsm_light);
                        chartInfoList.get(j).setSleepList(listDay);
                    }
                }
                // These totals run over every returned row, including any row that matched no
                // month.
                deep += sleepDBTotalInfo.getTotaldeepsleeptime();
                light += sleepDBTotalInfo.getTotallightsleeptime();
                weke += sleepDBTotalInfo.getTotalawakesleeptime();
            }
            Log.e(TAG, "getSixMonthData: " + deep + "   " + light + "   " + weke + "   " + set.size());
            // Integer per-day averages. For example, 1200 deep minutes over 4 distinct dates gives
            // 300.
            if (deep > 0) {
                day_deep = deep / set.size();
            }
            if (light > 0) {
                day_light = light / set.size();
            }
            if (weke > 0) {
                day_weke = weke / set.size();
            }


            for (int j = 0; j < chartInfoList.size(); j++) {
                List<SleepDBTotalInfo> listDay = chartInfoList.get(j).getSleepList();
                if (listDay != null && listDay.size() > 0) {
                    int lsm_deep = 0;
                    int lsm_light = 0;
                    int atTheEndTimeMax = 0;
                    int atTheStartTimeMin = 0;
                    int atTheEndTimeMin = 0;
                    int atTheStartTimeMax = 0;
                    int atTheNightStartTimeMax = 0;
                    int atTheNightEndTimeMax = 0;
                    for (int k = 0; k < listDay.size(); k++) {
                        SleepDBTotalInfo dbInfo = listDay.get(k);
                        lsm_deep = lsm_deep + dbInfo.getTotaldeepsleeptime();
                        lsm_light = lsm_light + dbInfo.getTotallightsleeptime();
                        long dayEnd = FDTimeUtil.getTimesmorning(dbInfo.getBt_time());
                        // The start moment is derived from bt_time and the minute-of-day fields.
                        // With start 1380 and end 420 the start minute is the larger one, so a day
                        // is subtracted: bt_time − 25200 + 82800 − 86400 = bt_time − 28800.
                        long startTime = dbInfo.getBt_time() - dbInfo.getEndsleeptime() * 60 + dbInfo.getStartsleeptime() * 60;
                        if (dbInfo.getStartsleeptime() * 60 > dbInfo.getEndsleeptime() * 60) {
                            startTime = startTime - (24 * 60 * 60);
                        }

                        // Seconds from the sleep start to getTimesmorning of bt_time. A larger
                        // value means sleep began earlier relative to that point.
                        int end = (int) (dayEnd - startTime);
                        // The first row seeds every extreme, so the comparisons below have a
                        // starting value.
                        if (k == 0) {
                            atTheStartTimeMax = dbInfo.getStartsleeptime();
                            atTheStartTimeMin = dbInfo.getStartsleeptime();
                            atTheNightEndTimeMax = dbInfo.getEndsleeptime();
                            atTheNightStartTimeMax = dbInfo.getEndsleeptime();
                            atTheEndTimeMax = end;
                            atTheEndTimeMin = end;
                        }
                        // The start minute recorded here is the one from the row with the largest
                        // gap, and the branch below records the one from the row with the smallest
                        // gap.
                        if (atTheEndTimeMax < end) {
                            atTheEndTimeMax = end;
                            atTheStartTimeMax = dbInfo.getStartsleeptime();
                        }
                        if (atTheEndTimeMin > end) {
                            atTheEndTimeMin = end;
                            atTheStartTimeMin = dbInfo.getStartsleeptime();
                        }
                        // Tracks the smallest and the largest end minute among the month's rows.
                        if (atTheNightStartTimeMax > dbInfo.getEndsleeptime()) {
                            atTheNightStartTimeMax = dbInfo.getEndsleeptime();
                        }
                        if (atTheNightEndTimeMax < dbInfo.getEndsleeptime()) {
                            atTheNightEndTimeMax = dbInfo.getEndsleeptime();
                        }

                        // These are written on every row, so the values that remain are the
                        // extremes after the last row of the month.
                        chartInfoList.get(j).setAtTheStartTime(atTheStartTimeMax);
                        chartInfoList.get(j).setAtTheNightStartTime(atTheStartTimeMin);
                        chartInfoList.get(j).setAtTheEndTime(atTheNightStartTimeMax);
                        chartInfoList.get(j).setAtTheNightEndTime(atTheNightEndTimeMax);
                    }
                    // Averages here are per stored row in the month, not per distinct date.
                    int deepAvg = StepUtil.inValue((float) lsm_deep / (float) listDay.size());
                    int lightAvg = StepUtil.inValue((float) lsm_light / (float) listDay.size());
                    chartInfoList.get(j).setDeepVail(deepAvg);
                    chartInfoList.get(j).setLightVail(lightAvg);
                }
            }

            // The largest monthly total becomes the full bar height, with a rate of 1.
            int sum = 0;
            for (int i = 0; i < chartInfoList.size(); i++) {
                if (chartInfoList.get(i).getValue() > sum) {
                    sum = chartInfoList.get(i).getValue();
                }
            }
            for (int i = 0; i < chartInfoList.size(); i++) {
                ChartInfo info = chartInfoList.get(i);
                if (info.getValue() > 0) {
                    // For example, a 9000 minute month against a 12000 maximum gives 0.75, and
                    // 3000 deep minutes of 9000 gives a deep rate of 0.75 × (1/3) = 0.25.
                    float timeRate = (float) info.getValue() / (float) sum;
                    float deepRate = (float) info.getDeepTime() / (float) info.getValue();
                    float wekeRate = (float) info.getAwakeTime() / (float) info.getValue();
                    float lightRate = (float) info.getLightTime() / (float) info.getValue();
                    chartInfoList.get(i).setRate(timeRate);
                    // Phase rates are scaled by the bar rate, so they stack up to the bar height
                    // when the three phase totals add up to the month total.
                    chartInfoList.get(i).setDeepRate(timeRate * deepRate);
                    chartInfoList.get(i).setLightRate(timeRate * lightRate);
                    chartInfoList.get(i).setAwakeRate(timeRate * wekeRate);
                }
                Log.e(TAG, info.toString());
            }
        }

        // Six label slots, filled from num, which both callers build with six months.
        String[] xdata = {"", "", "", "", "", ""};
        for (int i = 0; i < num.length; i++) {
            xdata[i] = num[i] + "";
        }

        // The range title takes the form "year/firstMonth-year/lastMonth", for example
        // "<year>/7-<year>/12" for the second half.
        String data = "" + year + "/" + num[0] + "-" + year + "/" + num[num.length - 1];
        mISleepMonthPresenter.monthkData(isHaveData, chartInfoList, data, xdata, day_deep, day_light, day_weke);

    }


    public void initTime() {
        int year = FDTimeUtil.getYMD(mCheckTime, "y");
        int weekYmd = FDTimeUtil.getYMD(mCheckTime, "m");
        int[] num;
        List<Long> timesList = new ArrayList<>();
        long bt_starttime;
        long bt_endtime;
        // A month of 1 selects January to June, and any other month selects July to December.
        if (weekYmd == 1) {
            bt_starttime = FDTimeUtil.getFisrtDayOfMonth(year, 1);
            // The end of the range is the first of June plus 30 days minus one second, which is
            // the last second of 30 June. The second half uses 31 days from the first of December.
            bt_endtime = FDTimeUtil.getFisrtDayOfMonth(year, 6) + ((30 * 24 * 60 * 60) - 1);
            num = new int[]{1, 2, 3, 4, 5, 6};
            mCheckTime = bt_starttime;
        } else {
            bt_starttime = FDTimeUtil.getFisrtDayOfMonth(year, 7);
            bt_endtime = FDTimeUtil.getFisrtDayOfMonth(year, 12) + ((31 * 24 * 60 * 60) - 1);
            num = new int[]{7, 8, 9, 10, 11, 12};
            mCheckTime = bt_starttime;
        }

        for (int i = 0; i < 6; i++) {
            timesList.add(FDTimeUtil.getFisrtDayOfMonth(year, num[i]));
        }
        getSixMonthData(year, bt_starttime, bt_endtime, num, timesList);

    }

    /**
     * A time of 1 moves forward one half-year and any other value moves back, crossing into the
     * next or previous year when needed. mCheckTime is updated before the bounds check below.
     */
    public void getSixMonthTime(int time) {
        int year = FDTimeUtil.getYMD(mCheckTime, "y");
        List<Long> timesList = new ArrayList<>();
        int mon = FDTimeUtil.getYMD(mCheckTime, "m");
        int yearTime = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "y");
        int monTime = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "m");
        Log.e(TAG, year + "///" + mon + "---" + yearTime + "---" + monTime);
        long bt_starttime;
        long bt_endtime;
        int[] num;
        if (time == 1) {
            if (mon == 1) {
                bt_starttime = FDTimeUtil.getFisrtDayOfMonth(year, 7);
                bt_endtime = FDTimeUtil.getFisrtDayOfMonth(year, 12) + ((31 * 24 * 60 * 60) - 1);
                num = new int[]{7, 8, 9, 10, 11, 12};
                mCheckTime = bt_starttime;
            } else {
                bt_starttime = FDTimeUtil.getFisrtDayOfMonth(year + 1, 1);
                bt_endtime = FDTimeUtil.getFisrtDayOfMonth(year + 1, 6) + ((30 * 24 * 60 * 60) - 1);
                num = new int[]{1, 2, 3, 4, 5, 6};
                year += 1;
                mCheckTime = bt_starttime;
            }

        } else {
            if (mon == 1) {
                bt_starttime = FDTimeUtil.getFisrtDayOfMonth(year - 1, 7);
                bt_endtime = FDTimeUtil.getFisrtDayOfMonth(year - 1, 12) + ((31 * 24 * 60 * 60) - 1);
                num = new int[]{7, 8, 9, 10, 11, 12};
                year -= 1;
                mCheckTime = bt_starttime;
            } else {
                bt_starttime = FDTimeUtil.getFisrtDayOfMonth(year, 1);
                bt_endtime = FDTimeUtil.getFisrtDayOfMonth(year, 6) + ((30 * 24 * 60 * 60) - 1);
                num = new int[]{1, 2, 3, 4, 5, 6};
                mCheckTime = bt_starttime;
            }
        }

        for (int i = 0; i < 6; i++) {
            timesList.add(FDTimeUtil.getFisrtDayOfMonth(year, num[i]));
        }
        // A half-year in a future year is refused without loading. In the current year, moving
        // forward stays possible only while the first half is shown and the present month is in
        // the second half.
        if (year > yearTime) {
            mISleepMonthPresenter.selectTime(false);
            return;
        } else if (year == yearTime) {
            if (monTime > 6) {
                if (num[5] < monTime) {
                    mISleepMonthPresenter.selectTime(true);
                } else {
                    mISleepMonthPresenter.selectTime(false);
                }
            } else {
                mISleepMonthPresenter.selectTime(false);
            }
        } else {
            // Any earlier year always allows moving forward.
            mISleepMonthPresenter.selectTime(true);
        }
        getSixMonthData(year, bt_starttime, bt_endtime, num, timesList);
    }


    /**
     * Reports the month's total divided by its number of rows. For example, 9000 minutes over 30
     * rows gives 300. A month with no rows reports its total, which is 0.
     */
    public void selectValue(int i) {
        if (chartInfoList != null && chartInfoList.size() > 0) {
            int val = chartInfoList.get(i).getValue();
            if (chartInfoList.get(i).getSleepList() != null && chartInfoList.get(i).getSleepList().size() > 0) {
                val = StepUtil.inValue((float) val / (float) chartInfoList.get(i).getSleepList().size());
            }

            mISleepMonthPresenter.changeValue(val, chartInfoList.get(i));
        }
    }

}
