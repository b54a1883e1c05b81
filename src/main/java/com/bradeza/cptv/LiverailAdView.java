/*
 * Wraps the LiveRail VPAID AdView so the CPTV ad flow can drive it. initialiseAd creates the view,
 * adds it full-size to adLayout and registers twelve event listeners. beginAdLoad fills a
 * configured template with video and tier values and passes it to initAd, showAd starts playback,
 * and stopAd stops and detaches the view. SDK events then update the inherited adStatus field and
 * call the CptvAdViewListener. initialiseAd must run before beginAdLoad, because beginAdLoad calls
 * adView without checking it. The fetch timeout timer started by beginAdLoad is stopped by the
 * AdLoaded or AdError events.
 */
package com.bradeza.cptv;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CPTV_Ad_Provider;
import com.bradeza.app.data.CP_TvVideo;
import com.bradeza.app.data.Templates;
import com.bradeza.util.Http;
import com.liverail.library.AdView;
import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;

import java.net.URLEncoder;
import java.util.Map;

public class LiverailAdView extends AbstractCpTvAdView {
	
	/**
	 * Log tag, formed from a fixed "CPTV." prefix and the simple class name.
	 */
	private static final String TAG = "CPTV." + LiverailAdView.class.getSimpleName();
	/**
	 * Set by initialiseAd and cleared by stopAd. showAd and stopAd check it for null, but the
	 * event listeners call it directly.
	 */
	private AdView adView;
	
	
	public LiverailAdView(Activity activity ,CP_TvVideo video, RelativeLayout adLayout, CptvAdViewListener listener)
	{
		super(activity, video, adLayout, listener); 
		Logging.logInfo(TAG, "LiverailAdView() - entered");
		// Marks this view as the LiveRail provider through the inherited adProvider field.
		adProvider = new CPTV_Ad_Provider(CPTV_Ad_Provider.Ad_Provider.CPTV_LIVERAIL.getKey());
	}

	
	@Override
	void backPressed()
	{
		Logging.logInfo(TAG, "backPressed() - entered");
	}

	@Override
	boolean initialiseAd()
	{
		Logging.logInfo(TAG, "initialiseAd() - entered");
		adStatus = Ad_Status.AD_INIT;
		adView = new AdView(activity);
		adView.setDebug(false);
		// MATCH_PARENT in both directions makes the ad view fill adLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		adLayout.addView(adView, params);
		
		// Listeners are keyed by event-name strings, so each string must match the name the SDK
		// dispatches, or that listener never fires.
		adView.addEventListener("AdLoaded", adLoadedListener);
		adView.addEventListener("AdImpression", impressionListener);
		adView.addEventListener("AdRemainingTimeChange", remainingTimeListener);
		adView.addEventListener("AdVideoComplete", videoCompleteListener);
		adView.addEventListener("AdStarted", startedListener);
		adView.addEventListener("AdStopped", stoppedListener);
		adView.addEventListener("AdPaused", pausedListener);
		adView.addEventListener("AdPlaying", playingListener);
		adView.addEventListener("AdVideoFirstQuartile", firstQuartileListener);
		adView.addEventListener("AdVideoMidpoint", midpointListener);
		adView.addEventListener("AdVideoThirdQuartile", thirdQuartileListener);
		adView.addEventListener("AdError", errorListener);
		return true;
	}

	@Override
	void pauseAd()
	{
		Logging.logInfo(TAG, "pauseAd() - entered");
	}

	@Override
	void showAd()
	{
		Logging.logInfo(TAG, "showAd() - entered");
		if(adView != null)
		{
			// Brings the ad view above any sibling views in adLayout before playback starts.
			adView.bringToFront();
			adView.startAd();
		}
	}

	@Override
	void stopAd()
	{
		Logging.logInfo(TAG, "stopAd() - entered");
		if(adView != null)
		{
			adView.stopAd();
			// Removing the view and nulling the field makes a second stopAd call, or a later
			// showAd, do nothing.
			adLayout.removeView(adView);
			adView = null;
		}
	}

	@Override
	void beginAdLoad(CP_TvVideo video)
	{
		Logging.logInfo(TAG, "beginAdLoad() - entered");
		adStatus = Ad_Status.AD_PRELOAD;
		String liverailTemplate = ClientLogic.getClientState().getCptvConfig().getLiverailTemplate();
		Map<String, String> params = Templates.buildVideoParams(ClientLogic.getClientState(), video);
		// Each parameter key is searched as literal text, and String.replace swaps every
		// occurrence. For example, a key "{K}" mapped to "abc" turns "a={K}&b={K}" into
		// "a=abc&b=abc". Keys are applied in the map's iteration order.
		for(Map.Entry<String, String> entry : params.entrySet())
		{
			if(liverailTemplate.contains(entry.getKey()))
			{
				liverailTemplate = liverailTemplate.replace(entry.getKey(), entry.getValue());
			}
		}
		try {
			// The video URL is URL-encoded twice, so a "/" becomes "%2F" and then "%252F". If
			// encoding or getVideoUrl throws, the "{CP_VIDEO_URL}" text stays in the template.
			liverailTemplate = liverailTemplate.replace("{CP_VIDEO_URL}", URLEncoder.encode(URLEncoder.encode(getVideoUrl(video))));
		} catch (Exception e) {
			Logging.reportErrorWithTag(TAG, e, "beginAdLoad() - Exception: %s", e.getMessage());
		}
		// With no tierId, the "{LIVERAIL_TIER}" text is left as it is.
		if(tierId != null)
		{
			liverailTemplate = liverailTemplate.replace("{LIVERAIL_TIER}", tierId);
		}
		// The filled template is read as a query string, and its name-value pairs become the
		// request map for initAd.
		Map<String, String> adRequestParams = Http.parseQueryString(liverailTemplate);
		Logging.log("Live Rail Params %s",liverailTemplate);
		adView.initAd(adRequestParams);
    	// The timer is given the current status, AD_PRELOAD.
    	startFetchAdTimeoutTimer(adStatus);
	}

