// Stand-in for the FitCloud SDK's update listener; errors use the (type, code) pairs ToastUtil.toastError reads (see DfuManager).
package com.htsmart.wristband2.dfu;

public interface DfuCallback {
    void onError(int errorType, int errorCode);

    void onStateChanged(int state, boolean cancelable);

    void onProgressChanged(int progress);

    void onSuccess();
}
