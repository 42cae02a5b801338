// Stand-in for the DFU SDK (com.realsil.sdk): the update mode the watch works in.
package com.realsil.sdk.dfu.model;

public class OtaModeInfo {
    private final int workmode;

    public OtaModeInfo(int workmode) { this.workmode = workmode; }

    public int getWorkmode() { return workmode; }
}
