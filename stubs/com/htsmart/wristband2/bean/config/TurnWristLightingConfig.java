// Stand-in for the FitCloud SDK's raise-to-light config (minutes of day).
package com.htsmart.wristband2.bean.config;

public class TurnWristLightingConfig {
    private int start = 8 * 60, end = 22 * 60;
    private boolean enable = true;

    public int getStart() { return start; }

    public void setStart(int start) { this.start = start; }

    public int getEnd() { return end; }

    public void setEnd(int end) { this.end = end; }

    public boolean isEnable() { return enable; }

    public void setEnable(boolean enable) { this.enable = enable; }
}
