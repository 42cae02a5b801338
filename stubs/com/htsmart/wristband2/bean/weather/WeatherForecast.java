// Stand-in for the FitCloud SDK's forecast-day bean (sent to the watch by WristbandManager.setWeather); no caller builds one yet.
package com.htsmart.wristband2.bean.weather;

public class WeatherForecast {
}
