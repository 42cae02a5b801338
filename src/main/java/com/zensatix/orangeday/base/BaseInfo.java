/*
 * Serializable base record for data read from a device: the device MAC, a timestamp, an upload
 * flag and the code of the device family it came from.
 */
package com.zensatix.orangeday.base;

import java.io.Serializable;

/*
* base 为基类
*
*
* */

public class BaseInfo implements Serializable {

    public String bt_mac;
    public long bt_time;
    /**
     * Boxed, so it can be null when not set, and toString then prints "null".
     */
    public Integer isupload;
    /**
     * Holds the same codes that DeviceTypeManager.getDeviceSourceId returns, "T" for FitCloud and
     * "Y" for the other type.
     */
    public String source_id; //Y:优特  T:双芯

    public BaseInfo() {
    }

    /**
     * Fixed so that serialized records stay readable while the field layout is unchanged.
     */
    public static final long serialVersionUID = 1L;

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

    public Integer getIsupload() {
        return isupload;
    }

    public void setIsupload(Integer isupload) {
        this.isupload = isupload;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    @Override
    public String toString() {
        return "BaseInfo{" +
                "bt_mac='" + bt_mac + '\'' +
                ", bt_time=" + bt_time +
                ", isupload=" + isupload +
                ", source_id=" + source_id +
                '}';
    }
}
