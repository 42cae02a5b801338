// Stand-in for the FitCloud SDK's timed health-monitoring config (minutes of day, interval in minutes).
package com.htsmart.wristband2.bean.config;

public class HealthyConfig {
    private int start = 0, end = 24 * 60 - 1, interval = 30;
    private boolean enable = true;

    public int getStart() { return start; }

    public void setStart(int start) { this.start = start; }

    public int getEnd() { return end; }

    public void setEnd(int end) { this.end = end; }

    public void setInterval(int interval) { this.interval = interval; }

    public boolean isEnable() { return enable; }

    public void setEnable(boolean enable) { this.enable = enable; }
}
