/*
 * Shows a video ad in an SPXVideoView wrapped in SpotXAdView's close-button layout. The playback
 * life cycle calls are forwarded to a VideoPlayer bound to the same ad unit and group, with this
 * view as its listener.
 */
package com.brarevio.internal.videoview;

import android.content.Context;
import android.widget.VideoView;

import ads.sdk.core.AdGroup;
import ads.sdk.core.AdUnit;

import com.brarevio.v3.view.SpotXAdView;

/**
 * Ad view that shows a video ad in an SPXVideoView.
 */
@SuppressWarnings("WeakerAccess")
public class VideoAdView extends SpotXAdView implements VideoPlayer.VideoAdViewListener {

    private final VideoPlayer player;
    private final VideoView videoView;

    public VideoAdView(Context context, AdUnit adUnit, AdGroup adGroup) {
        super(context, adUnit, adGroup);
        videoView = new SPXVideoView(context);
        setContentView(videoView);
        player = new VideoPlayer(adUnit, adGroup, this);
    }

    @Override
    public void release() {
        // Only detaches the child views; both fields are final and stay set, so the forwarding
        // methods below need no null checks.
        removeAllViews();
    }

    @Override
    public void start() {
        player.start();
    }
    @Override
    public void pause() {
        player.pause();
    }
    @Override
    public void resume() {
        player.resume();
    }
    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public VideoView getVideoView() {
        return videoView;
    }

    @Override
    public void setCloseButtonVisible(boolean visible) {
        // Posted to the main thread by the base class, so callers need not be on it.
        postCloseButtonVisible(visible);
    }
}
