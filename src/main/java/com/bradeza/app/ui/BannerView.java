package com.bradeza.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Hosts a MoPubView that is built in code. It stays GONE until a banner loads while showWhenLoaded
 * is true.
 */
public class  BannerView extends RelativeLayout {
	
protected static String LOG_TAG = "CP-MOPUB-BannerView";
	
	//DO not store any fragment or activity references here
	protected ClientLogic clientLogic = ClientLogic.getInstance();
	
	private MoPubView adView;
	
	private boolean showWhenLoaded = true;
	private boolean adLoaded = false;

	private String keywords = null; // additional key-value pairs (for DFP)

    private boolean sdkInitialized = false;

	protected SafeHandler handler = new SafeHandler(BannerView.class.getName());

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.addAdView(context);
	}


	/**
	 * The SDK finishes initialising asynchronously. The callback marks it ready and retries
	 * loadAd, so a load requested too early is issued once this arrives.
	 */
	private SdkInitializationListener createInitListener() {
		return new SdkInitializationListener() {
			@Override
			public void onInitializationFinished() {
				sdkInitialized = true;
				BannerView.this.loadAd();
			}
		};
	}

	/**
	 * A request is made only when both the view exists and the SDK is initialised. Without a view
	 * addAdView rebuilds it; either way the init callback calls back in here.
	 */
	private void loadAd(){

	    // This local shadows the keywords field, and the value is only logged.
	    String keywords = ClientLogic.getClientState().getKeywords();
	    Logging.logInfo(LOG_TAG,"Mopub Key words (for DFP): "+keywords);

		if (adView!=null && sdkInitialized) {

			adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
			adView.setAutorefreshEnabled(true);

			adView.setBannerAdListener(new MoPubView.BannerAdListener() {
				@Override
				public void onBannerClicked(MoPubView banner) {
					Logging.logInfo(LOG_TAG, "onBannerClicked ");
				}

				@Override
				public void onBannerCollapsed(MoPubView banner) {
					Logging.logInfo(LOG_TAG, "onBannerCollapsed");
				}

				@Override
				public void onBannerExpanded(MoPubView banner) {
					Logging.logInfo(LOG_TAG, "onBannerExpanded");
				}

				@Override
				public void onBannerFailed(MoPubView banner,
						MoPubErrorCode errorCode) {
					Logging.logInfo(LOG_TAG, "Ad Failed To Load: "
							+ errorCode.toString());
					BannerView.this.adLoaded = false;
					// Clearing adLoaded makes the next showAd request a new ad instead of
					// revealing a failed one.
					BannerView.this.setVisibility(GONE);
					BannerView.this.requestLayout();

					adView.setAutorefreshEnabled(true);
				}

				@Override
				public void onBannerLoaded(MoPubView banner) {
					Logging.logInfo(LOG_TAG, "Ad Loaded");
					BannerView.this.adLoaded = true;
					// A load while hidden still records adLoaded, so a later showAd can reveal it
					// without a new request.
					if (BannerView.this.showWhenLoaded) {
						BannerView.this.setVisibility(VISIBLE);
						BannerView.this.requestLayout();
					}
				}
			});
			adView.loadAd();
		}
		else if (adView==null) {
			// no ad view: recreate the view and reinitialise the SDK; if only the SDK is not
			// ready, the pending init callback calls loadAd again
			addAdView(getContext());
		}
	}

	public void showAd() {
		this.showWhenLoaded = true;
		// Here adLoaded true implies adView is non-null, because hideAd clears both together.
		if (this.adLoaded) {
			adView.setAutorefreshEnabled(true);
			Logging.logInfo(LOG_TAG, "setting ad to visible");
			this.setVisibility(VISIBLE);
			this.requestLayout();
		}
		else {
			Logging.logInfo(LOG_TAG, "not setting ad to visible");
			loadAd();
		}
	}


    private void addAdView(Context context) {
		Logging.logInfo(LOG_TAG,"Creating a new BannerView");
		// In the layout editor preview no ad view is created and the SDK is not initialised, so
		// adView stays null.
		if (!this.isInEditMode()) {
			adView = new MoPubView(context);
			android.widget.RelativeLayout.LayoutParams adParams = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(adView, adParams);
			initSdk();
		}
	}

	protected void initSdk() {
        // Reset first so loadAd waits for this initialisation's callback rather than using an
        // earlier one.
        sdkInitialized = false;

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                .build();

		MoPub.initializeSdk(getContext(), sdkConfiguration, createInitListener());
	}

	/**
	 * After this, the next showAd goes through loadAd, which recreates the view and reinitialises
	 * the SDK.
	 */
	public void hideAd() {
		Logging.logInfo(LOG_TAG, "hide() entered");
		this.showWhenLoaded = false;
		this.setVisibility(GONE);

		this.adLoaded = false;
		this.sdkInitialized = false;
		
		if (this.adView!=null) {
			// stop refreshing and release the ad so it gets no more callbacks in the background
			this.adView.setAutorefreshEnabled(false);
			this.adView.destroy();
			this.adView = null;
		}

		requestLayout();
	}
}
