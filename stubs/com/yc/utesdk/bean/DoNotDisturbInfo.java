// Stand-in for the watch SDK (com.yc.utesdk) bean: do-not-disturb settings sent to the watch; fields left null are not changed on the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class DoNotDisturbInfo {
    public Integer disturbTimeSwitch;
    public Integer fromTimeHour;
    public Integer fromTimeMinute;
    public Integer toTimeHour;
    public Integer toTimeMinute;
    public Integer motorSwitch;
    public Integer messageSwitch;
    public Integer endCallSwitch;

    public void setDisturbTimeSwitch(int disturbTimeSwitch) { this.disturbTimeSwitch = disturbTimeSwitch; }
    public void setFromTimeHour(int fromTimeHour) { this.fromTimeHour = fromTimeHour; }
    public void setFromTimeMinute(int fromTimeMinute) { this.fromTimeMinute = fromTimeMinute; }
    public void setToTimeHour(int toTimeHour) { this.toTimeHour = toTimeHour; }
    public void setToTimeMinute(int toTimeMinute) { this.toTimeMinute = toTimeMinute; }
    public void setMotorSwitch(int motorSwitch) { this.motorSwitch = motorSwitch; }
    public void setMessageSwitch(int messageSwitch) { this.messageSwitch = messageSwitch; }
    public void setEndCallSwitch(int endCallSwitch) { this.endCallSwitch = endCallSwitch; }
}
