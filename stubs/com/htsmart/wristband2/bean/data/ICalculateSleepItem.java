// Stand-in for the FitCloud SDK's sleep-item view used to total sleep durations (status 1 deep, 2 light, 3 awake).
package com.htsmart.wristband2.bean.data;

public interface ICalculateSleepItem {
    int getCalculateStatus();

    long getCalculateStartTime();

    long getCalculateEndTime();
}
