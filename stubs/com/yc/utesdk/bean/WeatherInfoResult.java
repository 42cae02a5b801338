// Stand-in for the watch SDK (com.yc.utesdk) bean: the weather pushed to the watch. See ble/open/SimulatedWatch.
package com.yc.utesdk.bean;

public class WeatherInfoResult {
    public int todayTmpCurrent;
    public int nowWeatherCode;

    public int getNowWeatherCode() { return nowWeatherCode; }
}
