/*
 * Record extending BaseDbInfo holding three strings, sportAllType, sportChoseType and
 * sportNotChoseType, plus two int bounds, minSet and maxSet.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.utilslibrary.db.annotion.DbTable;

@DbTable("sport_type")
public class SportTypeInfo extends BaseDbInfo {

    /**
     * The three type fields are plain strings; no format is parsed or checked here, and nothing
     * keeps the chosen and not-chosen strings consistent with sportAllType.
     */
    public String sportAllType;

    public String sportChoseType;

    public String sportNotChoseType;

    /**
     * The setters accept any ints, so a minSet greater than maxSet, or negative values, are stored
     * as given.
     */
    public int minSet;

    public int maxSet;

    public String getSportAllType() {
        return sportAllType;
    }

    public void setSportAllType(String sportAllType) {
        this.sportAllType = sportAllType;
    }

    public String getSportChoseType() {
        return sportChoseType;
    }

    public void setSportChoseType(String sportChoseType) {
        this.sportChoseType = sportChoseType;
    }

    public String getSportNotChoseType() {
        return sportNotChoseType;
    }

    public void setSportNotChoseType(String sportNotChoseType) {
        this.sportNotChoseType = sportNotChoseType;
    }

    public int getMinSet() {
        return minSet;
    }

    public void setMinSet(int minSet) {
        this.minSet = minSet;
    }

    public int getMaxSet() {
        return maxSet;
    }

    public void setMaxSet(int maxSet) {
        this.maxSet = maxSet;
    }

    /**
     * Prints the five fields declared here and none of the inherited base fields.
     */
    @Override
    public String toString() {
        return "SportTypeInfo{" +
                "sportAllType='" + sportAllType + '\'' +
                "sportChoseType='" + sportChoseType + '\'' +
                ", sportNotChoseType='" + sportNotChoseType + '\'' +
                ", minSet=" + minSet +
                ", maxSet=" + maxSet +
                '}';
    }
}
