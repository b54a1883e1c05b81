package com.bradeza.app.redesign.ui.onboarding

import android.app.Application
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import com.bradeza.app.redesign.utils.ConsentFlowConfigUtil
import com.nortafen.util.consentflow.ConsentFlowActivity
import com.nortafen.util.permissions.PermissionsHelper

class OnBoardingHelper(private val application: Application) {

    fun getPermissionsProgress(activity : AppCompatActivity): Int {
        // Each branch totals at most 4. On API 33 and above, location and background count 1 each and the notification check
        // counts 2. Below API 33, notifications are not checked, and location and background count 2 each.
        val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (if (PermissionsHelper.hasAnyLocationPermission(activity)) 1 else 0) +
                    (if (PermissionsHelper.hasBackgroundLocation(activity)) 1 else 0) +
                    (if (PermissionsHelper.areAllChannelsEnabled(
                            NotificationManagerCompat.from(activity)
                        )
                    ) 2 else 0)
        } else {
            (if (PermissionsHelper.hasAnyLocationPermission(activity)) 2 else 0) +
                    (if (PermissionsHelper.hasBackgroundLocation(activity)) 2 else 0).toInt()
        }
        // This maps the score to a percentage. For example, on API 33 with location and notifications granted and background
        // false, 1 + 2 = 3 gives 75.
        return when (status) {
            1 -> 25
            2 -> 50
            3 -> 75
            4 -> 100
            else -> 0
        }
    }

    fun needsPermissions(activity : AppCompatActivity): Boolean {
        val isNotificationPermissionGranted: Boolean =
            PermissionsHelper.areAllChannelsEnabled(NotificationManagerCompat.from(activity))
        val isLocationPermissionGranted: Boolean = PermissionsHelper.hasAnyLocationPermission(activity)
        // This is true unless both checks pass.
        return !(isNotificationPermissionGranted && isLocationPermissionGranted)
    }

    fun showConsentFlow(activity: AppCompatActivity){
        val isNotificationPermissionGranted: Boolean =
            PermissionsHelper.areAllChannelsEnabled(NotificationManagerCompat.from(activity))
        val isLocationPermissionGranted: Boolean = PermissionsHelper.hasAnyLocationPermission(activity)


        val shouldShowConsent = ConsentFlowActivity.shouldShowConsentFlow(activity.application)


        // The consent activity starts only when shouldShowConsentFlow allows it and at least one
        // check fails.
        if (!(isNotificationPermissionGranted && isLocationPermissionGranted) && shouldShowConsent) {
            activity.startActivity(
                ConsentFlowActivity.createIntent(
                    activity,
                    ConsentFlowConfigUtil.createConsentFlowConfig(activity)
                )
            )
        }
    }

    companion object {
        private var shown = false

        fun isShown() = shown
    }
}
