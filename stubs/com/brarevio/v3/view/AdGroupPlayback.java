// Stand-in for a part of the SpotX ad SDK (the tree holds its views under com.brarevio, its core is the
// ads.sdk.core stand-in; no registry serves it): no ad is ever loaded, so a group ends at once.
package com.brarevio.v3.view;

import ads.sdk.core.AdGroup;
import ads.sdk.core.AdUnit;

/** Runs a group through its observers: no ad has media here, so each fails and the group ends. */
class AdGroupPlayback {

    static void play(final AdGroup adGroup) {
        for (AdGroup.AdGroupObserver observer : adGroup.observers) {
            observer.onGroupStart();
            for (AdUnit adUnit : adGroup.ads) {
                observer.onError(adUnit, new Error("No ad media"));
            }
            observer.onGroupComplete();
        }
    }
}
