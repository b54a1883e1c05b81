/*
 * Holds one process-wide YuMe SDK instance and acts as its callback object: the SDK asks it for
 * contexts and the ad-view size, and reports events to YuMeApp_EventListener. Callers set the
 * activity and the current ad view, call initSdk, then isAdAvailable, displayAd and stopAd. Each
 * of these wraps one SDK call and logs exceptions rather than rethrowing them. The event listener
 * records init and playback state in sdkInitialised and adPlaying. It forwards a not-ready or
 * completion event to the current ad view's listener and then drops its reference to that view.
 */
package com.bradeza.cptv;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bradeza.app.Logging;
import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdParams;
import com.calrefen.android.sdk.YuMeAdStatus;
import com.calrefen.android.sdk.YuMeAdViewInfo;
import com.calrefen.android.sdk.YuMeAppInterface;
import com.calrefen.android.sdk.YuMeException;
import com.calrefen.android.sdk.YuMeSDKInterface;
import com.calrefen.android.sdk.YuMeSDKInterfaceImpl;
import com.calrefen.android.sdk.YuMeSdkUsageMode;
import com.calrefen.android.sdk.YuMeStorageMode;

/**
 * Singleton bridge between the ad views and the YuMe SDK, shared by
 * every YumeAdView.
 */
public class YuMeInterface implements YuMeAppInterface {

	private String tag = "CPTV."+YuMeInterface.class.getSimpleName();
	private AbstractCpTvAdView adView; // The Ad View using this YuMeInterface instance.
	private Activity activity;
	/**
	 * Static, so the SDK created by the first constructor call is shared, and YumeAdView reads it
	 * directly; below API level 16 it stays null, so calls on it throw and land in the generic
	 * catch blocks.
	 */
	static YuMeSDKInterface sdkInterface;
	private static YuMeInterface instance = null;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private String domainId = "YOUR_YUME_DOMAIN_ID";
	private boolean adPlaying = false;
	private boolean sdkInitialised = false;

	/**
	 * Creates the SDK only on API level 16 or later, and only if no earlier instance created it.
	 */
	private YuMeInterface() {
		if(Build.VERSION.SDK_INT >= 16) {
			Log.i(tag, "Android API Level >= 16.");
			if(sdkInterface == null) {
				sdkInterface = new YuMeSDKInterfaceImpl();
				Logging.info(tag, "YuMe SDK instantiated...");
			}
		} else {
			Log.i(tag, "Android API Level < 16. Hence, not instantiating YuMe SDK, BSP and Player.");
		}
	}

	/**
	 * Synchronized so that two concurrent first calls cannot construct two instances.
	 */
	public static synchronized YuMeInterface getInstance() {
		if(instance == null) {
			instance = new YuMeInterface();
			}
		return instance;
	}

	/**
	 * Update the activity used to provide contexts to the SDK.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public String YuMeApp_GetUpdatedQSParams() {
		return null;
	}

	@Override
	public void YuMeApp_EventListener(YuMeAdBlockType eAdBlockType, YuMeAdEvent eAdEvent, YuMeAdStatus eAdStatus) {

		Logging.debug(tag, "YuMeApp_EventListener: YuMeAdEvent: " + eAdEvent  + ", YuMeAdStatus: " + eAdStatus + "(" + eAdBlockType + ")");

		// Dispatches on the event alone; the status matters only for AD_NOT_READY, and the block
		// type only appears in the log line.
		switch(eAdEvent) {

		case INIT_SUCCESS:
			Logging.debug(tag, "INIT_SUCCESS." );
			// initialiseAd in YumeAdView checks this flag to avoid starting init a second time.
			sdkInitialised = true;
			break;


		case INIT_FAILED:
			Logging.debug(tag, "INIT_FAILED." );
			sdkInitialised = false;
			break;

		case AD_READY_TO_PLAY:
			Logging.debug(tag, "YUME_AD_READY_TO_PLAY." );
			break;

		case AD_NOT_READY:

			String msg;
			// Example: AD_NOT_READY with CACHED_AD_EXPIRED passes "YuMe:CACHED_AD_EXPIRED." to
			// onAdFailed; any other status passes "YuMe:AD_NOT_READY.".
			if(eAdStatus == YuMeAdStatus.CACHED_AD_EXPIRED) {
				Logging.debug(tag, "YuMe:CACHED_AD_EXPIRED.");
				msg = "YuMe:CACHED_AD_EXPIRED.";
			} else {
				Logging.debug(tag, "YuMe:AD_NOT_READY.");
				msg = "YuMe:AD_NOT_READY.";
			}

			if(adView != null) {
				CptvAdViewListener listener = adView.listener;
				if(listener != null) {
					listener.onAdFailed(adView, msg);
					// With the view cleared, a later event for the same ad finds no view and
					// notifies nobody.
					adView = null;
				}
			}
			break;


		case AD_PLAYING:
			Logging.debug(tag, "AD_PLAYING." );
			// beginAdLoad treats an ad as unavailable while this is true.
			adPlaying = true;
			break;

		case AD_COMPLETED:
			Logging.debug(tag, "AD_COMPLETED." );
			adPlaying = false;
			if(adView != null) {
				CptvAdViewListener listener = adView.listener;
				if(listener != null) {
					listener.notifyAdEnd(adView);
					adView = null;
				}
			}
			break;

		case AD_STOPPED:
			Logging.debug(tag, "AD_STOPPED.");
			// Resets the playing state but, unlike AD_COMPLETED, neither notifies the listener nor
			// clears the view.
			adPlaying = false;
			break;

		default:
			break;
		}

	}

	@Override
	public Context YuMeApp_GetActivityContext() {
		// Null until setActivity has been called.
		return getActivityContext();
	}

	@Override
	public Context YuMeApp_GetApplicationContext() {
		return getAppContext();
	}

	public void setAdView(AbstractCpTvAdView adView) {
		this.adView = adView;
	}

	/**
	 * Prefers the activity from setActivity, then the ad view's own activity; with neither set it
	 * returns null, and YuMeApp_GetAdViewInfo then returns null.
	 */
	public Context getAppContext() {
		if(activity != null) {
			return activity.getApplicationContext();
		} else if(adView != null) {
			return adView.activity.getApplicationContext();
		}
		return null;
	}

