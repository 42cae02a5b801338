package com.zensatix.orangeday.entity.fit;

/**
 * Custom dial (GUI kind) of the FitCloud cloud.
 */
public class DialInfoComplex {

    private String binUrl;
    /** bytes */
    private long binSize;

    /**
     * Lists only binUrl and binSize, in a fixed debug format.
     */
    @Override
    public String toString() {
        return "DialInfoComplex{binUrl='" + binUrl + "', binSize=" + binSize + '}';
    }

    public String getBinUrl() {
        return binUrl;
    }

    public long getBinSize() {
        return binSize;
    }
}
