package com.bradeza.app.redesign.ui.rateUs

import android.content.Context
import bd.AppLogger
import com.bradeza.app.R
import com.nortafen.util.rateus.RateUsConfig

class RateUsConfigHelper {

    companion object {
        /**
         * Nothing is cached here, so each call logs again and calls the builder again.
         */
        fun createConfig(context: Context): RateUsConfig {
            AppLogger.tag("RATE_US").info("new config.")
            // Arguments left out fall back to the library's defaults.
            return RateUsConfig.b(
                context = context,
                infoDialogIconDrawableId = R.drawable.ic_checkpoints_name,
                infoDialogBackgroundDrawableId = R.drawable.dialog_rate_us_background,
                infoDialogTitleLabel = "Enjoying CheckPoints?",
                infoDialogTitleTextColor = R.color.textColor,
                infoDialogMessageTextColor = R.color.yellow,
                infoDialogButtonTextColor = R.color.gray,
                infoDialogSubmitTextColor = R.color.white,
                infoDialogSubmitDrawableId = R.drawable.rate_us_button,
                feedbackDialogIconDrawableId = R.drawable.ic_checkpoints_name,
                feedbackDialogBackgroundDrawableId = R.drawable.dialog_rate_us_background,
                feedbackDialogTitleTextColor = R.color.textColor,
                feedbackDialogEditTextBackgroundId = R.drawable.dialog_rate_us_text_background,
                feedbackDialogButtonTextColor = R.color.white,
                feedbackDialogButtonDrawableId = R.drawable.rate_us_button
            )
        }
    }
}
