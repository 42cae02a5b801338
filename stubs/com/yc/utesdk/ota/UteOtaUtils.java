// Stand-in for the watch SDK (com.yc.utesdk) firmware lookup: the vendor cloud's offer is the one given to
// SimulatedWatch.setServerVersion(kind, versionName, fileUrl); flag 1 when it differs from the watch's version.
package com.yc.utesdk.ota;

import com.yc.utesdk.ble.open.SimulatedWatch;

public class UteOtaUtils {
    /** Key the DFU stand-in is handed; a placeholder, as no key is made. */
    public static final String UTE_OTA_SECRET_KEY = "YOUR_OTA_SECRET_KEY";
    private static final UteOtaUtils INSTANCE = new UteOtaUtils();

    public static UteOtaUtils getInstance() {
        return INSTANCE;
    }

    public ServerVersionInfo getUteBtServerVersion(String deviceVersion, String language) { return offer("bt", deviceVersion); }
    public ServerVersionInfo getUtePatchLicationServerVersion(String deviceVersion, String language) { return offer("patch", deviceVersion); }
    public ServerVersionInfo getUteBtUiServerVersion(String deviceVersion, String language) { return offer("ui", deviceVersion); }

    private ServerVersionInfo offer(String kind, String deviceVersion) {
        String[] v = SimulatedWatch.serverVersion(kind);
        if (v == null || v[0].equals(deviceVersion)) return new ServerVersionInfo(0, deviceVersion, null);
        return new ServerVersionInfo(1, v[0], v[1]);
    }
}
