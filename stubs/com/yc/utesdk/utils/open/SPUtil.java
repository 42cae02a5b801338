// Stand-in for the watch SDK (com.yc.utesdk): what the SDK learned from the watch, written by UteBleConnection (kept in memory).
package com.yc.utesdk.utils.open;

public class SPUtil {
    private static final SPUtil INSTANCE = new SPUtil();
    private String firmwareVersion = "0";
    private boolean watchFaceConfigurationSuccess;
    private int resolutionWidth, resolutionHeight;
    private int remindMessageType;

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    /** "0" until the watch has answered queryFirmwareVersion. */
    public String getDeviceFirmwareVersion() { return firmwareVersion; }
    public void setDeviceFirmwareVersion(String version) { firmwareVersion = version; }
    public boolean getWatchFaceConfigurationSuccess() { return watchFaceConfigurationSuccess; }
    public int getResolutionWidth() { return resolutionWidth; }
    public int getResolutionHeight() { return resolutionHeight; }

    public void setWatchFaceConfiguration(int width, int height) {
        resolutionWidth = width;
        resolutionHeight = height;
        watchFaceConfigurationSuccess = true;
    }

    /** Kind of the last reminder sent: 0 call, 3 SMS, else the app reminder type. */
    public int getRemindMessageType() { return remindMessageType; }
    public void setRemindMessageType(int type) { remindMessageType = type; }
}
