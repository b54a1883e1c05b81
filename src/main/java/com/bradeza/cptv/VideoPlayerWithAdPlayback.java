/*
 * Bridges the IMA SDK and a VideoPlayer. init builds the VideoAdPlayer the SDK drives and a
 * ContentProgressProvider, and it subscribes to the player's events. isAdDisplayed is the shared
 * switch between the two: loadAd sets it and resumeContentAfterAdPlayback clears it. The flag
 * decides whether player events and progress are reported as ad or as content. init must run
 * before getVideoAdPlayer or getContentProgressProvider, which return null until then.
 */
package com.bradeza.cptv;

import android.view.ViewGroup;

import com.bradeza.cptv.googleimadfp.VideoPlayer;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays IMA ads on a VideoPlayer: gives the SDK a VideoAdPlayer backed by that player, the UI
 * container for the ad's controls, and the content's progress. The CPTV content itself plays in
 * the activity's own VideoView, so resuming content here ends the ad's playback on this player.
 */
public class VideoPlayerWithAdPlayback {

    /**
     * Told when content (not an ad) has played to its end.
     */
    public interface OnContentCompleteListener {
        void onContentComplete();
    }

    private final VideoPlayer videoPlayer;
    private final ViewGroup adUiContainer;
    /**
     * Filled by the SDK through addCallback and removeCallback; each forwarded event goes to every
     * callback in the order they were added.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks =
            new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>();
    /**
     * True from loadAd until resumeContentAfterAdPlayback.
     */
    private boolean isAdDisplayed;
    /**
     * The ad reported in callbacks; null after resumeContentAfterAdPlayback.
     */
    private AdMediaInfo currentAd;
    private VideoAdPlayer videoAdPlayer;
    private ContentProgressProvider contentProgressProvider;
    private OnContentCompleteListener onContentCompleteListener;

    public VideoPlayerWithAdPlayback(final VideoPlayer videoPlayer, final ViewGroup adUiContainer) {
        this.videoPlayer = videoPlayer;
        this.adUiContainer = adUiContainer;
    }

    public void init() {
        isAdDisplayed = false;
        videoAdPlayer = new VideoAdPlayer() {
            @Override
            public void loadAd(final AdMediaInfo adMediaInfo, final AdPodInfo adPodInfo) {
                // Set before the path is loaded, so any player event from this point is reported
                // as belonging to this ad.
                currentAd = adMediaInfo;
                isAdDisplayed = true;
                videoPlayer.setVideoPath(adMediaInfo.getUrl());
                for (VideoAdPlayerCallback callback : adCallbacks) {
                    // onLoaded is sent as soon as the path is set, without waiting for the player
                    // to be ready.
                    callback.onLoaded(adMediaInfo);
                }
            }

            @Override
            public void playAd(final AdMediaInfo adMediaInfo) {
                // The argument is ignored: whatever loadAd set last is played.
                videoPlayer.play();
            }

            @Override
            public void pauseAd(final AdMediaInfo adMediaInfo) {
                videoPlayer.pause();
            }

            @Override
            public void stopAd(final AdMediaInfo adMediaInfo) {
                // Stop and release do the same thing and leave isAdDisplayed unchanged.
                videoPlayer.stopPlayback();
            }

            @Override
            public void release() {
                videoPlayer.stopPlayback();
            }

            @Override
            public void addCallback(final VideoAdPlayerCallback callback) {
                adCallbacks.add(callback);
            }

            @Override
            public void removeCallback(final VideoAdPlayerCallback callback) {
                adCallbacks.remove(callback);
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // Returns not-ready outside an ad or while the duration is unknown (zero or less).
                // Otherwise it reports position over duration; for example, 5000 ms into a 30000
                // ms ad gives an update of 5000 of 30000.
                if (!isAdDisplayed || videoPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
            }

            @Override
            public int getVolume() {
                // A fixed volume of 100, whatever the device's volume is.
                return 100;
            }
        };
        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // The reverse of getAdProgress: while an ad shows, content reports not-ready, so
                // ad time is never counted as content time.
                if (isAdDisplayed || videoPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
            }
        };
        // Player events reach the SDK only while an ad is displayed. Outside an ad, they are
        // dropped, except completion.
        videoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onPlay(currentAd);
                    }
                }
            }

            @Override
            public void onPause() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onPause(currentAd);
                    }
                }
            }

            @Override
            public void onResume() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onResume(currentAd);
                    }
                }
            }

            @Override
            public void onError() {
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onError(currentAd);
                    }
                }
            }

            @Override
            public void onCompleted() {
                // The same completion event ends the ad for the SDK, or it reports the content's
                // end, depending on the flag.
                if (isAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                        callback.onEnded(currentAd);
                    }
                } else if (onContentCompleteListener != null) {
                    onContentCompleteListener.onContentComplete();
                }
            }
        });
    }

    public void setOnContentCompleteListener(final OnContentCompleteListener listener) {
        onContentCompleteListener = listener;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }

    public boolean isAdDisplayed() {
        return isAdDisplayed;
    }

    /**
     * Pauses the player without changing isAdDisplayed, so an ad being shown stays in the ad
     * state.
     */
    public void pause() {
        videoPlayer.pause();
    }

    /**
     * Pauses what this player shows before an ad plays.
     */
    public void pauseContentForAdPlayback() {
        videoPlayer.pause();
    }

    /**
     * Ends the ad's playback on this player; the content goes on in the activity's VideoView.
     */
    public void resumeContentAfterAdPlayback() {
        // The flag is cleared before stopping, so player events from here on are treated as
        // content rather than sent to the SDK.
        isAdDisplayed = false;
        currentAd = null;
        videoPlayer.stopPlayback();
    }
}
