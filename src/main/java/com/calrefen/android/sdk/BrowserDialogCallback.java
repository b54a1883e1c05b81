package com.calrefen.android.sdk;

import android.content.Intent;
import android.net.Uri;

/**
 * The bridge's handler of its in-app browser dialog.
 */
class BrowserDialogCallback implements BrowserDialog.Handler {

    private final YuMeJSSDKBridgeHandler bridge;

    BrowserDialogCallback(final YuMeJSSDKBridgeHandler bridge) {
        this.bridge = bridge;
    }

    /** Opens the URL outside the dialog, in the app that handles it. */
    @Override
    public void browserDialogOpenUrl(final BrowserDialog dialog, final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (bridge.canResolveIntent(intent)) {
            dialog.getContext().startActivity(intent);
        }
    }

    @Override
    public void browserDialogDismissed(final BrowserDialog dialog) {
        bridge.cleanUpInternalBrowser();
    }
}
