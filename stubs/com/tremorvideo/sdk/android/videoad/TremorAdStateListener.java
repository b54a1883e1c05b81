// Stand-in for the Tremor Video ads SDK (an ad service that no registry serves): initialisation
// completes at once and an ad request is answered adReady(false) ("no ad"), on the main thread.
package com.tremorvideo.sdk.android.videoad;

public interface TremorAdStateListener {
    void sdkInitialized();

    void adReady(boolean success);

    void adStart();

    void adImpression();

    void adVideoStart(int position);

    void adVideoFirstQuartile(int position);

    void adVideoMidPoint(int position);

    void adVideoThirdQuartile(int position);

    void adVideoComplete(int position);

    void adClickThru();

    void adSkipped();

    void adComplete(boolean success, int responseCode);

    void leftApp();
}
