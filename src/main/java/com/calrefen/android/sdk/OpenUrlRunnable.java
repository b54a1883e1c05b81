package com.calrefen.android.sdk;

/**
 * Opens a URL in the bridge's in-app browser, on the UI thread.
 */
class OpenUrlRunnable implements Runnable {

    private final YuMeJSSDKBridgeHandler bridge;
    private final String url;

    OpenUrlRunnable(final YuMeJSSDKBridgeHandler bridge, final String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        bridge.openInternalBrowser(url);
    }
}
