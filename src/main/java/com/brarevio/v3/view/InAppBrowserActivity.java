/*
 * Opens the URL from the "in_app_browser_url" intent extra in a full-screen WebView, with
 * JavaScript on and database and DOM storage off. Back presses walk the web history first. Once
 * the history is exhausted, the activity finishes and the view is cleared and pointed at a blank
 * page, and the end of that load destroys the view. Pause and resume are forwarded to the WebView
 * and its timers.
 */
package com.brarevio.v3.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web browser for opening the URL passed in the intent in-app, without a menu bar.
 *
 */
@SuppressWarnings("deprecation")
public class InAppBrowserActivity extends Activity {
    private WebView webView;

    private class UrlLoadingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    private class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Nulled after destroy so the later lifecycle methods skip the view.
            if( webView != null ) {
                webView.destroy();
                webView = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.setWebViewClient(new UrlLoadingClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.loadUrl(getIntent().getStringExtra("in_app_browser_url"));

        setContentView(webView);
    }

    @Override
    public void onBackPressed() {
        if( webView == null ) {
            super.onBackPressed();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // After finishing, the history and cache are cleared and the client is swapped, so
                // that the blank page's load end destroys the view.
                super.onBackPressed();
                webView.clearHistory();
                webView.clearCache(true);
                webView.setWebViewClient( new PageFinishedClient() );
                webView.loadUrl("about:blank");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if( webView != null ) {
            webView.onPause();
            // The timers are process-wide: a closing browser leaves them running for other web views.
            if( !isFinishing() ) {
                webView.pauseTimers();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( webView != null ) {
            webView.onResume();
            // Resumes the process-wide timers each time, including after an onPause that left them
            // running.
            webView.resumeTimers();
        }
    }
}
