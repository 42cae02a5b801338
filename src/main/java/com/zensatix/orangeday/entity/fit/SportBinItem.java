/*
 * Read-only holder for one entry of the cloud sport file list: a UI type number, two name strings,
 * and icon and file links. It has getters only, so nothing in the class sets its fields.
 */
package com.zensatix.orangeday.entity.fit;

/**
 * Sport push file of the FitCloud cloud list.
 */
public class SportBinItem {

    private int sportUiType;
    private String sportUiName;
    private String sportUiNameCn;
    private String iconUrl;
    private String binUrl;

    public int getSportUiType() {
        return sportUiType;
    }

    public String getSportUiName() {
        return sportUiName;
    }

    public String getSportUiNameCn() {
        return sportUiNameCn;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBinUrl() {
        return binUrl;
    }
}
