/*
 * Declares the health-card page's callbacks, all void. The presenter pushes card lists, weather, a
 * step summary and per-metric chart lists, and reports sync and BLE connection changes.
 */
package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.MainDataInfo;

import java.util.List;

/**
 * View side of the health-card page, called by MainPresenter.
 */
public interface IMainPresenter {
    void loadSupportCard(List<MainDataInfo> list);

    void getWeatherError();

    /**
     * A weather result arrives as code, tmp and txt; a failure goes to getWeatherError, which
     * takes no arguments.
     */
    void getWeatherSuccess(int code, float tmp, String txt);

    void syncAllData();

    void inSyncAllData(String steps);

    void startSyncData();

    void topStep(String steps, String targets, String durations, long calorie, float rate, String targetUnit);

    void todaSleep(List<ChartInfo> list);

    void todayOx(List<ChartInfo> list);

    void todayMoodPressure(List<ChartInfo> list);

    void todayBlood(List<ChartInfo> list);

    void todayMood(List<ChartInfo> list);

    void todayHr(List<ChartInfo> list);

    void bleConnect();

    void bleDisConnect();

    void notifyAllItem(List<MainDataInfo> mainDataInfoList);
}
