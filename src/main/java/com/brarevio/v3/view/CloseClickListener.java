/*
 * Calls stop() on the ad view passed in at construction each time the view this listener is
 * attached to is clicked.
 */
package com.brarevio.v3.view;

import android.view.View;

/** The close button stops the ad. */
class CloseClickListener implements View.OnClickListener {

    private final SpotXAdView adView;

    CloseClickListener(final SpotXAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(final View v) {
        adView.stop();
    }
}
