package com.zensatix.orangeday.net;

/**
 * The "other.app_policy_cfg" block of the bootstrap config: upload intervals, null when absent.
 */
public class HttpOther {
    private Integer sleep_detail_interval;
    private Integer sport_detail_interval;
    private Integer general_mode_interval;

    public Integer getSleep_detail_interval() { return sleep_detail_interval; }

    public void setSleep_detail_interval(int value) { sleep_detail_interval = value; }

    public Integer getSport_detail_interval() { return sport_detail_interval; }

    public void setSport_detail_interval(int value) { sport_detail_interval = value; }

    public Integer getGeneral_mode_interval() { return general_mode_interval; }

    public void setGeneral_mode_interval(int value) { general_mode_interval = value; }

    @Override
    public String toString() {
        return "HttpOther{sleep_detail_interval=" + sleep_detail_interval + ", sport_detail_interval="
                + sport_detail_interval + ", general_mode_interval=" + general_mode_interval + "}";
    }
}
