package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;

import java.util.List;

/**
 * View side of the step and calorie month pages, called by StepMonthPresenter.
 */
public interface IStepMonthPresenter {
    /**
     * index and currentIndex are chart positions. mean and aveDay are the month's averages.
     */
    void monthkData(List<ChartInfo> chartInfos, int index, float value, String timeText, String[] dates, int currentIndex, double mean, int aveDay);

    void selectTime(boolean isToday);

    /**
     * The distance comes both as text and as distanceValue, with its unit.
     */
    void changeValue(String average, String distance, float distanceValue, String unit, String time);

    void noData(boolean noData);
}
