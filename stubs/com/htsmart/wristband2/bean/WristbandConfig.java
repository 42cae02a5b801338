// Stand-in for the FitCloud SDK's full watch config: the version and every setting group the watch keeps.
package com.htsmart.wristband2.bean;

import com.htsmart.wristband2.bean.config.BloodPressureConfig;
import com.htsmart.wristband2.bean.config.DrinkWaterConfig;
import com.htsmart.wristband2.bean.config.FunctionConfig;
import com.htsmart.wristband2.bean.config.HealthyConfig;
import com.htsmart.wristband2.bean.config.NotDisturbConfig;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.htsmart.wristband2.bean.config.SedentaryConfig;
import com.htsmart.wristband2.bean.config.TurnWristLightingConfig;
import com.htsmart.wristband2.bean.config.WarnBloodPressureConfig;
import com.htsmart.wristband2.bean.config.WarnHeartRateConfig;
import com.htsmart.wristband2.bean.config.WomenHealthyConfig;

import java.lang.reflect.Field;

public class WristbandConfig {
    private WristbandVersion wristbandVersion;
    private FunctionConfig functionConfig = new FunctionConfig();
    private NotificationConfig notificationConfig = new NotificationConfig();
    private DrinkWaterConfig drinkWaterConfig = new DrinkWaterConfig();
    private HealthyConfig healthyConfig = new HealthyConfig();
    private TurnWristLightingConfig turnWristLightingConfig = new TurnWristLightingConfig();
    private SedentaryConfig sedentaryConfig = new SedentaryConfig();
    private WomenHealthyConfig womenHealthyConfig = new WomenHealthyConfig();
    private BloodPressureConfig bloodPressureConfig = new BloodPressureConfig();
    private WarnHeartRateConfig warnHeartRateConfig = new WarnHeartRateConfig();
    private WarnBloodPressureConfig warnBloodPressureConfig = new WarnBloodPressureConfig();
    private NotDisturbConfig notDisturbConfig = new NotDisturbConfig();

    public WristbandConfig(WristbandVersion version) { this.wristbandVersion = version; }

    /** Replaces the part of the config of part's class (how the simulated watch stores what it is sent). */
    public void put(Object part) {
        for (Field f : WristbandConfig.class.getDeclaredFields()) {
            if (f.getType() == part.getClass()) {
                try {
                    f.set(this, part);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public WristbandVersion getWristbandVersion() { return wristbandVersion; }

    public FunctionConfig getFunctionConfig() { return functionConfig; }

    public NotificationConfig getNotificationConfig() { return notificationConfig; }

    public DrinkWaterConfig getDrinkWaterConfig() { return drinkWaterConfig; }

    public HealthyConfig getHealthyConfig() { return healthyConfig; }

    public TurnWristLightingConfig getTurnWristLightingConfig() { return turnWristLightingConfig; }

    public SedentaryConfig getSedentaryConfig() { return sedentaryConfig; }

    public WomenHealthyConfig getWomenHealthyConfig() { return womenHealthyConfig; }

    public BloodPressureConfig getBloodPressureConfig() { return bloodPressureConfig; }

    public WarnHeartRateConfig getWarnHeartRateConfig() { return warnHeartRateConfig; }

    public WarnBloodPressureConfig getWarnBloodPressureConfig() { return warnBloodPressureConfig; }

    public NotDisturbConfig getNotDisturbConfig() { return notDisturbConfig; }
}
