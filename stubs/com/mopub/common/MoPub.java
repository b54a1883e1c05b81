// Stand-in for the MoPub ads SDK's entry point (com.mopub:mopub-sdk, an ad service that is not rebuilt).
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MoPub {

    private static SdkConfiguration configuration;

    private MoPub() {
    }

    /** Keeps the configuration and reports the SDK ready on the main thread, as the SDK does. */
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, final SdkInitializationListener listener) {
        configuration = sdkConfiguration;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationFinished();
                }
            });
        }
    }

    public static boolean isSdkInitialized() {
        return configuration != null;
    }
}
