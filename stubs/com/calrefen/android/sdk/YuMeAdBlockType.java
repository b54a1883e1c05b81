// Stand-in for the public types of the YuMe video ad SDK (its internals are the tree's com.calrefen
// package; the SDK is served by no registry): init succeeds at once and no ad is ever prefetched ("no ad").
package com.calrefen.android.sdk;

public enum YuMeAdBlockType {
    PREROLL, MIDROLL, POSTROLL
}
