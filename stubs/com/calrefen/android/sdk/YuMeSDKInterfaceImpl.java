// Stand-in for the public types of the YuMe video ad SDK (its internals are the tree's com.calrefen
// package; the SDK is served by no registry): init succeeds at once and no ad is ever prefetched ("no ad").
package com.calrefen.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class YuMeSDKInterfaceImpl implements YuMeSDKInterface {

    private YuMeAppInterface appInterface;
    private YuMeAdParams adParams;

    @Override
    public boolean YuMeSDK_Init(final YuMeAdParams params, final YuMeAppInterface app) throws YuMeException {
        if (params == null || app == null) {
            throw new YuMeException("YuMeSDK_Init: missing ad params or app interface");
        }
        adParams = params;
        appInterface = app;
        post(YuMeAdEvent.INIT_SUCCESS, null);
        return true;
    }

    /** Nothing is ever prefetched here. */
    @Override
    public boolean YuMeSDK_IsAdAvailable() throws YuMeException {
        requireInit();
        return false;
    }

    @Override
    public void YuMeSDK_ShowAd(final FrameLayout adView) throws YuMeException {
        requireInit();
        post(YuMeAdEvent.AD_NOT_READY, YuMeAdStatus.NO_PREFETCHED_AD);
    }

    @Override
    public void YuMeSDK_StopAd() throws YuMeException {
        throw new YuMeException("YuMeSDK_StopAd: no ad is playing");
    }

    @Override
    public void YuMeSDK_BackKeyPressed() throws YuMeException {
        throw new YuMeException("YuMeSDK_BackKeyPressed: no ad is playing");
    }

    @Override
    public String YuMeSDK_GetVersion() {
        return "stand-in";
    }

    private void requireInit() throws YuMeException {
        if (appInterface == null) {
            throw new YuMeException("YuMe SDK not initialised");
        }
    }

    private void post(final YuMeAdEvent event, final YuMeAdStatus status) {
        final YuMeAppInterface app = appInterface;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.YuMeApp_EventListener(adParams.eAdBlockType, event, status);
            }
        });
    }
}
