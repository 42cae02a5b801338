/*
 * Declares the heart-rate day page's callbacks, all void; todayHr delivers the chart list, the
 * full list, the statistics and the sections together in one call.
 */
package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.HrDetailStaInfo;
import com.zensatix.orangeday.entity.HrSectionInfo;

import java.util.List;

/**
 * View side of the heart-rate day page, called by HrDayPresenter.
 */
public interface IHrDayPresenter {
    void todayHr(List<ChartInfo> list, List<ChartInfo> allList, List<HrDetailStaInfo> staInfoLists, List<HrSectionInfo> sectionInfoLists, long checkTime);

    void selectPosition(int position, String time, boolean select);

    void selectTime(boolean flag);

    void noData(boolean flag, boolean today);
}
