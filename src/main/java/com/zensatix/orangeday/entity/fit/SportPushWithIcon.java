/*
 * Joins a watch sport's type and push flag with its cloud file and icon data into one holder.
 * Values come in through the seven-argument constructor; the no-argument one leaves every field at
 * its default.
 */
package com.zensatix.orangeday.entity.fit;

/**
 * A sport the watch can take, joined with its cloud file and icon.
 */
public class SportPushWithIcon {

    private int sportType;
    private boolean pushEnabled;
    private int binFlag;
    private String binUrl;
    private String iconUrl;
    private String sportUiName;
    private String sportUiNameCn;

    public SportPushWithIcon() {
    }

    /**
     * Arguments are stored in the order given with no checks, so swapping the two URL strings or
     * the two name strings compiles and goes unnoticed.
     */
    public SportPushWithIcon(int sportType, boolean pushEnabled, int binFlag, String binUrl, String iconUrl,
                             String sportUiName, String sportUiNameCn) {
        this.sportType = sportType;
        this.pushEnabled = pushEnabled;
        this.binFlag = binFlag;
        this.binUrl = binUrl;
        this.iconUrl = iconUrl;
        this.sportUiName = sportUiName;
        this.sportUiNameCn = sportUiNameCn;
    }

    public int getSportType() {
        return sportType;
    }

    public int getBinFlag() {
        return binFlag;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public String getSportUiName() {
        return sportUiName;
    }

    public String getSportUiNameCn() {
        return sportUiNameCn;
    }
}
