/*
 * Reports through ConnectivityManager whether the device has an active, connected network.
 */
package com.teldetor.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * True when the device has a connected network.
     */
    public static boolean isNetWorkAvailable(Context context) {
        // A null context or a missing connectivity service counts as offline instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when no network is active, which also gives false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
