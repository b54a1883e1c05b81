// Stand-in for the AdColony ads SDK (an ad service that no registry serves): an interstitial request
// is answered "not filled" through the listener, on the main thread.
package com.adcolony.sdk;

/** The zone a request was made for; the app only receives it. */
public class AdColonyZone {
}
