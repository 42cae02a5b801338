/*
 * Reports whether the active network has been validated by the system as able to reach the
 * internet, not merely connected.
 */
package com.zensatix.orangeday.unit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetStateUtil {

    /**
     * 判断网络是否可用（存在网络通，却无网络的情况，此时返回false）
     */
    public static boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        Network network = manager.getActiveNetwork();

        NetworkCapabilities networkCapabilities =
                manager.getNetworkCapabilities(network);

        // With no capabilities to inspect the result stays false; a connected network that has not
        // passed validation also gives false.
        if (networkCapabilities != null) {
            isNetUsable = networkCapabilities
                    .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }

        return isNetUsable;
    }

}