	/**
	 * Stops the fetch timer. The status moves to AD_READY_TO_PLAY only when a listener exists, and
	 * only after onAdReady has returned.
	 */
	private final  VPAIDEventListener adLoadedListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdLoaded");
			stopFetchAdTimeoutTimer();
			if(listener != null)
			{
					listener.onAdReady(LiverailAdView.this);
				adStatus = Ad_Status.AD_READY_TO_PLAY;
			}
		}
	};
	/**
	 * Remaining-time and quartile events are only logged.
	 */
	private final VPAIDEventListener remainingTimeListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdReaminingTimeChange");
			Logging.logInfo(TAG,"VPAID Event String" + event.toString());
			Logging.logInfo(TAG,"time remaining " + adView.getAdRemainingTime());
		}
	};

	private final  VPAIDEventListener thirdQuartileListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdThirdQuartile");
			Logging.logInfo(TAG,"VPAID Event String" + event.toString());
			Logging.logInfo(TAG,"time remaining " + adView.getAdRemainingTime());
		}
	};
	private final  VPAIDEventListener firstQuartileListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdFirstQuartile");
			Logging.logInfo(TAG,"VPAID Event String" + event.toString());
			Logging.logInfo(TAG,"time remaining " + adView.getAdRemainingTime());
		}
	};
	
	private final VPAIDEventListener midpointListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdMidQuartile");
			Logging.logInfo(TAG,"VPAID Event String" + event.toString());
			Logging.logInfo(TAG,"time remaining " + adView.getAdRemainingTime());
		}
	};
	/**
	 * Playback start is reported to the listener from AdImpression, not from AdStarted. The status
	 * becomes AD_PLAYING whether or not a listener exists.
	 */
	private final VPAIDEventListener impressionListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdImpression");
			Logging.logInfo(TAG,"time remaining " + adView.getAdRemainingTime() + "  ad Duration " + adView.getAdDuration() + "ad Provider " +event.getType() +
                    event.getClass() +event.toString());
			adStatus = Ad_Status.AD_PLAYING;
			if(listener != null)
				listener.notifyAdStart(LiverailAdView.this);
		}
	};
	
	/**
	 * Logs only; it changes no state.
	 */
	private final VPAIDEventListener startedListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdStarted");
			Logging.logInfo(TAG,"time remaining " + adView.getAdRemainingTime() + "  ad Duration " + adView.getAdDuration());
		}
	};
	
	/**
	 * Stopped, playing and paused events change only adStatus and never call the listener.
	 */
	private final VPAIDEventListener stoppedListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "AdStopped");
			adStatus = Ad_Status.AD_STOPPED;
		}
	};
	
	
	private final VPAIDEventListener playingListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdPlaying");
			adStatus = Ad_Status.AD_PLAYING;
		}
	};
	
	private final VPAIDEventListener pausedListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdPaused");
			adStatus = Ad_Status.AD_PAUSED;
		}
	};
	
	/**
	 * AD_COMPLETED is set only when a listener exists, after notifyAdEnd returns.
	 */
	private final VPAIDEventListener videoCompleteListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdVideoComplete - setting result to AD_COMPLETED");
			if(listener != null)
			{
				listener.notifyAdEnd(LiverailAdView.this);
				adStatus = Ad_Status.AD_COMPLETED;
			}
		}
	};

	private final VPAIDEventListener errorListener = new VPAIDEventListener() {
		
		@Override
		public void onEvent(final VPAIDEvent event) {
			
			Logging.logInfo(TAG,"VPAID Event " + "onAdError");
			// The view is stopped and removed, so later showAd and stopAd calls do nothing. The status
			// becomes AD_LOAD_FAILED only when a listener is present.
			stopAd();
			stopFetchAdTimeoutTimer();
			if(listener != null)
			{
				// The failure reason is "Failure:" followed by the event's text form.
				listener.onAdFailed(LiverailAdView.this , "Failure:" + event.toString());
				adStatus = Ad_Status.AD_LOAD_FAILED;
			}
		}
	};
	

}
