/*
 * Decides whether to show a star-rating prompt, shows it, and routes the confirmed rating either
 * to a feedback dialog or to the app store. showRateUs builds a star dialog whose listener, on
 * confirm, dismisses it and then either opens a feedback dialog for ratings below 4 or marks the
 * flow completed and launches the store for 4 or 5. shouldShowRateUs reads counters and timestamps
 * from StorageHelper and combines them into one gate, which forceShow bypasses. The companion's
 * currentDialog is shared by all calls, so a prompt still on screen blocks a new one until its own
 * dismiss callback clears the reference.
 */
package com.nortafen.util.rateus

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.nortafen.util.AnalyticsLogger
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.tools.StorageHelper
import java.util.concurrent.TimeUnit

class RateUsManager {
    companion object {
        /**
         * Holds the dialog most recently shown by showRateUs; the entry check and onStarsConfirmed
         * both stop early while it reports its dialog as showing.
         */
        private var currentDialog: DialogFragment? = null
        fun showRateUs(
            context: Context,
            parentFragmentManager: FragmentManager,
            analyticsListener: AnalyticsListener,
            rateUsConfig: RateUsConfig
        ) {
            // These locals are captured by the listener objects below, which are built before the
            // dialogs exist; rateUsDialog is assigned only after both listeners are created.
            var rateUsDialog: RateUsStarDialog? = null
            var feedbackDialog: RateUsFeedbackDialog? = null
            // Stays true unless a rating below 4 is confirmed, so the star dialog's dismiss logs a
            // close only when no feedback dialog follows it.
            var rateUsClosed = true
            val feedBackListener =
                object : RateUsFeedbackDialog.FeedbackListener {
                    override fun onFeedbackSubmitted(stars: Int, feedback: String) {
                        feedbackDialog?.dismiss()
                        AnalyticsLogger.logRateUsFeedbackSubmitted(analyticsListener, stars, feedback)
                        // Marking completion here stops shouldShowRateUs from ever returning true
                        // again, unless forceShow is set.
                        StorageHelper.setRateusCompleted(context.applicationContext as Application, true)
                    }

                    override fun onDismiss() {
                        // Clears the shared reference only while it still points at this feedback
                        // dialog, so a late dismiss from an older dialog cannot erase a newer one.
                        if (currentDialog === feedbackDialog) currentDialog = null
                        Log.d("RATE_US_MGR", "rateUsClosed")
                        AnalyticsLogger.logRateUsClosed(analyticsListener)
                    }
                }

            val starsDialogListener =
                object : RateUsStarDialog.StarsDialogListener {
                    override fun onStarSelected(stars: Int) {
                        AnalyticsLogger.logRateUsStarSelected(analyticsListener, stars)
                    }

                    override fun onStarsConfirmed(stars: Int) {
                        Log.d("RATE_US_MGR", "dialog null: ${rateUsDialog == null}")
                        // Ratings 1 to 3 lead into feedback, so the star dialog's dismissal is not
                        // counted as a close; for example, 3 stars sets the flag to false, while 4
                        // leaves it true.
                        if (stars < 4) {
                            rateUsClosed = false
                        }
                        rateUsDialog?.dismiss()
                        // Stops here if the dialog tracked in currentDialog is still reported as
                        // showing, so a second dialog is not stacked on top of it.
                        if (currentDialog?.dialog?.isShowing == true) return
                        feedbackDialog = RateUsFeedbackDialog.newInstance(stars, feedBackListener, rateUsConfig)
                        AnalyticsLogger.logRateUsStarsSubmitted(analyticsListener, stars)
                        // Ratings 1 to 3 show the feedback dialog and make it current; ratings 4
                        // and 5 record completion, so the prompt is no longer offered
                        // automatically, and then open the store listing.
                        if (stars < 4) {
                            feedbackDialog?.show(parentFragmentManager, "rateUsFeedbackDialog")
                            currentDialog = feedbackDialog
                        } else {
                            StorageHelper.setRateusCompleted(context.applicationContext as Application, true)
                            launchStore(context)
                        }
                    }

                    override fun onDismiss() {
                        // Same guard as in the feedback listener: only this star dialog's own
                        // dismissal clears the shared reference.
                        if (currentDialog === rateUsDialog) currentDialog = null
                        if (rateUsClosed) {
                            Log.d("RATE_US_MGR", "rateUsClosed")
                            AnalyticsLogger.logRateUsClosed(analyticsListener)
                        }
                    }
                }
            // Created before the visibility check so the captured rateUsDialog is set for the
            // listener; if a check below fails, this instance is never shown.
            rateUsDialog = RateUsStarDialog.newInstance(rateUsConfig, starsDialogListener)
            // A dialog from an earlier call is still on screen, so the method returns without
            // touching any counters.
            if (currentDialog?.dialog?.isShowing == true) {
                return
            }
            Log.d("RATE_US_MGR", "dialog null: ${currentDialog == null}")
            val shouldShow = RateUsManager.shouldShowRateUs(context.applicationContext as Application, rateUsConfig)
            if (shouldShow) {
                AnalyticsLogger.logRateUsShown(analyticsListener)
                // Forced shows leave the last-shown time and the show counter alone, so they
                // neither postpone nor use up a regular show.
                if (!rateUsConfig.forceShow) {
                    StorageHelper.setRateusLastShown(context.applicationContext as Application, System.currentTimeMillis())
                    StorageHelper.incrementRateusShows(context.applicationContext as Application)
                }
                rateUsDialog?.show(parentFragmentManager, "rateUsDialog")
                currentDialog = rateUsDialog
            }
        }

        /**
         * Returns true only when the prompt is enabled, not completed, under its show limit, and
         * more than the interval has passed since both the last show and the stored install time.
         */
        private fun shouldShowRateUs(
            application: Application,
            rateUsConfig: RateUsConfig
        ): Boolean {
            if (rateUsConfig.forceShow) {
                return true
            }
            // Check if RateUs is enabled
            val isEnabled =
                StorageHelper.isRateusEnabled(application)


            // Check if the user has completed the RateUs action before
            val isCompleted = StorageHelper.isRateusCompleted(application)


            // Get the allowed number of RateUs shows and the fresh install time
            val numberOfActiveRateusDialogShows =
                StorageHelper.getRateusTotalShows(application)
            val freshness = StorageHelper.getFreshInstall(application)


            // Get how many times RateUs has been shown so far
            val rateusShows = StorageHelper.getRateusShows(application)


            // Calculate the interval between shows of RateUs in milliseconds
            val intervalBetweenShows = StorageHelper.getRateusIntervalBetweenShow(application)

            // Get the last time RateUs was shown
            val lastRateusDisplayed =
                StorageHelper.getRateusLastShown(application)

            // The stored interval is counted in days; for example, 3 gives 3 × 86,400,000 =
            // 259,200,000 ms.
            val timeToPush =
                TimeUnit.DAYS.toMillis(1) * intervalBetweenShows
            val currentTime = System.currentTimeMillis()



            // Store the fresh install time if it has not been set yet (0)
            if (freshness == 0L) {
                StorageHelper.setFreshInstall(application)
                return false
            }

            // Display information for debugging purposes

            Log.d(
                "RATE_US_MGR",
                "RateUSManager - enabled: $isEnabled" +
                        " completed: $isCompleted" +
                        " totalShows: $numberOfActiveRateusDialogShows" +
                        " shows: $rateusShows" +
                        " interval: $intervalBetweenShows" +
                        " lastShow: $lastRateusDisplayed" +
                        " skipDays: $timeToPush" +
                        " now: $currentTime" +
                        " freshInstall $freshness"
            )

            // Both times must lie before now; with lastShown at 1,000,000,000 and a 259,200,000 ms
            // interval, the next show is allowed only after 1,259,200,000.
            val nextShowTime = timeToPush + lastRateusDisplayed
            val freshInstallDelayEnd = freshness + timeToPush

            // Final decision considering all conditions with additional logs
            Log.d(
                "RATE_US_MGR",
                "enabled: $isEnabled" +
                        " not completed: ${!isCompleted}" +
                        " totalShows < shows: ${numberOfActiveRateusDialogShows > rateusShows}" +
                        " skipDays + lastShow < now: ${nextShowTime < currentTime}" +
                        " freshInsall + skipDays < now: ${freshInstallDelayEnd < currentTime}"
            )

            Log.d(
                "RATE_US_MGR",
                "should show: ${isEnabled &&
                        !isCompleted &&
                        numberOfActiveRateusDialogShows > rateusShows &&
                        nextShowTime < currentTime &&
                        freshInstallDelayEnd < currentTime}"
            )



            // Combine all conditions to determine if RateUs should be shown
            return isEnabled &&
                    !isCompleted &&
                    numberOfActiveRateusDialogShows > rateusShows &&
                    (nextShowTime < currentTime) &&
                    (freshInstallDelayEnd < currentTime)
        }

        /**
         * Opens the market: URI for this package and, if no activity handles that scheme, falls
         * back to the store's web page for the same package id.
         */
        private fun launchStore(context: Context) {
            val packageName = context.packageName
            val uri = Uri.parse("market://details?id=$packageName")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store activity off the back stack once it is left, and
            // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task instead of inside the
            // app's task.
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                ContextCompat.startActivity(context, goToMarket, null)
            } catch (e: ActivityNotFoundException) {
                ContextCompat.startActivity(
                    context, Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                    ),
                    null
                )
            }
        }
    }
}
