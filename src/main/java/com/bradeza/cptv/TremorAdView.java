/*
 * Adapts the Tremor SDK's static API to the AbstractCpTvAdView contract. Each new instance
 * registers itself as the SDK's single ad state listener, so the SDK's callbacks drive adStatus
 * and the CptvAdViewListener. pendingVideo carries the video from beginAdLoad to the
 * sdkInitialized callback. After loadAd returns, the fetch timeout timer is started. showAd treats
 * a false return or an exception from TremorVideo.showAd as a failure. Most other callbacks only
 * log.
 */
package com.bradeza.cptv;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.bradeza.app.Logging;
import com.bradeza.app.data.CPTV_Ad_Provider;
import com.bradeza.app.data.CP_TvVideo;
import com.tremorvideo.sdk.android.videoad.TremorAdStateListener;
import com.tremorvideo.sdk.android.videoad.TremorVideo;

/**
 * Plays Tremor ads. The load runs as a chain: beginAdLoad starts SDK setup, sdkInitialized
 * requests the ad, and adReady reports the result.
 */
public class TremorAdView extends AbstractCpTvAdView implements TremorAdStateListener
{
	private final static String TAG = "CPTV." + TremorAdView.class.getSimpleName();
	/**
	 * Stored by beginAdLoad and passed to requestAd once the SDK reports it is initialized.
	 */
	private CP_TvVideo pendingVideo;

	public TremorAdView(Activity activity ,CP_TvVideo video, RelativeLayout adLayout, CptvAdViewListener listener)
	{
		super(activity, video, adLayout, listener);
		Logging.logInfo(TAG, "TremorAdView() - entered");
		adProvider = new CPTV_Ad_Provider(CPTV_Ad_Provider.Ad_Provider.CPTV_TREMOR.getKey());
		// The state listener is set through a static call on TremorVideo, not per instance.
		// stopAd clears it again.
		TremorVideo.setAdStateListener(this);
	}


	/*
	 * (non-Javadoc)
	 * @see com.bradeza.cptv.AbstractCpTvAdView#backPressed()
	 */
	@Override
	void backPressed()
	{
		Logging.logInfo(TAG, "backPressed() - entered");
	}

	/*
	 * (non-Javadoc)
	 * @see com.bradeza.cptv.AbstractCpTvAdView#initialiseAd()
	 */
	@Override
	boolean initialiseAd()
	{
		Logging.logInfo(TAG, "initialiseAd() - entered");
		// Only sets the status; all SDK work starts in beginAdLoad.
		adStatus = Ad_Status.AD_INIT;

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.bradeza.cptv.AbstractCpTvAdView#pauseAd()
	 */
	@Override
	void pauseAd()
	{
		Logging.logInfo(TAG, "pauseAd() - entered");
	}

	/*
	 * (non-Javadoc)
	 * @see com.bradeza.cptv.AbstractCpTvAdView#showAd()
	 */
	@Override
	void showAd()
	{
		Logging.logInfo(TAG, "showAd() - entered");
		
		try
		{
			// A false return from TremorVideo.showAd is reported the same way as a thrown
			// exception.
			if(!TremorVideo.showAd(activity, 1))
			{
				if(listener != null)
				{
					// The timer is stopped and the status set only when a listener exists.
					stopFetchAdTimeoutTimer();
					listener.onAdFailed(this, "TremorFailure:Show Ad failed");
					adStatus = Ad_Status.AD_LOAD_FAILED;
				}
			} 
		}
		catch (Exception e)
		{
			Logging.reportErrorWithTag(TAG, e, "exception : %s",e.getMessage());
			if(listener != null)
			{
				stopFetchAdTimeoutTimer();
				listener.onAdFailed(this, "TremorFailure:"+e.getLocalizedMessage());
				adStatus = Ad_Status.AD_LOAD_FAILED;
			}
		}	
	}

	/*
	 * (non-Javadoc)
	 * @see com.bradeza.cptv.AbstractCpTvAdView#stopAd()
	 */
	@Override
	void stopAd()
	{
		Logging.logInfo(TAG, "stopAd() - entered");
		// Once the listener is cleared, later SDK callbacks no longer reach this instance.
		TremorVideo.setAdStateListener(null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.bradeza.cptv.AbstractCpTvAdView#beginAdLoad(com.bradeza.app.data.CP_TvVideo)
	 */
	@Override
	void beginAdLoad(CP_TvVideo video)
	{
		Logging.logInfo(TAG, "beginAdLoad() - entered");
		pendingVideo = video;
		// Completion arrives later through sdkInitialized, which issues the actual ad request.
		TremorVideo.initialize(activity, "YOUR_TREMOR_APP_ID");
	}

	@Override
	public void adClickThru()
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adClickThru() - entered");
	}

	@Override
	public void adComplete(boolean success, int responseCode)
	{
		// Only logged; the end of the ad is reported from adVideoComplete.
		Logging.logInfo(TAG, "TremorAdStateListener.adComplete() -  success: " + success + ", response code: " + responseCode);
	}

	@Override
	public void adImpression()
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adImpression() - entered");
	}

	@Override
	public void adReady(boolean success)
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adReady(" + success + ") - entered");
		// The status is set from the value of success before the listener is told. When
		// success is false, the listener gets onAdFailed instead of onAdReady.
		adStatus = success ? Ad_Status.AD_READY_TO_PLAY : Ad_Status.AD_LOAD_FAILED;
		if(listener != null )
		{
			if(success)
				listener.onAdReady(this);
			else
			{
				listener.onAdFailed(this, "an error occured during the pre-fetching");
			}
		}
	}

