/*
 * Reads stored camera, location, push and precise-location states from preference DataStore
 * through a PreferenceDataStoreHelper built on CheckPointsApp.context. Each getter suspends, takes
 * only the first value the preference flow emits, and passes a default level for the key. Callers
 * get the level string, not an enum constant, so they compare against an enum's level.
 * getStatusLevel works apart from DataStore and reports from CheckPointsApp.adId.
 */
package com.bradeza.permissions

import kotlinx.coroutines.flow.first
import com.bradeza.app.redesign.CheckPointsApp

class PermissionsUtil {
    /**
     * The level string, not the constant name, is what getters return.
     */
    enum class CameraPermission(val level: String) {
        ENABLED(level = "enabled"),
        DISABLED(level = "disabled"),
        NOT_ASKED(level = "not_asked")
    }
    enum class LocationPermission(val level: String) {
        /**
         * Levels differ from names: BACKGROUND is "always", FOREGROUND is "while_in_use".
         */
        BACKGROUND(level = "always"),
        FOREGROUND(level = "while_in_use"),
        DENIED(level = "denied"),
        NOT_ASKED(level = "not_asked")
    }
    enum class PreciseLocation(val level: String) {
        ENABLED (level = "enabled"),
        DISABLED(level = "disabled")
    }

    enum class PushPermission(val level: String) {
        ENABLED (level = "enabled"),
        DISABLED(level = "disabled"),
        NOT_ASKED(level = "not_asked")

    }

    companion object {

        /**
         * A new helper is built on every call; NOT_ASKED's level is the default.
         */
        suspend fun getCameraPermission() = PreferenceDataStoreHelper(
            CheckPointsApp.context
        ).getPreference(
            key = PermissionPreferenceKeys.cameraPermissionKey,
            defaultValue = CameraPermission.NOT_ASKED.level
        ).first()

        suspend fun getLocationPermission() = PreferenceDataStoreHelper(
            CheckPointsApp.context
        ).getPreference(
            key = PermissionPreferenceKeys.locationPermissionKey,
            defaultValue = LocationPermission.NOT_ASKED.level
        ).first()

        suspend fun getPushPermission() = PreferenceDataStoreHelper(
            CheckPointsApp.context
        ).getPreference(
            key = PermissionPreferenceKeys.pushPermissionKey,
            defaultValue = PushPermission.NOT_ASKED.level
        ).first()

        /**
         * The default is DISABLED, since PreciseLocation has no NOT_ASKED level.
         */
        suspend fun getPreciseLocation() =
            PreferenceDataStoreHelper(
                CheckPointsApp.context
            ).getPreference(
                key = PermissionPreferenceKeys.preciseLocationPermissionKey,
                defaultValue = PreciseLocation.DISABLED.level
            ).first()

        /**
         * Returns "enabled" only for a non-null, non-empty adId; an exception is printed and
         * "disabled" is kept.
         */
        fun getStatusLevel(): String {
            var statusLevel = "disabled"
            try {
                if (!CheckPointsApp.adId.isNullOrEmpty()) {
                    statusLevel = "enabled"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return statusLevel
        }

    }

}
