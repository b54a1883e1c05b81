/*
 * Tracks the app's location permission level across launches in the preference store. When that
 * level changes, it forces a beacon monitor re-init. computePermissionState turns the fine and
 * background location checks into a PermissionState. checkAndUpdatePermissionState compares that
 * state with the stored int in a GlobalScope coroutine and stores the current value when needed.
 * On every path it then runs the caller's runAfter callback.
 */
package com.nortafen.m2m.internal.preferences

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.nortafen.m2m.M2MBeaconMonitor
import com.nortafen.m2m.internal.log.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class PermissionsChange {

    /**
     * value is the int kept in the preference store. UNDEFINED is the default read when nothing
     * has been stored yet.
     */
    enum class PermissionState(val value: Int) {
        UNDEFINED(-1),
        GRANTED_BACKGROUND(2),
        GRANTED_FOREGROUND(1),
        NOT_GRANTED(0);

        companion object {
            fun fromValue(value: Int): PermissionState {
                // first with a predicate throws NoSuchElementException when the int matches none
                // of the four values.
                return PermissionState.values().first { it.value == value }
            }
        }
    }

    companion object {

        /**
         * Background plus fine permission gives GRANTED_BACKGROUND (2). Fine alone gives
         * GRANTED_FOREGROUND (1). Background without fine, or neither, stays NOT_GRANTED (0).
         */
        private fun computePermissionState(context: Context): PermissionState {
            var state = PermissionState.NOT_GRANTED
            if (hasBackgroundLocationPermission(context)) {
                if (hasFineLocationPermission(context)) {
                    state = PermissionState.GRANTED_BACKGROUND
                    Log.d("PermissionsChange", "checkPermissionState: " + state)
                }
            } else if (hasFineLocationPermission(context)) {
                state = PermissionState.GRANTED_FOREGROUND
            }
            Log.d("PermissionsChange", "checkPermissionState: " + state.name)
            return state
        }

        private fun hasBackgroundLocationPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

        private fun hasFineLocationPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * With a null context, runAfter runs at once on the caller's thread and nothing is read or
         * stored. Otherwise runAfter runs later inside the coroutine, after any write.
         */
        fun checkAndUpdatePermissionState(context: Context?, runAfter: () -> Unit) {
            if (context == null) {
                runAfter()
                return
            }

            val preferences = PreferenceDataStoreHelper(context)
            GlobalScope.launch {
                val permissionState =
                    preferences.getPreference(
                        PreferenceDataStoreConstants.permissionStateKey(),
                        PermissionState.UNDEFINED.value
                    )
                // The first run only records the state. M2MBeaconMonitor.forceInit(null) is reached only
                // when a stored state exists and differs from the current one.
                if (permissionState.first() == PermissionState.UNDEFINED.value) {
                    // The current state is computed again here and again for the write. Each call
                    // queries the permissions anew.
                    Log.d(
                        "PermissionsChange",
                        "checkAndUpdatePermissionState: first time storing the permission, value: " + computePermissionState(
                            context
                        ).name
                    )
                    // The first run stores the current state and does not force an init.
                    preferences.putPreference(
                        PreferenceDataStoreConstants.permissionStateKey(),
                        computePermissionState(context).value
                    )
                    runAfter()
                } else {
                    // Example: stored 1 (foreground) and now 2 (background). The values differ, so
                    // 2 is written, forceInit runs, then runAfter. first() reads the stored value
                    // again at each use.
                    if (computePermissionState(context).value != permissionState.first()) {
                        preferences.putPreference(
                            PreferenceDataStoreConstants.permissionStateKey(),
                            computePermissionState(context).value
                        )
                        Log.d(
                            "PermissionsChange",
                            "checkAndUpdatePermissionState: changed, update to: " + computePermissionState(
                                context
                            ).name + ", forcing init."
                        )
                        // forceInit is called only after the new state has been written.
                        M2MBeaconMonitor.forceInit(null)
                        runAfter()
                    } else {
                        // When the state is unchanged, only a log is written before runAfter.
                        Log.d(
                            "PermissionsChange",
                            "checkAndUpdatePermissionState: not changed, value: " + PermissionState.fromValue(
                                permissionState.first()
                            ).name
                        )
                        runAfter()
                    }
                }
            }
        }
    }
}
