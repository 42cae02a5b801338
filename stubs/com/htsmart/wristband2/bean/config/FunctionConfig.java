// Stand-in for the FitCloud SDK's function switches: one bit per flag (the app uses 0 wear left, 1 strengthened HR, 2 12-hour, 3 imperial, 4 Fahrenheit, 5 weather).
package com.htsmart.wristband2.bean.config;

public class FunctionConfig {
    private int flags;

    public boolean isFlagEnable(int flag) { return (flags >>> flag & 1) == 1; }

    public void setFlagEnable(int flag, boolean enable) {
        flags = enable ? flags | 1 << flag : flags & ~(1 << flag);
    }
}
