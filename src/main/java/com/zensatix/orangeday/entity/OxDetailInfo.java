/*
 * Plain holder for two time strings, firstTime and towTime, and an int value; it is neither
 * annotated nor serializable, and has no toString.
 */
package com.zensatix.orangeday.entity;

public class OxDetailInfo {

   private String firstTime;
   private String towTime;
   private int value;

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getTowTime() {
        return towTime;
    }

    public void setTowTime(String towTime) {
        this.towTime = towTime;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
