/*
 * Reports whether the active network can reach the internet, using the system ConnectivityManager.
 */
package com.nortafen.m2m.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Network state, read when analytics decide whether to send now.
 */
public class ConnectivityUtils {
    private final Context context;

    public ConnectivityUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network or no capabilities all count as offline. A network
        // that lacks the internet capability also returns false.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
