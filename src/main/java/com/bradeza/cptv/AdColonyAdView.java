/*
 * Adapts an AdColony interstitial to the base ad view. beginAdLoad requests an interstitial and
 * passes the inner listener. A fill stores the ad, marks it ready and reports onAdReady, and a
 * no-fill reports onAdFailed. Opening the ad reports playing and closing it reports completed.
 * showAd then plays the stored ad. This class starts no fetch timeout, so nothing here fails the
 * ad on a slow fill.
 */
package com.bradeza.cptv;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CPTV_Ad_Provider;
import com.bradeza.app.data.CP_TvVideo;

public class AdColonyAdView extends AbstractCpTvAdView {

    private static final String adColonyTag = "CPTV." + AdColonyAdView.class.getSimpleName();
    /**
     * Set only by onRequestFilled, so it stays null until a fill arrives.
     */
    private AdColonyInterstitial adColonyAd = null;
    /**
     * True between a fill and an expiry notice from the SDK.
     */
    private boolean adReady = false;
    /**
     * Callbacks come from the SDK; each one that reports to listener returns early when listener
     * is null, which also leaves adStatus unchanged in onOpened and onClosed.
     */
    private AdColonyInterstitialListener adColonyListener = new AdColonyInterstitialListener() {

        private final String logTag = "CPTV." + AdColonyInterstitialListener.class.getSimpleName();

        @Override
        public void onClosed(final AdColonyInterstitial ad) {

            if (listener == null) {
                Logging.noOpTaggedFormat(logTag, "onClosed() - cptvAdViewListener is null");
                return;
            } else {
                Logging.noOpTaggedFormat(logTag, "onClosed() - entered");
            }
            adStatus = Ad_Status.AD_COMPLETED;
            listener.onAdCompleted(AdColonyAdView.this);
        }

        @Override
        public void onExpiring(final AdColonyInterstitial ad) {
            Logging.noOpTaggedFormat(logTag, "onExpiring() - entered");
            // Only the ready flag is cleared; adColonyAd keeps the expiring ad, and the listener
            // is not told.
            adReady = false;

        }

        @Override
        public void onOpened(final AdColonyInterstitial ad) {
            if (listener == null) {
                Logging.noOpTaggedFormat(logTag, "onOpened() - cptvAdViewListener is null");
                return;
            } else {
                Logging.noOpTaggedFormat(logTag, "onOpened() - entered");
            }
            adStatus = Ad_Status.AD_PLAYING;
            listener.onAdPlaying(AdColonyAdView.this);

        }

        @Override
        public void onRequestFilled(final AdColonyInterstitial ad) {


            Logging.noOpTaggedFormat(logTag, "onRequestFilled() - entered");
            // showAd calls show() on this field, so a fill must arrive before showAd is used.
            adColonyAd = ad;
            // The ad is stored and marked ready before the null-listener check, so it stays
            // showable even when no listener was told.
            adReady = true;

            if (listener == null) {
                Logging.reportErrorWithTag(logTag, null, "onRequestFilled() - cptvAdViewListener is null");
                return;
            } else {
                // adStatus moves to AD_READY_TO_PLAY only when a listener is present.
                adStatus = Ad_Status.AD_READY_TO_PLAY;
                listener.onAdReady(AdColonyAdView.this);
            }
        }

        @Override
        public void onRequestNotFilled(final AdColonyZone zone) {

            if (listener == null) {
                Logging.reportErrorWithTag(logTag, null, "onRequestNotFilled() - cptvAdViewListener is null");
                return;
            } else {
                Logging.noOpTaggedFormat(logTag, "onRequestNotFilled() - entered");
            }
            // adStatus is left unchanged on a no-fill.
            listener.onAdFailed(AdColonyAdView.this, "Cannot Fill Request for AdColonyAd");
        }
    };

    public AdColonyAdView(final Activity activity, final CP_TvVideo vid, final RelativeLayout layout,
                          final CptvAdViewListener cptvAdViewListener) {
        super(activity, vid, layout, cptvAdViewListener);

        Logging.noOpTaggedFormat(adColonyTag, "AdColonyAdView() - entered");

        // The provider key lets CptvAdViewListener tag start and end events with this provider.
        adProvider = new CPTV_Ad_Provider(CPTV_Ad_Provider.Ad_Provider.CPTV_ADCOLONY.getKey());
    }

    @Override
    void backPressed() {
        Logging.noOpTaggedFormat(adColonyTag, "backPressed() - entered");
    }

    @Override
    boolean initialiseAd() {
        Logging.noOpTaggedFormat(adColonyTag, "initialiseAd() - entered");
        adStatus = Ad_Status.AD_INIT;
        return true;
    }

    @Override
    void pauseAd() {
        Logging.noOpTaggedFormat(adColonyTag, "pauseAd() - entered");
    }

    @Override
    void showAd() {

        Logging.noOpTaggedFormat(adColonyTag, "showAd() - entered");

        // A false return from show() is reported to the listener as a failure, while a successful
        // show is reported later through onOpened.
        if (adColonyAd.show()) {
            Logging.noOpTaggedFormat(adColonyTag, "showAd() - adColonyAd.show() returned true");
        } else {
            Logging.noOpTaggedFormat(adColonyTag, "showAd() - adColonyAd.show() returned FALSE");
            if (listener != null) {
                listener.onAdFailed(this, "Unable to show Ad for AdColony");
            }
        }
    }

    @Override
    void stopAd() {
        Logging.noOpTaggedFormat(adColonyTag, "stopAd() - entered");
    }

    @Override
    void beginAdLoad(final CP_TvVideo video) {
        Logging.noOpTaggedFormat(adColonyTag, "beginAdLoad() - entered");
        // Fill or no-fill arrives asynchronously on adColonyListener; null passes no ad options.
        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", adColonyListener, null);


    }


}
