/*
 * Holds the data of one card in the home card list: a card kind, a title, an icon resource, an int
 * and a float value, a time and a list of chart points. It is a plain mutable holder, and every
 * setter stores its argument as given without checks.
 */
package com.zensatix.orangeday.entity;

import java.util.List;

/**
 * Card of the home card list (MainAdapter, EditCardAdapter).
 */
public class MainDataInfo {

    /** card kind */
    private int viewType;
    private String title;
    /** drawable id */
    private int icon;
    private int value;
    /**
     * Float value kept apart from the int value; the two are independent, and setting one leaves
     * the other unchanged.
     */
    private float mFValue;
    private long time;
    private List<ChartInfo> chartInfoList;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public float getmFValue() {
        return mFValue;
    }

    public void setmFValue(float mFValue) {
        this.mFValue = mFValue;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<ChartInfo> getChartInfoList() {
        return chartInfoList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through this
     * card; it stays null until set.
     */
    public void setChartInfoList(List<ChartInfo> chartInfoList) {
        this.chartInfoList = chartInfoList;
    }
}
