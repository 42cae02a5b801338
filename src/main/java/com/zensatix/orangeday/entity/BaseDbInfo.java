/*
 * Holds the fields shared by the record classes that extend it: a watch address, a time, an upload
 * state and a source id, kept in public fields that the getters and setters simply read and write.
 */
package com.zensatix.orangeday.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or renaming fields changes it.
 */
public class BaseDbInfo implements Serializable {

    /**
     * watch mac address
     */
    public String bt_mac;
    /**
     * time
     */
    public long bt_time;
    /**
     * upload state
     */
    public int upload;
    /**
     * source id
     */
    public String source_id;

    public String getBt_mac() {
        return bt_mac;
    }

    public void setBt_mac(String bt_mac) {
        this.bt_mac = bt_mac;
    }

    public long getBt_time() {
        return bt_time;
    }

    public void setBt_time(long bt_time) {
        this.bt_time = bt_time;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

}
