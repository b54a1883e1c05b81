package com.nortafen.util.tools

import android.app.Application
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/***
 *
 * <p>ConfigHelper saves remotely configured variables</p>
 * <p>in StorageHelper so they can be retrieved later</p>
 *
 */
class ConfigHelper {
    companion object {
        /***
         * <p>Get remote config variables values from application</p>
         * <p>and store them in memory</p>
         * @param application: Required because StorageHelper
         * uses SharedPreferences
         * @param firebaseRemoteConfig: Firebase Remote Config instance
         * @see StorageHelper.setSkipDays
         * @see StorageHelper.setSkipSessions
         * @see StorageHelper.setRateusIntervalBetweenShow
         * @see StorageHelper.setRateusTotalShows
         * @see StorageHelper.setRateusEnabled
         */
        fun applyRemoteConfig(application: Application, firebaseRemoteConfig: FirebaseRemoteConfig) {
            // An unfetched Remote Config key reads as 0 or false. That value still overwrites the
            // getter defaults in StorageHelper (5 days, 50 sessions, rate-us enabled).
            StorageHelper.setSkipDays(application, firebaseRemoteConfig.getLong("permission_onboarding_skip_days"))
            StorageHelper.setSkipSessions(application, firebaseRemoteConfig.getLong("permission_onboarding_skip_sessions"))
            StorageHelper.setRateusIntervalBetweenShow(
                application,
                firebaseRemoteConfig.getLong("rateus_interval_between_show")
            )
            StorageHelper.setRateusTotalShows(application, firebaseRemoteConfig.getLong("rateus_total_shows"))
            StorageHelper.setRateusEnabled(application, firebaseRemoteConfig.getBoolean("rateus_enabled"))
        }
    }
}
