package com.nortafen.m2m.internal.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortafen.m2m.internal.OnNavigationListener;

/**
 * The one web view the SDK shows engagements in. It is created once (preloading) and reused.
 */
public class M2MWebView extends WebView {
    public enum State {UNDEFINED, PRELOADING, READY, SHOWING}

    private static M2MWebView instance;
    /**
     * Static and guarded by the class lock, so every caller sees the same state.
     */
    private static State state = State.UNDEFINED;
    private final M2MWebViewClient client = new M2MWebViewClient();

    @SuppressLint("SetJavaScriptEnabled")
    private M2MWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(client);
    }

    public static synchronized State getState() {
        return state;
    }

    public static synchronized void setState(State newState) {
        state = newState;
    }

    public static synchronized M2MWebView getOrCreate(Context context) {
        if (instance == null) {
            instance = new M2MWebView(context.getApplicationContext());
            // The state becomes PRELOADING only on creation, and later calls leave it unchanged.
            state = State.PRELOADING;
        }
        return instance;
    }

    @Override
    public M2MWebViewClient getWebViewClient() {
        return client;
    }

    /**
     * Ends the preload when a page is loaded, and closes the engagement when the page navigates to
     * m2m://close.
     */
    public static class M2MWebViewClient extends WebViewClient {
        private OnNavigationListener navigationListener;
        private Runnable closeAction;

        public void setNavigationListener(OnNavigationListener navigationListener) {
            this.navigationListener = navigationListener;
        }

        public void setCloseAction(Runnable closeAction) {
            this.closeAction = closeAction;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the step from PRELOADING to READY happens here, so a page finishing while
            // SHOWING leaves the state alone.
            if (getState() == State.PRELOADING) {
                setState(State.READY);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            if ("m2m".equals(uri.getScheme()) && "close".equals(uri.getHost())) {
                if (navigationListener != null) {
                    navigationListener.onDismissingNotification();
                }
                if (closeAction != null) {
                    closeAction.run();
                }
                // Returning true keeps the WebView from loading the close URL, and every other URL
                // loads normally.
                return true;
            }
            return false;
        }
    }
}
