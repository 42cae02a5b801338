// Stand-in for the FitCloud SDK's watch version: raw hardware/firmware version, app version and the features the firmware has.
package com.htsmart.wristband2.bean;

public class WristbandVersion {
    /** What a watch's firmware can do; a run or test lists them when it gives the simulated watch a version. */
    public enum Feature {
        HEART_RATE, OXYGEN, BLOOD_PRESSURE, PRESSURE, WOMEN_HEALTHY, SPORT_PUSH, SPORT_CONNECTIVITY, NEW_SLEEP_FORMAT,
        STEP_EXTRA, WEATHER_SWITCH, WEATHER_FORECAST, DIAL_CUSTOM, DIAL_UPGRADE, GUI, WARN_HEART_RATE,
        WARN_BLOOD_PRESSURE, NOT_DISTURB, UPGRADE_FIRMWARE_SILENT
    }

    private final String rawVersion, app;
    private int features;

    public WristbandVersion(String rawVersion, String app, Feature... features) {
        this.rawVersion = rawVersion;
        this.app = app;
        for (Feature f : features) this.features |= 1 << f.ordinal();
    }

    private boolean has(Feature f) { return (features >>> f.ordinal() & 1) == 1; }

    public String getRawVersion() { return rawVersion; }

    public String getApp() { return app; }

    public boolean isHeartRateEnabled() { return has(Feature.HEART_RATE); }

    public boolean isOxygenEnabled() { return has(Feature.OXYGEN); }

    public boolean isBloodPressureEnabled() { return has(Feature.BLOOD_PRESSURE); }

    public boolean isPressureEnabled() { return has(Feature.PRESSURE); }

    public boolean isWomenHealthyEnabled() { return has(Feature.WOMEN_HEALTHY); }

    public boolean isSportPushEnabled() { return has(Feature.SPORT_PUSH); }

    public boolean isSportConnectivity() { return has(Feature.SPORT_CONNECTIVITY); }

    public boolean isExtNewSleepFormat() { return has(Feature.NEW_SLEEP_FORMAT); }

    public boolean isExtStepExtra() { return has(Feature.STEP_EXTRA); }

    public boolean isExtWeatherSwitch() { return has(Feature.WEATHER_SWITCH); }

    public boolean isExtWeatherForecast() { return has(Feature.WEATHER_FORECAST); }

    public boolean isExtDialCustom() { return has(Feature.DIAL_CUSTOM); }

    public boolean isExtDialUpgrade() { return has(Feature.DIAL_UPGRADE); }

    public boolean isExtGUI() { return has(Feature.GUI); }

    public boolean isExtWarnHeartRate() { return has(Feature.WARN_HEART_RATE); }

    public boolean isExtWarnBloodPressure() { return has(Feature.WARN_BLOOD_PRESSURE); }

    public boolean isExtNotDisturb() { return has(Feature.NOT_DISTURB); }

    public boolean isUpgradeFirmwareSilent() { return has(Feature.UPGRADE_FIRMWARE_SILENT); }
}
