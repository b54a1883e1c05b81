/*
 * Wraps Android runtime permission checks and requests for location, background location,
 * notifications and the camera, along with rationale checks, opening the app's settings page and
 * storing strings in SharedPreferences. Every member lives in the companion, so callers use them
 * statically with an AppCompatActivity or a Context. The location entry points choose what to ask
 * for from the API level and from what is already granted, then delegate to Context extensions
 * that call activity.requestPermissions. Each request in this file uses one of four fixed request
 * codes, which the activity's result callback receives. hasValueChanged and saveString work as a
 * pair to detect a stored value changing between calls.
 */
package com.nortafen.util.permissions

import android.Manifest
import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

class PermissionsHelper {
    companion object {
        /**
         * Request codes let the result callback tell requests apart: both background-location
         * paths use 400, while plain foreground requests use 100.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 100
        private const val NOTIFICATION_PERMISSION_REQUEST_CODE = 200
        private const val CAMERA_PERMISSION_REQUEST_CODE = 300
        private const val LOCATION_PERMISSION_REQUEST_CODE_BACKGROUND = 400

        /**
         * Asks for fine and coarse together when either is missing, so a user with coarse granted
         * but not fine still gets a request for both.
         */
        internal fun Context.requestForegroundLocation(requestCode: Int, activity: AppCompatActivity) {
            if (!this.hasPermission(ACCESS_FINE_LOCATION) || !this.hasPermission(ACCESS_COARSE_LOCATION)) {
                activity.requestPermissions(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), requestCode)
            }
        }

        internal fun Context.requestBackgroundLocation(requestCode: Int, activity: AppCompatActivity) {
            // Only requested once fine or coarse location has been granted
            if (!this.hasPermission(ACCESS_BACKGROUND_LOCATION) &&
                (this.hasPermission(ACCESS_FINE_LOCATION) || this.hasPermission(ACCESS_COARSE_LOCATION))
            ) {
                activity.requestPermissions(arrayOf(ACCESS_BACKGROUND_LOCATION), requestCode)
            }
        }

