/*
 * Builds the settings for the consent flow screens that ask for notification and location
 * permission. It does this with one positional call to ConsentFlowConfig.create, passing fixed
 * English copy, this app's drawable and color resources, and null and 0 values. The copy covers
 * the intro headline, the push notification prompt, the "While using app" and "Allow all the time"
 * location prompts, the dialog to switch to Always Allow, and a data-sharing disclosure. Each call
 * passes the same literals and resource IDs.
 */
package com.bradeza.app.redesign.utils

import android.content.Context
import com.bradeza.app.R
import com.nortafen.util.consentflow.ConsentFlowConfig

/**
 * Holds no state. Callers reach the factory through the companion object without creating an
 * instance.
 */
class ConsentFlowConfigUtil {

    companion object {
        fun createConsentFlowConfig(context: Context, force: Boolean = false): ConsentFlowConfig {
            // Arguments are matched only by position, so adding or dropping one shifts every later
            // string, color and drawable into the wrong parameter. Check the parameter order of
            // create before editing anything here. After the text block come a 0, the wordmark
            // drawable, six color resources, the positive and negative button backgrounds, the
            // active and inactive dot images, ten zeros and seven round-background and icon
            // drawables. The data-sharing disclosure paragraph appears twice with identical text,
            // so a wording change has to be made in both places.
            return ConsentFlowConfig.create(
                context,
                "Unlock the power to earn Free Gift Cards and more every day!",
                "Enable push notifications and get notified about check-ins, new surveys, and other ways to earn points.",
                "Enable location to find reward opportunities nearby - this unlocks check-ins and scanning products to earn points.",
                "Continue",
                null,
                "Earn points while you shop! Get notifications from retailers you visit or are nearby and receive rewards for viewing deals and other sponsored content for that store. Enable push notifications to get started.",
                null,
                null,
                "CheckPoints\u201d would like to send you notifications",
                "Notifications may include alerts, sounds, and icon badges. These can be configured in Settings.",
                null,
                null,
                null,
                "Checkpoints uses your location to find participating stores nearby. When you arrive at each store, check-in and find barcodes to scan inside to earn rewards - no purchase required.",
                "Choosing \u201cWhile using app\u201d will help you get the most out of the app and help us continue to offer this free, ad-supported rewards app. See next screen for more info.",
                null,
                null,
                null,
                null,
                null,
                null,
                "CheckPoints uses your location to provide a better experience by helping you find reward opportunities at stores and sharing available offers. We will use this data and may sell or share it with trusted third parties for personalized ads, ad measurement, analytics and other purposes. See www.adpartner.example/privacy for more info about how we collect, use, and share your data. You can opt-out at www.adpartner.example/opt-out.",
                null,
                null,
                "Allowing CheckPoints to collect location data over time unlocks more features, like getting notified any time you're nearby a participating store!",
                "Choosing \u201cAllow all the time\u201d will enable location tracking over time so we know when you're nearby stores with available check-ins. See next screen for more info.",
                null,
                null,
                null,
                null,
                "Change to Always Allow",
                "Keep My Settings",
                "Change Location Sharing to Always Allow",
                "CheckPoints uses your location to provide a better experience by helping you find reward opportunities at stores and sharing available offers. We will use this data and may sell or share it with trusted third parties for personalized ads, ad measurement, analytics and other purposes. See www.adpartner.example/privacy for more info about how we collect, use, and share your data. You can opt-out at www.adpartner.example/opt-out.",
                null,
                0,
                R.drawable.ic_checkpoints_word_small,
                R.color.marine_blue,
                R.color.marine_blue,
                R.color.white,
                R.color.white,
                R.color.darkCyan,
                R.color.yellow,
                R.drawable.consent_button,            // Button Backgroung
                R.drawable.consent_flow_button_negative,      // Button Backgroung Negative
                R.drawable.dot_active,                 // Dots Active Image
                R.drawable.dot_inactive,               // Dots Inactive Image
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                R.drawable.round_background,
                R.drawable.bell_icon,
                R.drawable.location_icon,
                R.drawable.round_background,
                R.drawable.notifi,
                R.drawable.round_background,
                R.drawable.round_background
            )
        }
    }

}
