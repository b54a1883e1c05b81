/*
 * Reads Android runtime permission states through Accompanist and turns each into a level string
 * from PermissionsUtil, which is written to a preference store under one key per permission.
 * CheckPermissionStatus composes the four status readers; each works out its string during
 * composition and writes it from a LaunchedEffect keyed on that string. So a write happens on
 * first composition and again only when the computed level changes. LocationPermission uses the
 * fine and background location grants and rationale flags to choose between showing the caller's
 * content, a prompt view with an information dialog, or launching a system request. The remembered
 * canShowOnBoardingState links the dialog's confirm action to a later background request.
 */
package com.bradeza.app.redesign.ui.common

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import logging.AppLogger
import com.bradeza.app.redesign.ui.onboarding.OnBoardingHelper
import com.bradeza.app.redesign.ui.stores.components.common.LocationPermissionView
import com.bradeza.permissions.PermissionPreferenceKeys
import com.bradeza.permissions.PermissionsUtil
import com.bradeza.permissions.PreferenceDataStoreHelper
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.shouldShowRationale

/**
 * Maps the camera grant to NOT_ASKED, ENABLED or DISABLED and stores it under cameraPermissionKey;
 * NOT_ASKED also covers a permanent denial, since Android reports no rationale both before the
 * first request and after "don't ask again".
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CameraPermissionStatus(){
    // Holds the composition's Context, which is what the preference helper is built from in the
    // effect below.
    val lifecycleOwner = LocalContext.current

    // Assigned in both branches of the version check before it is read, so the lateinit local is
    // always initialized by the log call.
    lateinit var status: String

    // Below API 23 no camera request state is created and ENABLED is stored without any check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

        val cameraPermissionState =
            rememberMultiplePermissionsState(
                permissions = listOf(
                    android.Manifest.permission.CAMERA,
                )
            )
        val cameraPermission = cameraPermissionState.permissions.first()

        AppLogger.logger.log("push granted: ${cameraPermission.status.isGranted} rationale: ${cameraPermission.status.shouldShowRationale}")
        // Example: not granted with rationale true skips the first test, fails the second and
        // yields DISABLED; granted always yields ENABLED whatever the rationale flag says.
        status =
            if (!cameraPermission.status.isGranted && !cameraPermission.status.shouldShowRationale) {
                PermissionsUtil.PushPermission.NOT_ASKED.level

            } else if (cameraPermission.status.isGranted) {
                PermissionsUtil.PushPermission.ENABLED.level

            } else {
                PermissionsUtil.PushPermission.DISABLED.level
            }

    } else {

        status = PermissionsUtil.PushPermission.ENABLED.level

    }

    AppLogger.logger.log("current push permission : $status")

    // Keyed on the level string, so recompositions that compute the same level do not write again;
    // a change from NOT_ASKED to ENABLED restarts the effect and overwrites the stored value.
    LaunchedEffect(status) {
        PreferenceDataStoreHelper(lifecycleOwner).put(PermissionPreferenceKeys.cameraPermissionKey,status)
    }
}

/**
 * Emits no UI; each of the four calls computes and stores its own preference key independently, so
 * their order does not affect the stored values.
 */
@Composable
fun CheckPermissionStatus() {

    LocationPermissionStatus()
    PushPermissionStatus()
    PreciseLocation()
    CameraPermissionStatus()
}


