/*
 * Provides the shared base for the video ad views and runs a fetch timeout for them. It holds the
 * video, listener, layout, activity, provider and a status field that subclasses advance as the
 * provider reports back. A subclass calls startFetchAdTimeoutTimer with the status it is waiting
 * in. The timer thread then posts to the main looper, and if adStatus still equals that status,
 * the listener gets onAdFailed and the status becomes AD_LOAD_TIMED_OUT. stopFetchAdTimeoutTimer,
 * also reached through forceStop, cancels that timer. getVideoUrl builds a playable URL by
 * substituting template parameters into the video's URL.
 */
package com.bradeza.cptv;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CPTV_Ad_Provider;
import com.bradeza.app.data.CP_TvVideo;
import com.bradeza.app.data.Templates;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractCpTvAdView {


    /**
     * Lifecycle states of one ad view; the timeout compares the current value against the state
     * captured when its timer started, so any state change before the timer fires turns that
     * timeout into a log line only.
     */
    public enum Ad_Status {
        AD_INIT("init"), AD_PRELOAD("preload"), AD_READY_TO_PLAY("readytoplay"),
        AD_PLAYING("playing"), AD_PAUSED("paused"), AD_STOPPED("stopped"), AD_COMPLETED("completed"), AD_LOAD_FAILED(
                "failed"), AD_LOAD_TIMED_OUT("timedout");
        private String displayName = null;

        /**
         * The name is upper-cased, e.g. "readytoplay" becomes "READYTOPLAY"; it only feeds log
         * messages in this class.
         */
        private Ad_Status(final String displayName) {
            this.displayName = displayName.toUpperCase();
        }

    }

    protected CP_TvVideo video;
    protected CptvAdViewListener listener;
    protected HashMap<String, String> adParams;
    protected RelativeLayout adLayout;
    /**
     * Current state, written by subclasses and by the timeout runnable on the main thread; the
     * constructor leaves it null until a subclass sets it.
     */
    protected Ad_Status adStatus;
    protected Activity activity;
    protected CPTV_Ad_Provider adProvider;
    /**
     * A new Timer is created by each startFetchAdTimeoutTimer call, and only the latest one is
     * reachable for cancelling.
     */
    protected Timer fetchTimeoutTimer;
    /**
     * AerServAdView requests an ad only while this is non-null.
     */
    protected String tierId;
    /**
     * Bound to the main looper so timeout handling, which starts on a Timer thread, runs on the UI
     * thread.
     */
    private Handler handler;
    /**
     * Passed to Timer.schedule as milliseconds; the 15000 default is replaced in the constructor
     * by the client's configured ad timeout.
     */
    long timeoutMillis = 15000;
    /**
     * getClass() gives the runtime subclass, e.g. "CPTV.AbstractCpTvAdView.AerServAdView" for an
     * AerServ view.
     */
    private String logTag = "CPTV." + AbstractCpTvAdView.class.getSimpleName() + "." + getClass().getSimpleName();

    /**
     * Subclasses start their provider request here; AerServAdView also sets AD_PRELOAD and arms
     * the timeout.
     */
    abstract void beginAdLoad(final CP_TvVideo video);

    /**
     * The base stop only cancels the fetch timer and always reports true; subclasses add their
     * provider cleanup on top.
     */
    boolean forceStop() {
        stopFetchAdTimeoutTimer();
        return true;
    }

    /**
     * Returns null for a null video; otherwise each parameter key found in the URL is replaced by
     * its value, e.g. a key "{id}" mapped to "42" turns "/v/{id}" into "/v/42". Keys are applied
     * in the map's iteration order, so a value that contains another key can be replaced again.
     */
    protected String getVideoUrl(final CP_TvVideo video) {

        Logging.noOpTaggedFormat(logTag, "getVideoUrl(" + video + ") - entered");

        String videoUrl;

        final Map<String, String> params =
                Templates.buildVideoParams(ClientLogic.getClientState(), video);

        if (video != null) {
            videoUrl = video.getUrl();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (videoUrl.contains(entry.getKey())) {
                    videoUrl = videoUrl.replace(entry.getKey(), entry.getValue());
                }
            }
        } else {
            return null;
        }

        Logging.noOpTaggedFormat(logTag, "getVideoUrl(" + video + ") - returning url:" + videoUrl);


        return videoUrl;
    }

    abstract void backPressed();

    abstract boolean initialiseAd();

    abstract void pauseAd();


    /**
     * layout must be a RelativeLayout or the cast throws ClassCastException.
     */
    public AbstractCpTvAdView(final Activity activity, final CP_TvVideo vid, final ViewGroup layout,
                              final CptvAdViewListener cptvAdViewListener) {
        video = vid;
        adLayout = (RelativeLayout) layout;
        listener = cptvAdViewListener;
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        adParams = new HashMap<String, String>();
        timeoutMillis = ClientLogic.getClientState().getTv().getAdTimeout();
    }

    abstract void showAd();

    abstract void stopAd();

    /**
     * Cancelling a Timer discards its pending task; the field keeps the cancelled Timer, and
     * cancelling it again has no further effect.
     */
    protected void stopFetchAdTimeoutTimer() {
        if (fetchTimeoutTimer != null) {
            Logging.noOpTaggedFormat(logTag, "stopFetchAdTimeoutTimer() - Stop Timer for %s",
                    getClass().getSimpleName());
            fetchTimeoutTimer.cancel();
        } else {

            Logging.noOpTaggedFormat(logTag,
                    "stopFetchAdTimeoutTimer() - Timer already stopped for %s",
                    getClass().getSimpleName());
        }
    }

    /**
     * Fails the ad only if adStatus still equals the status captured at timer start and a listener
     * exists. For example, a timer armed in AD_PRELOAD that fires after PRELOAD_READY moved the
     * status to AD_READY_TO_PLAY only logs.
     */
    public void postTimeOut(final Ad_Status status) {
        Logging.noOpTaggedFormat(logTag, "postTimeOut() - entered");

        handler.post(new Runnable() {
            @Override
            public void run() {
                Logging.noOpTaggedFormat(logTag,
                        "Ad View timedOut for %s, AdStatus %s , cadStatus =%s",
                        this.getClass().getSimpleName().toString(), adStatus
                                .displayName, status.displayName);
                // adStatus must be set before this runs, since equals is called on it.
                if (adStatus.equals(status)) {
                    if (listener != null) {
                        listener.onAdFailed(AbstractCpTvAdView.this, "Ad Time out after "
                                + timeoutMillis + " secs");
                        // The status changes after the callback, so the listener still sees the
                        // waiting state during onAdFailed.
                        adStatus = Ad_Status.AD_LOAD_TIMED_OUT;
                    }
                } else {
                    Logging.noOpTaggedFormat(logTag, "AdStatus %s , cadStatus =%s",
                            adStatus.displayName, status.displayName);

                }
            }
        });

    }

    /**
     * Each call makes a new Timer with its own background thread and schedules one task after
     * timeoutMillis; the task only hands off to postTimeOut, which does the state check on the
     * main thread.
     */
    protected void startFetchAdTimeoutTimer(final Ad_Status status) {
        Logging.noOpTaggedFormat(logTag,
                "startFetchAdTimeoutTimer(" + status + ") - entered");

        fetchTimeoutTimer = new Timer();
        Logging.noOpTaggedFormat(logTag, "startFetchAdTimeoutTimer(" + status
                + ") - start timer for  %s", getClass().getSimpleName());
        fetchTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logging.noOpTaggedFormat(
                        logTag,
                        "startFetchAdTimeoutTimer("
                                + String.valueOf(status)
                                + ") - fired timer for  %s", getClass().getSimpleName()
                );
                postTimeOut(status);
            }
        }, timeoutMillis);
    }

}
