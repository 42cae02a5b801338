// Stand-in for the DFU SDK (com.realsil.sdk, not served): logging settings of the DFU stand-in (see dfu/utils/GattDfuAdapter).
package com.realsil.sdk.core;

public class RtkConfigure {
    final boolean debug, printLog;
    final String logTag;

    private RtkConfigure(Builder b) {
        debug = b.debug;
        printLog = b.printLog;
        logTag = b.logTag;
    }

    public static class Builder {
        private boolean debug, printLog;
        private String logTag = "RtkDfu";

        public Builder debugEnabled(boolean enabled) { debug = enabled; return this; }
        public Builder printLog(boolean print) { printLog = print; return this; }
        public Builder logTag(String tag) { logTag = tag; return this; }
        public RtkConfigure build() { return new RtkConfigure(this); }
    }
}
