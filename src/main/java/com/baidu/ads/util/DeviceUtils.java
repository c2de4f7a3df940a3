/*
 * Reports whether a network connection is active through the connectivity service that init
 * stores; until init has run, isNetworkAvailable answers false.
 */
package com.baidu.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtils {
    private static ConnectivityManager connectivity;

    /**
     * Takes the connectivity service from the context in ContextHolder.
     */
    public static void init() {
        // ContextHolder.init must run first; with no context held, this line throws a
        // NullPointerException.
        connectivity = (ConnectivityManager) ContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable() {
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
