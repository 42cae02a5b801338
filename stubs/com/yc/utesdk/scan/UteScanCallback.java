// Stand-in for the watch SDK (com.yc.utesdk): scan results (each device as seen, then the whole list at the timeout).
package com.yc.utesdk.scan;

import java.util.List;

public interface UteScanCallback {
    void onScanning(UteScanDevice device);
    void onScanComplete(List<UteScanDevice> list);
}
