// Stand-in for the public types of the YuMe video ad SDK (its internals are the tree's com.calrefen
// package; the SDK is served by no registry): init succeeds at once and no ad is ever prefetched ("no ad").
package com.calrefen.android.sdk;

/** Where the ad is shown, in pixels. */
public class YuMeAdViewInfo {
    public int width;
    public int height;
    public int left;
    public int top;
}
