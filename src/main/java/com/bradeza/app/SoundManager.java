/*
 * Plays sound resources through MediaPlayer handles, with at most one handle tracked in
 * currentPlayback. A handle starts only when the ringer is in normal mode and the current sound
 * does not have a higher priority; a current sound of equal or lower priority is stopped. An
 * app_background local broadcast stops the current sound. A stopped handle re-prepares
 * asynchronously so it can play again.
 */
package com.bradeza.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@SuppressWarnings({"ParameterCanBeLocal", "InnerClassTooDeeplyNested", "FieldCanBeLocal", "MismatchedReadAndWriteOfArray", "ButtonGroup", "unused"})
public class SoundManager {
    protected final Application application;
    protected PlaybackHandle currentPlayback;
    protected final ClientLogic clientLogic;

    private BroadcastReceiver playbackEndedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads currentPlayback once, so it cannot become null between the check and stop.
            PlaybackHandle playback = currentPlayback;
            if (playback != null) {
                playback.stop();
            }
        }
    };

    SoundManager(Application application, ClientLogic clientLogic) {
        this.application = application;
        this.clientLogic = clientLogic;
        LocalBroadcastManager.getInstance(CPApp.getInstance()).registerReceiver(this.playbackEndedReceiver, new IntentFilter("app_background"));
    }

    public PlaybackHandle createPlayback(int resourceId, int priority, boolean isLooping) {
        return new PlaybackHandle(resourceId, priority, isLooping);
    }

    // true when the ringer is not in normal mode (silent or vibrate)
    public boolean isAudioEnabled() {
        AudioManager audioManager = (AudioManager) this.application.getSystemService(Context.AUDIO_SERVICE);
        return (audioManager != null) && (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
    }

    public class PlaybackHandle {
        private MediaPlayer mediaPlayer;
        private boolean playRequested = false;
        private int priority;

        PlaybackHandle(int resourceId, int priority, boolean isLooping) {
            this.priority = priority;
            try {
                // create returns an already prepared player or null. A null makes setLooping
                // throw, which leaves a handle whose play always returns false. onPrepared fires
                // only for the prepareAsync calls made in stop.
                this.mediaPlayer = MediaPlayer.create(SoundManager.this.application, resourceId);
                this.mediaPlayer.setLooping(isLooping);
                MediaPlayerEventHandler handler = new MediaPlayerEventHandler();
                this.mediaPlayer.setOnPreparedListener(handler);
                this.mediaPlayer.setOnCompletionListener(handler);
                this.mediaPlayer.setOnErrorListener(handler);
            } catch (Exception e) {
                this.mediaPlayer = null;
            }
        }

        public boolean play() {
            // Set before any check. If play runs while the player is still re-preparing, start
            // throws, and onPrepared then retries the play.
            this.playRequested = true;

            if ((mediaPlayer == null) || SoundManager.this.isAudioEnabled()) {
                return false;
            }

            boolean canPlay = true;

            // Example: a handle of priority 3 loses to a current sound of priority 5 and returns
            // false. At priority 5 or above it stops the current sound and takes over. Calling
            // play on the current handle restarts it from the beginning.
            PlaybackHandle currentPlayback = SoundManager.this.currentPlayback;
            if ((currentPlayback != null) && (currentPlayback != this)) {
                if (currentPlayback.priority > this.priority) {
                    canPlay = false;
                } else {
                    currentPlayback.stop();
                }
            }

            if (canPlay) {
                SoundManager.this.currentPlayback = this;
                try {
                    this.mediaPlayer.seekTo(0);
                    this.mediaPlayer.start();
                } catch (IllegalStateException e) {
                    canPlay = false;
                    Logging.noOpString("Better MediaPlayer state managements");
                    if (Constants.isDebug()) {
                        Logging.reportWarningThrowable(e, "invalid seekTo or start");
                    }
                }
            }

            return canPlay;
        }

        public void stop() {
            this.playRequested = false;
            if (this.mediaPlayer != null) {
                try {
                    this.mediaPlayer.stop();
                    // prepareAsync makes the stopped player startable again. playRequested was
                    // cleared first, so the resulting onPrepared does not restart it.
                    this.mediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    Logging.noOpString("Better MediaPlayer state managements");
                    if (Constants.isDebug()) {
                        Logging.reportWarningThrowable(e, "invalid stop");
                    }
                }
                if (this == SoundManager.this.currentPlayback) {
                    SoundManager.this.currentPlayback = null;
                }
            }
        }

        @Override
        protected void finalize() throws Throwable
        {
            release();
        }

        /**
         * Stops first, so currentPlayback no longer points here once the player is released.
         * finalize also calls this.
         */
        public void release() {
            if (this.mediaPlayer != null) {
                stop();
                this.mediaPlayer.release();
            }
        }

        class MediaPlayerEventHandler implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (PlaybackHandle.this.playRequested) {
                    PlaybackHandle.this.play();
                }
            }

            @Override
            public void onCompletion(MediaPlayer player) {
                PlaybackHandle playback = PlaybackHandle.this;
                // Clearing the slot when a sound ends lets lower-priority sounds play afterwards.
                if (SoundManager.this.currentPlayback == playback) {
                    SoundManager.this.currentPlayback = null;
                }
            }

            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Logging.reportError("Sound Error: %s, what=%d, extra=%d", player, what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion, and currentPlayback is left as it was.
                return true;
            }
        }
    }
}
