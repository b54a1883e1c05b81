/*
 * Ad view that plays YuMe preroll ads through the shared YuMeInterface singleton. The constructor
 * registers the view and its activity with that singleton, which routes SDK not-ready and
 * completion events back to this view's listener. initialiseAd adds a full-size container and
 * starts SDK init, beginAdLoad reports ready or failed, and showAd plays into the container.
 * showAd depends on the container that initialiseAd creates, so initialiseAd must run first.
 * stopAd and backPressed forward to the SDK.
 */
package com.bradeza.cptv;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bradeza.app.Logging;
import com.bradeza.app.data.CPTV_Ad_Provider;
import com.bradeza.app.data.CP_TvVideo;
import com.calrefen.android.sdk.YuMeException;
import com.calrefen.android.sdk.YuMeSDKInterface;

/**
 * YuMe Ad integration
 */
public class YumeAdView extends AbstractCpTvAdView {

    private static final String tag = "CPTV."+YumeAdView.class.getSimpleName();
	/**
	 * Refreshed from YuMeInterface.sdkInterface in each constructor, and null until the first view
	 * is built.
	 */
	private static YuMeSDKInterface sdkInterface = null;
	/**
	 * Class initialization creates the singleton, and with it the SDK on API level 16 and up.
	 */
	private static YuMeInterface interfaceInstance = YuMeInterface.getInstance();
	private DisplayMetrics displayMetrics = new DisplayMetrics();

    FrameLayout adContainer = null;

    public YumeAdView(Activity activity, CP_TvVideo video,RelativeLayout adLayout, CptvAdViewListener listener) {
        super(activity, video, adLayout, listener);
        Logging.debug(tag, "YumeAdView() - entered");

        adProvider = new CPTV_Ad_Provider(CPTV_Ad_Provider.Ad_Provider.CPTV_YUME.getKey());

        // This replaces any earlier registered view, so only the most recently constructed view
        // receives SDK event callbacks.
        interfaceInstance.setAdView(this);
        interfaceInstance.setActivity(activity);
        sdkInterface = YuMeInterface.sdkInterface;
        Logging.debug(tag, "yume version " + interfaceInstance.getSdkVersion());


    }

   

    @Override
    void beginAdLoad(CP_TvVideo cp_tvAd) {


        Logging.debug(tag, "beginAdLoad() - entered");

        // Example: a prefetched ad present while another ad is playing counts as unavailable, and
        // the listener gets onAdFailed.
        boolean isAvailable = (YuMeInterface.getInstance().isAdAvailable() && !YuMeInterface.getInstance().isAdPlaying());
        if (isAvailable) {
            adStatus = Ad_Status.AD_READY_TO_PLAY;
            if(listener != null) {
                listener.onAdReady(YumeAdView.this);
            }
        } else {
            if(listener != null) {
                listener.onAdFailed(YumeAdView.this,"YumeAdView:Sdk Unavailable");
                adStatus = Ad_Status.AD_LOAD_FAILED;
            }
        }


    }
    
    @Override
    void backPressed() {

        Logging.debug(tag, "backPressed() - entered");

        try {
			// Passes the back key to the SDK; errors are logged, not rethrown.
			sdkInterface.YuMeSDK_BackKeyPressed();
		} 
        catch (YuMeException e) {
        	Logging.debug(tag, e, "backPressed() - Exception: %s", e.getMessage() );
		} 
        catch (Exception e) {
        	Logging.debug(tag, e, "backPressed() - Exception: %s", e.getMessage() );
		}


    }

    @Override
    boolean initialiseAd() {

        Logging.debug(tag, "initialiseAd() - entered");

            // pre-load ad
            adStatus = Ad_Status.AD_PRELOAD;
            // This full-size child of adLayout is the container that showAd passes to the SDK.
            adContainer = new FrameLayout(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adLayout.addView(adContainer,params);

            // Init is skipped once INIT_SUCCESS has arrived; while init has failed or is still
            // pending, each call starts it again.
            if(!interfaceInstance.isSdkInitialised()) {
            	interfaceInstance.initSdk();
            }

        // The init result is not checked here. A failed init shows up later, when displayAd
        // fails in showAd. beginAdLoad only logs.
        return true;
    }

    @Override
    void pauseAd() {
        // Only logs; the SDK is not paused.
        Logging.debug(tag, "pauseAd() - entered");
    }

    @Override
    void showAd() {
        Logging.debug(tag, "showAd() - entered");
        // On failure the listener is told and the status is set; a successful play is reported
        // later through AD_COMPLETED in YuMeInterface.
        if(!YuMeInterface.getInstance().displayAd(adContainer)) {
			if(listener != null) {
				listener.onAdFailed(YumeAdView.this,"YumeAdView:Display Ad failed");
				adStatus = Ad_Status.AD_LOAD_FAILED;
			}
        }
    }

    @Override
    void stopAd() {

        Logging.debug(tag, "stopAd() - entered");
        try {
            // stopAd already catches SDK exceptions, so this handler only covers exceptions
            // thrown outside that call.
            YuMeInterface.getInstance().stopAd();
        } catch (Exception e) {
            Logging.debug(tag, e, "stopAd() - Exception: %s", e.getMessage() );
        }
    }
}
