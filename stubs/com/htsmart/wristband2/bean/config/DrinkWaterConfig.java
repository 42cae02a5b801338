// Stand-in for the FitCloud SDK's drink-water reminder config (minutes of day, interval in minutes).
package com.htsmart.wristband2.bean.config;

public class DrinkWaterConfig {
    private int start = 9 * 60, end = 21 * 60, interval = 60;
    private boolean enable;

    public int getStart() { return start; }

    public void setStart(int start) { this.start = start; }

    public int getEnd() { return end; }

    public void setEnd(int end) { this.end = end; }

    public int getInterval() { return interval; }

    public void setInterval(int interval) { this.interval = interval; }

    public boolean isEnable() { return enable; }

    public void setEnable(boolean enable) { this.enable = enable; }
}
