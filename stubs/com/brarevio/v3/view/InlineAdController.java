// Stand-in for a part of the SpotX ad SDK (the tree holds its views under com.brarevio, its core is the
// ads.sdk.core stand-in; no registry serves it): no ad is ever loaded, so a group ends at once.
package com.brarevio.v3.view;

import android.view.ViewGroup;

import ads.sdk.core.AdGroup;

/** Plays a group inside a view of the app. */
public class InlineAdController {

    private final AdGroup adGroup;
    private final ViewGroup container;

    public InlineAdController(final AdGroup adGroup, final ViewGroup container) {
        this.adGroup = adGroup;
        this.container = container;
    }

    public void show() {
        AdGroupPlayback.play(adGroup);
        container.removeAllViews();
    }
}
