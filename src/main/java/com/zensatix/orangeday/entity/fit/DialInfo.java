/*
 * Read-only holder for one entry of the cloud dial list: a number, image and file links, the file
 * size and a download count. It has getters only; nothing in the class sets these fields.
 */
package com.zensatix.orangeday.entity.fit;

/**
 * Dial of the FitCloud cloud dial list.
 */
public class DialInfo {

    private int dialNum;
    private String imgUrl;
    private String binUrl;
    /** bytes */
    private long binSize;
    private int downloadCount;

    public int getDialNum() {
        return dialNum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public long getBinSize() {
        return binSize;
    }

    public int getDownloadCount() {
        return downloadCount;
    }
}
