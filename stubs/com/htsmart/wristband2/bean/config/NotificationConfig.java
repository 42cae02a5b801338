// Stand-in for the FitCloud SDK's notification switches: one bit per notification kind (0..31).
package com.htsmart.wristband2.bean.config;

public class NotificationConfig {
    private int flags;

    public void setFlagEnable(int flag, boolean enable) {
        flags = enable ? flags | 1 << flag : flags & ~(1 << flag);
    }
}
