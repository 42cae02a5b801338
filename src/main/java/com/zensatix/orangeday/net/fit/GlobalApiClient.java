package com.zensatix.orangeday.net.fit;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.fit.DialCustom;
import com.zensatix.orangeday.entity.fit.DialInfo;
import com.zensatix.orangeday.entity.fit.DialInfoComplex;
import com.zensatix.orangeday.entity.fit.SportBinItem;
import com.zensatix.orangeday.net.fit.result.ListResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * FitCloud cloud lists (dial market, custom dial backgrounds, sport-push bins) from the address in
 * R.string.net_cloud_url. Each call runs when subscribed and fails with the cloud's error message.
 */
public class GlobalApiClient {

    private final String base;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public GlobalApiClient(Context context) {
        base = context.getApplicationContext().getString(R.string.net_cloud_url);
    }

    /** Dials for the watch's hardware (raw version), screen type and dial tool version. */
    public Observable<List<DialInfo>> getDialList(String hardwareInfo, int lcd, String toolVersion) {
        return items(list("fit_dial_list", DialInfo.class, "hardwareInfo", hardwareInfo, "lcd", String.valueOf(lcd), "toolVersion", toolVersion));
    }

    public Observable<List<DialCustom>> getDialCustom(int lcd, String toolVersion) {
        return items(list("fit_dial_custom", DialCustom.class, "lcd", String.valueOf(lcd), "toolVersion", toolVersion));
    }

    public Observable<List<DialInfoComplex>> getDialCustomGUI(int lcd, String toolVersion) {
        return items(list("fit_dial_custom_gui", DialInfoComplex.class, "lcd", String.valueOf(lcd), "toolVersion", toolVersion));
    }

    public Observable<ListResult<SportBinItem>> getSportBinItems(String hardwareInfo) {
        return list("fit_sport_bins", SportBinItem.class, "hardwareInfo", hardwareInfo);
    }

    private static <T> Observable<List<T>> items(Observable<ListResult<T>> result) {
        return result.map(r -> r.getData() != null ? r.getData() : new ArrayList<T>());
    }

    private <T> Observable<ListResult<T>> list(String path, Class<T> type, String... query) {
        return Observable.fromCallable(() -> {
            Uri.Builder url = Uri.parse(base + "/" + path).buildUpon();
            for (int i = 0; i < query.length; i += 2) {
                url.appendQueryParameter(query[i], query[i + 1] == null ? "" : query[i + 1]);
            }
            try (Response response = client.newCall(new Request.Builder().url(url.build().toString()).get().build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                ListResult<T> result = gson.fromJson(response.body().string(), TypeToken.getParameterized(ListResult.class, type).getType());
                if (result == null || result.getErrorCode() != 0) {
                    throw new IOException(result == null ? "empty answer" : result.getErrorMsg());
                }
                return result;
            }
        });
    }
}
