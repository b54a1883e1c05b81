// Stand-in for a part of the SpotX ad SDK (the tree holds its views under com.brarevio, its core is the
// ads.sdk.core stand-in; no registry serves it): no ad is ever loaded, so a group ends at once.
package com.brarevio.v3.view;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.sdk.core.AdGroup;

/** Plays a group in a full-screen activity. */
public class ActivityAdController {

    /** The activity that hosts the ad views. */
    public interface AdViewHost {
        void showAdView(@NonNull SpotXAdView v);

        void clearAdView();

        @NonNull
        Context getContext();

        void finish();
    }

    private final AdGroup adGroup;
    private final AdViewHost host;

    public ActivityAdController(final AdGroup adGroup, final AdViewHost host) {
        this.adGroup = adGroup;
        this.host = host;
    }

    public void resume() {
        AdGroupPlayback.play(adGroup);
        host.clearAdView();
        host.finish();
    }
}
