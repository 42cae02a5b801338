// Stand-in for the watch SDK (com.yc.utesdk) bean: what the vendor cloud offers for a watch (flag 1 = newer file at fileUrl, 0 = none).
package com.yc.utesdk.ota;

public class ServerVersionInfo {
    private final int flag;
    private final String versionName;
    private final String fileUrl;

    public ServerVersionInfo(int flag, String versionName, String fileUrl) {
        this.flag = flag;
        this.versionName = versionName;
        this.fileUrl = fileUrl;
    }

    public int getFlag() { return flag; }
    public String getVersionName() { return versionName; }
    public String getFileUrl() { return fileUrl; }
}