	public String getSdkVersion() {
		try {
			// Returns null when the call throws, which includes the null SDK below API level 16.
			return sdkInterface.YuMeSDK_GetVersion();
		} catch (YuMeException e) {
			Logging.debug(tag, e, e.getMessage());
		} catch (Exception e) {
			Logging.debug(tag, e, e.getMessage());
		}
		return null;
	}

	/**
	 * Reports the full screen as the ad view area.
	 */
	@Override
	public YuMeAdViewInfo YuMeApp_GetAdViewInfo() {

		Context context = getAppContext();
		if(context != null) {
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
			YuMeAdViewInfo info = new YuMeAdViewInfo();
			info.width = displayMetrics.widthPixels;
			info.height = displayMetrics.heightPixels;
			info.left = 0;
			info.top = 0;
			return info;

		}
		return null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Prevents copies of the singleton.
		throw new CloneNotSupportedException();
	}

	/**
	 * Returns the SDK's init result, or false if it threw; sdkInitialised is set separately, by
	 * the INIT_SUCCESS and INIT_FAILED events.
	 */
	public boolean initSdk() {

		boolean bRetVal = false;

		/* Fill the YuMeAdParams object */
		YuMeAdParams adParams = new YuMeAdParams();

		adParams.adServerUrl = "http://plg4.yumenetworks.com/";
		adParams.domainId = domainId;
		adParams.storageSize = (float) 10.0;
		adParams.adTimeout = 8;
		adParams.videoTimeout = 8;
		adParams.bOverrideOrientation = false;
		adParams.eAdBlockType = YuMeAdBlockType.PREROLL;
		adParams.eSdkUsageMode = YuMeSdkUsageMode.PREFETCH_MODE;
		adParams.eStorageMode = YuMeStorageMode.INTERNAL_STORAGE;

		try
		{
			bRetVal = sdkInterface.YuMeSDK_Init(adParams, this);
		}
		catch (YuMeException e)
		{
			Logging.debug(tag, e, e.getMessage());
		}
		catch (Exception e)
		{
			Logging.debug(tag, e, e.getMessage());
		}

		return bRetVal;
	}

	public  boolean isAdAvailable() {

		boolean bRetVal = false;

		try
		{
			// False both when no prefetched ad exists and when the SDK throws.
			bRetVal = sdkInterface.YuMeSDK_IsAdAvailable();
			if (!bRetVal) {
				Logging.debug(tag, "YuMeSDK_IsAdAvailable(): No Prefetched Ad Present.");
			}
		}
		catch (YuMeException e)
		{
			Logging.debug(tag, e, e.getMessage());
		}
		catch (Exception e)
		{
			Logging.debug(tag, e, e.getMessage());
		}

		return bRetVal;
	}

	/**
	 * True only means the show call returned without an exception; the end of playback arrives
	 * later as AD_COMPLETED.
	 */
	public boolean displayAd(FrameLayout adContainer) {
		try {
			sdkInterface.YuMeSDK_ShowAd(adContainer);
			return true;
		} catch (YuMeException e) {
			Logging.error(tag, e, "displayAd() - " + e.getMessage());
		} catch (Exception e) {
			Logging.error(tag, e, "displayAd() - " + e.getMessage());
		}
		return false;
	}

	public void stopAd() {
		try {
			// Failures are only logged, so callers get no signal that the stop did not happen.
			sdkInterface.YuMeSDK_StopAd();
		} catch (YuMeException e) {
			Logging.debug(tag, e, "stopAd() - " + e.getMessage());
		} catch (Exception e) {
			Logging.debug(tag, e, "stopAd() - " + e.getMessage());
		}
	}

	/**
	 * Reflects the most recent AD_PLAYING, AD_COMPLETED or AD_STOPPED event.
	 */
	public boolean isAdPlaying() {
		return this.adPlaying;
	}

	public boolean isSdkInitialised() {
		return sdkInitialised;
	}

	public Context getActivityContext() {
		if(activity != null) {
			return activity;
		}
		return null;
	}
}
