/*
 * Reports whether the device has an active network that is both available and connected, asking
 * ConnectivityManager for the active network on each check.
 */
package com.pelnenix.sdk;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return ((connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isAvailable())) && (connectivityManager.getActiveNetworkInfo().isConnected());
    }
}
