/*
 * Runs a reward video screen that alternates between an ad and a content video, then shows a
 * preview with a countdown before the next round. Two state fields drive playback: cptvStatus
 * records what the screen shows and videoStatus tracks the VideoView's preparation, and the ad,
 * media-player and timer callbacks all read and change them. An ad round starts in loadAd, which
 * builds an ad view for the current provider. A failure moves through the provider list in
 * tryNextProvider, and a completed ad calls postVideoWatched and fires a tracking pixel before
 * playVideo starts the content. When the content ends, the preview shows goal progress, prepares
 * the next video and preloads an ad, and the countdown or a tap on the message box resumes the
 * cycle.
 */
package com.bradeza.cptv;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.bradeza.app.CPMixPanel;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.SoundManager;
import com.bradeza.app.data.CPTV_Ad_Provider;
import com.bradeza.app.data.CP_Tv;
import com.bradeza.app.data.CP_TvVideo;
import com.bradeza.app.data.Templates;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.ui.AnimatedContentView;
import com.bradeza.app.ui.SexyDialog;
import com.bradeza.cptv.googleimadfp.SampleVideoPlayer;
import com.nortafen.ImageManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Registers itself as the click listener for the details text, message box and back-to-list
 * layout, and acts on those clicks only while the preview is showing.
 */
