// Stand-in for the FitCloud SDK's dial info of a watch: its screen code (see DialDrawer.Shape) and dial tool version.
package com.htsmart.wristband2.bean;

public class DialBinInfo {
    private final int lcd;
    private final String toolVersion;

    public DialBinInfo(int lcd, String toolVersion) {
        this.lcd = lcd;
        this.toolVersion = toolVersion;
    }

    public int getLcd() { return lcd; }

    public String getToolVersion() { return toolVersion; }
}
