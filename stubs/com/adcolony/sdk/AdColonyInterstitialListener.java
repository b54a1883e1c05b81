// Stand-in for the AdColony ads SDK (an ad service that no registry serves): an interstitial request
// is answered "not filled" through the listener, on the main thread.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public abstract void onRequestNotFilled(AdColonyZone zone);

    public abstract void onOpened(AdColonyInterstitial ad);

    public abstract void onClosed(AdColonyInterstitial ad);

    public abstract void onExpiring(AdColonyInterstitial ad);
}
