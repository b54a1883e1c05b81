// Stand-in for the public types of the YuMe video ad SDK (its internals are the tree's com.calrefen
// package; the SDK is served by no registry): init succeeds at once and no ad is ever prefetched ("no ad").
package com.calrefen.android.sdk;

import android.content.Context;

/** What the app gives the SDK: its contexts, the ad area, and a listener for the SDK's events. */
public interface YuMeAppInterface {
    String YuMeApp_GetUpdatedQSParams();

    void YuMeApp_EventListener(YuMeAdBlockType eAdBlockType, YuMeAdEvent eAdEvent, YuMeAdStatus eAdStatus);

    Context YuMeApp_GetActivityContext();

    Context YuMeApp_GetApplicationContext();

    YuMeAdViewInfo YuMeApp_GetAdViewInfo();
}
