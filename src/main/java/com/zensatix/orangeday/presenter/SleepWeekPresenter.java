/*
 * Builds one week of sleep chart data for the bound device and hands it to an ISleepWeekPresenter
 * callback. The start of the selected week is held in mCheckTime. changeTimeStap moves it by whole
 * weeks and then calls getWeekData, which reads that week's SleepDBTotalInfo rows for the
 * BleManager MAC. getWeekData fills chartInfoList and stringTime, which selectValue reads by bar
 * position, so selectValue returns without a callback until getWeekData has run once.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.util.Log;

import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.db.dao.sleepdao.SleepDetailDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepTotalDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBDetailInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.interfaces.ISleepWeekPresenter;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SleepWeekPresenter {

    private static String TAG = "SleepWeekPresenter";
    private ISleepWeekPresenter mISleepWeekPresenter;
    private SleepTotalDao mSleepTotalDao;
    private SleepDetailDao mSleepDetailDao;
    private Context mContext;

    //当前选中周的起始时间
    private long mCheckTime = StepUtil.getWeekOne();

    private List<ChartInfo> chartInfoList = null;

    /**
     * Day labels in "M/dd" form, index-aligned with chartInfoList so that one position selects
     * both a bar and its label.
     */
    private String[] stringTime = null;

    public SleepWeekPresenter(Context context, ISleepWeekPresenter ISleepWeekPresenter){
        this.mContext = context;
        this.mISleepWeekPresenter = ISleepWeekPresenter;
        mSleepTotalDao = BaseDaoFactory.getInstance().getUserHelper(SleepTotalDao.class, SleepDBTotalInfo.class);
        mSleepDetailDao = BaseDaoFactory.getInstance().getUserHelper(SleepDetailDao.class, SleepDBDetailInfo.class);
    }

    public void getWeekData(){
        // These are the day timestamps of the week containing mCheckTime; the first and last
        // entries bound the database query below.
        List<Long> weekOne = FDTimeUtil.getThisWeekTime(mCheckTime);
        stringTime = new String[]{"", "", "", "", "", "", ""};
        //初始化一周的数据，然后填充
        //初始化
        chartInfoList = new ArrayList<>();
        // Every day starts at rate 0 with no value, so a day without a stored night still draws as
        // an empty bar.
        for (int i = 0; i < weekOne.size(); i++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setRealIndex(i);
            chartInfo.setRate(0.00f);
            chartInfo.setTimestamp(weekOne.get(i));
            chartInfoList.add(chartInfo);
            stringTime[i] = FDTimeUtil.convertUTCToUser(weekOne.get(i), "M/dd");
        }
        // The query runs from the first day's timestamp to the last day's plus 86399 seconds,
        // which is the final second of that day, and keeps only rows for the MAC read here.
        String mBindMac = BleManager.getInstance().getMac();
        //获取睡眠数据
        List<SleepDBTotalInfo> totalList = mSleepTotalDao.getSleepWeekFromDB(weekOne.get(0), weekOne.get(weekOne.size() - 1) + (24 * 60 * 60 - 1), mBindMac);
        // When the week has no records these all stay 0, so the callback gets zero averages and
        // the formatted zero for all four sleep-time bounds.
        boolean isWeekHaveSleep = false;
        int avgDeep = 0;
        int avgLight = 0;
        int avgAwake = 0;
        //最大值
        int maxSleepEnd = 0;
        //最小值
        int minSleepEnd = 0;
        //入睡最晚
        int minSleepStart = 0;
        //入睡最早
        int maxSleepStart = 0;
        if (totalList != null && totalList.size() > 0){
            isWeekHaveSleep = true;
            // The longest stored night is the 100% reference for bar heights; if every total is
            // zero the bar rates stay 0.
            int max = 0;
            for (SleepDBTotalInfo info : totalList) {
                max = Math.max(max, info.getTotalsleeptime());
            }
            int sleepDeepSum = 0;
            int sleepLightSum = 0;
            int sleepAwakeSum = 0;
            int maxStartContrast = 0;//入睡最早对比
            int minStartContrast = 0;//入睡最晚对比
            for (int i = 0; i < totalList.size(); i++) {
                SleepDBTotalInfo totalInfo = totalList.get(i);
                sleepDeepSum += totalInfo.getTotaldeepsleeptime();
                sleepLightSum += totalInfo.getTotallightsleeptime();
                sleepAwakeSum += totalInfo.getTotalawakesleeptime();

                //入睡时间计算
                long startTimes = FDTimeUtil.getTimesmorning(totalInfo.getBt_time());
                long endTimes = totalInfo.getBt_time();
                // Start and end minutes are turned into seconds to place the night's onset
                // relative to bt_time; a start minute above the end minute means the night crossed
                // midnight, so one day is removed. A larger second means an earlier onset. Example
                // with bt_time at day start D plus 420 minutes: start 1380 and end 420 give D-3600
                // and second 3600, while start 30 and end 420 give D+1800 and second -1800, so the
                // 1380 night counts as earlier.
                long entTimeDown = endTimes - (totalInfo.getEndsleeptime() * 60) + (totalInfo.getStartsleeptime() * 60);
             if (totalInfo.getStartsleeptime() > totalInfo.getEndsleeptime())
                    entTimeDown -= 24 * 60 * 60;
                long allInSleepTime = startTimes - entTimeDown;
                int second = (int) (allInSleepTime);
                // The first record seeds all four extremes and both contrast values; without this
                // the minimums would start at 0 and never be lowered.
                if (i == 0) {
                    maxSleepStart = totalInfo.getStartsleeptime();
                    minSleepStart = totalInfo.getStartsleeptime();
                    maxStartContrast = second;
                    minStartContrast = second;
                    minSleepEnd = totalInfo.getEndsleeptime();
                    maxSleepEnd = totalInfo.getEndsleeptime();
                }

                //最早对比
                if (maxStartContrast < second){
                    maxStartContrast = second;
                    maxSleepStart = totalInfo.getStartsleeptime();
                }
                //最晚对比
                if (minStartContrast > second){
                    minStartContrast = second;
                    minSleepStart = totalInfo.getStartsleeptime();
                }

                // Wake extremes compare raw endsleeptime values with no midnight adjustment.
                if (minSleepEnd > totalInfo.getEndsleeptime()){
                    minSleepEnd = totalInfo.getEndsleeptime();
                }

                if (maxSleepEnd < totalInfo.getEndsleeptime()){
                    maxSleepEnd = totalInfo.getEndsleeptime();
                }

                // A record lands on the bar whose timestamp equals its getTimesmorning day start;
                // a record that matches no day still counts toward the sums, averages and
                // extremes.
                for (int j = 0; j < chartInfoList.size(); j++) {
                    if (startTimes ==  chartInfoList.get(j).getTimestamp()){
                        chartInfoList.get(j).setRealIndex(j);
                        chartInfoList.get(j).setValue(totalInfo.getTotalsleeptime());
                        // rate scales the night against the week's longest night. Each stage rate
                        // is that stage's share of the night multiplied by rate, so the stacked
                        // segments reach rate when deep, light and awake add up to the total.
                        // Example: max 480 and total 400 with deep 100 give rate 0.833 and deep
                        // rate 0.208.
                        float rate = max > 0 ? totalInfo.getTotalsleeptime() / (float)max : 0f;
                        float rateDeep = totalInfo.getTotaldeepsleeptime() / (float)totalInfo.getTotalsleeptime();
                        float rateLight = totalInfo.getTotallightsleeptime() / (float)totalInfo.getTotalsleeptime();
                        float rateAwake = totalInfo.getTotalawakesleeptime() / (float)totalInfo.getTotalsleeptime();
                        chartInfoList.get(j).setRate( rate);
                        chartInfoList.get(j).setDeepRate(rateDeep * rate);
                        chartInfoList.get(j).setLightRate(rateLight * rate);
                        chartInfoList.get(j).setAwakeRate(rate * rateAwake);
                    }
                }

            }
            // Averages divide by the number of stored nights, not by seven; for example, deep sums
            // of 300 over 3 records give 100.0 before StepUtil.inValue.
            avgDeep = StepUtil.inValue(sleepDeepSum / (float)totalList.size());
            avgLight = StepUtil.inValue(sleepLightSum / (float)totalList.size());
            avgAwake = StepUtil.inValue(sleepAwakeSum / (float)totalList.size());
        }

        Log.e(TAG, FDTimeUtil.getSwitchHoureMin((maxSleepStart)) + "/入睡/" + FDTimeUtil.getSwitchHoureMin(minSleepStart));
        Log.e(TAG, FDTimeUtil.getSwitchHoureMin(minSleepEnd) + "/出睡/" + FDTimeUtil.getSwitchHoureMin(maxSleepEnd));

        // The four sleep-time arguments come in this order: earliest onset, latest onset, earliest
        // wake, latest wake. Each is formatted by FDTimeUtil.getSwitchHoureMin.
        mISleepWeekPresenter.weekData(isWeekHaveSleep, chartInfoList, stringTime, avgDeep, avgLight, avgAwake,
                FDTimeUtil.getSwitchHoureMin((maxSleepStart)),
                FDTimeUtil.getSwitchHoureMin((minSleepStart)),
                FDTimeUtil.getSwitchHoureMin(minSleepEnd),
                FDTimeUtil.getSwitchHoureMin(maxSleepEnd));
    }

    /**
     * 1是在加，-1是在减
     * @param action
     */
    public void changeTimeStap(int action){
        // Each step is 604800 seconds, which is seven days, and the long literal keeps the sum in
        // long; action -1 moves the week start back exactly one week.
        mCheckTime = mCheckTime + action * ( 24 * 60 * 60 * 7L);

        // The negated result of StepUtil.isTimeEnd(mCheckTime, 1) goes to selectTime before the
        // new week is loaded.
        if (StepUtil.isTimeEnd(mCheckTime, 1)){
            mISleepWeekPresenter.selectTime(false);
        }else {
            mISleepWeekPresenter.selectTime(true);
        }
        getWeekData();
    }

    public void selectValue(int position){
        if (null == chartInfoList || chartInfoList.size() <= 0)
            return;

        // The value is the day's stored total sleep time, or the default of a day with no matching
        // record.
        mISleepWeekPresenter.changeValue(chartInfoList.get(position).getValue(), stringTime[position]);
    }
}
