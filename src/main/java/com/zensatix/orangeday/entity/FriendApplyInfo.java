package com.zensatix.orangeday.entity;

import com.zensatix.orangeday.base.BaseInfo;

/**
 * A friend request, as the friend request list returns it.
 */
public class FriendApplyInfo extends BaseInfo {

    /** request record id (delete) and sender id (accept) */
    private long id;
    /**
     * Fields are read-only here; the class has no setters.
     */
    private String friendId;
    private String friendIcon;
    private String nickname;
    private String createTime;
    /** 0 waiting, 1 accepted */
    private int statue;

    public long getId() {
        return id;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Only 0 (waiting) and 1 (accepted) have a meaning given here.
     */
    public int getStatue() {
        return statue;
    }
}
