/*
 * Declares the callbacks shared by the step and calorie day pages, all void; refrashChart sends
 * the chart items, a float standard, three strings, the page and all StepRunWalkInfo lists, the
 * time and the unit together.
 */
package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;

import java.util.List;

/**
 * View side of the step and calorie day pages, called by StepDayPresenter.
 */
public interface IStepDayPresenter {
    void refrashChart(List<ChartInfo> itemList, float standard, String s1, String s2, String s3, List<StepRunWalkInfo> page, List<StepRunWalkInfo> all, long checkTime, String unit);

    void selectPosition(String value, String time, boolean isToday);

    void selectTime(boolean isToday);

    void showItemMore(List<StepRunWalkInfo> walkInfos);

    void noData(boolean show);
}
