package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;

import java.util.List;

/**
 * View side of the sleep week page, called by SleepWeekPresenter.
 */
public interface ISleepWeekPresenter {
    /**
     * hasData false means the week has nothing to show. s1 to s4 are preformatted figures.
     */
    void weekData(boolean hasData, List<ChartInfo> chartInfos, String[] dates, int allSumCount, int allSleepCount, int allAwakeCount, String s1, String s2, String s3, String s4);

    void changeValue(int value, String time);

    void selectTime(boolean isNow);
}
