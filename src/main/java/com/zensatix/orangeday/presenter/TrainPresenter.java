/*
 * Sums step counts and distances from locally stored step records of the currently connected
 * device into a TrainInfo. Both getStepInfo overloads first read the device MAC from BleManager.
 * They return an empty TrainInfo when there is no DAO or when the MAC is empty or the text "null".
 * One overload sums run/walk records between two timestamps. The other reads a single day's
 * preview record, parses its run and walk hour lists from JSON, and counts only entries that start
 * at or after a given time; distance comes from BleManager.switchDistance with a mode flag for
 * each entry.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.db.dao.stepdao.StepRunWalkDao;
import com.zensatix.orangeday.entity.TrainInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.entity.stepentity.StepWalkInfo;
import com.zensatix.orangeday.unit.GsonUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;

import java.util.ArrayList;
import java.util.List;

public class TrainPresenter extends BasePresenter {
    private static final String TAG = "TrainPresenter";
    private Context mContext;
    private ViewListCallback callback;
    private StepRunWalkDao stepDao;
    private StepPreviewAllDao stepPreviewAllDao;

    public TrainPresenter(Context mContext,ViewListCallback callback){
        this.mContext = mContext;
        this.callback = callback;
        stepDao = BaseDaoFactory.getInstance().getUserHelper(StepRunWalkDao.class, StepRunWalkInfo.class);
        stepPreviewAllDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewAllDao.class, StepPreviewAllInfo.class);
    }

    //查询需要的数据list集合
    public TrainInfo getStepInfo(int sportType, long startTime, long endTime) {
        // The result starts empty and is filled only when the DAO returns at least one record. A
        // missing DAO, a bad MAC and an empty list therefore all give the same unfilled TrainInfo.
        TrainInfo info = new TrainInfo();
        float distance = 0;
        int totalStep = 0;
        if (stepDao == null) {
            return info;
        }
        String mac = BleManager.getInstance().getMac();
        // Rejects both an empty MAC and one equal to the text null in any letter case, because
        // records are looked up by MAC.
        if (TextUtils.isEmpty(mac) || ("null").equalsIgnoreCase(mac)) {
            return info;
        }
        List<StepRunWalkInfo> list = stepDao.getTotalStep(startTime, endTime, mac);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                StepRunWalkInfo stepWalkInfo = list.get(i);
                int runsteps = stepWalkInfo.getRunsteps();
                totalStep += runsteps;
                // Sport type 1 uses distance mode 0, the mode the other overload uses for walk
                // entries; any other type uses mode 1, as for run entries. Example: records of 300
                // steps with type 1 and 200 steps with type 2 give step 500 and distance
                // switchDistance(300,0) plus switchDistance(200,1).
                distance += BleManager.getInstance().switchDistance(runsteps, stepWalkInfo.getSporttype() == 1 ? 0 : 1);
            }
            info.setStep(totalStep);
            info.setDistance(distance);
            return info;
        }
        return info;
    }


    //查询需要的数据list集合
    public TrainInfo getStepInfo(int typeThing, long currentTime, int startTime) {
        // Here currentTime selects the single preview record for the day and MAC, and the int
        // startTime is compared with each hour entry's start time.
        TrainInfo info = new TrainInfo();
        float distance = 0;
        int totalStep = 0;
        if (stepPreviewAllDao == null) {
            return info;
        }
        String mac = BleManager.getInstance().getMac();
        if (TextUtils.isEmpty(mac) || ("null").equalsIgnoreCase(mac)) {
            return info;
        }
        StepPreviewAllInfo stepPreviewInfoRun = stepPreviewAllDao.getInfoListOneDay(currentTime, mac);
        if (stepPreviewInfoRun == null) {
            return info;
        }
        List<StepRunInfo> listRun;
        if (stepPreviewInfoRun.getStepRunHourArrayInfo() != null) {
            // The run hour list is stored as a JSON string and is parsed into a new ArrayList
            // before the loop.
            listRun = new ArrayList(GsonUtil.jsonToList(stepPreviewInfoRun.getStepRunHourArrayInfo(), StepRunInfo.class));
            if (listRun.size() > 0) {
                for (int i = 0; i < listRun.size(); i++) {
                    StepRunInfo stepRunInfo = listRun.get(i);
                    int runSteps = stepRunInfo.getRunSteps();
                    // Only entries starting at or after startTime count. Example: run entries
                    // starting at 8 with 500 steps and at 10 with 300 steps, with startTime 9, add
                    // 300 steps and switchDistance(300,1).
                    if (stepRunInfo.getStartRunTime() >= startTime) {
                        totalStep += runSteps;
                        distance += BleManager.getInstance().switchDistance(runSteps, 1);
                    }
                }
            }
        }
        // Walk entries are filtered the same way and added to the same totals, using distance mode
        // 0.
        if (stepPreviewInfoRun.getStepWalkHourArrayInfo() != null) {
            List<StepWalkInfo> listWalk = new ArrayList(GsonUtil.jsonToList(stepPreviewInfoRun.getStepWalkHourArrayInfo(), StepWalkInfo.class));
            if (listWalk.size() > 0) {
                for (int i = 0; i < listWalk.size(); i++) {
                    StepWalkInfo stepWalkInfo = listWalk.get(i);
                    int walkSteps = stepWalkInfo.getWalkSteps();
                    if (stepWalkInfo.getStartWalkTime() >= startTime) {
                        totalStep += walkSteps;
                        distance += BleManager.getInstance().switchDistance(walkSteps, 0);
                    }
                }
            }
        }
        // Unlike the other overload, step and distance are written here even when both lists are
        // missing or empty, in which case they are set to zero.
        info.setStep(totalStep);
        info.setDistance(distance);
        return info;
    }

}
