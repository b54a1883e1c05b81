// Stand-in for a part of the SpotX ad SDK (the tree holds its views under com.brarevio, its core is the
// ads.sdk.core stand-in; no registry serves it): no ad is ever loaded, so a group ends at once.
package com.brarevio.internal.controllers.html;

import ads.sdk.core.AdGroup;
import ads.sdk.core.AdUnit;

/** Runs a VPAID ad; no ad has media here, so starting it fails the ad. */
public class VPAIDPlayer {

    private final AdUnit adUnit;
    private final AdGroup adGroup;
    private final VPAIDController.VPAIDViewListener view;

    public VPAIDPlayer(final AdUnit adUnit, final AdGroup adGroup, final VPAIDController.VPAIDViewListener view) {
        this.adUnit = adUnit;
        this.adGroup = adGroup;
        this.view = view;
    }

    public void start() {
        for (AdGroup.AdGroupObserver observer : adGroup.observers) {
            observer.onError(adUnit, new Error("No VPAID media"));
        }
        view.setCloseButtonVisible(true);
    }

    public void pause() {
        view.getWebView().onPause();
    }

    public void resume() {
        view.getWebView().onResume();
    }

    public void stop() {
        view.getWebView().stopLoading();
        view.setCloseButtonVisible(false);
    }
}
