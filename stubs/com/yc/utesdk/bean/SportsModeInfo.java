// Stand-in for the watch SDK (com.yc.utesdk) bean: one entry of the watch's sport list (displayStatus 1 = shown, at position). See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class SportsModeInfo {
    public int sportsMode;
    public int displayStatus;
    public int position;

    public SportsModeInfo() {
    }

    public SportsModeInfo(int sportsMode, int displayStatus, int position) {
        this.sportsMode = sportsMode;
        this.displayStatus = displayStatus;
        this.position = position;
    }

    public int getSportsMode() { return sportsMode; }
    public void setSportsMode(int sportsMode) { this.sportsMode = sportsMode; }
    public int getDisplayStatus() { return displayStatus; }
    public int getPosition() { return position; }
}
