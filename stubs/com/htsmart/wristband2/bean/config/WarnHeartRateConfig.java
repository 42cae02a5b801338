// Stand-in for the FitCloud SDK's heart-rate alarm config (during exercise and at rest).
package com.htsmart.wristband2.bean.config;

public class WarnHeartRateConfig {
    private boolean dynamicEnable, staticEnable;
    private int dynamicValue, staticValue;

    public void setDynamicEnable(boolean enable) { this.dynamicEnable = enable; }

    public void setStaticEnable(boolean enable) { this.staticEnable = enable; }

    public void setDynamicValue(int value) { this.dynamicValue = value; }

    public void setStaticValue(int value) { this.staticValue = value; }
}
