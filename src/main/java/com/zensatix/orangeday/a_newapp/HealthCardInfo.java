package com.zensatix.orangeday.a_newapp;

/**
 * Card of the health card list.
 */
public class HealthCardInfo {

    private String healthName;

    public String getHealthName() {
        return healthName;
    }

    public void setHealthName(String healthName) {
        this.healthName = healthName;
    }
}
