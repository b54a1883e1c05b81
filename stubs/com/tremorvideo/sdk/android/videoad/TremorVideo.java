// Stand-in for the Tremor Video ads SDK (an ad service that no registry serves): initialisation
// completes at once and an ad request is answered adReady(false) ("no ad"), on the main thread.
package com.tremorvideo.sdk.android.videoad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TremorVideo {

    private static TremorAdStateListener listener;
    private static String appId;

    public static void setAdStateListener(final TremorAdStateListener stateListener) {
        listener = stateListener;
    }

    public static void initialize(final Context context, final String tremorAppId) {
        appId = tremorAppId;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.sdkInitialized();
                }
            }
        });
    }

    public static void loadAd() throws Exception {
        if (appId == null) {
            throw new IllegalStateException("TremorVideo.initialize was not called");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adReady(false);
                }
            }
        });
    }

    /** No ad is ever loaded, so there is none to show. */
    public static boolean showAd(final Activity activity, final int requestCode) throws Exception {
        return false;
    }

    private static void post(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
