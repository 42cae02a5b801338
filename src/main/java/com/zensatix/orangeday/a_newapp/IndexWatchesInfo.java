/*
 * A mutable holder for one list row: drawable resource ids for the background and icon, plus name,
 * tips and URL strings, all set through setters with no checks.
 */
package com.zensatix.orangeday.a_newapp;

public class IndexWatchesInfo {
    /**
     * Holds a resource id, not a bitmap; the adapter passes it to setImageResource.
     */
    private int watchBg;
    private String watchTips;
    private int watchIcon;
    private String watchesUrl;
    private String watchesName;

    public int getWatchBg() {
        return watchBg;
    }

    public void setWatchBg(int watchBg) {
        this.watchBg = watchBg;
    }

    public String getWatchTips() {
        return watchTips;
    }

    public void setWatchTips(String watchTips) {
        this.watchTips = watchTips;
    }

    public int getWatchIcon() {
        return watchIcon;
    }

    public void setWatchIcon(int watchIcon) {
        this.watchIcon = watchIcon;
    }

    public String getWatchesUrl() {
        return watchesUrl;
    }

    public void setWatchesUrl(String watchesUrl) {
        this.watchesUrl = watchesUrl;
    }

    public String getWatchesName() {
        return watchesName;
    }

    public void setWatchesName(String watchesName) {
        this.watchesName = watchesName;
    }

}
