// Stand-in for the FitCloud SDK's blood-pressure alarm config (systolic and diastolic limits).
package com.htsmart.wristband2.bean.config;

public class WarnBloodPressureConfig {
    private boolean enable;
    private int sbpLowerLimit, sbpUpperLimit, dbpLowerLimit, dbpUpperLimit;

    public void setEnable(boolean enable) { this.enable = enable; }

    public void setSbpLowerLimit(int value) { this.sbpLowerLimit = value; }

    public void setSbpUpperLimit(int value) { this.sbpUpperLimit = value; }

    public void setDbpLowerLimit(int value) { this.dbpLowerLimit = value; }

    public void setDbpUpperLimit(int value) { this.dbpUpperLimit = value; }
}
