// Stand-in for the watch SDK (com.yc.utesdk) listener: workouts: status 0 stop, 1 start, 2 pause, 3 continue; sport list; synced workouts. See ble/open/SimulatedWatch.
package com.yc.utesdk.listener;

import com.yc.utesdk.bean.SportsDataInfo;
import com.yc.utesdk.bean.SportsModeInfo;
import com.yc.utesdk.bean.SportsRealDataInfo;

import java.util.List;

public interface MultiSportsListener {
    void onMultiSportsStatus(boolean result, int status, int sportMode);
    void onQuerySportsMode(boolean result, int status, int sportMode);
    void onMultiSportsRealData(SportsRealDataInfo info);
    void onMultiSportsSyncSuccess(List<SportsDataInfo> list);
    void onMultiSportsSyncing();
    void onMultiSportsSyncFail();
    void onQuerySportsModeList(boolean result, int minSet, int maxSet, List<SportsModeInfo> list);
    void onSetSportsModeList(boolean result);
}