/**
 * Shows soLoud whenever the location state allows no further prompting here, and otherwise shows a
 * prompt view, a dialog or a system request in its place.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun LocationPermission(
    navigation: NavHostController,
    soLoud: @Composable () -> Unit = { }
) {
    // Remembered across recompositions so the confirm action set in the fine-location branch is
    // still true once fine is granted and the background branch composes.
    val canShowOnBoardingState = remember {
        mutableStateOf(false)
    }

    // A direct platform check lets a fine grant show content at once, without creating Accompanist
    // state and without looking at background location.
    if (ContextCompat.checkSelfPermission(
            LocalContext.current,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        soLoud()
    } else {
        // Index order matters: first() is fine location and last() is background location
        // throughout this function.
        val permissionsState = rememberMultiplePermissionsState(
            permissions = listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        )

        AppLogger.logger.log("permissions:${permissionsState.permissions.first().status.isGranted}")
        Log.e("PERMISSION", "LocationPermission: ")
        if (permissionsState.permissions.first().status.isGranted) {
            AppLogger.logger.tag("LOCATION_PERMISSION").log("FINE PERMISSION GRANTED")

            if (permissionsState.permissions.last().status.isGranted) {
                AppLogger.logger.tag("LOCATION_PERMISSION").log("BACKGROUND GRANTED ")

                Box(contentAlignment = Alignment.Center) {
                    soLoud()
                }
            } else {
                AppLogger.logger.tag("LOCATION_PERMISSION").log("BACKGROUND NOT GRANTED ")
                // Background denied but still askable; content is shown unless the user confirmed
                // the dialog earlier in this composition.
                if (permissionsState.permissions.last().status.shouldShowRationale) {
                    AppLogger.logger.tag("LOCATION_PERMISSION").log("BACKGROUND RATIONALE TRUE ")
                    // When OnBoardingHelper.isShown() is true, no background request is made here
                    // and the content is shown.
                    if (OnBoardingHelper.isShown()) {
                        soLoud()
                    } else {
                        // The flag becomes true only in the dialog's confirm action. The request
                        // runs in LaunchedEffect because it must run after composition commits, not
                        // during it. LaunchedEffect runs once each time this branch enters
                        // composition.
                        if (canShowOnBoardingState.value) LaunchedEffect(Unit) {
                            permissionsState.permissions.last().launchPermissionRequest()
                        } else {
                            // Without a prior confirm, background is never requested on its own;
                            // the caller's content is shown instead.
                            soLoud()
                        }
                    }

                } else {
                    // With no background rationale no request is made, and the content is shown.
                    AppLogger.logger.tag("LOCATION_PERMISSION").log("BACKGROUND RATIONALE FALSE ")
                    soLoud()
                }
            }
        } else {
            // Fine location's rationale decides whether the prompt view is shown.
            if (permissionsState.permissions.first().status.shouldShowRationale) {
                // Local to this branch; it controls only whether the dialog is composed and is
                // cleared by the dialog's third lambda.
                var canShowAlertDialog by remember {
                    mutableStateOf(false)
                }
                // Captured during composition because LocalContext can only be read in composable
                // scope, not inside the dialog's callback lambda.
                val context = LocalContext.current
                if (canShowAlertDialog) {
                    InformationDialog(navigation, {
                        // Trace: confirm sets the flag, fine is then granted, the next composition
                        // enters the fine-granted branch, and if background has a rationale and
                        // onboarding is not shown, the LaunchedEffect launches the background
                        // request.
                        canShowOnBoardingState.value = true
                        AppLogger.logger.log(
                            permissionsState.permissions.first().status.shouldShowRationale.toString()
                        )
                        // With a rationale for fine location, the system dialog is requested for
                        // fine location only. Background is not included in this request.
                        if (permissionsState.permissions.first().status.shouldShowRationale) {
                            permissionsState.permissions.first().launchPermissionRequest()
                        } else {
                            // The system will not ask again, so open the app's settings page instead
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.packageName, null)
                            )
                            context.startActivity(intent)
                        }
                    }, {
                        canShowAlertDialog = false
                    })
                }
                // Shown whenever fine location is denied with a rationale; tapping it only sets
                // the flag that composes the dialog above.
                LocationPermissionView {
                    canShowAlertDialog = true
                }
            } else {
                // No fine rationale means either never asked or permanently denied; in both cases
                // no prompt is shown and the content renders.
                soLoud()
            }
        }
    }
}

/**
 * Stores one of four location levels under locationPermissionKey, using fine and background grants
 * together.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun LocationPermissionStatus(){

    val lifecycleOwner = LocalContext.current

    val permissionsState =
        rememberMultiplePermissionsState(
            permissions = listOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        )



    AppLogger.logger.log("stored Preference null")

    val fine = permissionsState.permissions.first()
    val background = permissionsState.permissions.last()

    AppLogger.logger.log("foreground granted: ${fine.status.isGranted} rationale: ${fine.status.shouldShowRationale}")
    AppLogger.logger.log("background granted: ${background.status.isGranted} rationale: ${background.status.shouldShowRationale}")

    // NOT_ASKED needs all four flags false. Examples: fine and background granted gives
    // BACKGROUND; fine granted and background denied gives FOREGROUND; fine denied with a
    // rationale and background denied gives DENIED; fine denied with background granted falls to
    // FOREGROUND.
    val permissionStatus: String =
        if (!fine.status.isGranted && !fine.status.shouldShowRationale &&
            !background.status.isGranted && !background.status.shouldShowRationale
        ) {
            PermissionsUtil.LocationPermission.NOT_ASKED.level

        } else {
            if (fine.status.isGranted && background.status.isGranted) {

                PermissionsUtil.LocationPermission.BACKGROUND.level

            } else if (!fine.status.isGranted && !background.status.isGranted ) {

                PermissionsUtil.LocationPermission.DENIED.level

            } else {
                PermissionsUtil.LocationPermission.FOREGROUND.level
            }
        }

    AppLogger.logger.log("current location permission : ${permissionStatus}")

    LaunchedEffect(permissionStatus) {
        PreferenceDataStoreHelper(lifecycleOwner).put(PermissionPreferenceKeys.locationPermissionKey,permissionStatus)
    }

}

/**
 * Stores ENABLED under preciseLocationPermissionKey only when fine and coarse are both granted;
 * coarse alone, or neither, stores DISABLED.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PreciseLocation() {

    val lifecycleOwner = LocalContext.current


    val permissionsState =
        rememberMultiplePermissionsState(
            permissions = listOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )


    val fine = permissionsState.permissions.first()
    val coarse = permissionsState.permissions.last()


    AppLogger.logger.log("fine granted: ${fine.status.isGranted} rationale: ${fine.status.shouldShowRationale}")
    AppLogger.logger.log("coarse granted: ${coarse.status.isGranted} rationale: ${coarse.status.shouldShowRationale}")

    val status: String =
        if (fine.status.isGranted && coarse.status.isGranted) {
            PermissionsUtil.PreciseLocation.ENABLED.level
        } else {
            PermissionsUtil.PreciseLocation.DISABLED.level
        }


    AppLogger.logger.log("current precise permission : ${status}")

    LaunchedEffect(status) {
        PreferenceDataStoreHelper(lifecycleOwner).put(PermissionPreferenceKeys.preciseLocationPermissionKey,status)
    }
}


/**
 * Handles the notification permission, which only exists as a runtime permission from API 33;
 * older devices store ENABLED without any check, and newer ones use the same three-way mapping as
 * the camera status.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PushPermissionStatus(){

    val lifecycleOwner = LocalContext.current

    lateinit var status: String

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

        val pushPermissionState =
            rememberMultiplePermissionsState(
                permissions = listOf(
                    android.Manifest.permission.POST_NOTIFICATIONS,
                )
            )
        val pushPermission = pushPermissionState.permissions.first()

        AppLogger.logger.log("foreground granted: ${pushPermission.status.isGranted} rationale: ${pushPermission.status.shouldShowRationale}")
        status =
            if (!pushPermission.status.isGranted && !pushPermission.status.shouldShowRationale) {
                PermissionsUtil.PushPermission.NOT_ASKED.level

            } else if (pushPermission.status.isGranted) {
                PermissionsUtil.PushPermission.ENABLED.level

            } else {
                PermissionsUtil.PushPermission.DISABLED.level
            }

    } else {

        status = PermissionsUtil.PushPermission.ENABLED.level

    }

    AppLogger.logger.log("current push permission : $status")

    // Writes to pushPermissionKey only on first composition and when the computed level changes.
    LaunchedEffect(status) {
        PreferenceDataStoreHelper(lifecycleOwner).put(PermissionPreferenceKeys.pushPermissionKey,status)
    }
}
