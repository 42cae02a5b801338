/*
 * Callbacks that IndexPresenter invokes to push user info, today's totals, watch cards, sync
 * progress and connection state to the home screen view.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import com.zensatix.orangeday.a_newapp.IndexWatchesInfo;
import com.zensatix.orangeday.entity.FitDailyDataInfo;
import com.zensatix.orangeday.entity.UserInfo;

import java.util.List;

public interface IndexPresenterImpl {

    void loginState(String msg);

    void resultUser(UserInfo userInfo, CharSequence todayTime);

    void fitTodayTotalData(FitDailyDataInfo mFitDailyDataInfo);

    void startSyncData();

    void inSyncAllData(String state);

    void syncAllData();

    void syncError();

    void bleConnect();

    void bleDisConnect();

    void resultWatchesList(List<IndexWatchesInfo> mList);

    void uteTodayTotalData(String distance, int step, String calories, int heartRate);
}
