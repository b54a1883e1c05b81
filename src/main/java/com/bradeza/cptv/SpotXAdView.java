/*
 * Loads SpotX ads through the SDK's AdLoader and presents them as an interstitial. initialiseAd
 * starts the request and keeps its Future. beginAdLoad waits for that Future on a new thread,
 * registers this object as the group's observer, and reports ready or failed. showAd then presents
 * the loaded group. Observer callbacks update adStatus and tell the CptvAdViewListener about
 * start, completion and errors.
 */
package com.bradeza.cptv;

import android.app.Activity;
import android.widget.RelativeLayout;

import ads.sdk.core.AdGroup;
import ads.sdk.core.AdGroupRequest;
import ads.sdk.core.AdLoader;
import ads.sdk.core.AdUnit;

import com.bradeza.app.Logging;
import com.bradeza.app.data.CPTV_Ad_Provider;
import com.bradeza.app.data.CP_TvVideo;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Plays SpotX ads and receives playback callbacks for the ad group registered in beginAdLoad.
 */
public class SpotXAdView extends AbstractCpTvAdView implements
		AdGroup.AdGroupObserver
{

	private static final String TAG = "CPTV." + SpotXAdView.class.getSimpleName();
	/**
	 * Written by the background thread in beginAdLoad and read by showAd. It stays null until the
	 * load succeeds.
	 */
	private AdGroup adGroup = null;
	/**
	 * Set only by initialiseAd when a tierId exists.
	 */
	private Future<AdGroup> adGroupFuture;

	public SpotXAdView(Activity activity, CP_TvVideo video,RelativeLayout adLayout, CptvAdViewListener listener)
	{
		super(activity, video, adLayout, listener);
		Logging.logInfo(TAG, "SpotXAdView() - entered");
		adProvider = new CPTV_Ad_Provider(CPTV_Ad_Provider.Ad_Provider.CPTV_SPOTX.getKey());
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
		// Without a tier id, no future is created and false is returned. beginAdLoad depends on
		// adGroupFuture being set here.
		if(tierId != null)
		{
			AdGroupRequest inventory = AdLoader.newRequest(tierId);
			// Adds VPAID=js to the ad request.
			inventory.param("VPAID", "js");
			adGroupFuture = inventory.load();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(AdUnit ad)
	{
		Logging.logInfo(TAG, "SpotXAdGroup$Observer.onClick() - entered");
	}

	@Override
	public void onComplete(AdUnit ad)
	{
		Logging.logInfo(TAG, "SpotXAdGroup$Observer.onComplete() - entered");
		Logging.logInfo(TAG,"SpotX adVideoComplete");
		adStatus = Ad_Status.AD_COMPLETED;
		if(listener != null)
			listener.notifyAdEnd(this);
	}

	@Override
	public void onError(AdUnit ad, Error error)
	{
		Logging.reportErrorWithTag(TAG, error, "SpotXAdGroup$Observer.onError() - exception : %s", error.getMessage());
		// The status becomes AD_LOAD_FAILED only when a listener exists.
		stopFetchAdTimeoutTimer();
		if(listener != null)
		{
			listener.onAdFailed(this, "spotXFailure:"+error.getLocalizedMessage());
			adStatus = Ad_Status.AD_LOAD_FAILED;
		}
	}

	@Override
	public void onGroupComplete()
	{
		Logging.logInfo(TAG, "SpotXAdGroup$Observer.onGroupComplete() - entered");
	}

	@Override
	public void onGroupStart()
	{
		Logging.logInfo(TAG, "onGroupStart() - entered");
	}

	@Override
	public void onSkip(AdUnit ad)
	{
		Logging.logInfo(TAG, "SpotXAdGroup$Observer.onSkip() - entered");
	}

	@Override
	public void onStart(AdUnit ad)
	{
		Logging.logInfo(TAG, "SpotXAdGroup$Observer.onStart() - entered");
		adStatus = Ad_Status.AD_PLAYING;
		if(listener != null)
			listener.notifyAdStart(this);
	}

	@Override
	public void onTimeUpdate(AdUnit ad, int time)
	{
		Logging.logInfo(TAG, "SpotXAdGroup$Observer.onTimeUpdate(...," + time + ") - entered");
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
		// A null or empty group is reported as a failure and nothing is shown.
		if(adGroup != null)
		{
			if(adGroup.isEmpty())
			{
				listener.onAdFailed(this, "adGroup is empty");
				adStatus = Ad_Status.AD_LOAD_FAILED;
			}
			else
			{
				com.brarevio.v3.view.InterstitialPresentationController.show(activity, adGroup);
				Logging.logInfo(TAG, "SpotX InterstitialPresentationController.show() called");
			}
		}
		else
		{
			listener.onAdFailed(this, "adGroup is null");
			adStatus = Ad_Status.AD_LOAD_FAILED;
		}
	}

	@Override
	void stopAd()
	{
		Logging.logInfo(TAG, "stopAd() - entered");
	}

	@Override
	void beginAdLoad(CP_TvVideo video)
	{
		Logging.logInfo(TAG, "beginAdLoad() - entered");
		adStatus = Ad_Status.AD_PRELOAD;
		(new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Waits at most 10000 ms (10 s). A timeout, or a null adGroupFuture when
					// initialiseAd returned false, throws, and the catch below reports it as a
					// failure.
					adGroup = adGroupFuture.get(10000, TimeUnit.MILLISECONDS);
					adGroup.registerObserver(SpotXAdView.this);
					// onAdReady and onAdFailed run on this background thread, not on the thread
					// that called beginAdLoad. adStatus is set after the listener returns.
					listener.onAdReady(SpotXAdView.this);
					adStatus = Ad_Status.AD_READY_TO_PLAY;
				}
				catch (Exception e)
				{
					Logging.reportErrorWithTag(TAG, e, "beginAdLoad() - Exception: " + e.getMessage());
					listener.onAdFailed(SpotXAdView.this, e.getLocalizedMessage());
					adStatus = Ad_Status.AD_LOAD_FAILED;
				}
			}
		})).start();
	}
}
