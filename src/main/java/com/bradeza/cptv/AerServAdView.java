/*
 * Adapts an AerServ interstitial to the base ad view. beginAdLoad sets AD_PRELOAD and builds a
 * preloading interstitial for tierId, tagged with the video's content id. It also starts the base
 * fetch timeout armed on AD_PRELOAD. SDK events then drive adStatus and the listener. Preload
 * ready, impression and failure each cancel the timer. Preload ready reports ready, and impression
 * reports start through notifyAdStart. Video completion reports the end through notifyAdEnd, and
 * dismissal reports completion unless the ad already completed or failed. Failure reports the
 * error and tears the interstitial down through stopAd.
 */
package com.bradeza.cptv;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.dao.VideoFileCache;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CPTV_Ad_Provider;
import com.bradeza.app.data.CP_TvVideo;

import java.util.HashMap;
import java.util.List;

public class AerServAdView extends AbstractCpTvAdView {

    /**
     * Created by beginAdLoad only when tierId is set; showAd and stopAd skip it while null.
     */
    private AerServInterstitial interstitial;
    private AerServConfig config;
    private static final String aerServTag = "CPTV." + AerServAdView.class.getSimpleName();

    /**
     * All events from the config built in beginAdLoad arrive here, and only some cases touch
     * adStatus or the listener.
     */
    private AerServEventListener eventListener = new AerServEventListener() {


        @Override
        public void onAerServEvent(final AerServEvent event, final List<Object> args) {


            Logging.noOpTaggedFormat(aerServTag, "onAerServEvent(" + event + "," + args + ") - entered");

            switch (event) {
                case AD_ATTEMPT:
                    Logging.noOpTaggedFormat(aerServTag, " AD_ATTEMPT Event");
                    break;
                case AD_DISMISSED:
                    Logging.noOpTaggedFormat(aerServTag, " AD_DISMISSED Event, adStatus= " + adStatus);
                    // A dismissal after VIDEO_COMPLETED, which already set AD_COMPLETED, does not
                    // report completion twice, and a dismissal after a failure reports nothing.
                    if (adStatus != Ad_Status.AD_COMPLETED && adStatus != Ad_Status.AD_LOAD_FAILED) {
                        if (listener != null) {
                            listener.onAdCompleted(AerServAdView.this);
                            adStatus = Ad_Status.AD_COMPLETED;
                        }
                    }
                    break;
                case AD_FAILED:
                    // The first event argument is read as the failure reason.
                    Logging.noOpTaggedFormat(aerServTag, "AD Failed Event , reason " + args.get(0).toString());
                    final String failMessage = "Ad failed:" + args.get(0).toString();
                    // Cancelling the timer keeps a later timeout from reporting a second failure;
                    // unlike the base timeout, the status is set here before onAdFailed is called.
                    stopFetchAdTimeoutTimer();
                    if (listener != null) {
                        adStatus = Ad_Status.AD_LOAD_FAILED;
                        listener.onAdFailed(AerServAdView.this, failMessage);
                    }
                    // The interstitial is killed and the video cache cleared even when no listener
                    // is set.
                    stopAd();
                    break;
                case AD_IMPRESSION:
                    Logging.noOpTaggedFormat(aerServTag, "AD Impression Event");
                    stopFetchAdTimeoutTimer();
                    // A failure already reported keeps a later impression from being reported as a
                    // start.
                    if (listener != null && adStatus != Ad_Status.AD_LOAD_FAILED) {
                        listener.notifyAdStart(AerServAdView.this);
                        adStatus = Ad_Status.AD_PLAYING;
                    }
                    break;
                case AD_LOADED:
                    Logging.noOpTaggedFormat(aerServTag, "AD Loaded Event");
                    break;
                case PRELOAD_READY:
                    Logging.noOpTaggedFormat(aerServTag, "AD Preload Ready Event");
                    stopFetchAdTimeoutTimer();
                    // Only a view still waiting in AD_PRELOAD reports ready, so a preload that
                    // lands after a timeout (AD_LOAD_TIMED_OUT) or a failure is ignored.
                    if (listener != null && adStatus == Ad_Status.AD_PRELOAD) {
                        listener.onAdReady(AerServAdView.this);
                        adStatus = Ad_Status.AD_READY_TO_PLAY;
                    }

                    break;
                case VIDEO_25:
                    Logging.noOpTaggedFormat(aerServTag, "AD VIDEO_25 Event");
                    break;
                case VIDEO_50:
                    Logging.noOpTaggedFormat(aerServTag, "AD VIDEO_50 Event");
                    break;
                case VIDEO_75:
                    Logging.noOpTaggedFormat(aerServTag, "AD VIDEO_75 Event");
                    break;
                case VIDEO_COMPLETED:
                    Logging.noOpTaggedFormat(aerServTag, "AD Video Complete Event");
                    if (listener != null) {
                        // notifyAdEnd logs an AD_END event before onAdCompleted; the AD_COMPLETED
                        // status set next makes a later AD_DISMISSED skip its own completion.
                        listener.notifyAdEnd(AerServAdView.this);
                        adStatus = Ad_Status.AD_COMPLETED;

                    }
                    break;
                case VIDEO_START:
                    Logging.noOpTaggedFormat(aerServTag, "AD VIDEO_START Event");
                    break;
                default:
                    // Unhandled events are only logged along with their arguments.
                    final String message = event.toString() + " event fired with args " + args.toString();
                    Logging.noOpTaggedFormat(aerServTag, "Debug - %s", message);
                    break;
            }

        }
    };

