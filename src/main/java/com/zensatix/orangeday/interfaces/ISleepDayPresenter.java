package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;

import java.util.List;

/**
 * View side of the sleep day page, called by SleepDayPresenter.
 */
public interface ISleepDayPresenter {
    /**
     * deep, light and awake are the stage figures. start and end come preformatted.
     */
    void todayData(List<ChartInfo> parts, SleepDBTotalInfo info, int deep, int light, int awake, String start, String end, long sleepDate);

    /**
     * value is the chart index the user picked.
     */
    void selectPosition(int value);

    void selectTime(boolean time);
}
