/*
 * Groups a list of SportDetailInfo entries under one int sportType, with the list stored and
 * returned by reference.
 */
package com.zensatix.orangeday.entity;

import java.util.List;

public class SportRecordInfo {

    public int sportType;

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public List<SportDetailInfo> sportDetailInfoList;

    public List<SportDetailInfo> getSportDetailInfoList() {
        return sportDetailInfoList;
    }

    public void setSportDetailInfoList(List<SportDetailInfo> sportDetailInfoList) {
        this.sportDetailInfoList = sportDetailInfoList;
    }

    /**
     * sportType is an int but is printed inside single quotes, so type 3 appears as sportType='3';
     * the list prints through its elements' toString.
     */
    @Override
    public String toString() {
        return "SportRecordInfo{" +
                "sportType='" + sportType + '\'' +
                ", sportDetailInfoList=" + sportDetailInfoList +
                '}';
    }
}
