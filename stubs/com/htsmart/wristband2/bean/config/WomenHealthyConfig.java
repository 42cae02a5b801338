// Stand-in for the FitCloud SDK's menstrual-cycle config (mode 0 off, 1 on; remind time in minutes of day).
package com.htsmart.wristband2.bean.config;

import java.util.Date;

public class WomenHealthyConfig {
    private int mode, remindTime, menstruationDuration = 5, menstruationCycle = 28;
    private long menstruationLatest;

    public void setMode(int mode) { this.mode = mode; }

    public void setRemindTime(int remindTime) { this.remindTime = remindTime; }

    public void setMenstruationDuration(int days) { this.menstruationDuration = days; }

    public void setMenstruationCycle(int days) { this.menstruationCycle = days; }

    public void setMenstruationLatest(Date date) { this.menstruationLatest = date.getTime(); }

    public int getMenstruationDuration() { return menstruationDuration; }

    public int getMenstruationCycle() { return menstruationCycle; }

    public Date getMenstruationLatest() { return new Date(menstruationLatest); }
}
