package com.bradeza.cptv;

import android.app.Activity;
import android.view.ViewGroup;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CPTV_Ad_Provider;
import com.bradeza.app.data.CP_TvVideo;
import com.bradeza.app.data.Templates;
import com.bradeza.cptv.googleimadfp.VideoPlayer;
import com.bradeza.util.Http;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Wraps the IMA SDK. requestAds() leads to onAdsManagerLoaded(), then init(), then a LOADED event
 * that reports the ad ready. showAd() then starts it.
 */
public class ImaAdView extends AbstractCpTvAdView implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, VideoPlayerWithAdPlayback.OnContentCompleteListener {
    private static final String TAG = "CPTV." + ImaAdView.class.getSimpleName();
    private String adTagUrl;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private VideoPlayerWithAdPlayback adPlayer;
    private AdDisplayContainer adDisplayContainer;
    private ImaSdkFactory imaSdkFactory;
    // ad request timestamp, appended to the ad tag url
    protected String adRequestTimestamp = null;

    public ImaAdView(Activity act, CP_TvVideo video, ViewGroup adContainer, VideoPlayer videoPlayer, CptvAdViewListener listener) {
        super(act, video, adContainer, listener);

        Logging.noOpTaggedFormat(TAG, "ImaAdView() - entered", new Object[0]);
        adProvider = new CPTV_Ad_Provider(CPTV_Ad_Provider.Ad_Provider.CPTV_IMADFP.getKey());
        // Create the video player and ad player
        this.adPlayer = new VideoPlayerWithAdPlayback(videoPlayer, adContainer);
        adPlayer.init();
        adPlayer.setOnContentCompleteListener(this);
        // Get the ima sdk factory instance
        imaSdkFactory = ImaSdkFactory.getInstance();
        // Listeners are registered on the loader before any request, so load results and load
        // errors are not missed.
        adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(adPlayer.getAdUiContainer(), adPlayer.getVideoAdPlayer());
        adsLoader = imaSdkFactory.createAdsLoader(act, imaSdkFactory.createImaSdkSettings(), adDisplayContainer);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    private void requestAds(String baseUrl, CP_TvVideo video) {
        Logging.noOpTaggedFormat(TAG, "requestAds() - entered", new Object[0]);
        String adTag = ClientLogic.getClientState().getAdConfig().getAdTagUrl();
        Map<String, String> tagMap = Templates.buildVideoParams(ClientLogic.getClientState(), video);
        for (Map.Entry<String, String> mapEntry : tagMap.entrySet()) {
            // Each template key found in the configured tag is replaced by its value for this
            // video.
            if (adTag.contains(mapEntry.getKey())) {
                adTag = adTag.replace(mapEntry.getKey(), mapEntry.getValue());
            }
        }
        // Insert the double-encoded video content url
        try {
            // If encoding fails, the {CP_VIDEO_URL} placeholder stays in the tag.
            adTag = adTag.replace("{CP_VIDEO_URL}", URLEncoder.encode(URLEncoder.encode(getVideoUrl(video))));
        } catch (Exception e) {
            Logging.reportErrorWithTag(TAG, e, "Exception - " + e.getMessage(), new Object[0]);
        }
        // With no tier id, the {IMA_TIER} placeholder stays in the tag.
        if (tierId != null) {
            adTag = adTag.replace("{IMA_TIER}", tierId);
        }
        Http.parseQueryString(adTag);
        Logging.logInfo("ImaUrl %s", new Object[]{adTag});
        adRequestTimestamp = Long.toString(System.currentTimeMillis());
        // The millisecond timestamp is appended with no separator, directly after the tag's last
        // character. Each request gets a new value.
        adTagUrl = adTag + adRequestTimestamp;
        // Create the ads request
        AdsRequest request = imaSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);

        // Give the request a ContentProgressProvider for updates of the content's progress.
        request.setContentProgressProvider(adPlayer.getContentProgressProvider());

        // Request ads from the loader.
        adsLoader.requestAds(request);
    }

    private void reloadAds(CP_TvVideo video) {
        Logging.noOpTaggedFormat(TAG, "requestAds() - entered", new Object[0]);
        // Every load builds a fresh request with a new timestamp.
        requestAds(adTagUrl, video);
    }

    /**
     * This event is raised when the video content is complete.
     */
    @Override
    public void onContentComplete() {
        Logging.noOpTaggedFormat(TAG, "onContentComplete() - entered", new Object[0]);
        // AdsLoader.contentComplete() is used to do postroll operation.
        // To use postroll, at the end of your content, call
        // AdsLoader.contentComplete() so that your postrolls can play.
        adsLoader.contentComplete();
    }

