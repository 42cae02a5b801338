package com.zensatix.orangeday.entity.fit;

/**
 * Custom dial file of the FitCloud cloud.
 */
public class DialCustom {

    private String binUrl;
    /** bytes */
    private long binSize;

    public String getBinUrl() {
        return binUrl;
    }

    /**
     * Bytes as a long, e.g. 1048576 is 1 MiB.
     */
    public long getBinSize() {
        return binSize;
    }
}
