package com.zensatix.orangeday.entity.stepentity;

/**
 * Run segment, read back from StepPreviewAllInfo.stepRunHourArrayInfo; times in minutes of the day.
 */
public class StepRunInfo {

    private int time;
    private int startRunTime;
    private int endRunTime;
    private int runDurationTime;
    private int runSteps;

    public int getTime() {
        return time;
    }

    /**
     * Minutes of the day, e.g. 7:15 is 435. A run across midnight has end below start.
     */
    public int getStartRunTime() {
        return startRunTime;
    }

    public int getEndRunTime() {
        return endRunTime;
    }

    public int getRunDurationTime() {
        return runDurationTime;
    }

    public int getRunSteps() {
        return runSteps;
    }
}
