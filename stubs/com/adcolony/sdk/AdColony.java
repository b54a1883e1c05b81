// Stand-in for the AdColony ads SDK (an ad service that no registry serves): an interstitial request
// is answered "not filled" through the listener, on the main thread.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColony {

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              final Object adOptions) {
        final AdColonyZone zone = new AdColonyZone();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestNotFilled(zone);
            }
        });
        return true;
    }
}
