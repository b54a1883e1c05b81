/*
 * Wraps a VideoView as the VideoPlayer for IMA ads and turns its playback into PlayerCallback
 * events. The constructor's listeners forward completion and errors. play, pause and stopPlayback
 * forward to the VideoView and keep the paused flag, which decides whether the next play reports
 * onPlay or onResume.
 */
package com.bradeza.cptv.googleimadfp;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The VideoView that plays IMA ads in the CPTV screen (id sampleVideoPlayer of cptv_home_view).
 */
public class SampleVideoPlayer extends VideoView implements VideoPlayer {

    /**
     * Callbacks are kept in the order added, and duplicates are kept too, so a callback added
     * twice hears every event twice.
     */
    private final List<PlayerCallback> callbacks = new ArrayList<PlayerCallback>();
    private boolean paused = false;

    public SampleVideoPlayer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                for (PlayerCallback callback : callbacks) {
                    callback.onCompleted();
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                for (PlayerCallback callback : callbacks) {
                    callback.onError();
                }
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
    }

    @Override
    public void play() {
        start();
        for (PlayerCallback callback : callbacks) {
            // paused still holds its pre-play value here and is reset only after the loop, so
            // every callback gets the same event: onResume after pause(), onPlay otherwise.
            if (paused) {
                callback.onResume();
            } else {
                callback.onPlay();
            }
        }
        paused = false;
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        for (PlayerCallback callback : callbacks) {
            callback.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // The reset makes the first play after a stop report onPlay instead of onResume.
        paused = false;
    }

    @Override
    public void addPlayerCallback(final PlayerCallback callback) {
        callbacks.add(callback);
    }
}
