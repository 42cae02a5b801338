/*
 * Record carrying the DbTable annotation, extending BaseInfo, that adds an edit flag, an int watch
 * id and a watchInfo string.
 */
package com.zensatix.orangeday.entity;

import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.utilslibrary.db.annotion.DbTable;

@DbTable("watch_info")
public class WatchInfo extends BaseInfo {

    public boolean isEdit;

    public int watchId;

    public String watchInfo;

    /**
     * The getter for the isEdit field is isEdit(), which Java allows because fields and methods
     * have separate names; setEdit assigns the field without this. because its parameter is named
     * edit.
     */
    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public int getWatchId() {
        return watchId;
    }

    public void setWatchId(int watchId) {
        this.watchId = watchId;
    }

    public String getWatchInfo() {
        return watchInfo;
    }

    public void setWatchInfo(String watchInfo) {
        this.watchInfo = watchInfo;
    }

    @Override
    public String toString() {
        return "WatchInfo{" +
                "bt_mac='" + bt_mac + '\'' +
                ", bt_time=" + bt_time +
                ", isupload=" + isupload +
                ", watchId=" + watchId +
                ", watchInfo='" + watchInfo + '\'' +
                '}';
    }
}
