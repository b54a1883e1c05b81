package com.bradeza.app.ui.webviewhelper;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;

public class CPWebViewClient extends WebViewClient {

    /**
     * Handed to CheckPointsURI.parseWithListener for every checkpoints: link, which stores it in
     * that class's static field.
     */
    CPLinkActionListener linkListener = null;
    /**
     * Raised by both onReceivedError overloads; nothing in this class resets it.
     */
    protected int errorCount = 0;
    /**
     * False from onPageStarted until an onPageFinished that was not preceded by an override.
     */
    protected boolean pageDone = true;
    /**
     * Set only by the request-based shouldOverrideUrlLoading while a page is still loading, and
     * cleared by the next onPageFinished.
     */
    protected boolean loadOverridden = false;
    /**
     * True only once a page finishes with no override pending.
     */
    protected boolean pageLoaded = false;

    public CPWebViewClient(CPLinkActionListener linkListener)
    {
        this.linkListener = linkListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // An override during the load keeps pageDone false for this finish. Example: start sets
        // pageDone false, then an override sets loadOverridden, and the first finish only clears
        // loadOverridden; a second finish sets both pageDone and pageLoaded.
        if (!loadOverridden) {
            pageDone = true;
        }

        if (pageDone && !loadOverridden) {
            pageLoaded = true;
        } else {
            loadOverridden = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reset before the superclass runs so that both flags read false for the whole load.
        pageDone = false;
        pageLoaded = false;
        super.onPageStarted(view, url, favicon);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        errorCount++;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String urlString = uri.toString();
        Logging.logInfo("shouldOverrideUrlLoading: %s", urlString);

        ClientLogic logic = ClientLogic.getInstance();

        // Records that a link was intercepted mid-load, so the following onPageFinished is not
        // counted as a completed page.
        if (!pageDone)
        {
            loadOverridden = true;
        }

        // The lowercase copy is used only for prefix tests; the original string goes to the
        // parser, so parameter case is kept.
        String lowerUrl = urlString.toLowerCase();

        if (lowerUrl.startsWith("checkpoints:")) {
            try {
                // NumberFormatException from invoke2's numeric parsing is a subclass of
                // IllegalArgumentException, so it is logged here too. The method still returns
                // true, so the WebView never tries to load the scheme.
                CheckPointsURI cpUri = CheckPointsURI.parseWithListener(urlString, linkListener);
                cpUri.invoke2(logic);
            } catch (IllegalArgumentException ex) {
                Logging.reportErrorThrowable(ex, "Failed to parse " + urlString);
            }
        } else if (lowerUrl.startsWith("mailto:")) {

            Intent openEmailClient = new Intent(Intent.ACTION_VIEW, uri);

            logic.startIntent(openEmailClient, false);
        } else if (lowerUrl.startsWith("http://www.youtube.com")) {

            Intent openYouTube = new Intent(Intent.ACTION_VIEW, uri);

            logic.startIntent(openYouTube, false);
        } else if (lowerUrl.startsWith("tel:")) {

            Intent dialer = new Intent(Intent.ACTION_VIEW, uri);

            logic.startIntent(dialer, false);
        }
        else
        {
            // False tells the WebView to load the URL itself.
            return false;  // normal browsing
        }
        // Every matched scheme ends here, including a checkpoints: link that failed to parse.
        return true;  // handled here, don't let WebView continue
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        errorCount++;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // String-based callback with the same routing, but it never touches loadOverridden.
            Logging.logInfo("shouldOverrideUrlLoading: %s", url);

            ClientLogic logic = ClientLogic.getInstance();

            String lowerUrl = url.toLowerCase();

            // Returns true even after a parse failure, so the WebView does not try to load the
            // checkpoints: URL.
            if (lowerUrl.startsWith("checkpoints:")) {
                try {
                    CheckPointsURI cpUri = CheckPointsURI.parseWithListener(url, linkListener);
                    cpUri.invoke2(logic);
                } catch (IllegalArgumentException ex) {
                    Logging.reportErrorThrowable(ex, "Failed to parse " + url);
                }
                return true;
            } else if (lowerUrl.startsWith("mailto:")) {
                // The Uri is built only in the branches that need it for an intent.
                Uri uri = Uri.parse(url);

                Intent openEmailClient = new Intent(Intent.ACTION_VIEW, uri);

                logic.startIntent(openEmailClient, false);
                return true;
            } else if (lowerUrl.startsWith("http://www.youtube.com")) {
                Uri uri = Uri.parse(url);

                Intent openYouTube = new Intent(Intent.ACTION_VIEW, uri);

                logic.startIntent(openYouTube, false);
                return true;
            } else if (lowerUrl.startsWith("tel:")) {

                Uri uri = Uri.parse(url);

                Intent dialer = new Intent(Intent.ACTION_VIEW, uri);

                logic.startIntent(dialer, false);
                return true;
            }

        // Reached only when no prefix matched.
        return false;
    }
}
