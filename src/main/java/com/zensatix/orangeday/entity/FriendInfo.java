/*
 * Flat record for one friend entry: identifiers, creation and update times kept as strings, a
 * remark name, nickname and icon, a status and several counts, all reachable through public fields
 * or the matching getters and setters.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.orangeday.base.BaseInfo;

public class FriendInfo extends BaseInfo {

    /**
     * onlyId is the only private field, so unlike the others it can be changed solely through
     * setOnlyId.
     */
    private int onlyId;
    public String friendId;
    /**
     * The field is named UserId with a capital U, so setUserId assigns it without this. because
     * the parameter userId has a different name.
     */
    public String UserId;
    /**
     * createTime and updateTime are plain strings; no format is imposed or checked here, so
     * comparing them as times is left to callers.
     */
    public String createTime;
    public String updateTime;
    public String remark_name;
    public int statue;
    public String friendIcon;
    public String nickname;
    public int lick;
    /**
     * weight is a String while steps, sleep, lick and like_count are ints, so callers must parse
     * it before any arithmetic.
     */
    public String weight;
    public int steps;
    public int sleep;
    public int like_count;

    public int getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(int onlyId) {
        this.onlyId = onlyId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public void setFriendIcon(String friendIcon) {
        this.friendIcon = friendIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLick() {
        return lick;
    }

    public void setLick(int lick) {
        this.lick = lick;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    /**
     * String fields are wrapped in single quotes and ints are not; an unset nickname prints as
     * nickname='null', because string concatenation turns the null reference into the text null.
     */
    @Override
    public String toString() {
        return "FriendInfo{" +
                "onlyId=" + onlyId +
                ", friendId='" + friendId + '\'' +
                ", UserId='" + UserId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", remark_name='" + remark_name + '\'' +
                ", statue=" + statue +
                ", friendIcon='" + friendIcon + '\'' +
                ", nickname='" + nickname + '\'' +
                ", lick=" + lick +
                ", weight='" + weight + '\'' +
                ", steps=" + steps +
                ", sleep=" + sleep +
                ", like_count=" + like_count +
                '}';
    }
}
