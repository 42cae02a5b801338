// Stand-in for the FitCloud SDK's battery report (see WristbandManager).
package com.htsmart.wristband2.bean;

public class BatteryStatus {
    private final int percentage;

    public BatteryStatus(int percentage) { this.percentage = percentage; }

    public int getPercentage() { return percentage; }
}
