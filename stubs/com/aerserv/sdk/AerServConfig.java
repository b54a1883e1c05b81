// Stand-in for the AerServ ads SDK (an ad service that no registry serves): a preloading interstitial
// is answered AD_FAILED ("no ad") through the event listener, on the main thread.
package com.aerserv.sdk;

import android.content.Context;

import java.util.Map;

public class AerServConfig {

    final Context context;
    final String placement;
    boolean preload;
    AerServEventListener eventListener;
    Map<String, String> pubKeys;

    public AerServConfig(final Context context, final String placement) {
        this.context = context;
        this.placement = placement;
    }

    public AerServConfig setPreload(final boolean preload) {
        this.preload = preload;
        return this;
    }

    public AerServConfig setEventListener(final AerServEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public AerServConfig setPubKeys(final Map<String, String> pubKeys) {
        this.pubKeys = pubKeys;
        return this;
    }
}