	@Override
	public void adSkipped()
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adSkipped() - entered");
	}

	@Override
	public void adStart()
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adStart() - entered");
	}

	@Override
	public void adVideoComplete(int position)
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adVideoComplete() - entered");
		adStatus = Ad_Status.AD_COMPLETED;
		Logging.logInfo(TAG,"Tremor ad Complete ");
		if(listener != null)
			listener.notifyAdEnd(this);
	}

	@Override
	public void adVideoFirstQuartile(int position)
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adVideoFirstQuartile() - entered");
	}

	@Override
	public void adVideoMidPoint(int position)
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adVideoMidPoint() - entered");
	}

	@Override
	public void adVideoStart(int position)
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adVideoStart(" + position + ") - entered");
		// Playback start is reported here, while adStart only logs.
		adStatus = Ad_Status.AD_PLAYING;
		if(listener != null)
			listener.notifyAdStart(this);
	}

	@Override
	public void adVideoThirdQuartile(int position)
	{
		Logging.logInfo(TAG, "TremorAdStateListener.adVideoThirdQuartile() - entered");
	}

	@Override
	public void leftApp()
	{
		Logging.logInfo(TAG, "TremorAdStateListener.leftApp() - entered");
	}

	@Override
	public void sdkInitialized()
	{
		Logging.logInfo(TAG, "TremorAdStateListener.sdkInitialized() - entered");
		requestAd(pendingVideo);
	}
	/*
	 * Function to request a Tremor Ad */
	private void requestAd(final CP_TvVideo video)
	{

		// AD_PRELOAD is set only after SDK initialization, so adStatus keeps its previous value
		// while the SDK starts.
		adStatus = Ad_Status.AD_PRELOAD;
		try
		{
			TremorVideo.loadAd();
		} 
		catch (Exception e)
		{
			Logging.reportErrorThrowable(e ,"_beginAdLoad() - Exception: %s", e.getMessage());
			listener.onAdFailed(this, "TremorFailure:"+e.getLocalizedMessage());
			adStatus = Ad_Status.AD_LOAD_FAILED;
			// Returning here means the fetch timer is not started when loadAd throws.
			return;
		}
    	// The timer is given AD_PRELOAD, the status set at the top of this method.
    	startFetchAdTimeoutTimer(adStatus);
	}

}
