package com.zensatix.orangeday.sdk.utils;

import com.zensatix.orangeday.unit.NetStateUtil;
import com.zensatix.utilslibrary.config.AppConfig;

/**
 * Network check for the dial screens; the test itself is NetStateUtil's.
 */
public class NetworkUtils {
    private static final NetworkUtils instance = new NetworkUtils();

    private NetworkUtils() {
    }

    public static NetworkUtils getInstance() {
        return instance;
    }

    /** True when the active network is validated as usable. */
    public boolean isNetworkAvailable() {
        return NetStateUtil.isNetSystemUsable(AppConfig.mContext);
    }
}
