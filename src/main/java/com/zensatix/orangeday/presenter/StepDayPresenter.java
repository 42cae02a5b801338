/*
 * Loads one selected day's step or calorie activity for the current device and turns it into 24
 * hourly chart buckets, totals and a record list, which it hands to an IStepDayPresenter view.
 * mCheckTime holds the selected day. The change and init methods move or set it, tell the view
 * through selectTime whether a later day can still be chosen, and then reload. getStepToDay and
 * getKcalToDay pick a loader by DeviceTypeManager device type: type 1 reads per-record rows from
 * StepRunWalkDao, and type 2 reads one StepPreviewAllInfo row whose run and walk hour lists are
 * stored as JSON. showMore, selettValue and selettKcalValue read the buckets and filtered records
 * kept from the latest load, so they should be called after a load.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.util.Log;

import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.db.dao.stepdao.StepRunWalkDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.entity.stepentity.StepWalkInfo;
import com.zensatix.orangeday.interfaces.IStepDayPresenter;
import com.zensatix.orangeday.unit.GsonUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.yc.utesdk.bean.StepRunHourInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StepDayPresenter {
    private static String TAG="StepDayPresenter";
    private Context mContext;
    private IStepDayPresenter iFmStepDayPresenter;
    /**
     * Hourly buckets from the latest load, where the index is the hour of the day. The field stays
     * null until a loader runs, which the selection methods check.
     */
    private List<ChartInfo> stepDayInfoList=null;
    private StepPreviewInfo mStepPreviewInfo=null;
    /**
     * Records with nonzero steps (or nonzero calories in getFitKcalToDay) from the latest load.
     * The list is created once in initDB and each loader clears and refills it, so the view
     * receives the same list object every time.
     */
    private List<StepRunWalkInfo> mStepRunWalkInfoList=null;
    /**
     * The selected day, compared in seconds against FDTimeUtil.getTimesmorning of the current
     * time; every DAO query uses it.
     */
    private long mCheckTime = FDTimeUtil.getTimeStap();
    private StepRunWalkDao mStepRunWalkDao;
    private StepPreviewAllDao mStepPreviewAllDao;

    public StepDayPresenter(Context mContext, IStepDayPresenter iFmStepDayPresenter) {
        this.mContext = mContext;
        this.iFmStepDayPresenter = iFmStepDayPresenter;
        // Both DAOs and the record list must exist before any loader runs, so initDB is called in
        // the constructor.
        initDB();
    }
    private void initDB() {
        mStepRunWalkDao = BaseDaoFactory.getInstance().getUserHelper(StepRunWalkDao.class, StepRunWalkInfo.class);
        mStepPreviewAllDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewAllDao.class, StepPreviewAllInfo.class);
        mStepRunWalkInfoList=new ArrayList<>();
    }

    /**
     * Shifts the selected day by days and reloads steps; a negative value goes back, and -1
     * subtracts 86400 seconds. A shift that would pass today's getTimesmorning value leaves
     * mCheckTime unchanged and only tells the view it cannot move forward.
     */
    public  void  changeTimeStap(int days){
        if((mCheckTime+days*24L*3600)>FDTimeUtil.getTimesmorning(System.currentTimeMillis()/1000))
        {
            iFmStepDayPresenter.selectTime(false);
            return;
        }else {
            mCheckTime = (mCheckTime+days*24L*3600);
            // Landing exactly on today disables the forward control; any earlier day enables it.
            if(mCheckTime==FDTimeUtil.getTimesmorning(System.currentTimeMillis()/1000)){
                iFmStepDayPresenter.selectTime(false);
            }else {
                iFmStepDayPresenter.selectTime(true);
            }
            getStepToDay();
        }
    }

    /**
     * Same day shift as changeTimeStap, but reloads calorie data instead of steps;
     * changeKcalTimeStap below behaves identically.
     */
    public  void  changeTimeKcal(int days){
        if((mCheckTime+days*24L*3600)>FDTimeUtil.getTimesmorning(System.currentTimeMillis()/1000))
        {
            iFmStepDayPresenter.selectTime(false);
            return;
        }else {
            mCheckTime = (mCheckTime+days*24L*3600);
            if(mCheckTime==FDTimeUtil.getTimesmorning(System.currentTimeMillis()/1000)){
                iFmStepDayPresenter.selectTime(false);
            }else {
                iFmStepDayPresenter.selectTime(true);
            }
            getKcalToDay();
        }
    }

    public  void  changeKcalTimeStap(int days){
        if((mCheckTime+days*24L*3600)>FDTimeUtil.getTimesmorning(System.currentTimeMillis()/1000))
        {
            iFmStepDayPresenter.selectTime(false);
            return;
        }else {
            mCheckTime = (mCheckTime+days*24L*3600);
            if(mCheckTime==FDTimeUtil.getTimesmorning(System.currentTimeMillis()/1000)){
                iFmStepDayPresenter.selectTime(false);
            }else {
                iFmStepDayPresenter.selectTime(true);
            }
            getKcalToDay();
        }
    }

    /**
     * Stores getTimesmorning(pMillis) rather than pMillis itself, so the stored value is aligned,
     * unlike in changeTimeStep. Today or later disables forward movement. Returns the new selected
     * day.
     */
    public  long initCheckTime(long pMillis){
        mCheckTime=FDTimeUtil.getTimesmorning(pMillis);
        if(mCheckTime>=FDTimeUtil.getTimesmorning(System.currentTimeMillis()/1000))
        {
            iFmStepDayPresenter.selectTime(false);
        }else {
            iFmStepDayPresenter.selectTime(true);
        }
        return  mCheckTime;
    }

    public void getStepToDay(){
        // Device types other than 1 and 2 load nothing, so the view is not refreshed.
        if( DeviceTypeManager.getInstance().getDeviceType()==1){
            getFitStepToDat();
        }else  if( DeviceTypeManager.getInstance().getDeviceType()==2){
            getUTEStepToDay();
        }
    }

    public void getKcalToDay(){
        if( DeviceTypeManager.getInstance().getDeviceType()==1){
            getFitKcalToDay();
        }else  if( DeviceTypeManager.getInstance().getDeviceType()==2){
            getUTEKcalToDay();
        }
    }

    /**
     * The buckets are rebuilt before the DAO query, so the view gets 24 entries even on an empty
     * day.
     */
    public void getFitStepToDat(){
        stepDayInfoList=new ArrayList<>();
        double distance;
        int steps;
        double calories;
        List<StepRunWalkInfo> mRecentSportInfoList=new ArrayList<>();
        for(int i=0;i<24;i++){
            ChartInfo info=new ChartInfo();
            info.setRealIndex(i);
            info.setRate(0);
            stepDayInfoList.add(info);
        }
        mStepRunWalkInfoList.clear();
        List<StepRunWalkInfo>  list = mStepRunWalkDao.getInfoListOneDay(mCheckTime, BleManager.getInstance().getMac());
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                StepRunWalkInfo sportInfo=list.get(i);
                // Records with zero steps are dropped and count toward neither the totals, the
                // chart nor the record list.
                if(sportInfo.getRunsteps()!=0)
                    mStepRunWalkInfoList.add(sportInfo);
            }
        }
        if(mStepRunWalkInfoList.size()>0){
            distance=0;
            steps=0;
            calories=0;
            for(int i=0;i<mStepRunWalkInfoList.size();i++){
                StepRunWalkInfo sportInfo=mStepRunWalkInfoList.get(i);
                // The hour bucket comes from formatting bt_time as "HH"; for example, a record
                // starting at 14:20 adds its steps to bucket 14.
                int index = Integer.parseInt(FDTimeUtil.switchYMD(sportInfo.getBt_time(),"HH"));
                // Totals are accumulated before the range check, so they include every kept
                // record.
                calories+= mStepRunWalkInfoList.get(i).getCalories();
                distance+= mStepRunWalkInfoList.get(i).getDistance();
                steps+= mStepRunWalkInfoList.get(i).getRunsteps();
                if(index>=0&&index<=stepDayInfoList.size()){
                    int db=0;
                    db=stepDayInfoList.get(index).getValue();
                    db+=sportInfo.getRunsteps();
                    stepDayInfoList.get(index).setValue(db);
                    // Later records in the same hour overwrite the bucket timestamp, so it ends as
                    // the last record's time.
                    stepDayInfoList.get(index).setTimestamp(sportInfo.getTime());
                }else {
                    break;
                }
            }

            int max=0;
            for(int i=0;i<stepDayInfoList.size();i++){
                if(max<stepDayInfoList.get(i).getValue())
                    max=stepDayInfoList.get(i).getValue();
            }

            // The floor of 3000 keeps quiet days from filling the chart. A peak of 1200 steps
            // gives that hour rate 0.4, while a peak of 6000 becomes the scale itself with rate
            // 1.0.
            if(max<3000)
                max=3000;
            for(int i=0;i<stepDayInfoList.size();i++){
                stepDayInfoList.get(i).setRate((float)stepDayInfoList.get(i).getValue()/max);
            }
            // The preview list is the first five kept records in DAO order.
            for(int i = 0; i< mStepRunWalkInfoList.size(); i++){
                if(i<5){
                    mRecentSportInfoList.add(mStepRunWalkInfoList.get(i));
                }else {
                    break;
                }
            }
        }
        else {
            distance=0;
            steps=0;
            calories=0;
        }
        // Distance is multiplied by 1000 before DeviceTypeManager.switchUnit formats it; calories
        // are formatted with two decimals and steps as plain text.
        iFmStepDayPresenter.refrashChart(stepDayInfoList,1,   DeviceTypeManager.getInstance().switchUnit(distance*1000),StepUtil.formatNumberRepairZero(calories,2),""+steps,mRecentSportInfoList, mStepRunWalkInfoList,mCheckTime, BleManager.getInstance().switchWeekDistanceUnit());
        // noData is true only when no record with nonzero steps was found.
        iFmStepDayPresenter.noData( mStepRunWalkInfoList!=null&&mStepRunWalkInfoList.size()==0);

    }

    public void getUTEStepToDay(){
        stepDayInfoList=new ArrayList<>();
        double distance;
        int steps;
        double calories;
        List<StepRunWalkInfo> mRecentSportInfoList=new ArrayList<>();
        for(int i=0;i<24;i++){
            ChartInfo info=new ChartInfo();
            info.setRealIndex(i);
            info.setRate(0);
            stepDayInfoList.add(info);
        }
        mStepRunWalkInfoList.clear();

        // checkTime() returns mCheckTime, so both device paths query the same day for the
        // connected MAC.
        StepPreviewAllInfo mPreviewHealthInfo = mStepPreviewAllDao.getInfoListOneDay(checkTime(), BleManager.getInstance().getMac());
        List<StepRunWalkInfo>  list = new ArrayList<>();
        if(mPreviewHealthInfo!=null){
            list.clear();
            mPreviewHealthInfo.getStepRunHourArrayInfo();
            mPreviewHealthInfo.getStepWalkHourArrayInfo();
            List<StepRunInfo> list1=new ArrayList<>();
            List<StepWalkInfo> list2=new ArrayList<>();
            // The step total is the stored daily step count, not the sum of the run and walk
            // entries, so it can be nonzero even when both lists are empty.
            steps=mPreviewHealthInfo.getStep();
            if(mPreviewHealthInfo.getStepRunHourArrayInfo()!=null){
                list1.clear();
                // Run hours are parsed from JSON and turned into StepRunWalkInfo rows with
                // sporttype 2, with calories and distance derived from their steps using flag 1.
                list1.addAll(GsonUtil.jsonToList(mPreviewHealthInfo.getStepRunHourArrayInfo(), StepRunInfo.class));
            }
            if(list1!=null&&list1.size()>0){
                for(StepRunInfo infos:list1){
                    StepRunWalkInfo info=new StepRunWalkInfo();
                    info.setBt_time(infos.getStartRunTime());
                    info.setBt_time(infos.getStartRunTime());
                    info.setEndRunTime(infos.getEndRunTime());
                    info.setRunDurationTime(infos.getRunDurationTime());
                    info.setRunsteps(infos.getRunSteps());
                    info.setStartruntime(infos.getStartRunTime());
                    info.setTime(infos.getTime());
                    info.setSporttype(2);
                    info.setCalories(BleManager.getInstance().switchKcal(infos.getRunSteps(),1));//卡路里
                    info.setDistance(BleManager.getInstance().switchDistance(infos.getRunSteps(),1));//公里--
                    list.add(info);
                }
            }
            // Walk hours become rows with sporttype 1 and use flag 0 for the step-to-calorie and
            // step-to-distance conversions.
            if(mPreviewHealthInfo.getStepWalkHourArrayInfo()!=null){
                list2.clear();
                list2.addAll(GsonUtil.jsonToList(mPreviewHealthInfo.getStepWalkHourArrayInfo(), StepWalkInfo.class));
            }
            if(list2!=null&&list2.size()>0){
                for(StepWalkInfo infos:list2){
                    StepRunWalkInfo info=new StepRunWalkInfo();
                    info.setBt_time(infos.getStartWalkTime());
                    info.setBt_time(infos.getStartWalkTime());
                    info.setEndRunTime(infos.getEndWalkTime());
                    info.setRunDurationTime(infos.getWalkDurationTime());
                    info.setRunsteps(infos.getWalkSteps());
                    info.setStartruntime(infos.getStartWalkTime());
                    info.setTime(infos.getTime());
                    info.setSporttype(1);
                    info.setCalories(BleManager.getInstance().switchKcal(infos.getWalkSteps(),0));//卡路里
                    info.setDistance(BleManager.getInstance().switchDistance(infos.getWalkSteps(),0));//公里--
                    list.add(info);
                }
            }
            // Sorts newest start first. A positive result when o2 starts later puts o1 after it,
            // so the five-item preview holds the latest entries.
            Collections.sort(list, (o1, o2) -> {
                long startruntime=o2.getStartruntime()-o1.getStartruntime();
                if(startruntime>0){
                    return 1;
                }
                if(startruntime<0){
                    return  -1;
                }
                return 0;
            });
        }else {
            steps=0;
        }
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                StepRunWalkInfo sportInfo=list.get(i);
                if(sportInfo.getRunsteps()!=0)
                    mStepRunWalkInfoList.add(sportInfo);
            }
        }
        if(mStepRunWalkInfoList.size()>0){
            double calories1=0;
            double calories2=0;

            double distance1=0;
            double distance2=0;

            for(int i=0;i<mStepRunWalkInfoList.size();i++){
                StepRunWalkInfo sportInfo=mStepRunWalkInfoList.get(i);
                // Here bt_time is treated as minutes of the day, so 510 maps to bucket 8. Entries
                // beyond the 24 buckets are skipped by the continue but still counted in the
                // totals.
                int index = (int) (sportInfo.getBt_time()/60);
                Log.e(TAG, FDTimeUtil.switchYMD(sportInfo.getBt_time(),"HH"));
                if( mStepRunWalkInfoList.get(i).getSporttype()==1){
                    calories1+= mStepRunWalkInfoList.get(i).getCalories();
                    distance1+= mStepRunWalkInfoList.get(i).getDistance();
                }else {
                    calories2+= mStepRunWalkInfoList.get(i).getCalories();
                    distance2+= mStepRunWalkInfoList.get(i).getDistance();
                }
                if(index>=0&&index<stepDayInfoList.size()){
                    int db=0;
                    db=stepDayInfoList.get(index).getValue();
                    db+=sportInfo.getRunsteps();
                    stepDayInfoList.get(index).setValue(db);
                    // The bucket timestamp is the end time of the last entry placed in that hour.
                    stepDayInfoList.get(index).setTimestamp(sportInfo.getEndRunTime());
                }else {
                    continue;
                }
            }

            // Walk (type 1) and run figures are each passed through StepUtil with two places
            // before being added, and the sums are passed through again.
            calories1= StepUtil.inValue(calories1,2);
            distance1= StepUtil.inValue_2(distance1);

            calories2= StepUtil.inValue(calories2,2);
            distance2= StepUtil.inValue_2(distance2);


            calories1=calories1+calories2;
            distance2=distance2+distance1;

            calories1= StepUtil.inValue(calories1,2);
            distance2= StepUtil.inValue(distance2,2);

            int max=0;
            for(int i=0;i<stepDayInfoList.size();i++){
                if(max<stepDayInfoList.get(i).getValue())
                    max=stepDayInfoList.get(i).getValue();
            }

            if(max<3000)
                max=3000;
            for(int i=0;i<stepDayInfoList.size();i++){
                stepDayInfoList.get(i).setRate((float)stepDayInfoList.get(i).getValue()/(float)max);
            }
            for(int i = 0; i< mStepRunWalkInfoList.size(); i++){
                if(i<5){
                    mRecentSportInfoList.add(mStepRunWalkInfoList.get(i));
                }else {
                    break;
                }
            }
            distance= distance2;
            calories= calories1;
        }
        else {
            distance=0;
            calories=0;
        }
        // The distance is turned into text and parsed back to a double for switchDistanceUnit,
        // which produces the displayed distance string.
        String rundis="" +  StepUtil.inValue(distance,2);
        String runkal=""+StepUtil.inValue(calories,2);

        String operationUnitDistanceItem = BleManager.getInstance().switchDistanceUnit(Double.parseDouble(rundis));
        iFmStepDayPresenter.refrashChart(stepDayInfoList,1,   operationUnitDistanceItem ,runkal,""+steps, mRecentSportInfoList, mStepRunWalkInfoList,mCheckTime,BleManager.getInstance().switchWeekDistanceUnit());
        iFmStepDayPresenter.noData( mStepRunWalkInfoList!=null&&mStepRunWalkInfoList.size()==0);

    }


    /**
     * Follows getFitStepToDat but filters and buckets by calories; steps and distance are still
     * summed from the records that carry calories.
     */
    public void getFitKcalToDay(){
        stepDayInfoList=new ArrayList<>();
        double distance;
        int steps;
        double calories;
        List<StepRunWalkInfo> mRecentSportInfoList=new ArrayList<>();
        for(int i=0;i<24;i++){
            ChartInfo info=new ChartInfo();
            info.setRealIndex(i);
            info.setRate(0);
            stepDayInfoList.add(info);
        }
        mStepRunWalkInfoList.clear();
        List<StepRunWalkInfo>  list = mStepRunWalkDao.getInfoListOneDay(mCheckTime, BleManager.getInstance().getMac());
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                StepRunWalkInfo sportInfo=list.get(i);
                if(sportInfo.getCalories()!=0)
                    mStepRunWalkInfoList.add(sportInfo);
            }
        }
        if(mStepRunWalkInfoList.size()>0){
            distance=0;
            steps=0;
            calories=0;
            for(int i=0;i<mStepRunWalkInfoList.size();i++){
                StepRunWalkInfo sportInfo=mStepRunWalkInfoList.get(i);
                int index = Integer.parseInt(FDTimeUtil.switchYMD(sportInfo.getBt_time(),"HH"));
                calories+= mStepRunWalkInfoList.get(i).getCalories();
                distance+= mStepRunWalkInfoList.get(i).getDistance();
                steps+= mStepRunWalkInfoList.get(i).getRunsteps();
                // Each bucket's kcal accumulates the calories of every record whose start falls in
                // that hour.
                if(index>=0&&index<=stepDayInfoList.size()){
                    float db=0;
                    db=stepDayInfoList.get(index).getKcal();
                    db+=sportInfo.getCalories();
                    stepDayInfoList.get(index).setKcal(db);
                    stepDayInfoList.get(index).setTimestamp(sportInfo.getTime());
                }else {
                    break;
                }
            }
            distance= StepUtil.inValue(distance,2);
            calories= StepUtil.inValue(calories,2);

            // Unlike the step chart there is no floor: the busiest hour gets rate 1.0 and the
            // others scale to it, so hours with 40 and 10 kcal get 1.0 and 0.25.
            float max=0;
            for(int i=0;i<stepDayInfoList.size();i++){
                if(max<stepDayInfoList.get(i).getKcal())
                    max=stepDayInfoList.get(i).getKcal();
            }
            for(int i=0;i<stepDayInfoList.size();i++){
                stepDayInfoList.get(i).setRate(stepDayInfoList.get(i).getKcal()/max);
            }
            for(int i = 0; i< mStepRunWalkInfoList.size(); i++){
                if(i<5){
                    mRecentSportInfoList.add(mStepRunWalkInfoList.get(i));
                }else {
                    break;
                }
            }
        }
        else {
            distance=0;
            steps=0;
            calories=0;
        }
        // Distance here is formatted directly, without the *1000 and switchUnit path used for
        // steps, and the unit argument comes from switchDistanceUnit().
        iFmStepDayPresenter.refrashChart(stepDayInfoList,1,  StepUtil.formatNumberRepairZero(distance,2) ,StepUtil.formatNumberRepairZero(calories,2),""+steps, mRecentSportInfoList, mStepRunWalkInfoList,mCheckTime,BleManager.getInstance().switchDistanceUnit());
        iFmStepDayPresenter.noData( mStepRunWalkInfoList!=null&&mStepRunWalkInfoList.size()==0);
    }

    /**
     * Builds only a calorie chart from the stored run and walk hour lists. It fills no record
     * list, so the view gets empty step, distance and preview values.
     */
    public void getUTEKcalToDay(){
        stepDayInfoList=new ArrayList<>();
        double calories;
        for(int i=0;i<24;i++){
            ChartInfo info=new ChartInfo();
            info.setRealIndex(i);
            info.setRate(0);
            stepDayInfoList.add(info);
        }
        mStepRunWalkInfoList.clear();

        StepPreviewAllInfo mPreviewHealthInfo = mStepPreviewAllDao.getInfoListOneDay(checkTime(), BleManager.getInstance().getMac());
        if(mPreviewHealthInfo!=null){
            // st is the row's bt_time; adding an entry's minute offset to it gives the bucket
            // timestamp.
            long st=mPreviewHealthInfo.getBt_time();
            List<StepRunHourInfo> runHours= GsonUtil.jsonToList(mPreviewHealthInfo.getStepRunHourArrayInfo(), StepRunHourInfo.class);
            List<StepWalkInfo> walkHours=GsonUtil.jsonToList(mPreviewHealthInfo.getStepWalkHourArrayInfo(), StepWalkInfo.class);
            if(runHours!=null&&runHours.size()>0){
                for(int i=0;i<runHours.size();i++){
                    StepRunHourInfo info= runHours.get(i);
                    // Run entries set the bucket's kcal outright, so a second run entry for the
                    // same hour replaces the first. Entries with index 24 or more are ignored.
                    int index = info.getTime()/60;
                    if(index<24){
                        double   db=BleManager.getInstance().switchKcal(info.getRunSteps(),1);
                        stepDayInfoList.get(index).setKcal(StepUtil.inValue(db,2));
                        stepDayInfoList.get(index).setTimestamp(info.getTime()+st);
                    }
                }
            }
            if(walkHours!=null&&walkHours.size()>0){
                for(int i=0;i<walkHours.size();i++){
                    StepWalkInfo info= walkHours.get(i);
                    int index = info.getTime()/60;
                    if(index<24){
                        double   db=BleManager.getInstance().switchKcal(info.getWalkSteps(),0);
                        // Walk entries add to whatever run kcal the hour already holds.
                        double dbC=stepDayInfoList.get(index).getKcal();
                        stepDayInfoList.get(index).setKcal(StepUtil.inValue(dbC+db,2));
                        stepDayInfoList.get(index).setTimestamp(info.getTime()+st);
                    }
                }
            }
            float caltotal=0;
            for(int i=0;i<stepDayInfoList.size();i++){
                caltotal+=stepDayInfoList.get(i).getKcal();
            }
            // Each hour's rate is its share of the day's total, so 30 of 120 kcal gives 0.25. Zero
            // hours are skipped, which also avoids dividing by a zero total.
            for(int i=0;i<stepDayInfoList.size();i++){
                float f=stepDayInfoList.get(i).getKcal();
                if(f!=0)
                    stepDayInfoList.get(i).setRate(StepUtil.inValue(f/caltotal,2));
            }
            calories=caltotal;
        }else{
            calories=0;
        }
        iFmStepDayPresenter.refrashChart(stepDayInfoList,1,  "" ,""+StepUtil.inValue(calories,2),"", new ArrayList<>(), mStepRunWalkInfoList,mCheckTime,BleManager.getInstance().switchDistanceUnit());
        // noData depends only on whether a preview row exists, even if its lists were empty.
        iFmStepDayPresenter.noData( mPreviewHealthInfo==null);

    }

    /**
     * Passes the full filtered list from the latest load, not the five-item preview.
     */
    public void showMore(){
        iFmStepDayPresenter.showItemMore(mStepRunWalkInfoList);
    }

    /**
     * Reports the chart value at bucket index value, with a time label from
     * minuteToTime(value*60); for example, 9 gives 540 minutes. The last flag is true only when
     * value equals StepUtil.getLastNotNullIndex of the buckets and mCheckTime equals
     * FDTimeUtil.getTimeStap(). Indexes past the buckets report "0" with an empty label, and
     * nothing happens before a loader has run.
     */
    public void selettValue(int value){
        if(stepDayInfoList!=null&&stepDayInfoList.size()>0){
            if(value<stepDayInfoList.size()) {
                iFmStepDayPresenter.selectPosition("" + (StepUtil.formatNumber(stepDayInfoList.get(value).getValue(), 2)), FDTimeUtil.minuteToTime(value * 60), value == StepUtil.getLastNotNullIndex(stepDayInfoList)
                        &&mCheckTime== FDTimeUtil.getTimeStap());
            }
            else {
                iFmStepDayPresenter.selectPosition("0","",false);
            }
        }
    }

    /**
     * Same as selettValue, but reads bucket kcal and compares against
     * StepUtil.getLastKcalNotNullIndex.
     */
    public void selettKcalValue(int value){
        if(stepDayInfoList!=null&&stepDayInfoList.size()>0){
            if(value<stepDayInfoList.size()) {
                iFmStepDayPresenter.selectPosition("" + (StepUtil.formatNumber(stepDayInfoList.get(value).getKcal(), 2)), FDTimeUtil.minuteToTime(value * 60), value == StepUtil.getLastKcalNotNullIndex(stepDayInfoList)
                        &&mCheckTime== FDTimeUtil.getTimeStap());
            }
            else {
                iFmStepDayPresenter.selectPosition("0","",false);
            }

        }
    }


    public long checkTime(){
        return  mCheckTime;
    }

    /**
     * Rejects a time past today's getTimesmorning value without changing the day. Otherwise
     * pMillis is stored as given, without alignment, and changeTimeStap(0) then sets the forward
     * flag and reloads steps. The flag is cleared only if pMillis equals today's value exactly.
     */
    public void changeTimeStep(long pMillis) {
        if(pMillis>FDTimeUtil.getTimesmorning(System.currentTimeMillis()/1000)){
            iFmStepDayPresenter.selectTime(false);
            return;
        }
        mCheckTime=pMillis;
        changeTimeStap(0);
    }

    /**
     * Calorie counterpart of changeTimeStep, which reloads through changeTimeKcal(0).
     */
    public void changeTimeKcal(long pMillis) {
        if(pMillis>FDTimeUtil.getTimesmorning(System.currentTimeMillis()/1000)){
            iFmStepDayPresenter.selectTime(false);
            return;
        }
        mCheckTime=pMillis;
        changeTimeKcal(0);
    }
}
