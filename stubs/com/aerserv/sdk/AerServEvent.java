// Stand-in for the AerServ ads SDK (an ad service that no registry serves): a preloading interstitial
// is answered AD_FAILED ("no ad") through the event listener, on the main thread.
package com.aerserv.sdk;

public enum AerServEvent {
    AD_ATTEMPT, AD_DISMISSED, AD_FAILED, AD_IMPRESSION, AD_LOADED, PRELOAD_READY,
    VIDEO_25, VIDEO_50, VIDEO_75, VIDEO_COMPLETED, VIDEO_START
}
