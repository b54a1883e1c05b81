// Stand-in for a part of the SpotX ad SDK (the tree holds its views under com.brarevio, its core is the
// ads.sdk.core stand-in; no registry serves it): no ad is ever loaded, so a group ends at once.
package com.brarevio.internal.controllers.html;

import android.webkit.WebView;

public class VPAIDController {

    /** The view a VPAID ad runs in. */
    public interface VPAIDViewListener {
        WebView getWebView();

        boolean isVisible();

        void setCloseButtonVisible(boolean visible);
    }
}
