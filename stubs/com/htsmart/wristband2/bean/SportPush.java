// Stand-in for the FitCloud SDK's sport-push slot of a watch: sport type, whether it is pushed, bin slot flag.
package com.htsmart.wristband2.bean;

public class SportPush {
    private final int sportType, binFlag;
    private boolean pushEnabled;

    public SportPush(int sportType, boolean pushEnabled, int binFlag) {
        this.sportType = sportType;
        this.pushEnabled = pushEnabled;
        this.binFlag = binFlag;
    }

    public int getSportType() { return sportType; }

    public boolean isPushEnabled() { return pushEnabled; }

    public int getBinFlag() { return binFlag; }

    public void setPushEnabled(boolean pushEnabled) { this.pushEnabled = pushEnabled; }
}
