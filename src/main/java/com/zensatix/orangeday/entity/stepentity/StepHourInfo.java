package com.zensatix.orangeday.entity.stepentity;

import com.zensatix.orangeday.entity.BaseDbInfo;
import com.zensatix.utilslibrary.db.annotion.DbTable;

/**
 * Steps of one hour (table step_hour), keyed by bt_mac + bt_time.
 */
@DbTable("step_hour")
public class StepHourInfo extends BaseDbInfo {

    private int step;
    /** minute of the day */
    private int time;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Minute of the day that marks the hour, e.g. 780 for 13:00.
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
