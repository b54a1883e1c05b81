/*
 * Sets the close button to VISIBLE or INVISIBLE and records the state in closeButtonShown.
 * INVISIBLE keeps the button's layout space. Without a button, nothing changes.
 */
package com.brarevio.v3.view;

import android.view.View;

/** Shows or hides the ad view's close button. */
class SetCloseButtonVisibleTask implements Runnable {

    private final SpotXAdView adView;
    private final boolean visible;

    SetCloseButtonVisibleTask(final SpotXAdView adView, final boolean visible) {
        this.adView = adView;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (adView.closeButton != null) {
            adView.closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            adView.closeButtonShown = visible;
        }
    }
}
