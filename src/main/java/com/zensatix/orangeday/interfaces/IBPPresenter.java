/*
 * Declares the blood-pressure page's callbacks. Every method returns void, so the presenter only
 * pushes chart lists, stored readings, messages and flags to the view and gets nothing back.
 */
package com.zensatix.orangeday.interfaces;

import com.yc.utesdk.bean.CSBPDevicePmInfo;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.ChartInfo;

import java.util.List;

/**
 * View side of the blood-pressure detail page, called by BPPresenter.
 */
public interface IBPPresenter {
    void getToday(long time, List<ChartInfo> bpInfoList, List<BloodPressureDbInfo> bpList, String[] times, int sys, int dia);

    void showItemMore(List<BloodPressureDbInfo> bpList);

    void selectPosition(String value, long time, boolean isToday);

    void selectTime(boolean canAdd);

    void startBpTest();

    void stopBpTest();

    void errorBpTest(String msg);

    /**
     * code is a varargs array, so callers may pass none, and an implementation must handle an
     * empty array.
     */
    void checkVitaMsg(String msg, Object... code);

    void vitaNoActivate();

    void vitaActivateSuccess();

    void startVitaCalibrate(boolean isSuccess);

    void stopVitaCalibrate(boolean isSuccess, String msg);

    void otherError(String msg);

    void testTimer(long time);

    void showEditBpValue(List<CSBPDevicePmInfo> pmInfoList);

    void calibrateSuccess(String msg);

    void calibrateState(boolean isCalibrate, String msg);

    void refreshData();

    void checkVitaSupport(boolean isVita);

    void noData(boolean isNoData);
}
