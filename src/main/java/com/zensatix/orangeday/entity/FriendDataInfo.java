/*
 * Pairs a list of friend step records with a list of friend sleep records on top of what BaseInfo
 * supplies, storing both lists by reference.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.orangeday.base.BaseInfo;

import java.util.List;

public class FriendDataInfo extends BaseInfo {

    private List<FriendStepsInfo> stepsInfoList;

    private List<FriendSleepInfo> sleepInfoList;

    public List<FriendStepsInfo> getStepsInfoList() {
        return stepsInfoList;
    }

    public void setStepsInfoList(List<FriendStepsInfo> stepsInfoList) {
        this.stepsInfoList = stepsInfoList;
    }

    public List<FriendSleepInfo> getSleepInfoList() {
        return sleepInfoList;
    }

    public void setSleepInfoList(List<FriendSleepInfo> sleepInfoList) {
        this.sleepInfoList = sleepInfoList;
    }

    /**
     * Each list prints through List.toString and so through its elements' own toString; an unset
     * list prints as null.
     */
    @Override
    public String toString() {
        return "FriendDataInfo{" +
                "stepsInfoList=" + stepsInfoList +
                ", sleepInfoList=" + sleepInfoList +
                '}';
    }
}