public class CptvHomePageActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "CPTV." + CptvHomePageActivity.class.getSimpleName();

    /**
     * Bound to the loading_video view and brought to the front of videoLayout in bindViews; only
     * showLoadingText and hideLoadingText change it, through runOnUiThread.
     */
    protected TextView loadingText;
    /**
     * Nothing in this class assigns it; stopVideoMonitor shuts it down only when it is non-null
     * and still running.
     */
    protected ScheduledExecutorService videoMonitor;

    private ViewGroup videoLayout;
    private VideoView videoView;
    private ProgressBar videoProgress;

    /**
     * The ad view for the provider now being tried. Listener callbacks compare the reporting view
     * with it before changing the screen. initAdView replaces it, and it is set to null when the
     * provider list runs out or the user leaves for the list.
     */
    private AbstractCpTvAdView currentAdView;
    private SampleVideoPlayer sampleVideoPlayer;
    /**
     * Provider list from the client state's TV data, read in onCreate and again after each posted
     * watch; providerIndex points into it.
     */
    private List<CPTV_Ad_Provider> adProviders;
    private RelativeLayout rootLayout;

    private TextView timerText;
    private ImageView thumbnailView;
    private RelativeLayout backToVideoListLayout;
    private TextView detailsText;
    private ProgressBar progressBar;

    private RelativeLayout messageBox;
    private TextView messageText;

    /**
     * detailsOpen keeps the countdown's finish from resuming playback while the details dialog is
     * up; timerRunning keeps tryNextProvider from starting the content while the preview countdown
     * is still going.
     */
    private boolean detailsOpen = false;
    private boolean timerRunning = false;
    private boolean autoPlay = true;
    /**
     * Countdown length in seconds for the preview, read from the TV timeout in updateTimeout, with
     * 5 used for zero or negative values.
     */
    private int timeoutSeconds = 0;
    /**
     * Position passed to getNextTvVideo. It starts from the intent's index extra, moves forward by
     * one each time a video is taken, and wraps to 0 at the end of the list.
     */
    private int videoIndex = 0;
    protected String adSourceName = "Doubleclick";
    protected String videoSection = "ScreenPlay";
    private CP_Tv cpTv;
    /**
     * Screen state. playVideo sets SHOWING_VIDEO and showPreview sets SHOWING_PREVIEW. onPause
     * sets SHOWING_LOADING when an ad view exists, so that onResume loads a fresh ad.
     */
    private Cptv_Status cptvStatus;
    protected boolean isActive = false;
    /**
     * Preparation state of the VideoView. prefetchVideoWithUrl sets PREFETCH, onPrepared sets
     * READY and then PLAYING if the screen shows video, completion sets COMPLETED and an error
     * sets ERROR. playVideo starts the player directly only from READY.
     */
    public enum Video_Status {

        VIDEO_NONE("none"),
        VIDEO_PREFETCH("prefetch"),
        VIDEO_READY("ready"),
        VIDEO_PLAYING("playing"),
        VIDEO_COMPLETED("completed"),
        VIDEO_ERROR("error");

        private String label = null;

        /**
         * Labels are stored upper-cased, so VIDEO_READY carries READY; they are read only for log
         * messages.
         */
        Video_Status(String label) {
            this.label = label.toUpperCase();
        }
        ;
    }

    private Video_Status videoStatus;
    protected String videoKey;
    private ArrayList<CP_TvVideo> videos;
    protected CP_TvVideo currentVideo = null;
    protected String sessionId = null;
    /**
     * The video after currentVideo, looked up in updateVideoIndex; showPreview shows its thumbnail
     * and leaves the screen when it is null.
     */
    private CP_TvVideo nextVideo;
    private ImageManager imageManager;
    private CountDownTimer countDownTimer;
    private SoundManager.PlaybackHandle winSound;


    /**
     * VideoView position in milliseconds, saved when the activity pauses during playback;
     * playVideo seeks to it when the video has to be prepared again, then zeroes it.
     */
    private int savedPosition = 0;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there; it is used to retry the next provider after an ad failure.
     */
    private Handler mainHandler = new Handler();
    private SafeHandler safeHandler = new SafeHandler(CptvHomePageActivity.class.getCanonicalName());
    /**
     * The entry at providerIndex in adProviders, or null when the list is empty. playVideo and
     * each posted watch reset it to the first entry.
     */
    private CPTV_Ad_Provider currentProvider = null;
    private int providerIndex = 0;


    /**
     * Runs when the content video ends. It logs the end event, switches to the preview (which
     * picks the next video and preloads its ad), starts the countdown and rewinds the player.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            CptvEventManager.addEvent(currentVideo, CptvEventManager.CptvEvent.VIDEO_END, "title:-" +currentVideo.getName());
            Logging.debug(TAG, "MediaPlayer.OnCompletionListener::onCompletion()", new Object[0]);
            videoLayout.setVisibility(View.GONE);
            showPreview();
            startTimer();
            // Zeroed before the seek, so a later playVideo does not resume the finished video from
            // its end.
            savedPosition = 0;
            videoView.seekTo(savedPosition);
            videoView.setVisibility(View.INVISIBLE);
            // Set last, because showPreview has just marked the next video as PREFETCH; the status
            // stays COMPLETED until onPrepared reports READY.
            videoStatus = Video_Status.VIDEO_COMPLETED;
        }
    };

    /**
     * Fires when the VideoView has prepared the URL set by prefetchVideoWithUrl. Playback starts
     * here only if the screen is already in SHOWING_VIDEO; otherwise the READY status lets a later
     * playVideo start it at once.
     */
    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            Logging.debug(TAG, "MediaPlayer.OnPreparedListener::onPrepared(), cState=" + String.valueOf(cptvStatus), new Object[0]);
            videoStatus = Video_Status.VIDEO_READY;
            CptvEventManager.addEvent(currentVideo, CptvEventManager.CptvEvent.VIDEO_READY, "title:-" +currentVideo.getName());
            hideLoadingText();
            if (cptvStatus == Cptv_Status.SHOWING_VIDEO) {
                Logging.debug(TAG, "MediaPlayer.OnPreparedListener::onPrepared(), starting video", new Object[0]);
                videoView.setVisibility(VideoView.VISIBLE);
                videoView.start();
                videoStatus = Video_Status.VIDEO_PLAYING;
                CptvEventManager.addEvent(currentVideo, CptvEventManager.CptvEvent.VIDEO_START, "title:-" +currentVideo.getName());

            } else {

                Logging.debug(TAG, "MediaPlayer.OnPreparedListener::onPrepared(), cState!=SHOWING_VIDEO", new Object[0]);
            }

        }
    };
    /**
     * Treats a player error like a finished video, but without the end event: it records ERROR,
     * shows the preview for the next video and starts the countdown.
     */
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int whatType, int extraCode) {
            Logging.debug(TAG, "MediaPlayer.OnErrorListener::onError(whatType:" + whatType + ",extraCode:" + extraCode + ") - entered ", new Object[0]);
            videoStatus = Video_Status.VIDEO_ERROR;
            showPreview();
            startTimer();
            CptvEventManager.addEvent(currentVideo, CptvEventManager.CptvEvent.VIDEO_ERROR, "whatType:" + whatType+ ",extraCode:" +extraCode);

            return true;    // Indicate that we handled this error
        }
    };

    /**
     * Handles the response to a posted watch. It reloads the TV data, sends a points event when
     * the watched count has reached the goal, and resets currentProvider to the first provider of
     * the refreshed list.
     */
    private final NetworkTask.Listener videoWatchedListener = new NetworkTask.Listener(safeHandler) {
        @Override
        public void onSuccess(NetworkTask.Result result) {
            cpTv = ClientLogic.getClientState().getTv();
            // The goal may arrive as a decimal string: "5.0" is parsed through Double and
            // truncated to 5, while "5" is parsed as an integer. Other non-numeric text throws
            // NumberFormatException.
            int pointsRemaining = cpTv.getVideoGoal().contains(".") ? Double.valueOf(cpTv.getVideoGoal()).intValue() : Integer.valueOf(cpTv.getVideoGoal());
            int pointsPerVideo = Integer.valueOf(cpTv.getPointsPerReward());
            int goalTarget = Integer.valueOf(cpTv.getVideosWatched());
            // Both sides are multiplied by the points per video, so with a non-zero value this
            // holds only when the watched count equals the goal. For example, goal 5, 5 watched
            // and 2 points each gives 10 == 10.
            if(goalTarget*pointsPerVideo == pointsRemaining*pointsPerVideo) {
                CPMixPanel.trackPoints(CPMixPanel.Events.VIDEO.toString(), Long.valueOf(pointsPerVideo));
            }
            adProviders = ClientLogic.getClientState().getTv().getAdProviders();
            Logging.debug(TAG, "videoWatchedListener.OnSuccess:size" + adProviders.size(), new Object[0]);
            // An empty list leaves currentProvider null, so the next initAdView creates no view
            // and returns false.
            if (adProviders.size() > 0) {
                currentProvider = adProviders.get(0);
            } else {
                currentProvider = null;
            }
        }

    };


    /**
     * Receives events from every ad view this activity creates. A callback changes cptvStatus or
     * starts playback only when the reporting view is still currentAdView, since an older view can
     * report after a newer one has replaced it.
     */
    private CptvAdViewListener adViewListener = new CptvAdViewListener() {
        private final String tag = "CPTV.CptvHomePageActivity$CptvAdViewListener";

        @Override
        public void onAdReady(final AbstractCpTvAdView adView) {
            String methodName = "adLoadedSuccessfully(" + adView.getClass().getSimpleName() + ") - ";

            Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", "CptvListener." + methodName + "AdView Loaded Successfully for %s-%s", new Object[]{adView.adProvider.getProvider().getKey(), adView.adProvider.getTag()});

            // An ad that loads while the screen waits for one (loading, or after a failure) is
            // shown at once. One that loads during the preview, as after showPreview's
            // loadAd(false), is only marked AD_READY_TO_PLAY, so resumeVideo can show it when the
            // countdown ends or the user taps.
            if (currentAdView != null) {
                if (currentAdView.equals(adView)) {

                    Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "cstate  " + cptvStatus.label, new Object[0]);
                    if (cptvStatus.equals(Cptv_Status.SHOWING_LOADING) || cptvStatus.equals(Cptv_Status.SHOWING_AD_FAILED)) {

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "calling cptvAdView.showAd()", new Object[0]);
                                currentAdView.showAd();
                            }
                        });
                    } else {
                        Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "AdView Not Playing, but setting it ready to Play", new Object[0]);

                        currentAdView.adStatus = AbstractCpTvAdView.Ad_Status.AD_READY_TO_PLAY;
                    }
                } else {
                    Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "current cptvAdView =%s adView=%s", new Object[]{currentAdView.getClass().toString(), adView.getClass().toString()});
                }
            } else {
                Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "cptvAdView is null", new Object[0]);
            }
        }

        @Override
        public void onAdPlaying(final AbstractCpTvAdView adView) {
            String methodName = "adStartedPlaying(" + adView.getClass().getSimpleName() + ") - ";

            Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", "CptvListener." + methodName + "AdView Started for %s-%s", new Object[]{adView.adProvider.getProvider().getKey(), adView.adProvider.getTag()});

            Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "stopping ad timeout timer", new Object[0]);

            // Stopped before the current-view check, so this also happens for a stale view that
            // starts playing.
            adView.stopFetchAdTimeoutTimer();

            // Only the current view moves the screen to SHOWING_AD. The view changes go through
            // runOnUiThread, which runs them at once on the main thread or posts them there
            // otherwise.
            if (adView == currentAdView) {
                cptvStatus = Cptv_Status.SHOWING_AD;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "hiding progress view", new Object[0]);
                        videoView.setVisibility(View.VISIBLE);
                        hideVideoProgress();
                    }
                });


            } else {
                Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "current cptvAdView = %s adView = %s", new Object[]{(currentAdView != null) ? currentAdView.getClass().toString() : "null", adView.getClass().toString()});
            }
        }

        // Credits the watch for any completed view, current or not. It builds the network label,
        // passes the accumulated metadata to postVideoWatched, clears that metadata and fires the
        // tracking pixel, and only then decides whether to start the content.
        @Override
        public void onAdCompleted(final AbstractCpTvAdView adView) {
            String methodName = "adViewComplete(" + adView.getClass().getSimpleName() + ") - ";
            Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", "CptvListener." + methodName + "AdView Completed for %s-%s", new Object[]{adView.adProvider.getProvider().getKey(), adView.adProvider.getTag()});


            Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", "adViewComplete() - setting result to AD_COMPLETED", new Object[0]);

            adView.stopAd();

            // The label is the lower-cased provider key, plus "-" and the tier when the view has
            // one: key "Abc" with tier "2" gives "abc-2". It stays "unknown" when the provider or
            // its key is missing.
            String network = "unknown";
            if (adView.adProvider.getProvider() != null && adView.adProvider.getProvider().getKey() != null) {
                network = adView.adProvider.getProvider().getKey().toLowerCase();
                if (adView.tierId != null) {
                    network += ("-" + adView.tierId);
                }
            } else {
                Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", "adViewComplete() - current cptvAdView =%s adView=%s", new Object[]{currentAdView.getClass().toString(), adView.getClass().toString()});
            }
            Logging.verbose("CPTV.CptvHomePageActivity$CptvAdViewListener", "adViewComplete() - POSTING VIDEO WATCH FOR " + network, new Object[0]);

            ClientLogic.getDefault().postVideoWatched(network, videoSection, videoKey, currentVideo.getMetadata(), currentVideo.getUuid().toString(), videoWatchedListener);
            currentVideo.getMetadata().clear();

            reportVideoWatch(network);

            // Playback is left alone when there is no current view or the completed view is stale.
            // It is also skipped for an AdColonyAdView; any other current view goes straight on to
            // the content video.
            if (currentAdView == null) {
                Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "cptvAdView is null", new Object[0]);
            } else if (currentAdView != adView) {
                Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "Not Equal, cptvAdView = %s adView = %s", new Object[]{currentAdView.getClass().toString(), adView.getClass().toString()});
            } else if (currentAdView instanceof AdColonyAdView) {
                Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", methodName + "ad view is AdColonyAdView, so will not 'playVideo()'", new Object[0]);
            } else {
                playVideo();
            }


        }

        // Records the failure time and reason in the ad's parameters, adds them to the video
        // metadata and force-stops the view. If the view is still current, it marks the screen
        // SHOWING_AD_FAILED and moves on to the next provider.
        @Override
        public void onAdFailed(final AbstractCpTvAdView adView, final String reason) {
            String methodName = "adLoadFailed(" + adView.getClass().getSimpleName() + ") - ";

            Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", "CptvListener." + methodName + "AdView Load failed for %s-%s, reason =%s", new Object[]{adView.adProvider.getProvider().getKey(), adView.adProvider.getTag(), reason});
            // The pattern gives whole seconds and a numeric zone offset such as +0100; no time
            // zone is set, so SimpleDateFormat formats in the device's default zone.
            SimpleDateFormat utcMillisecondsTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            String currentTime=utcMillisecondsTimeFormat.format(new Date());

            adView.adParams.put("response_dtime",currentTime);
            // The reason joins the view's class name and the given reason with "||", for example
            // "SomeAdView||timeout".
            adView.adParams.put("reason", adView.getClass().getSimpleName() + "||" + reason);
            // The failure details build up in the video metadata until the next posted watch sends
            // them and clears them.
            currentVideo.getMetadata().add(adView.adParams);
            adView.forceStop();

            if (adView == currentAdView) {
                cptvStatus = Cptv_Status.SHOWING_AD_FAILED;
                // Posted to the main handler rather than called directly, so tryNextProvider runs
                // on the main thread after this callback has returned.
                mainHandler.post(new Runnable() {
                    public void run() {
                        Logging.debug("CPTV.CptvHomePageActivity$CptvAdViewListener", "adLoadFailed() - trying Next provider", new Object[0]);
                        tryNextProvider();
                    }
                });
            }

        }
    };


    /**
     * Starts the preview countdown. Each tick writes the remaining seconds to timerText, and the
     * finish resumes playback unless the details dialog is open. The timer is built on the first
     * call with the timeoutSeconds value of that moment; later calls reuse it and only restart it.
     */
    private void startTimer() {

        if (this.countDownTimer == null) {
            Logging.debug(TAG, "startTimer() - timeout timer " + this.timeoutSeconds, new Object[0]);
            this.countDownTimer = new CountDownTimer((long) (this.timeoutSeconds * 1000), 1000L) {
                public void onFinish() {
                    timerRunning = false;
                    Logging.debug(TAG, "startTimer().CountDownTimer", new Object[0]);
                    if (!detailsOpen) {
                        resumeVideo();
                    }
                }

                public void onTick(long millisUntilFinished) {
                    // Remaining whole seconds, rounded down: 4999 ms left shows " :4".
                    int passedTime = (int) (millisUntilFinished / 1000L);
                    timerText.setText(" :" + String.valueOf(passedTime));
                    Logging.debug(TAG, "startTimer().CountDownTimer - passed time timer " + passedTime, new Object[0]);
                }
            };

        }
        this.countDownTimer.start();
        timerRunning = true;

    }


    /**
     * Drops the current ad view and tries the next available provider. When none is left, it
     * returns to the first index and, unless the preview countdown is still running, posts a watch
     * with no network plus any stored failure metadata, then plays the content without an ad.
     */
    private void tryNextProvider() {
        String methodName = "tryNextProvider";

        if (currentAdView != null) {
            currentAdView.stopAd();
        }

        // The screen goes back to loading before the next ad is requested, so an onAdReady from
        // the new view shows it straight away.
        cptvStatus = Cptv_Status.SHOWING_LOADING;
        if (advanceProvider()) {
            showVideoProgress();

            loadAd(true);
        } else {
            // Back to the first index for the next round; currentAdView is cleared so that
            // resumeVideo loads a new ad rather than waiting on a dead view.
            providerIndex = 0;
            currentAdView = null;

            // While the countdown runs, the preview stays up; when it ends, resumeVideo finds no
            // ad view and calls loadAd again.
            if (timerRunning) {
                Logging.debug(TAG, "showing Nothing, waiting for the timer to expire", new Object[0]);
            } else {
                Logging.debug(TAG, methodName, new Object[0]);
                // A watch is still posted, with a null network, so the failure metadata gathered
                // from the providers is sent before the content plays.
                ClientLogic.getDefault().postVideoWatched(null, videoSection, videoKey, currentVideo.getMetadata(), currentVideo.getUuid().toString(), videoWatchedListener);
                currentVideo.getMetadata().clear();
                playVideo();
            }


        }
    }


    /**
     * Fills the goal progress bar and message from the TV data, with the bar's maximum and
     * progress both scaled by the points per video. For goal 5, 2 points per video and 3 watched,
     * the bar shows 6 of 10 and the message reads "You're 2 videos away from earning!", with the
     * count coloured by the HTML font tag.
     */
    private void updateProgress() {

        int pointsTotal;
        if (cpTv.getVideoGoal().contains(".")) {
            pointsTotal = Double.valueOf(cpTv.getVideoGoal()).intValue();
        } else {
            pointsTotal = Integer.valueOf(cpTv.getVideoGoal());
        }
        int pointsPerVideo = Integer.valueOf(cpTv.getPointsPerReward());
        int pointsMax = pointsTotal * pointsPerVideo;
        int pointsRemaining = Integer.valueOf(cpTv.getVideosWatched());
        int pointsActual = pointsRemaining * pointsPerVideo;
        progressBar.setMax(pointsMax);
        progressBar.setProgress(pointsActual);
        String message = "Congrats, you just collected a point!";
        // Reaching the goal shows the congratulation text. The win sound plays only when a video
        // is worth points, and the text states the number of points when it is more than one.
        if (pointsActual == pointsMax) {
            if (pointsPerVideo > 0) {
                if (pointsPerVideo > 1) {
                    message = "Congrats, you just collected " + pointsPerVideo + " points!";
                }
                winSound.play();
            }
            messageText.setText(message);
        } else if (pointsTotal - pointsRemaining == 0) {
            messageText.setText("Keep watching to earn");
        } else {
            StringBuilder htmlSB = new StringBuilder();
            htmlSB.append("You're ");
            htmlSB.append("<font color='");
            htmlSB.append("#00B0C3");
            htmlSB.append("'>");
            int countDown = (pointsTotal - pointsRemaining);
            htmlSB.append(countDown);
            htmlSB.append("</font>");
            htmlSB.append(" video");
            if (countDown > 1) {
                htmlSB.append("s");
            }

            htmlSB.append(" away from earning!");

            String result = htmlSB.toString();
            Spanned sp = null;
            sp = Html.fromHtml(result);
            messageText.setText(sp, TextView.BufferType.SPANNABLE);
        }
    }


    /**
     * Non-numeric timeout text throws NumberFormatException; zero or negative values become 5
     * seconds.
     */
    private void updateTimeout() {
        this.timeoutSeconds = Integer.valueOf(cpTv.getTimeout());
        if (this.timeoutSeconds <= 0) {
            this.timeoutSeconds = 5;
        }
        timerText.setText(String.valueOf(this.timeoutSeconds));

    }

    /**
     * Takes the video at videoIndex as currentVideo, stores it in ClientState, advances and wraps
     * the index, then looks up nextVideo at the new index. With 3 videos and index 2, the lookup
     * for 2 becomes current, the index becomes 3 and wraps to 0, and nextVideo is read at 0. An
     * empty or missing list leaves every field unchanged.
     */
    private void updateVideoIndex() {
        Logging.trace(TAG, "updateVideoIndex() - entered");
        this.videos = ClientLogic.getClientState().getTvVideos();
        if (this.videos != null && this.videos.size() != 0) {
            // currentVideo is replaced and stored even when the lookup returns null; the index,
            // key and section move only for a non-null video.
            this.currentVideo = ClientLogic.getDefault().getNextTvVideo(videoIndex);
            ClientState.getInstance().setTvVideo(currentVideo);
            if (currentVideo != null) {
                this.videoIndex++;
                this.videoKey = currentVideo.getContentId();
                this.videoSection = currentVideo.getContentProvider();
            }

            if (this.videoIndex >= this.videos.size() || this.videoIndex < 0) {
                this.videoIndex = 0;
            }

            this.nextVideo = ClientLogic.getDefault().getNextTvVideo(videoIndex);

        }
    }

    /**
     * Switches to the preview. It refreshes the TV data, timeout and progress, moves to the next
     * video, shows nextVideo's thumbnail and starts preparing currentVideo, then requests an ad
     * with no fallback so a ready ad waits for resumeVideo. With no next video, it shows a popup
     * and finishes the activity.
     */
    private void showPreview() {
        this.cptvStatus = Cptv_Status.SHOWING_PREVIEW;
        cpTv = ClientLogic.getClientState().getTv();
        if (timerText != null) {
            updateTimeout();
        }
        if (progressBar != null) {
            updateProgress();
        }
        updateVideoIndex();
        if (nextVideo != null) {
            thumbnailView.setTag(nextVideo.getThumbUrl());
            imageManager.displayImage(nextVideo.getThumbUrl(), thumbnailView, R.color.transparent);
        } else {
            ClientLogic.getDefault().showInfoPopupWithButtons("Whoops!", "There are currently no videos, please check back later.", "OK", null);
            finish();
        }
        this.messageBox.setVisibility(View.VISIBLE);
        Logging.debug(TAG, "current video is %s and url is %s", new Object[]{this.currentVideo.toString(), this.currentVideo.getUrl()});
        prefetchCurrentVideo();
        // false keeps a failed ad view init from walking the provider list during the preview.
        loadAd(false);
        videoLayout.setVisibility(View.GONE);

    }

    /**
     * Acts only on request code 1. Result 2 is ignored and 3 and 4 turn autoPlay on and off.
     * Result 5 returns result 1 to the caller, stops the ad and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final int LEAVE_TV = 5;
        final int RESUME_TIMER = 3;
        final int PAUSE_TIMER = 4;
        final int DETAILS = 2;

        if (requestCode != 1) {
        } else if (resultCode == DETAILS) {
        } else {
            if (resultCode == RESUME_TIMER) {
                this.autoPlay = true;
            } else if (resultCode == PAUSE_TIMER) {
                this.autoPlay = false;
            } else if (resultCode == LEAVE_TV) {
                setResult(1);
                if(currentAdView != null) {
                    currentAdView.stopAd();
                }
                finish();
            }
        }
    }

    /**
     * Logs the event, reports result 1 to the caller and stops the current ad. The ad view also
     * gets the back press before the default handling closes the activity.
     */
    public void onBackPressed() {
        CptvEventManager.addEvent(currentVideo, CptvEventManager.CptvEvent.VIDEOS, "Android Back Button");
        setResult(1);
        if(currentAdView != null) {
            currentAdView.stopAd();
            currentAdView.backPressed();
        }
        super.onBackPressed();
    }

    /**
     * Clicks count only during the preview. The details text opens the dialog, the message box
     * skips the countdown and resumes, and the back-to-list layout stops the ad and closes with
     * result 1.
     */
    public void onClick(View view) {
        if (cptvStatus.equals(Cptv_Status.SHOWING_PREVIEW)) {
            if (view == detailsText) {
                showDetails();
            } else if (view == messageBox) {
                resumeVideo();

            } else if (view == backToVideoListLayout) {
                CptvEventManager.addEvent(currentVideo, CptvEventManager.CptvEvent.VIDEOS, "Back to Videos Button");
                setResult(1);
                if(currentAdView != null) {
                    currentAdView.stopAd();
                    currentAdView = null;
                }
                finish();
            }

        }
    }


    /**
     * Sets up the screen in this order: the layout and views, the win sound, the session id, the
     * current video handed over through ClientState, a one-time SDK initialisation per ad view
     * class, and the first provider. Playback itself starts in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Reset before this activity's own onStart, which the callbacks just registered count as
        // 1.
        activityDepth = 0;
        cptvStatus = Cptv_Status.SHOWING_LOADING;
        videoStatus = Video_Status.VIDEO_NONE;
        // Index of the video chosen on the list screen; it is advanced below once the current
        // video is known, so the next lookup starts after it.
        this.videoIndex = getIntent().getIntExtra(CpVideosListPage.indexExtraKey, 0);

        this.rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.cptv_home_view, null);
        if(rootLayout != null) {
            bindViews();
            setContentView(rootLayout);
        }
        winSound = ClientLogic.getDefault().getSoundManager().createPlayback(R.raw.tutorial_win, 12, false);


        // The session id is the creation time in milliseconds, written as a decimal string.
        sessionId = Long.toString(System.currentTimeMillis());

        //current video
        this.currentVideo = ClientState.getInstance().getTvVideo();
        if (currentVideo != null) {
            this.videoIndex++;
            this.videoKey = currentVideo.getContentId();
            this.videoSection = currentVideo.getContentProvider();
        }
        // Let each ad view class initialise its SDK once
        final HashMap<Class, Boolean> used = new HashMap<Class, Boolean>();
        // Each view class's static initialiseProvider(Activity) is found by reflection and called
        // with this activity. A class without the method is only logged, and an exception thrown
        // inside it is logged without stopping the loop.
        List<CPTV_Ad_Provider> adProviders = ClientState.getInstance().getTv().getAdProviders();
        for(CPTV_Ad_Provider provider:adProviders){
            CPTV_Ad_Provider.Ad_Provider ap = provider.getProvider();
            Class viewClass = ap.getViewClass();
            if(used.containsKey(viewClass)){continue;}
            used.put(viewClass, true);
            try {
                viewClass.getMethod("initialiseProvider", Activity.class).invoke(null, this);
            } catch (NoSuchMethodException nsme){
                Logging.warn(TAG, "onCreate() - No initialiseProvider method provided for "+ap.getKey(), new Object[0]);
            } catch (InvocationTargetException ite) {
                Logging.error(TAG, ite, "Exception - " + ite.getMessage(), new Object[0]);
            } catch (IllegalAccessException iae) {
                Logging.error(TAG, iae, "Exception - " + iae.getMessage(), new Object[0]);
            }
        }

        // An empty list leaves currentProvider null.
        this.adProviders = ClientLogic.getClientState().getTv().getAdProviders();
        if (this.adProviders.size() > 0) {
            this.currentProvider = this.adProviders.get(0);
        } else {
            this.currentProvider = null;
        }
    }

    /**
     * Undoes onCreate's screen-on flag and callback registration, so activity counting stops once
     * this screen is gone.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        super.onDestroy();
    }

    /**
     * Stops everything that should not run in the background. It cancels the countdown, pauses the
     * content or a playing ad, shuts down the monitor, saves the playback position and marks the
     * activity inactive, then flushes CPMixPanel.
     */
    protected void onPause() {
        super.onPause();

        if (this.currentVideo != null) {
            Logging.debug(TAG, "onPause() - currentVideo is %s and url is %s", new Object[]{currentVideo.toString(), currentVideo.getUrl()});
        } else {
            Logging.debug(TAG, "onPause() - currentVideo was null at this point", new Object[0]);
        }

        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            timerRunning = false;
        }

        if (cptvStatus == Cptv_Status.SHOWING_VIDEO) {
            this.videoView.pause();
        } else if (currentAdView != null) {
            if (currentAdView.adStatus == AbstractCpTvAdView.Ad_Status.AD_PLAYING) {
                // A playing ad is stopped and then paused, except for the Tremor provider, whose
                // ad is only paused.
                if (!currentProvider.getProvider().equals(CPTV_Ad_Provider.Ad_Provider.CPTV_TREMOR)) {
                    currentAdView.stopAd();
                }
                currentAdView.pauseAd();
            }
            // Any ad state becomes SHOWING_LOADING, so onResume requests a new ad instead of
            // continuing this one.
            cptvStatus = Cptv_Status.SHOWING_LOADING;
        }
        stopVideoMonitor();
        // Runs after the video was already paused above; while the status is SHOWING_VIDEO, it
        // still reads the current position.
        savePlayerState();
        isActive = false;
        CPMixPanel.flush();
    }

    /**
     * Marks the activity active and makes sure there is a current video, leaving with a popup if
     * none is found. Then it continues from the saved state: a loading screen requests a new ad, a
     * completed ad plays the content, and any other case moves to the next provider.
     */
    protected void onResume() {
        super.onResume();
        isActive = true;
        Logging.debug(TAG, "On Resume CptvHomePageActivity, cState =%s, vState=%s", new Object[]{cptvStatus.label, videoStatus.label});
        if (this.currentVideo != null) {
            Logging.debug(TAG, "onResume() - currentVideo is %s and url is %s", new Object[]{currentVideo.toString(), currentVideo.getUrl()});
        } else {
            Logging.debug(TAG, "onResume() - currentVideo was null at this point", new Object[0]);
            // With no video handed over, the next one is taken from the list.
            updateVideoIndex();
        }

        if (this.currentVideo == null) {
            Logging.debug(TAG, "onResume() - currentVideo was STILL null at this point; leaving activity", new Object[0]);
            ClientLogic.getDefault().showInfoPopupWithButtons("Whoops!", "There are currently no videos, please check back later.", "OK", null);
            finish();
        } else {
            if (cptvStatus.equals(Cptv_Status.SHOWING_LOADING) ) {

                showVideoProgress();
                loadAd(true);
            } else {
                if (currentAdView != null) {
                    if (currentAdView.adStatus == AbstractCpTvAdView.Ad_Status.AD_COMPLETED) {
                        playVideo();
                    } else {
                        Logging.debug(TAG, "onResume() - tryNextProvider()", new Object[0]);
                        tryNextProvider();
                    }
                } else {
                    Logging.debug(TAG, "onResume() - cptvAdView is null, so tryNextProvider()", new Object[0]);
                    tryNextProvider();
                }
            }
        }
    }


    /**
     * Moves to the next provider that reports itself available, skipping the others by recursion,
     * and returns false once the index passes the end. With providers A, B, C at index 0 and B
     * unavailable, B is skipped and C becomes current. The entry at index 0 is never checked here,
     * and on false currentProvider keeps the last provider it held.
     */
    private boolean advanceProvider() {
        this.providerIndex += 1;
        if (this.providerIndex < this.adProviders.size()) {
            this.currentProvider = this.adProviders.get(this.providerIndex);
            if (!this.currentProvider.getProvider().isAvailable()) {
                Logging.debug(TAG, " currentAdProvider = %s not supported for android.os.Build.VERSION.SDK_INT", new Object[]{this.currentProvider.getProvider().getKey()});
                return advanceProvider();
            }
            return true;
        }
        return false;
    }


    /**
     * Creates the ad view class that matches currentProvider, copies the tier tag onto it, runs
     * its initialiseAd and stamps adParams with the provider label and the request time. The new
     * view becomes currentAdView whether or not its init succeeded; with no provider, it returns
     * false and leaves currentAdView as it was.
     */
    private boolean initAdView() {
        Logging.info(TAG, "----- Ad init start -----", new Object[0]);
        boolean result = false;
        // The IMA player is hidden for every provider and shown again only for the IMA provider,
        // whose view is given that player as well as videoLayout.
        sampleVideoPlayer.setVisibility(View.INVISIBLE);
        if (currentProvider != null) {

            if (currentProvider.getTag() != null) {
                Logging.debug(TAG, " currentAdProvider = %s, tier =%s", new Object[]{currentProvider.getProvider().getKey(), currentProvider.getTag()});
            } else {
                Logging.debug(TAG, " currentAdProvider = %s", new Object[]{currentProvider.getProvider().getKey()});
            }

            AbstractCpTvAdView cptvAdView = null;
            if (currentProvider.getProvider().equals(CPTV_Ad_Provider.Ad_Provider.CPTV_TREMOR)) {
                cptvAdView = new TremorAdView(this, currentVideo, (RelativeLayout) videoLayout, adViewListener);
            } else if (currentProvider.getProvider().equals(CPTV_Ad_Provider.Ad_Provider.CPTV_YUME)) {
                cptvAdView = new YumeAdView(this, currentVideo, (RelativeLayout) videoLayout, adViewListener);
            } else if (currentProvider.getProvider().equals(CPTV_Ad_Provider.Ad_Provider.CPTV_LIVERAIL)) {
                cptvAdView = new LiverailAdView(this, currentVideo, (RelativeLayout) videoLayout, adViewListener);
            } else if (currentProvider.getProvider().equals(CPTV_Ad_Provider.Ad_Provider.CPTV_ADCOLONY)) {
                cptvAdView = new AdColonyAdView(this, currentVideo, (RelativeLayout) videoLayout, adViewListener);
            } else if (currentProvider.getProvider().equals(CPTV_Ad_Provider.Ad_Provider.CPTV_AERSERV)) {
                cptvAdView = new AerServAdView(this, currentVideo, (RelativeLayout) videoLayout, adViewListener);
            }else if (currentProvider.getProvider().equals(CPTV_Ad_Provider.Ad_Provider.CPTV_IMADFP)) {
                sampleVideoPlayer.setVisibility(View.VISIBLE);
                cptvAdView = new ImaAdView(this, currentVideo, videoLayout, sampleVideoPlayer,  adViewListener);
            } else if (currentProvider.getProvider().equals(CPTV_Ad_Provider.Ad_Provider.CPTV_SPOTX)) {
                cptvAdView = new SpotXAdView(this, currentVideo, (RelativeLayout) videoLayout, adViewListener);
            }

            if (currentProvider.getTag() != null) {
                cptvAdView.tierId = currentProvider.getTag();
                cptvAdView.adProvider.withTag(currentProvider.getTag());
            }

            result = cptvAdView.initialiseAd();
            String network = cptvAdView.adProvider.getProvider().getKey().toLowerCase();
            if (cptvAdView.tierId != null) {
                network += ("-" + cptvAdView.tierId);
            }
            cptvAdView.adParams.put("provider", network);
            // Same format as the failure timestamp, so request_dtime and response_dtime can be
            // compared.
            SimpleDateFormat utcMillisecondsTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            String currentTime=utcMillisecondsTimeFormat.format(new Date());
            cptvAdView.adParams.put("request_dtime",currentTime);
            Logging.info(TAG, "returned " + String.valueOf(result), new Object[0]);
            currentAdView = cptvAdView;
        }
        return result;
    }


    /**
     * Looks up every view in the inflated layout and wires the click handling. bringChildToFront
     * is applied to the progress bar and then to the loading text, so the text ends up on top; the
     * VideoView starts hidden and the loading text gone.
     */
    private void bindViews() {
        this.imageManager = new ImageManager(this, 200L);

        this.timerText = (TextView) this.rootLayout.findViewById(R.id.cptv_timer_text);
        this.thumbnailView = (ImageView) this.rootLayout.findViewById(R.id.cptv_video_thumbnail);
        this.detailsText = (TextView) this.rootLayout.findViewById(R.id.cptv_details);
        this.detailsText.setOnClickListener(this);
        this.backToVideoListLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.back_to_video_list_layout);
        if(backToVideoListLayout != null){
            this.backToVideoListLayout.setOnClickListener(this);
        }
        this.progressBar = (ProgressBar) this.rootLayout.findViewById(R.id.cptv_progress_bar);
        this.messageBox = (RelativeLayout) this.rootLayout.findViewById(R.id.cptv_message_box);
        if(messageBox !=null) {
            this.messageBox.setOnClickListener(this);
        }
        this.messageText = (TextView) this.rootLayout.findViewById(R.id.cptv_message);

        this.loadingText = (TextView) this.rootLayout.findViewById(R.id.loading_video);
        this.videoLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.video_layout);
        this.videoView = (VideoView) this.rootLayout.findViewById(R.id.videoView);
        this.sampleVideoPlayer = (SampleVideoPlayer) this.rootLayout.findViewById(R.id.sampleVideoPlayer);
        this.videoView.setVisibility(View.INVISIBLE);
        this.videoProgress = (ProgressBar) this.rootLayout.findViewById(R.id.video_progress);

        if (videoLayout != null && videoProgress != null) {
            videoLayout.bringChildToFront(videoProgress);
        }

        if (videoLayout != null && loadingText != null) {
            videoLayout.bringChildToFront(loadingText);
            loadingText.setVisibility(View.GONE);
        }

        if (videoLayout != null) {
            videoLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the loading text and, only while content is showing, records the position, pauses the
     * player and stops the monitor.
     */
    private void savePlayerState() {
        Logging.verbose(TAG, "LiveRailCptvVideoActivity::saveVideoPlayerPositionAndHideLoadingText() - entered", new Object[0]);
        hideLoadingText();

        if (cptvStatus.equals(Cptv_Status.SHOWING_VIDEO)) {
            Logging.verbose(TAG, "saveVideoPlayerPositionAndHideLoadingText() - calling videoView.pause()", new Object[0]);

            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            stopVideoMonitor();
        } else {
            Logging.verbose(TAG, "current State " + cptvStatus.toString(), new Object[0]);
        }
    }

    /**
     * Fills the cptv_details template into a header, body and button label and shows them in a
     * dialog. detailsOpen holds back the countdown's auto-resume while it is open; when the close
     * callback runs after the countdown has ended, playback resumes.
     */
    private void showDetails() {
        this.detailsOpen = true;
        Templates templates = ClientLogic.getClientState().getTemplates();
        Map<String, String> templateParams = Templates.buildBaseParams(ClientLogic.getClientState());
        String title = (String) templates.fillTemplate("cptv_details", templateParams).get("header");
        String message = (String) templates.fillTemplate("cptv_details", templateParams).get("body");
        String dismissBtn = (String) templates.fillTemplate("cptv_details", templateParams).get("button");
        final PopupDialogueInfo popupInfo = new PopupDialogueInfo(title, message, dismissBtn, PopupDialogueInfo.Type.INFO, new PopupDialogueInfo.Callback() {
            @Override
            public void onClosed(PopupDialogueInfo.HowClosed how) {
                detailsOpen = false;
                if (!timerRunning) {
                    resumeVideo();
                }
            }
        });
        final PopupDialogueInfo popupDialogueInfo = popupInfo;
        AnimatedContentView.setUserInteractionEnabled(true);
        CptvEventManager.addEvent(currentVideo, CptvEventManager.CptvEvent.DETAILS, message);
        SexyDialog.Builder builder = new SexyDialog.Builder(this);
        builder.setPopupInfo(popupInfo);
        builder.setPositiveButton(popupInfo.getButtonText(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    CptvEventManager.addEvent(currentVideo, CptvEventManager.CptvEvent.EXIT_DETAILS, popupInfo.getButtonText() + "button clicked");
                    if (popupDialogueInfo != null && popupDialogueInfo.callback != null) {
                        popupDialogueInfo.callback.onClosed(PopupDialogueInfo.HowClosed.OK);
                    }
                } catch (RuntimeException re) {
                    Logging.error(TAG, re, "Unable to dismiss %s dialogue - %s", new Object[]{popupInfo.getType(), re.getMessage()});
                }
            }
        });


        builder.create().show();

    }

    /**
     * Ends the preview and starts the next ad round: it cancels the countdown, shows the video
     * area and spinner and sets SHOWING_LOADING. A preloaded ad marked AD_READY_TO_PLAY is shown
     * now, and an ad view in any other state is left to report through the listener. With no ad
     * view, the video is prepared and a new ad is loaded with fallback.
     */
    private void resumeVideo() {

        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            timerRunning = false;
        }

        videoLayout.setVisibility(View.VISIBLE);
        showVideoProgress();


        cptvStatus = Cptv_Status.SHOWING_LOADING;

        if (currentAdView != null) {
            if (currentAdView.adStatus.equals(AbstractCpTvAdView.Ad_Status.AD_READY_TO_PLAY)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Logging.debug(TAG, "SHow Ad called from ShowNext Ad", new Object[0]);
                        currentAdView.showAd();
                    }
                });
            } else {
                Logging.debug(TAG, "Doing Nothing as AdState=%s", new Object[]{currentAdView.adStatus.toString()});
            }

        } else {
            prefetchCurrentVideo();
            Logging.debug(TAG, "current video is %s and url is %s", new Object[]{currentVideo.toString(), currentVideo.getUrl()});
            loadAd(true);
        }

    }

    /**
     * Replaces each template parameter found in the video URL with its value, without encoding.
     * Returns null when there is no current video, which prefetchCurrentVideo treats as nothing to
     * prepare.
     */
    protected String getVideoUrl() {
        Logging.debug(TAG, "entering getVideoUrl()", new Object[0]);
        if (this.currentVideo != null) {
            Map<String, String> params = Templates.buildVideoParams(ClientLogic.getClientState(), this.currentVideo);
            String result = this.currentVideo.getUrl();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (result.contains(entry.getKey())) {
                    result = result.replace(entry.getKey(), entry.getValue());
                }
            }
            Logging.debug(TAG, "entering getVideoUrl()" + result, new Object[0]);
            return result;
        }
        return null;
    }

    /**
     * The loading and progress helpers go through runOnUiThread because media and ad callbacks
     * call them.
     */
    protected void hideLoadingText() {
        runOnUiThread(new Runnable() {
            public void run() {
                loadingText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Unlike the loading-text helpers, this one checks for a missing progress view.
     */
    protected void hideVideoProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (videoProgress != null) {
                    videoProgress.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Starts the content after an ad round. While active, it returns to the first provider, marks
     * SHOWING_VIDEO, and either starts the prepared player or prepares it again and seeks to the
     * saved position, leaving onPrepared to start it. While paused, it only records
     * PREPARING_VIDEO.
     */
    protected void playVideo() {
        Logging.debug(TAG, "entering playVideo() vstate =%s isactive=%s", new Object[]{videoStatus.toString(), String.valueOf(isActive)});

        sampleVideoPlayer.setVisibility(View.INVISIBLE);

        if (isActive) {
            // Resetting here makes the next ad round start from the first provider.
            this.providerIndex = 0;
            if (adProviders.size() > 0) {
                currentProvider = adProviders.get(0);
            }
            cptvStatus = Cptv_Status.SHOWING_VIDEO;
            hideVideoProgress();
            if (videoStatus == Video_Status.VIDEO_READY) {
                Logging.debug(TAG, "playVideo() - Video ready", new Object[0]);
                videoView.setVisibility(VideoView.VISIBLE);
                videoView.start();
                hideLoadingText();
                videoStatus = Video_Status.VIDEO_PLAYING;
                CptvEventManager.addEvent(currentVideo, CptvEventManager.CptvEvent.VIDEO_START, "title:-" +currentVideo.getName());

            } else {
                Logging.debug(TAG, "playVideo() - Video else", new Object[0]);
                runOnUiThread(new Runnable() {
                    public void run() {
                        showLoadingText();
                        videoView.setVisibility(VideoView.VISIBLE);
                        prefetchCurrentVideo();
                        // seekTo comes right after setVideoURI; the VideoView applies the position
                        // once the video is prepared.
                        videoView.seekTo(savedPosition);
                        savedPosition = 0;
                    }
                });
            }
        } else {
            cptvStatus = Cptv_Status.PREPARING_VIDEO;
        }
    }

    protected void prefetchCurrentVideo() {
        String videoUrl = getVideoUrl();
        if (videoUrl != null) {
            prefetchVideoWithUrl(videoUrl);
        }
    }


    protected void showLoadingText() {
        runOnUiThread(new Runnable() {
            public void run() {
                loadingText.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void showVideoProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (videoProgress != null) {
                    videoProgress.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * shutdownNow interrupts running tasks and drops queued ones; an executor that is already shut
     * down is skipped.
     */
    protected void stopVideoMonitor() {
        Logging.verbose(TAG, "stopVideoMonitor() - entering", new Object[0]);
        if (this.videoMonitor != null && !this.videoMonitor.isShutdown()) {
            Logging.verbose(TAG, "stopVideoMonitor() - shutting down video monitor", new Object[0]);
            this.videoMonitor.shutdownNow();
        }
    }

    /**
     * Builds the tracking pixel URL from the API URL template. Each template parameter present is
     * replaced by its UTF-8 URL-encoded value, then {CPTV_AD_PROVIDER} is replaced by the network
     * label as given, without encoding. Its only caller passes a non-null label that defaults to
     * "unknown".
     */
    private void reportVideoWatch(String videoProvider) {
        String url = ClientState.getInstance().getApiUrl().toString();
        Map<String, String> params = Templates.buildVideoParams(ClientLogic.getClientState(), this.currentVideo);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            if (url.contains(key)) {
                try {
                    // If encoding fails, that key stays in the URL and the error is only logged.
                    url = url.replace(key, URLEncoder.encode(val, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    Logging.error(TAG, e, "Exception - " + e.getMessage(), new Object[0]);
                }
            }
        }
        url = url.replace("{CPTV_AD_PROVIDER}", videoProvider);
        ClientLogic.getDefault().trackPixel(url);
    }


    /**
     * Creates the ad view and, if its init succeeded, starts loading an ad for the current video
     * on the main thread; the outcome arrives through adViewListener. A failed init moves to the
     * next provider only when tryNextOnFailure is true.
     */
    private void loadAd(boolean tryNextOnFailure) {

        if (initAdView()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    currentAdView.beginAdLoad(currentVideo);
                }
            });
        } else if (tryNextOnFailure) {
                tryNextProvider();
        }
    }


    /**
     * Points the VideoView at the URL, attaches media controls and the three listeners, then marks
     * PREFETCH. Setting the URI starts preparation, which ends in onPrepared or onError.
     */
    protected void prefetchVideoWithUrl(String videoUrl) {

        Logging.debug(TAG, "entering prefetchVideoWithUrl(\"" + videoUrl + "\")", new Object[0]);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
        videoStatus = Video_Status.VIDEO_PREFETCH;
    }

    /**
     * What the screen is showing; labels are stored upper-cased for logging, so SHOWING_AD carries
     * AD.
     */
    public enum Cptv_Status {
        SHOWING_LOADING("loading"),
        SHOWING_AD("ad"),
        SHOWING_AD_FAILED("adfailed"),
        PREPARING_VIDEO("preparingVideo"),
        SHOWING_VIDEO("video"),
        SHOWING_PREVIEW("preview");

        private String label = null;

        private Cptv_Status(String label) {
            this.label = label.toUpperCase();
        }
        ;
    }


    /**
     * Counts started minus stopped activities across the application while this screen is alive.
     * It adds the keep-screen-on flag to a starting activity's window whenever the count is
     * positive, so screens opened from here also keep the display on.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++activityDepth;
            Logging.debug(TAG, "onActivityStarted() - ACTIVITY_DEPTH=" + activityDepth + "; " + activity.getClass().getCanonicalName(), new Object[0]);
            if (activityDepth > 0 && activity.getWindow() != null) {
                Logging.debug(TAG, "onActivityStarted() - applying KEEP_SCREEN_ON to " + activity.getClass().getCanonicalName(), new Object[0]);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            --activityDepth;
            Logging.debug(TAG, "onActivityStopped() - ACTIVITY_DEPTH=" + activityDepth + "; " + activity.getClass().getCanonicalName(), new Object[0]);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    };
    /**
     * Reset to 0 in onCreate and otherwise changed only by the callbacks above.
     */
    int activityDepth = 0;

}
