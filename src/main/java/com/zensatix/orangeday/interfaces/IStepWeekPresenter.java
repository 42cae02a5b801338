package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;

import java.util.List;

/**
 * View side of the step and calorie week pages, called by StepWeekPresenter.
 */
public interface IStepWeekPresenter {
    /**
     * goalValue and goalColor draw the goal line. total is the week's sum.
     */
    void weekData(List<ChartInfo> chartInfos, float goalValue, int goalColor, String[] dates, int total, String totalDistance, float totalDistanceValue, String distanceUnit);

    void selectTime(boolean isToday);

    /**
     * value and time come preformatted for the selected bar.
     */
    void changeValue(String value, String time);

    void noData(boolean noData);
}
