/*
 * Web view fragment that shows a page whose address comes from client state, and pauses that
 * page's refreshing while the fragment is in the background. The allowLoads flag gates every
 * resource request in the inner web client: when it is false, each request gets a tiny stub script
 * instead of network content. Becoming active or resuming sets the flag and runs the page's
 * startRefresh script. Going inactive or pausing starts a timer that later clears the flag and
 * runs stopRefresh, unless the configured timeout is -1. Load errors are retried after two seconds
 * while the client's error count stays below three.
 */
package com.bradeza.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.ui.webviewhelper.CPLinkActionListener;
import com.bradeza.app.ui.webviewhelper.CPWebViewClient;
import com.bradeza.app.ui.webviewhelper.CPWebViewFragment;
import com.bradeza.app.ui.webviewhelper.CheckPointsURI;
import com.bradeza.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WhatsHotPage extends CPWebViewFragment implements CPLinkActionListener {

    public enum backButtonType {
        SOFT_BACK_BUTTON,
        SOFT_CLOSE_BUTTON,
        NONE
    }
    protected WhatsHotWebViewClient webViewClient;
    /**
     * Holds the pending background stop. It is replaced on each schedule and cancelled when the
     * fragment becomes active.
     */
    Timer refreshTimer;
    /**
     * Read by the web client's request callbacks, and written by lifecycle methods and by the
     * timer thread.
     */
    private boolean allowLoads =false;


    public WhatsHotPage() {
        URL whatsHotUrl = ClientLogic.getClientState().getWhatsHotUrl();
        if (whatsHotUrl != null) {
            // Macros are replaced once, at construction. If no address is configured, the
            // inherited url is left as it was.
            url = StringUtil.replaceMacros(whatsHotUrl.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setupWebView();

        return this.rootView;
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        WhatsHotWebViewClient client = new WhatsHotWebViewClient(this);
        webViewClient = client;
        // JavaScript must be on for the startRefresh and stopRefresh scripts and for the
        // AndroidErrorReporter bridge.
        cachedWebView.getSettings().setJavaScriptEnabled(true);
        cachedWebView.addJavascriptInterface(new WebViewInterface(), "AndroidErrorReporter");
        cachedWebView.setWebViewClient(client);
        cachedWebView.getSettings().setLoadWithOverviewMode(true);
        cachedWebView.getSettings().setUseWideViewPort(true);
        cachedWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        cachedWebView.setPadding(0, 0, 0, 0);
        cachedWebView.setBackgroundColor(Color.TRANSPARENT);

        cachedWebView.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 8 MiB (8 * 1024 * 1024 bytes) and stored in the activity's
        // cache directory.
        cachedWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        Logging.logInfo("Setting ConnectionWebPage cache dir: " + appCachePath);
        cachedWebView.getSettings().setAppCachePath(appCachePath);
        cachedWebView.getSettings().setAllowFileAccess(true);
        cachedWebView.getSettings().setAppCacheEnabled(true);
        cachedWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }


    private void scheduleRefresh() {
        // A timeout of -1 means loading is never stopped: loads are allowed again and no timer is
        // set.
        if(ClientLogic.getClientState().getWhatsHotTimeoutSeconds() == -1L){
            allowLoads = true;
        }else {
            // A cancelled Timer cannot take new tasks, so the old one is cancelled and a fresh one
            // is created, leaving at most one stop pending.
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            refreshTimer = new Timer();
            // The task runs on the Timer's own thread after the timeout; 30 seconds gives a delay
            // of 30000 ms. Clearing allowLoads makes every later request get the stub script.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    allowLoads = false;
                    if (cachedWebView != null)
                        runCachedScript("stopRefresh");
                }
            }, ClientLogic.getClientState().getWhatsHotTimeoutSeconds() * 1000);
        }
    }


    private SafeHandler handler = new SafeHandler("SurveyPage");

    private backButtonType backButton = backButtonType.NONE;

    /**
     * Close reloads the page's starting address.
     */
    private MainActivity.OnClosePressedListener closePressedListener = new MainActivity.OnClosePressedListener() {
        @Override
        public boolean handlePress(MainActivity mainActivity) {
            loadUrl(url);
            return true;
        }
    };

    /**
     * Always returns false and does nothing else.
     */
    private MainActivity.OnBackPressedListener backPressedListener = new MainActivity.OnBackPressedListener() {
        @Override
        public boolean handlePress(MainActivity mainActivity) {
            return false;
        }
    };

    @Override
    public void onActive() {
        // Dropping any pending stop keeps the timer from blocking loads once the page is active
        // again.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        allowLoads = true;
        runCachedScript("startRefresh");
        super.onActive();
    }

    @Override
    public void onInactive() {
        scheduleRefresh();
        super.onInactive();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Tabs are turned off on every refresh, and again in onResume.
        ClientLogic.getInstance().setTabsEnabled(false);

    }

    @Override
    public void onUriOpening(CheckPointsURI.Type type, Map<String, String> parsedParams) {

    }

    @Override
    public void onUriOpened(CheckPointsURI.Type type, Map<String, String> parsedParams) {
    }

    @Override
    public void onPause() {
        Logging.noOpDebugString("onPause()");
        scheduleRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Logging.noOpDebugString("onResume()");

        // Resetting the count lets the retry-on-error rule work again after a resume.
        if(webViewClient != null)
            webViewClient.resetErrorCount();

        ClientLogic.getInstance().setTabsEnabled(false);

        allowLoads = true;

        // The resumed flag is consumed here. When it is set, it is cleared and the whole page
        // reloads with the progress bar shown; otherwise the loaded page just restarts its own
        // refresh.
        boolean resumed = ClientLogic.getDefault().isResumed();
        if(resumed) {
            ClientLogic.getDefault().setResumed(false);
            Logging.noOpDebugString("Refreshing Whats Hot Page");
            if(progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            if (url != null && cachedWebView != null) {
                cachedWebView.setVisibility(View.VISIBLE);
                if (url != null)
                    cachedWebView.loadUrl(url);
            }
        }else{
            runCachedScript("startRefresh");
        }
    }


    private void loadUrl(final String url) {
        // Posting to the main looper runs the load on the UI thread, whichever thread calls this.
        Handler handler = new Handler(Odometer.appContext.getMainLooper());
        handler.post(new Runnable() {
                @Override
                public void run() {
                Logging.logInfo("New url is " + url);
                cachedWebView.loadUrl(url);
                }
            });
    }



    private final class WhatsHotWebViewClient extends CPWebViewClient {

        public WhatsHotWebViewClient(CPLinkActionListener linkActionListener)
        {
            super(linkActionListener);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress bar is hidden when any page finishes loading.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        @TargetApi(24)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            // Below three errors, a failure in cachedWebView reloads the fragment's url, not the
            // failing resource, after 2000 ms. At three or more, the progress bar is hidden and no
            // retry is made. errorCount lives in the parent client.
            if (errorCount < 3) {
                if (view == cachedWebView) {
                    Logging.logInfo("CachedWebView.onReceivedError: %d %s %s",
                            error.getErrorCode(), error.getDescription(), request.getUrl().toString());
                    handler.postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cachedWebView.loadUrl(url);
                        }
                    }, 2000);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
            super.onReceivedError(view, request, error);
        }

        /**
         * Newer-platform form of the request hook. When loads are allowed, it passes the URL
         * string on to the parent's string overload.
         */
        @TargetApi(24)
        @Override
        public WebResourceResponse
        shouldInterceptRequest(WebView view, WebResourceRequest request) {
            final String data = request.getUrl().toString();
            Logging.noOpTaggedFormat("CHECKPOINTS","url is "+data);

                if(allowLoads){
                    Logging.noOpTaggedFormat("CHECKPOINTS","Allow");
                    return super.shouldInterceptRequest(view, data);
                }else{
                    Logging.noOpTaggedFormat("CHECKPOINTS","Dis-Allow");
                try {
                    Logging.noOpTaggedFormat("CHECKPOINTS","trying to block script ");
                    // Every blocked request, script or not, gets this text/javascript body holding
                    // a single JavaScript comment, so nothing is fetched from the network.
                    WebResourceResponse resp = new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream("//script blocked".getBytes("UTF-8")));
                    return resp;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            // Null tells the WebView to load the request itself; this is reached only if UTF-8
            // encoding fails.
            return null;
        }

        /**
         * Older-platform error callback with the same retry rule. failingUrl is logged, but the
         * retry still loads the fragment's url.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            if (errorCount < 3) {
                if (view == cachedWebView) {
                    Logging.logInfo("CachedWebView.onReceivedError: %d %s %s", errorCode, description, failingUrl);
                    handler.postRunnableDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cachedWebView.loadUrl(url);
                        }
                    }, 2000);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Called from onResume.
         */
        private void resetErrorCount(){
            errorCount = 0;
        }



        @Override
        public WebResourceResponse
        shouldInterceptRequest(WebView view, String url) {
            final String data = url;
            Logging.noOpTaggedFormat("CHECKPOINTS","url is "+data);

                if(allowLoads){
                    Logging.noOpTaggedFormat("CHECKPOINTS","Allow");
                    return super.shouldInterceptRequest(view, url);
                }else{
                    Logging.noOpTaggedFormat("CHECKPOINTS","Dis-Allow");
                    try {
                        Logging.noOpTaggedFormat("CHECKPOINTS","trying to block script ");
                        WebResourceResponse resp = new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream("//script blocked".getBytes("UTF-8")));
                        return resp;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            return null;

        }

    }
}
