package com.bradeza.cptv;

import com.bradeza.app.Logging;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

/**
 * Wrapper class for the Ads loader and manager.
 * It listens to ad loader and ad events, and fires the 
 * appropriate actions on the video player.
 */
public class VideoPlayerController implements AdErrorEvent.AdErrorListener,
    AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, VideoPlayerWithAdPlayback.OnContentCompleteListener {

  private AdsLoader adsLoader;
  private AdsManager adsManager;
  private VideoPlayerWithAdPlayback playback;
  public ImaAdView adView;

  public VideoPlayerController(AdsLoader adsLoader, VideoPlayerWithAdPlayback playback) {
	  this.adsLoader = adsLoader;
	  this.playback = playback;
  }

  /**
   * Tells the ads loader that content playback has ended, so it can schedule ads that follow the
   * content.
   */
  @Override
  public void onContentComplete() {
	  adsLoader.contentComplete();
  }

  @Override
  public void onAdError(AdErrorEvent adErrorEvent) {
	  Logging.reportError("ImaExample","Ad Error: " + adErrorEvent.getError().getMessage());
	  // Content resumes after an ad error so playback is not left paused.
	  playback.resumeContentAfterAdPlayback();
  }

  @Override
  public void onAdEvent(AdEvent adEvent) {
	  Logging.debug("ImaExample", "Event: " + adEvent.getType());
	  // adView must be assigned before ad events arrive. LOADED, STARTED and ALL_ADS_COMPLETED all
	  // write its status.
	  switch(adEvent.getType()) {
	  case LOADED:
		  adView.adStatus = AbstractCpTvAdView.Ad_Status.AD_READY_TO_PLAY;
		  break;
	  case CONTENT_PAUSE_REQUESTED:
		  // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
		  // ad is played.
		  playback.pauseContentForAdPlayback();
		  break;
	  case CONTENT_RESUME_REQUESTED:
		  // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
		  // and you should start playing your content.
		  playback.resumeContentAfterAdPlayback();
		  break;
	  case ALL_ADS_COMPLETED:
		  adView.adStatus = AbstractCpTvAdView.Ad_Status.AD_COMPLETED;
		  break;
	  case STARTED:
		  adView.adStatus = AbstractCpTvAdView.Ad_Status.AD_PLAYING;
		  break; 
	  default:
		  break;
	  }
  }

  @Override
  public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
	  Logging.debug("ImaExample", "Event: onAdsManagerLoaded");
	  adsManager = adsManagerLoadedEvent.getAdsManager();
	  // Listeners are added before init so no events raised during initialisation are missed.
	  adsManager.addAdErrorListener(this);
	  adsManager.addAdEventListener(this);
	  adsManager.init();
  }

}
