/*
 * Hosts a VPAID ad in a WebView placed inside the close-button layout that SpotXAdView builds. It
 * forwards the start, pause, resume and stop calls to a VPAIDPlayer made for the same ad unit and
 * group. After release, the web view is destroyed and the player is dropped, and every forwarded
 * call then does nothing because each one checks for a null player.
 */
package com.brarevio.internal.controllers.html;

import android.content.Context;
import android.webkit.WebView;

import ads.sdk.core.AdGroup;
import ads.sdk.core.AdUnit;

import com.brarevio.v3.view.SpotXAdView;

public class VPAIDAdView extends SpotXAdView implements VPAIDController.VPAIDViewListener {

    private VPAIDPlayer player;
    private WebView webView;

    public VPAIDAdView(Context context, AdUnit adUnit, AdGroup adGroup) {
        super(context, adUnit, adGroup);
        webView = new WebView(context);
        setContentView(webView);
        player = new VPAIDPlayer(adUnit, adGroup, this);
    }

    @Override
    public void release() {
        removeAllViews();
        if(webView != null) {
            // Swaps the ad page for a blank one before destroying the view. The field is then
            // nulled, so a second release skips this block.
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
        player = null;
    }

    @Override
    public void start() {
        if(player != null)
            player.start();
    }

    @Override
    public void pause() {
        if(player != null)
            player.pause();
    }

    @Override
    public void resume() {
        if(player != null)
            player.resume();
    }

    @Override
    public void stop() {
        if(player != null)
            player.stop();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public void setCloseButtonVisible(boolean visible) {
        // Goes through the base class, which posts the change to the main thread, so callers on
        // any thread may use it.
        postCloseButtonVisible(visible);
    }
}
