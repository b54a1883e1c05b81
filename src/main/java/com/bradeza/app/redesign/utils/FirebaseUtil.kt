/*
 * Fetches Firebase Remote Config and exposes typed readers that fall back to fixed numbers when a
 * value is missing or malformed. Creating a FirebaseUtil starts a fetch at once. It sets a
 * 360-second minimum fetch interval, registers the XML defaults and calls fetchAndActivate, whose
 * listeners only log. The companion getters read whatever values are active in the shared
 * FirebaseRemoteConfig instance at call time. Until a fetch is activated, they see the XML
 * defaults, or empty and false values for keys those defaults lack.
 */
package com.bradeza.app.redesign.utils

import android.text.TextUtils

import timber.log.Timber

import com.bradeza.app.R
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class FirebaseUtil {
    init {
        fetchAndUpdate()
    }

    fun fetchAndUpdate() {
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(360).build())
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
            .addOnCompleteListener { task -> onConfigFetchComplete(task) }
            .addOnSuccessListener {
                Timber.d("fetch success:$it")
            }
            .addOnFailureListener { e -> onFetchFailure(e) }
    }

    companion object {
        private fun onConfigFetchComplete(task: Task<Boolean>) {
            Timber.d("completed")
            if (task.isSuccessful) {
                Timber.d("Config params updated: " + task.result)
            }
        }

        private fun onFetchFailure(e: Exception) {
            e.printStackTrace()
            Timber.d("exception:$e")
        }

        /**
         * Empty or non-positive values become 20: "" gives 20, "-3" gives 20 and "15" gives 15.
         * Text that is not an integer makes toInt throw NumberFormatException.
         */
        fun getInstoreDefaultCheckin(): Int {
            val points = FirebaseRemoteConfig.getInstance().getString("instore_default_checkin") ?: "0"
            Timber.d("points fetched from firebase. :$points")
            return points.ifEmpty { "0" }
                .toInt()
                .run { if (this <= 0) 20 else this }
        }

        fun areReceiptsEnabled(): Boolean {
            return FirebaseRemoteConfig.getInstance().getBoolean("receipts_enabled")
        }

        fun getVoluntaryUpdateSkipSessions(): Int {
            val sessionSkipString = FirebaseRemoteConfig.getInstance().getString("voluntary_update_skip_sessions")
            // Anything but plain digits, such as "", "-1" or "2.5", gives 5. A digit string past
            // Int.MAX_VALUE still reaches toInt and throws.
            if (sessionSkipString.isEmpty() || !TextUtils.isDigitsOnly(sessionSkipString)) return 5

            return sessionSkipString.toInt()
        }

        fun getVoluntaryUpdateSkipDays(): Int {
            val dateSkipString = FirebaseRemoteConfig.getInstance().getString("voluntary_update_skip_days")
            if (dateSkipString.isEmpty() || !TextUtils.isDigitsOnly(dateSkipString)) return 5

            return dateSkipString.toInt()
        }

        fun isStoresTutorialEnabled(): Boolean {
            return FirebaseRemoteConfig.getInstance().getBoolean("stores_tutorial_feature")
        }
    }
}
