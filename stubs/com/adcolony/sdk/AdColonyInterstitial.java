// Stand-in for the AdColony ads SDK (an ad service that no registry serves): an interstitial request
// is answered "not filled" through the listener, on the main thread.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    /** No request is ever filled here, so there is never an ad to show. */
    public boolean show() {
        return false;
    }
}
