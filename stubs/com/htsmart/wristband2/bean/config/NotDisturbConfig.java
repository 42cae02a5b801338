// Stand-in for the FitCloud SDK's do-not-disturb config.
package com.htsmart.wristband2.bean.config;

public class NotDisturbConfig {
    private boolean enableAllDay;

    public void setEnableAllDay(boolean enableAllDay) { this.enableAllDay = enableAllDay; }

    public boolean isEnableAllDay() { return enableAllDay; }
}
