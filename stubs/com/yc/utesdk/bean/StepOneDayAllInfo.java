// Stand-in for the watch SDK (com.yc.utesdk) bean: one day's steps (calendar yyyyMMdd, distance km, calories kcal). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

import java.util.List;

public class StepOneDayAllInfo {
    public String calendar;
    public int step;
    public float distance;
    public float calories;
    public int walkSteps;
    public float walkDistance;
    public float walkCalories;
    public int walkDurationTime;
    public int runSteps;
    public float runDistance;
    public float runCalories;
    public int runDurationTime;
    public List<StepOneHourInfo> stepOneHourArrayInfo;
    public List<StepRunHourInfo> stepRunHourArrayInfo;
    public List<StepWalkHourInfo> stepWalkHourArrayInfo;

    public String getCalendar() { return calendar; }
    public int getStep() { return step; }
    public float getDistance() { return distance; }
    public float getCalories() { return calories; }
    public int getWalkSteps() { return walkSteps; }
    public float getWalkDistance() { return walkDistance; }
    public float getWalkCalories() { return walkCalories; }
    public int getWalkDurationTime() { return walkDurationTime; }
    public int getRunSteps() { return runSteps; }
    public float getRunDistance() { return runDistance; }
    public float getRunCalories() { return runCalories; }
    public int getRunDurationTime() { return runDurationTime; }
    public List<StepOneHourInfo> getStepOneHourArrayInfo() { return stepOneHourArrayInfo; }
    public List<StepRunHourInfo> getStepRunHourArrayInfo() { return stepRunHourArrayInfo; }
    public List<StepWalkHourInfo> getStepWalkHourArrayInfo() { return stepWalkHourArrayInfo; }
}
