// Stand-in for the watch SDK (com.yc.utesdk) bean: user and display parameters sent to the watch; fields left null are not changed on the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class DeviceParametersInfo {
    public Integer bodyHeight;
    public Float bodyWeight;
    public Integer bodyAge;
    public Integer bodyGender;
    public Integer stepTask;
    public Integer offScreenTime;
    public Integer raiseHandBrightScreenSwitch;
    public Integer celsiusFahrenheitValue;

    public void setBodyHeight(int bodyHeight) { this.bodyHeight = bodyHeight; }
    public void setBodyWeight(float bodyWeight) { this.bodyWeight = bodyWeight; }
    public void setBodyAge(int bodyAge) { this.bodyAge = bodyAge; }
    public void setBodyGender(int bodyGender) { this.bodyGender = bodyGender; }
    public void setStepTask(int stepTask) { this.stepTask = stepTask; }
    public void setOffScreenTime(int offScreenTime) { this.offScreenTime = offScreenTime; }
    public void setRaiseHandBrightScreenSwitch(int raiseHandBrightScreenSwitch) { this.raiseHandBrightScreenSwitch = raiseHandBrightScreenSwitch; }
    public void setCelsiusFahrenheitValue(int celsiusFahrenheitValue) { this.celsiusFahrenheitValue = celsiusFahrenheitValue; }
}
