// Stand-in for the DFU SDK (com.realsil.sdk): base of the DFU adapters and their callback.
package com.realsil.sdk.dfu.utils;

import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

public abstract class DfuAdapter {
    protected DfuHelperCallback callback;

    /** Events of an update, on the main thread; a subclass overrides those it wants (the rest are ignored). */
    public abstract static class DfuHelperCallback {
        public void onStateChanged(int state) {
        }

        public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
        }

        public void onError(int type, int code) {
        }

        public void onProcessStateChanged(int state, Throughput throughput) {
        }

        public void onProgressChanged(DfuProgressInfo info) {
        }
    }
}
