// Stand-in for a part of the SpotX ad SDK (the tree holds its views under com.brarevio, its core is the
// ads.sdk.core stand-in; no registry serves it): no ad is ever loaded, so a group ends at once.
package com.brarevio.internal.videoview;

import android.widget.VideoView;

import ads.sdk.core.AdGroup;
import ads.sdk.core.AdUnit;

/** Plays a video ad; no ad has media here, so starting it fails the ad. */
public class VideoPlayer {

    /** The view a video ad plays in. */
    public interface VideoAdViewListener {
        VideoView getVideoView();

        void setCloseButtonVisible(boolean visible);
    }

    private final AdUnit adUnit;
    private final AdGroup adGroup;
    private final VideoAdViewListener view;

    public VideoPlayer(final AdUnit adUnit, final AdGroup adGroup, final VideoAdViewListener view) {
        this.adUnit = adUnit;
        this.adGroup = adGroup;
        this.view = view;
    }

    public void start() {
        for (AdGroup.AdGroupObserver observer : adGroup.observers) {
            observer.onError(adUnit, new Error("No video media"));
        }
        view.setCloseButtonVisible(true);
    }

    public void pause() {
        view.getVideoView().pause();
    }

    public void resume() {
        view.getVideoView().resume();
    }

    public void stop() {
        view.getVideoView().stopPlayback();
        view.setCloseButtonVisible(false);
    }
}
