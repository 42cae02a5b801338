/*
 * Declares the blood-oxygen page's callbacks, all void; todayOx passes the chart points, the max,
 * min and initial index, and both the full and today's OxDetailDbInfo lists at once.
 */
package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;

import java.util.List;

/**
 * View side of the blood-oxygen detail page, called by OxDetailPresenter.
 */
public interface IOxDetailPresenter {
    void todayOx(List<ChartInfo> all, long date, int oxMax, int oxMin, int oxInitIndex, List<OxDetailDbInfo> allOxList, List<OxDetailDbInfo> todayOxList);

    void selectPosition(String oxValue, long startTime, long endTime, boolean isToday);

    void selectTime(boolean isEnd);

    void showItemMore(List<OxDetailDbInfo> info);

    void testStartOx();

    void testStopOx(int value, String error);

    void noData(boolean isData);

    void testFinish();

    void testOxTimeOut();

    void otherError(String error);
}
