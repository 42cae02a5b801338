/*
 * Read-only holder for one walk segment with getters only; nothing in the class sets its fields,
 * so they read as 0 unless filled from outside, and the duration is not computed from start and
 * end.
 */
package com.zensatix.orangeday.entity.stepentity;

/**
 * Walk segment, read back from StepPreviewAllInfo.stepWalkHourArrayInfo; times in minutes of the day.
 */
public class StepWalkInfo {

    private int time;
    private int startWalkTime;
    private int endWalkTime;
    private int walkDurationTime;
    private int walkSteps;

    public int getTime() {
        return time;
    }

    public int getStartWalkTime() {
        return startWalkTime;
    }

    public int getEndWalkTime() {
        return endWalkTime;
    }

    public int getWalkDurationTime() {
        return walkDurationTime;
    }

    public int getWalkSteps() {
        return walkSteps;
    }
}
