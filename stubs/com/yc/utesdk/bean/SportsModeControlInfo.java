// Stand-in for the watch SDK (com.yc.utesdk) bean: the live values of a phone-led workout sent to the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class SportsModeControlInfo {
    public boolean gPSModes;
    public int sportsDurationTime;
    public float sportsDistance;
    public int sportsCalories;
    public float sportsPace;

    public void setGPSModes(boolean gPSModes) { this.gPSModes = gPSModes; }
    public void setSportsDurationTime(int sportsDurationTime) { this.sportsDurationTime = sportsDurationTime; }
    public void setSportsDistance(float sportsDistance) { this.sportsDistance = sportsDistance; }
    public void setSportsCalories(int sportsCalories) { this.sportsCalories = sportsCalories; }
    public void setSportsPace(float sportsPace) { this.sportsPace = sportsPace; }
}
