/*
 * Plain holder that pairs a time label with a list of sport detail records. Its setters store the
 * given references as they are, with no copy or check, and its getters return them the same way.
 */
package com.zensatix.orangeday.sport;

import com.zensatix.orangeday.entity.SportDetailInfo;

import java.util.List;

public class SportMonthInfo {
    String timeText;
    List<SportDetailInfo> sportDetailInfoList;

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public List<SportDetailInfo> getSportDetailInfoList() {
        return sportDetailInfoList;
    }

    public void setSportDetailInfoList(List<SportDetailInfo> sportDetailInfoList) {
        this.sportDetailInfoList = sportDetailInfoList;
    }
}
