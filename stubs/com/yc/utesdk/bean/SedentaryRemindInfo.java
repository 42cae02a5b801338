// Stand-in for the watch SDK (com.yc.utesdk) bean: the sitting reminder sent to the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class SedentaryRemindInfo {
    public int remindSwitch;
    public int fromTimeHour;
    public int fromTimeMinute;
    public int toTimeHour;
    public int toTimeMinute;
    public int remindInterval;

    public void setRemindSwitch(int remindSwitch) { this.remindSwitch = remindSwitch; }
    public void setFromTimeHour(int fromTimeHour) { this.fromTimeHour = fromTimeHour; }
    public void setFromTimeMinute(int fromTimeMinute) { this.fromTimeMinute = fromTimeMinute; }
    public void setToTimeHour(int toTimeHour) { this.toTimeHour = toTimeHour; }
    public void setToTimeMinute(int toTimeMinute) { this.toTimeMinute = toTimeMinute; }
    public void setRemindInterval(int remindInterval) { this.remindInterval = remindInterval; }
}
