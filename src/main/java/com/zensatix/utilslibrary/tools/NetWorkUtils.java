/*
 * Both checks share hasTransport, which asks ConnectivityManager for the active network and tests
 * that network's capabilities for one transport type. It returns false when there is no service,
 * no active network or no capabilities.
 */
package com.zensatix.utilslibrary.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Which transport the active network uses.
 */
public class NetWorkUtils {

    public static boolean isMobileDataEnable(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static boolean isWifiDataEnable(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static boolean hasTransport(Context context, int transport) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the active network is examined, so the transports of any other connected network
        // are ignored.
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(transport);
    }
}
