package com.bradeza.cptv.googleimadfp;

/**
 * A video player that the IMA ad playback drives: it plays the ad's media and reports playback
 * to the callbacks added to it.
 */
public interface VideoPlayer {

    /**
     * Playback events of the player.
     */
    interface PlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onError();

        void onCompleted();
    }

    void play();

    void pause();

    void stopPlayback();

    int getCurrentPosition();

    int getDuration();

    void setVideoPath(String videoUrl);

    void addPlayerCallback(PlayerCallback callback);
}
