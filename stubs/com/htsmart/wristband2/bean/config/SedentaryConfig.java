// Stand-in for the FitCloud SDK's sedentary reminder config (minutes of day, quiet over lunch).
package com.htsmart.wristband2.bean.config;

public class SedentaryConfig {
    private int start = 9 * 60, end = 18 * 60;
    private boolean enable, notDisturbEnable;

    public void setStart(int start) { this.start = start; }

    public void setEnd(int end) { this.end = end; }

    public int getEnd() { return end; }

    public boolean isEnable() { return enable; }

    public void setEnable(boolean enable) { this.enable = enable; }

    public void setNotDisturbEnable(boolean notDisturbEnable) { this.notDisturbEnable = notDisturbEnable; }
}
