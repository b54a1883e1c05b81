// Stand-in for the native layer of the YuMe video ad SDK (the tree holds its JS bridge under
// com.calrefen; no registry serves the SDK): no ad is ever prefetched ("no ad").
package com.calrefen.android.sdk;

import android.content.Context;

/** What the JS bridge asks of the native SDK: its activity, version and device services. */
public class NativeSdkBridge {

    private final Context activityContext;
    private final YuMeBSP bsp;

    public NativeSdkBridge(final Context activityContext) {
        this.activityContext = activityContext;
        this.bsp = new YuMeBSP(activityContext);
    }

    public Context getActivityContext() {
        return activityContext;
    }

    public YuMeBSP getBsp() {
        return bsp;
    }

    public String YuMeSDKBSP_GetVersion() {
        return "stand-in";
    }
}
