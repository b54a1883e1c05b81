package com.calrefen.android.sdk;

/**
 * Runs a javascript: URL in the SDK's WebView, on the UI thread.
 */
class JavascriptInjectRunnable implements Runnable {

    private final YuMeWebViewHandler webView;
    private final String javascriptUrl;

    JavascriptInjectRunnable(final YuMeWebViewHandler webView, final String javascriptUrl) {
        this.webView = webView;
        this.javascriptUrl = javascriptUrl;
    }

    @Override
    public void run() {
        webView.loadUrl(javascriptUrl);
    }
}
