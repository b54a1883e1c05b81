/*
 * Fragment that shows two WebViews, a cached one and a live one, inside a swipe-to-refresh layout
 * with a progress bar. The page URL comes from the "url" fragment argument. A pull either reloads
 * the live page or, when forceReload is set, loads url again after macro replacement. runScript
 * turns a function name and string arguments into a javascript: URL and posts it to the main
 * thread. A call whose WebView is null is dropped.
 */
package com.bradeza.app.ui.webviewhelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradeza.app.CPFragment;
import com.bradeza.app.Logging;
import com.bradeza.app.R;
import com.bradeza.util.StringUtil;

public class CPWebViewFragment extends CPFragment {

    /**
     * Inflated without a parent, so no container layout params are applied.
     */
    protected ViewGroup rootView;
    /**
     * Target of a forced refresh; replaced by the "url" argument when one is present.
     */
    protected String url;

    protected WebView cachedWebView;
    protected WebView liveWebView;
    protected ProgressBar progressBar;

    protected SwipeRefreshLayout refreshLayout;

    /**
     * Chooses the refresh path: true loads url again, false reloads the live WebView's current
     * page.
     */
    protected boolean forceReload=false;
    /**
     * True from onCreateView until the following onResume.
     */
    protected boolean viewInflated = false;


    @Override
    public void onActive() {
        super.onActive();
    }

    @Override
    public void onInactive() {
        super.onInactive();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        viewInflated = true;

        rootView = (ViewGroup) inflater.inflate(R.layout.whats_hot_page, null);
		
		 progressBar = rootView.findViewById(R.id.progresss_bar);

        Bundle bargs = this.getArguments();
        if(bargs != null){
            // Passing the current url as the default keeps it when the argument has no "url" key.
            url = bargs.getString("url", url);
        }

        // Both WebViews start visible with the same dark gray background.
        cachedWebView = rootView.findViewById(R.id.cached_web_view);
        cachedWebView.setBackgroundColor(getActivity().getResources().getColor(android.R.color.darker_gray));
        cachedWebView.setVisibility(View.VISIBLE);

        liveWebView = rootView.findViewById(R.id.live_web_view);
        liveWebView.setBackgroundColor(getActivity().getResources().getColor(android.R.color.darker_gray));
        liveWebView.setVisibility(View.VISIBLE);

        refreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeToRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A forced refresh reloads the stored url, discarding in-page navigation.
                if (forceReload) {
                    // The macro-replaced string is stored back into url, so later refreshes start
                    // from the replaced value.
                    url = StringUtil.replaceMacros(url.toString());
                    liveWebView.loadUrl(url);
                }
                else {
                    // Reloads whatever page the live WebView currently shows.
                    liveWebView.reload();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        Logging.noOpDebugFormat("onPause()");

        super.onPause();
    }

    @Override
    public void onResume() {
        Logging.noOpDebugFormat("onResume()");

        super.onResume();

        // Cleared on resume, so viewInflated is true only between onCreateView and the next
        // onResume.
        viewInflated = false;
    }

    public class WebViewInterface {
    }

    /**
     * Runs the named function in the live WebView.
     */
    public void runLiveScript(String name, Object... args) {
        runScript(liveWebView, name, args);
    }

    protected void runCachedScript(String name, Object... args) {
        runScript(cachedWebView, name, args);
    }

    /**
     * Builds a javascript: URL that calls a named function inside try/catch, sending any error
     * message to Android.onError.
     */
    protected void runScript(final WebView webView, final String name, final Object... args) {
        if (webView != null) {
            final StringBuilder script = new StringBuilder();
            script.append("javascript:try{");
            script.append(name);
            script.append("(");
            // Only String arguments are appended, with no separators or quoting, and other types
            // are dropped. Example: name "f" with args "1," and "'a'" gives
            // javascript:try{f(1,'a')}catch(error){Android.onError(error.message);}. Callers must
            // supply the commas and quotes.
            for (Object arg : args) {
                if (arg instanceof String) {
                    script.append(arg);
                }
            }

            script.append(")}catch(error){Android.onError(error.message);}");
            // Posting to the main looper lets this be called from any thread, because WebView
            // calls must run on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        Logging.logInfo(script.toString());
                        webView.loadUrl(script.toString());
                    }
                }
            });

        } else {
            // With no WebView the call is logged and dropped, not queued.
            Logging.logDebugWithTag("CHECKPOINTS", "webView has not loaded yet");

        }
    }
}