    public AerServAdView(final Activity activity, final CP_TvVideo vid, final RelativeLayout layout,
                         final CptvAdViewListener cptvAdViewListener) {
        super(activity, vid, layout, cptvAdViewListener);
        Logging.noOpTaggedFormat(aerServTag, "AerServAdView() - entered");

        adProvider = new CPTV_Ad_Provider(CPTV_Ad_Provider.Ad_Provider.CPTV_AERSERV.getKey());

    }

    @Override
    void backPressed() {
        Logging.noOpTaggedFormat(aerServTag, "backPressed() - entered");
    }

    @Override
    boolean initialiseAd() {
        Logging.noOpTaggedFormat(aerServTag, "initialiseAd() - entered");
        // Only resets the status to AD_INIT and always returns true.
        adStatus = Ad_Status.AD_INIT;
        return true;
    }

    @Override
    void pauseAd() {
        Logging.noOpTaggedFormat(aerServTag, "pauseAd() - entered");
    }

    @Override
    void showAd() {
        Logging.noOpTaggedFormat(aerServTag, "showAd() - entered");
        // With no interstitial the call only logs, and the listener is not told.
        if (interstitial != null) {
            interstitial.show();
        } else {
            Logging.noOpTaggedFormat(aerServTag, "showAd() - AerServ interstitial is null");
        }

    }

    @Override
    void stopAd() {
        Logging.noOpTaggedFormat(aerServTag, "stopAd() - AerServ Stop Ad");

        // The interstitial is killed only if beginAdLoad created it. The file cache is cleared
        // against the activity.
        if (interstitial != null) {
            interstitial.kill();
        }
        VideoFileCache.clearCache(activity);

    }

    @Override
    void beginAdLoad(final CP_TvVideo video) {
        Logging.noOpTaggedFormat(aerServTag, "beginAdLoad() - entered");

        // Set before the config is built, so early events see AD_PRELOAD and the timer below is
        // armed on this state.
        adStatus = Ad_Status.AD_PRELOAD;

        // Without tierId nothing is requested, but the timer still starts so the timeout fails
        // the ad.
        if (tierId != null) {
            final HashMap<String, String> keywords = new HashMap<String, String>();
            // A null video is tagged with content id "-1".
            String assetId = video != null ? video.getContentId() : "-1";
            keywords.put("mediaid", assetId);

            // The mediaid keyword goes to the SDK with the request, and every event this config
            // produces goes to eventListener.
            config =
                    new AerServConfig(activity, tierId).setPreload(true)
                            .setEventListener(eventListener).setPubKeys(keywords);
            interstitial = new AerServInterstitial(config);
        } else {
            Logging.noOpTaggedFormat(aerServTag, "beginAdLoad() - AerServ tierid is null");
        }
        // Armed on AD_PRELOAD. If no preload-ready, impression or failure event cancels it within
        // timeoutMillis, e.g. 15000 ms, postTimeOut fails the ad and sets AD_LOAD_TIMED_OUT.
        startFetchAdTimeoutTimer(adStatus);

    }

    @Override
    boolean forceStop() {
        // This cancels the fetch timer, then stopAd kills the interstitial and clears its cache.
        super.forceStop();
        Logging.noOpTaggedFormat(aerServTag, "stopAdFailed() - One more extra stop for Aerserv");
        stopAd();
        return true;
    }

}
