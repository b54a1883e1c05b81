// Stand-in for the IAB Open Measurement SDK (OM SDK, partner build; not served by a registry): ad viewability measurement is not rebuilt, the session only keeps its state.
package com.iab.omid.library.examplepartner1.adsession;

import android.view.View;

public class AdSession {

    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private View adView;
    private boolean started;
    private boolean finished;
    boolean impressionOccurred;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("Configuration and context are required");
        }
        return new AdSession(configuration, context);
    }

    public void registerAdView(View adView) {
        if (!finished) {
            this.adView = adView;
        }
    }

    public void start() {
        if (!finished) {
            started = true;
        }
    }

    public void finish() {
        finished = true;
        adView = null;
    }
}
