/*
 * Holds a URL and a size in bytes-or-units of a custom dial bin file as public fields, each with a
 * plain getter and setter.
 */
package com.zensatix.orangeday.device.dial.fit.custom;

public class DialCustomInfo {
    public String binUrl;
    public long binSize;

    public String getBinUrl() {
        return binUrl;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public long getBinSize() {
        return binSize;
    }

    public void setBinSize(long binSize) {
        this.binSize = binSize;
    }
}
