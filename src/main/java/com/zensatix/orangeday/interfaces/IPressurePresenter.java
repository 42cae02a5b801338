/*
 * Declares the pressure page's callbacks, all void. today hands over the value list, the sections
 * and the avg, min, max and self ints together; the test methods report start, error, success,
 * stop and timer ticks.
 */
package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.HrSectionInfo;

import java.util.List;

/**
 * View side of the pressure detail page, called by PressurePresenter.
 */
public interface IPressurePresenter {
    void today(long time, List<ChartInfo> valueList, List<HrSectionInfo> sections, int avg, int min, int max, int self);

    void selectPosition(String value, long time);

    void selectTime(boolean isMax);

    void isNoPressureSuppory();

    void testPressureStart();

    void testPressureError(String error);

    void testPressureSuccess(int value, String time, String result);

    void testStopPressure();

    void testTimer(long time);

    void noData(boolean noData);
}
