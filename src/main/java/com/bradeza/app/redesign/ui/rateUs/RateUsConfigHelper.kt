/*
 * Builds the rate-us dialog settings for the app, pointing the star-rating dialog and the
 * follow-up feedback dialog at the app's own icon, backgrounds, colours and button drawable, and
 * logging each build.
 */
package com.bradeza.app.redesign.ui.rateUs

import android.content.Context
import logging.AppLogger
import com.bradeza.app.R
import com.nortafen.util.rateus.RateUsConfig

class RateUsConfigHelper {

    companion object {
        /**
         * Makes a fresh config on every call and caches nothing, so each caller gets its own
         * object tied to the context it passes.
         */
        fun createConfig(context: Context): RateUsConfig {
            // Logged under the RATE_US tag so each config build shows up in the logs.
            AppLogger.tag("RATE_US").info("new config.")
            // Arguments left out fall back to the library's defaults.
            return RateUsConfig.create(
                context = context,
                starDialogIconId = R.drawable.ic_checkpoints_name,
                starDialogBackgroundId = R.drawable.dialog_rate_us_background,
                starDialogTitleText = "Enjoying CheckPoints?",
                starDialogTitleTextColor = R.color.textColor,
                starDialogStarColorChecked = R.color.yellow,
                starDialogStarColorUnchecked = R.color.gray,
                starDialogButtonTextColor = R.color.white,
                starDialogButtonDrawableId = R.drawable.rate_us_button,
                feedbackDialogIconId = R.drawable.ic_checkpoints_name,
                feedbackDialogBackgroundId = R.drawable.dialog_rate_us_background,
                feedbackDialogTitleTextColor = R.color.textColor,
                feedbackDialogEditTextBackgroundId = R.drawable.dialog_rate_us_text_background,
                feedbackDialogButtonTextColor = R.color.white,
                feedbackDialogButtonDrawableId = R.drawable.rate_us_button
            )
        }
    }
}
