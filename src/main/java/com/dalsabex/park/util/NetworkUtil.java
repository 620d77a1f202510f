/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. The
 * shared lookup returns null when the service or the active network is missing, and each public
 * check turns that null into false or -1.
 */
package com.dalsabex.park.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return null == manager ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return null != info && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        // Requires a connected network first, so a Wi-Fi network that is present but not connected
        // gives false.
        return isNetworkAvailable(context) && ConnectivityManager.TYPE_WIFI == getNetworkType(context);
    }

    /**
     * @return ConnectivityManager.TYPE_* of the active network, -1 when there is none
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return null == info ? -1 : info.getType();
    }
}