        /**
         * Returns without a prompt only when all three location permissions are granted; otherwise
         * it asks for all three in one request, including any that are already granted.
         */
        internal fun Context.requestAllLocationPermissions(requestCode: Int, activity: AppCompatActivity) {
            if (this.hasPermission(ACCESS_FINE_LOCATION) &&
                this.hasPermission(ACCESS_COARSE_LOCATION) &&
                this.hasPermission(ACCESS_BACKGROUND_LOCATION)) {
                return // Permission granted
            }
            activity.requestPermissions(
                arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION),
                requestCode
            )
        }

        /**
         * Uses the same all-or-nothing check as above but leaves out background; in this file it
         * is called only below Android 10.
         */
        internal fun Context.requestFineAndCoarseLocation(requestCode: Int, activity: AppCompatActivity) {
            if (this.hasPermission(ACCESS_FINE_LOCATION) && this.hasPermission(ACCESS_COARSE_LOCATION)) {
                return // Permission granted
            }
            activity.requestPermissions(
                arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
                requestCode
            )
        }

        /**
         * Unlike isPermissionGranted, checks against this Context directly and logs nothing.
         */
        private fun Context.hasPermission(permission: String): Boolean {
            return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }

        // Requests foreground location first, or background location once foreground is granted
        internal fun requestBackgroundLocationPermission(activity: AppCompatActivity) {
            // Foreground is asked for only when neither fine nor coarse is granted, and either one
            // alone is enough to move on to background; both requests use code 400, so the caller
            // sees one code for the whole two-step flow.
            if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) &&
                !isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity)
            ) {
                // baseContext can be null, in which case the safe call skips the request without
                // any signal.
                activity.baseContext?.requestForegroundLocation(LOCATION_PERMISSION_REQUEST_CODE_BACKGROUND, activity)
            } else {
                activity.baseContext?.requestBackgroundLocation(LOCATION_PERMISSION_REQUEST_CODE_BACKGROUND, activity)
            }
        }

        /**
         * On Android 11 and later, background location has to be asked for separately, so this
         * requests foreground first and background on a later call once fine or coarse is granted;
         * Android 10 asks for all three at once, and older versions ask only for fine and coarse.
         */
        internal fun requestLocationPermissions(activity: AppCompatActivity) {
            when {
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R -> {
                    if (isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) || isPermissionGranted(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            activity
                        )) {
                        // Uses code 400 here but 100 in the foreground branch, so a result handler
                        // sees a different code for each of the two steps.
                        activity.baseContext?.requestBackgroundLocation(
                            LOCATION_PERMISSION_REQUEST_CODE_BACKGROUND, activity
                        )
                    } else {
                        activity.baseContext?.requestForegroundLocation(LOCATION_PERMISSION_REQUEST_CODE, activity)
                    }
                }
                android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q -> {
                    // handle Android 10
                    activity.baseContext?.requestAllLocationPermissions(LOCATION_PERMISSION_REQUEST_CODE, activity)
                }
                else -> {
                    // below android 10 - let's proceed with foreground permissions
                    activity.baseContext?.requestFineAndCoarseLocation(LOCATION_PERMISSION_REQUEST_CODE, activity)
                }
            }
        }


        /**
         * Differs from requestLocationPermissions on Android 11 and later: it only ever asks for
         * foreground location, and only when neither fine nor coarse is granted; Android 10 still
         * includes background in its request.
         */
        internal fun requestLocationByApiLevel(activity: AppCompatActivity) {
            when {
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R -> {
                    if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) && !isPermissionGranted(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            activity
                        )) {
                        activity.baseContext?.requestForegroundLocation(LOCATION_PERMISSION_REQUEST_CODE, activity)
                    }
                }
                android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q -> {
                    activity.baseContext?.requestAllLocationPermissions(LOCATION_PERMISSION_REQUEST_CODE, activity)
                }
                else -> {
                    activity.baseContext?.requestFineAndCoarseLocation(LOCATION_PERMISSION_REQUEST_CODE, activity)
                }
            }
        }

        /**
         * Returns true when nothing is stored under the key or the stored string differs from
         * value, and a null sharedPreferences also gives true. For example, stored "on" with value
         * "on" gives false, stored "on" with value "off" gives true, and nothing stored with value
         * null gives true.
         */
        internal fun hasValueChanged(permission: String, value: String?, sharedPreferences: SharedPreferences?): Boolean {
            return sharedPreferences?.getString(permission, null) == null ||
                    sharedPreferences.getString(permission, null) != value
        }

        /**
         * Either fine or coarse is enough here, unlike hasLocationPermissions, which needs fine
         * plus background.
         */
        internal fun hasAnyLocationPermission(activity: AppCompatActivity): Boolean {
            return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, activity) ||
                    isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION, activity)
        }

        /**
         * Returns early when the permission is already granted; otherwise the dialog's result
         * arrives with code 200.
         */
        internal fun requestNotificationPermission(activity: AppCompatActivity) {
            if (isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS, activity)) return
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                NOTIFICATION_PERMISSION_REQUEST_CODE
            )
        }

        @RequiresApi(Build.VERSION_CODES.M)
        internal fun requestCameraPermission(activity: AppCompatActivity) {
            if (isPermissionGranted(Manifest.permission.CAMERA, activity)) return
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE
            )
        }

        /**
         * Requires fine and background; coarse is not checked, so access granted through coarse
         * only returns false.
         */
        internal fun hasLocationPermissions(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Looks only at the first result, so it suits single-permission requests, and an empty
         * array gives false. For example, [GRANTED, DENIED] gives true.
         */
        internal fun isGranted(grantResults: IntArray) =
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

        /**
         * Checks through activity.baseContext and logs each result under the PERMISSION tag.
         */
        internal fun isPermissionGranted(permission: String, activity: Activity): Boolean {
            val granted = ContextCompat.checkSelfPermission(
                activity.baseContext, permission
            ) == PackageManager.PERMISSION_GRANTED
            Log.d("PERMISSION", "Name: $permission Granted: $granted")
            return granted
        }

        internal fun hasBackgroundLocation(activity: Activity): Boolean {
            return isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION, activity)
        }

        /**
         * Returns false when notificationManager.areNotificationsEnabled() is false. Otherwise true unless some channel
         * has IMPORTANCE_NONE, so an empty channel list counts as all enabled.
         */
        internal fun areAllChannelsEnabled(notificationManager: NotificationManagerCompat): Boolean {
            if (notificationManager.areNotificationsEnabled()) {
                val channels = notificationManager.notificationChannels
                return channels.firstOrNull {
                    @Suppress("DEPRECATION")
                    it.importance == NotificationManager.IMPORTANCE_NONE
                } == null
            }
            return false
        }

        /**
         * Only a denied notification permission can yield true; when it is granted, this returns
         * false without asking the system whether to show a rationale.
         */
        internal fun shouldShowNotificationRationale(activity: Activity): Boolean {
            return if (ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_DENIED
            ) {
                val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, Manifest.permission.POST_NOTIFICATIONS
                )
                Log.d("CONSENT_LOG", "Show rationale notification: $shouldShow")
                shouldShow
            } else {
                false
            }
        }

        /**
         * Returns false only when hasLocationPermissions holds, that is, when fine and background
         * are granted; otherwise it returns true if the system would show a rationale for fine or
         * coarse.
         */
        internal fun shouldShowLocationRationale(activity: Activity): Boolean {
            if (hasLocationPermissions(activity)) {
                return false
            }
            val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.ACCESS_FINE_LOCATION
            ) || ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.ACCESS_COARSE_LOCATION
            )
            Log.d("CONSENT_LOG", "Show rationale location: $shouldShow")
            return shouldShow
        }

        /**
         * Returns false once background location is granted; otherwise the foreground rationale is
         * checked first, and the background check below runs only when that check is false.
         */
        internal fun shouldShowBackgroundRationale(activity: Activity): Boolean {
            if (!hasBackgroundLocation(activity)) {
                if (shouldShowLocationRationale(activity)) {
                    return true
                } else {
                    // True when the system would not show its own rationale for background location
                    val shouldShow = !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                    Log.d("CONSENT_LOG", "Show rationale background: $shouldShow")
                    return shouldShow
                }
            }
            return false
        }



        /**
         * Opens the system details screen for this app through a package: URI built from its own
         * package name, where the user can change permissions by hand.
         */
        internal fun openAppSettings(activity: AppCompatActivity) {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also { intent ->
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.data = uri
                activity.startActivity(intent)
            }
        }

        /**
         * Just forwards to shouldShowRequestRationale, which asks the activity directly.
         */
        internal fun shouldShowRationale(permission: String, activity: AppCompatActivity) =
            shouldShowRequestRationale(permission, activity)

        internal fun shouldShowRequestRationale(permission: String, activity: AppCompatActivity) = activity.shouldShowRequestPermissionRationale(permission)

        /**
         * Writes synchronously with commit and ignores its result. A null sharedPreferences makes
         * this do nothing, and a null value removes the key, which hasValueChanged then reads as
         * changed.
         */
        internal fun saveString(permission: String, value: String?, sharedPreferences: SharedPreferences?) {
            @SuppressLint("CommitPrefEdits") val editor: SharedPreferences.Editor? = sharedPreferences?.edit()
            editor?.putString(permission, value)
            editor?.commit()
        }
    }
}
