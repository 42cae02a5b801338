// Stand-in for the FitCloud SDK's live workout state the watch reports (the action and sport type in force).
package com.htsmart.wristband2.bean.data;

public class SportRealTimeStatus {
    private final int action, sportType;

    public SportRealTimeStatus(int action, int sportType) {
        this.action = action;
        this.sportType = sportType;
    }
}
