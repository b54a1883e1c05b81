// Stand-in for the public types of the YuMe video ad SDK (its internals are the tree's com.calrefen
// package; the SDK is served by no registry): init succeeds at once and no ad is ever prefetched ("no ad").
package com.calrefen.android.sdk;

import android.widget.FrameLayout;

public interface YuMeSDKInterface {
    boolean YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException;

    boolean YuMeSDK_IsAdAvailable() throws YuMeException;

    void YuMeSDK_ShowAd(FrameLayout adView) throws YuMeException;

    void YuMeSDK_StopAd() throws YuMeException;

    void YuMeSDK_BackKeyPressed() throws YuMeException;

    String YuMeSDK_GetVersion() throws YuMeException;
}
