package com.zensatix.orangeday.unit;

import android.net.Uri;

import com.amap.api.location.AMapLocation;
import com.yc.utesdk.bean.WeatherInfoResult;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.utilslibrary.config.AppConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Weather of the current location from the weather service (R.string.net_cloud_url + /weather):
 * fires WEATHER_INFO (args: city, WeatherInfoResult) and keeps it for the watch, or WEATHER_ERROR.
 */
public class CityIdUtil {

    private static CityIdUtil instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized CityIdUtil getInstance() {
        if (instance == null) {
            instance = new CityIdUtil();
        }
        return instance;
    }

    public void testWeather(AMapLocation location) {
        String url = Uri.parse(AppConfig.mContext.getString(R.string.net_cloud_url) + "/weather").buildUpon()
                .appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                .appendQueryParameter("lon", String.valueOf(location.getLongitude()))
                .appendQueryParameter("city", location.getCity() == null ? "" : location.getCity())
                .build().toString();
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    JSONObject data = answer.optJSONObject("data");
                    if (answer.optInt("code", -1) != 0 || data == null) {
                        fail(answer.optString("msg"));
                        return;
                    }
                    WeatherInfoResult result = new WeatherInfoResult();
                    result.todayTmpCurrent = data.getInt("temp");
                    result.nowWeatherCode = data.getInt("code");
                    BleManager.getInstance().syncWeather(result);
                    PropertyObservable.getInstance().fireEvent(BleEventType.WEATHER_INFO, BleManager.getInstance().getMac(),
                            data.optString("city"), result);
                } catch (Exception e) {
                    fail(e.getMessage());
                }
            }
        });
    }

    private void fail(String message) {
        PropertyObservable.getInstance().fireEvent(BleEventType.WEATHER_ERROR, BleManager.getInstance().getMac(), message);
    }
}
