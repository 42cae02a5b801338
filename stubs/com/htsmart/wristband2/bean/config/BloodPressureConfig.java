// Stand-in for the FitCloud SDK's blood-pressure reference config (the user's usual values, private mode).
package com.htsmart.wristband2.bean.config;

public class BloodPressureConfig {
    private int systolicPressure, diastolicPressure;
    private boolean privateModel;

    public void setSystolicPressure(int value) { this.systolicPressure = value; }

    public void setDiastolicPressure(int value) { this.diastolicPressure = value; }

    public void setPrivateModel(boolean privateModel) { this.privateModel = privateModel; }
}
