/*
 * Copies the user's location, background location and notification state into Firebase user
 * properties and reports when it changes. The constructor calls updatePermissionState once. That
 * first call only records the state, because permissionState is still null. Each later call
 * compares the new state with the stored one and logs "permission_state_changed" through the
 * optional listener when they differ. The companion holds the event and parameter names as
 * constants and fixed-string functions. The rate-us functions build a Bundle and pass it straight
 * to the listener they are given.
 */
package com.nortafen.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.nortafen.util.analytics.AnalyticsListener
import com.nortafen.util.permissions.PermissionsHelper
import com.urbanairship.UAirship

/**
 * App-wide logger. It keeps the user's permission state and Airship channel as Firebase user
 * properties, and reports a change of that state through the listener. The companion holds the
 * event and parameter names of the util screens and the rate-us log calls.
 */
class AnalyticsLogger(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val airship: UAirship,
    private val context: Context,
    private val activity: Activity,
    private val analyticsListener: AnalyticsListener?
) {
    /**
     * The last recorded state, such as "true,false,true" for location, background and
     * notification; null only before the first update.
     */
    private var permissionState: String? = null

    init {
        updatePermissionState()
    }

    /**
     * Reads the location, background location and notification state again (the host calls this
     * on every resume) and stores it; a change since the last call is logged as an event.
     */
    fun updatePermissionState() {
        // Location counts as granted when either fine or coarse location is held.
        val location = PermissionsHelper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) ||
                PermissionsHelper.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity)
        val background = PermissionsHelper.hasBackgroundLocation(activity)
        // Checked through the context, not the activity; the state is true only when every channel
        // is enabled.
        val notification = PermissionsHelper.areAllChannelsEnabled(NotificationManagerCompat.from(context))
        firebaseAnalytics.setUserProperty("location_permission", location.toString())
        firebaseAnalytics.setUserProperty("background_location_permission", background.toString())
        firebaseAnalytics.setUserProperty("push_enabled", notification.toString())
        // Set again on every call, so the property follows whatever channel id Airship holds at
        // that moment.
        firebaseAnalytics.setUserProperty("airship_channel_id", airship.channel.id)
        // For example, location granted, background denied and notifications on give
        // "true,false,true". If the next call gives "true,true,true", the strings differ and the
        // event is sent with background_location true.
        val state = "$location,$background,$notification"
        // With no listener the change is not reported, but the new state is still stored below.
        if (permissionState != null && permissionState != state) {
            analyticsListener?.logEvent("permission_state_changed", Bundle().apply {
                putBoolean("location", location)
                putBoolean("background_location", background)
                putBoolean("push", notification)
            })
        }
        // Stored after the comparison, so the next call compares against this state.
        permissionState = state
    }

    companion object {
        // Privacy center resources
        const val resourceClickEvent = "privacy_center_resource_click"
        const val resourceParam = "resource"
        const val termsResource = "terms"
        const val privacyPolicyResource = "privacy_policy"
        const val supportResource = "support"
        const val aboutResource = "about"
        const val thirdPartySoftwareResource = "third_party_software"
        const val contactUsResource = "contact_us"

        // Privacy center permission switches
        const val permissionDialogAcceptedEvent = "permission_dialog_accepted"
        const val permissionDialogDeclinedEvent = "permission_dialog_declined"
        const val permissionTypeParam = "permission_type"
        const val locationPermissionType = "location"
        const val notificationPermissionType = "notification"
        const val cameraPermissionType = "camera"
        const val permissionActionParam = "permission_action"
        const val firstRequestAction = "first_request"
        const val repeatRequestAction = "repeat_request"
        const val revokeAction = "revoke"

        // Privacy center modals and account deletion
        fun eventPrivacyCenterOpened() = "privacy_center_opened"
        fun eventModal() = "privacy_center_modal"
        fun paramModalType() = "modal_type"
        fun paramModalVariant() = "modal_variant"
        fun modalType100() = "notification"
        fun modalType200() = "location"
        fun modalType300() = "camera"
        fun modalTypeDelete() = "delete"
        fun modalVariantPrimary() = "primary"
        fun modalVariantSecondary() = "secondary"
        fun modalVariantTertiary() = "tertiary"
        fun paramScreen() = "screen"
        fun screenPrivacyCenter() = "privacy_center"
        fun eventDeleteSuccessShown() = "delete_success_shown"
        fun eventDeleteSuccessConfirmed() = "delete_success_confirmed"
        fun eventDeleteSuccessCancelled() = "delete_success_cancelled"
        fun eventDeleteComplete() = "delete_complete"
        fun eventDeleteError() = "delete_error"
        fun paramErrorMessage() = "error_message"
        fun paramErrorCode() = "error_code"

        // Rate us
        fun logRateUsShown(listener: AnalyticsListener) = listener.logEvent("rateus_shown", Bundle())

        fun logRateUsClosed(listener: AnalyticsListener) = listener.logEvent("rateus_closed", Bundle())

        /**
         * The star count goes into "stars" exactly as given; nothing here checks its range.
         */
        fun logRateUsStarSelected(listener: AnalyticsListener, stars: Int) =
            listener.logEvent("rateus_star_selected", Bundle().apply { putInt("stars", stars) })

        fun logRateUsStarsSubmitted(listener: AnalyticsListener, stars: Int) =
            listener.logEvent("rateus_stars_submitted", Bundle().apply { putInt("stars", stars) })

        /**
         * The feedback text is sent unchanged as the "feedback" string, together with the star
         * count.
         */
        fun logRateUsFeedbackSubmitted(listener: AnalyticsListener, stars: Int, feedback: String) =
            listener.logEvent("rateus_feedback_submitted", Bundle().apply {
                putInt("stars", stars)
                putString("feedback", feedback)
            })
    }
}
