// Stand-in for the native layer of the YuMe video ad SDK (the tree holds its JS bridge under
// com.calrefen; no registry serves the SDK): no ad is ever prefetched ("no ad").
package com.calrefen.android.sdk;

public class YuMeBSPException extends Exception {
    public YuMeBSPException(final String message) {
        super(message);
    }
}
