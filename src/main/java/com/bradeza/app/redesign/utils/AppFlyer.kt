/*
 * Sends one-off AppsFlyer events when the user has granted the notification, foreground location
 * or background location permission. trackOptIns runs the three checks in a fixed order. Each
 * check reads its own boolean key from the "APP_FLYER_PREFERENCE" shared preferences. When the
 * permission is granted and the key is unset, the check sets the key and logs the event, so the
 * event is not sent again while that preference is kept. Each check catches and prints its own
 * exceptions, so one failing check does not stop the checks after it.
 */
package com.bradeza.app.redesign.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.appsflyer.AppsFlyerLib
import com.bradeza.app.redesign.CheckPointsApp
import com.nortafen.m2m.M2MBeaconMonitor
import logging.EventLogger

object AppFlyer {
    // each opt-in event is logged only once, tracked via shared preferences
    fun trackOptIns() {
        trackNotificationOptIn()
        trackBackgroundOptIn()
        trackLocationOptIn()
    }

    private fun trackBackgroundOptIn() {
        try {
            val preferences = CheckPointsApp.getAppContext()
                .getSharedPreferences("APP_FLYER_PREFERENCE", Context.MODE_PRIVATE)
            val isTracked = preferences.getBoolean("BACKGROUND_OPT_IN", false)
            // Permission state comes from M2MBeaconMonitor. Background and foreground location use
            // separate keys and event names, so a user who grants both gets both events.
            val isOptIn =
                M2MBeaconMonitor.hasBackgroundLocationPermission(CheckPointsApp.getAppContext())
            // The flag is saved before the event is sent. If logEvent throws, the catch swallows
            // it and the event is never retried.
            if (!isTracked && isOptIn) {
                val editor = preferences.edit()
                editor.putBoolean("BACKGROUND_OPT_IN", true)
                editor.apply()
                logEvent("optin_background", mapOf())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackLocationOptIn() {
        try {
            val preferences = CheckPointsApp.getAppContext()
                .getSharedPreferences("APP_FLYER_PREFERENCE", Context.MODE_PRIVATE)
            val isTracked = preferences.getBoolean("LOCATION_OPT_IN", false)
            val isOptIn =
                M2MBeaconMonitor.hasLocationPermission(CheckPointsApp.getAppContext())
            if (!isTracked && isOptIn) {
                val editor = preferences.edit()
                editor.putBoolean("LOCATION_OPT_IN", true)
                editor.apply()
                logEvent("optin_location", mapOf())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun trackNotificationOptIn() {
        try {
            val preferences = CheckPointsApp.getAppContext()
                .getSharedPreferences("APP_FLYER_PREFERENCE", Context.MODE_PRIVATE)
            val isTracked = preferences.getBoolean("NOTIFICATION_OPT_IN", false)

            // Below Android 13 (TIRAMISU) there is no runtime notification permission, so the
            // opt-in counts as granted. optin_push is then logged on the first call that finds the
            // key unset.
            var isOptIn = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        CheckPointsApp.getAppContext(),
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    isOptIn = false
                }
            }

            if (!isTracked && isOptIn) {
                val editor = preferences.edit()
                editor.putBoolean("NOTIFICATION_OPT_IN", true)
                editor.apply()
                logEvent("optin_push", mapOf())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Other code can call this directly with any event name and parameters. The SDK call comes
     * first, so if it throws, the EventLogger line is skipped and the exception reaches the
     * caller.
     */
    fun logEvent(event: String, map: Map<String, Any?>) {
        AppsFlyerLib.getInstance().logEvent(CheckPointsApp.getAppContext(), event, map)
        EventLogger.log("event: $event data: $map")
    }
}
