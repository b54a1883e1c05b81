// Stand-in for the AerServ ads SDK (an ad service that no registry serves): a preloading interstitial
// is answered AD_FAILED ("no ad") through the event listener, on the main thread.
package com.aerserv.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class AerServInterstitial {

    private final AerServConfig config;

    /** Makes the request at once: it is attempted and answered with no ad. */
    public AerServInterstitial(final AerServConfig config) {
        this.config = config;
        post(AerServEvent.AD_ATTEMPT, Collections.<Object>emptyList());
        post(AerServEvent.AD_FAILED, Collections.<Object>singletonList("No ad available for placement " + config.placement));
    }

    /** There is never a loaded ad to show. */
    public void show() {
        post(AerServEvent.AD_FAILED, Collections.<Object>singletonList("No ad to show"));
    }

    public void kill() {
        config.eventListener = null;
    }

    private void post(final AerServEvent event, final List<Object> args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.eventListener != null) {
                    config.eventListener.onAerServEvent(event, args);
                }
            }
        });
    }
}