    /*
     * Back press handling; only logs.
     */
    @Override
    void backPressed() {
        Logging.noOpTaggedFormat(TAG, "backPressed() - entered", new Object[0]);
    }

    /*
     * Marks the ad as initialised and returns true.
     */
    @Override
    boolean initialiseAd() {
        Logging.noOpTaggedFormat(TAG, "initialiseAd() - entered", new Object[0]);
        adStatus = Ad_Status.AD_INIT;
        return true;
    }

    /*
     * Pauses the player, and the ad if one is displayed.
     */
    @Override
    void pauseAd() {
        Logging.noOpTaggedFormat(TAG, "pauseAd() - entered", new Object[0]);
        adPlayer.pause();
        // adsManager is null before the ads manager loads and after stopAd().
        if (adsManager != null && adPlayer.isAdDisplayed()) {
            adsManager.pause();
        }
    }

    /*
     * Starts playback of the loaded ad.
     */
    @Override
    void showAd() {
        Logging.noOpTaggedFormat(TAG, "showAd() - entered", new Object[0]);
        // Requires that onAdsManagerLoaded() has already set adsManager.
        adsManager.start();
    }

    /*
     * Stops the ad and releases the ads manager.
     */
    @Override
    void stopAd() {
        Logging.noOpTaggedFormat(TAG, "stopAd() - ImaExample:Event: Stop Ad", new Object[0]);
        // release resources
        if (adsManager != null) {
            adsManager.destroy();
            // Nulled so that later pauseAd() and stopAd() calls skip the destroyed manager.
            adsManager = null;
            Logging.noOpTaggedFormat(TAG, "stopAd() - ImaExample:Event: mAdsManager null", new Object[0]);
        }
    }

    /*
     * AdErrorListener interface methods
     */

    /**
     * Something went wrong with the SDK or the network - then play the video
     *
     * @param err
     */
    @Override
    public void onAdError(AdErrorEvent err) {
        Logging.reportErrorWithTag(TAG, err.getError(), "onAdError() - Ad Error: " + err.getError().getMessage(), new Object[0]);
        if (listener != null) {
            listener.onAdFailed(this, err.getError().getMessage());
            // The failed status is recorded only when a listener is set. Content resumes either
            // way.
            adStatus = Ad_Status.AD_LOAD_FAILED;
        }
        // Resume the content
        adPlayer.resumeContentAfterAdPlayback();
    }

    /*
     * AdEventListener interface methods
     */
    @Override
    public void onAdEvent(AdEvent event) {
        Logging.noOpTaggedFormat(TAG, "onAdEvent(" + event + ") - ImaExample:Event: " + event.getType(), new Object[0]);
        switch (event.getType()) {
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                if (listener != null) {
                    // The listener is called before the status changes, so during the callback it
                    // still sees the previous status.
                    listener.onAdReady(this);
                    adStatus = Ad_Status.AD_READY_TO_PLAY;
                }
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED will be fired right before the
                // ad is displayed.
                adPlayer.pauseContentForAdPlayback();
                break;
            case ALL_ADS_COMPLETED:
                // AdEventType.ALL_ADS_COMPLETED will be fired right after the ad is finished.
                if (listener != null) {
                    listener.notifyAdEnd(this);
                    adStatus = Ad_Status.AD_COMPLETED;
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED will be fired right after
                // the ad is finished and content is ready to play
                adPlayer.resumeContentAfterAdPlayback();
                break;
            case STARTED:
                // Unlike the other events, the status here is set before the listener is notified,
                // and it is set even when there is no listener.
                adStatus = Ad_Status.AD_PLAYING;
                if (listener != null) {
                    listener.notifyAdStart(this);
                }
        }
    }

    /*
     * AdsLoadedListener interface methods
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        Logging.noOpTaggedFormat(TAG, "onAdsManagerLoaded() - ImaExample:Event: onAdsManagerLoaded", new Object[0]);
        // Step 1. Get adsManager
        adsManager = adsManagerLoadedEvent.getAdsManager();
        // Attach event and error event listeners.
        // Step 2. bind adsManager to current class for listening
        adsManager.addAdErrorListener(this);
        // Listeners are attached before init(), so the LOADED event and any errors raised by
        // init() are delivered.
        adsManager.addAdEventListener(this);
        // Step 3. init the ads manager
        adsManager.init();
    }

    @Override
    void beginAdLoad(CP_TvVideo video) {
        Logging.noOpTaggedFormat(TAG, "beginAdLoad() - entered", new Object[0]);
        // The status is set before the timeout timer starts, because the timer receives this
        // status value.
        adStatus = Ad_Status.AD_PRELOAD;
        // Begin loading the ad now and start the fetch timeout timer.
        reloadAds(video);
        startFetchAdTimeoutTimer(adStatus);
    }
}
