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
        // Each branch totals at most 4. On API 33 and above, j and f count 1 each and the b check
        // counts 2. Below API 33, b is not checked, and j and f count 2 each.
        val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (if (PermissionsHelper.j(activity)) 1 else 0) +
                    (if (PermissionsHelper.f(activity)) 1 else 0) +
                    (if (PermissionsHelper.b(
                            NotificationManagerCompat.from(activity)
                        )
                    ) 2 else 0)
        } else {
            (if (PermissionsHelper.j(activity)) 2 else 0) +
                    (if (PermissionsHelper.f(activity)) 2 else 0).toInt()
        }
        // This maps the score to a percentage. For example, on API 33 with j and b true and f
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
            PermissionsHelper.b(NotificationManagerCompat.from(activity))
        val isLocationPermissionGranted: Boolean = PermissionsHelper.j(activity)
        // This is true unless both checks pass.
        return !(isNotificationPermissionGranted && isLocationPermissionGranted)
    }

    fun showConsentFlow(activity: AppCompatActivity){
        val isNotificationPermissionGranted: Boolean =
            PermissionsHelper.b(NotificationManagerCompat.from(activity))
        val isLocationPermissionGranted: Boolean = PermissionsHelper.j(activity)


        val shouldShowConsent = ConsentFlowActivity.b(activity.application)


        // The consent activity starts only when ConsentFlowActivity.b allows it and at least one
        // check fails.
        if (!(isNotificationPermissionGranted && isLocationPermissionGranted) && shouldShowConsent) {
            activity.startActivity(
                ConsentFlowActivity.a(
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
