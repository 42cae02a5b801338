package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;

import java.util.List;

/**
 * View side of the sleep month page, called by SleepMonthPresenter.
 */
public interface ISleepMonthPresenter {
    /**
     * hasData false means the month has nothing to show. The three counts are the month's totals.
     */
    void monthkData(boolean hasData, List<ChartInfo> chartInfos, String sixMonthTime, String[] strs, int allSumCount, int allSleepCount, int allAwakeCount);

    void changeValue(int value, ChartInfo chartInfo);

    void selectTime(boolean isNow);
}
