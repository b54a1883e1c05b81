/*
 * Shows the splash screen, a full-screen primary-coloured box with a centred logo, and ties a
 * SplashViewModel's state to navigation, update dialogs and restarting the startup checks. Each
 * composition of SplashScreen runs handleLifecycle, then handleNavigation, then handleDialogs,
 * then draws Screen. The three handlers read the same model.state. handleLifecycle keeps the
 * latest lifecycle event and a paused flag in remembered state. The private MutableState<Boolean>
 * extensions at the end are named readers and writers over those remembered flags.
 */
package com.bradeza.app.redesign.ui.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Colors
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.MainActivity
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.PrimaryColor
import com.bradeza.app.redesign.ui.surveys.findAppCompatActivity
import com.bradeza.app.redesign.utils.observeWithLifecycle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Both parameters may be null. With no model, the handlers find no state to act on and only the
 * logo is drawn.
 */
@Composable
fun SplashScreen(
    controller: NavHostController? = null,
    model: SplashViewModel? = null
) {
    handleLifecycle(model)
    // Navigation observing is set up only once
    var isNavigating = remember { MutableStateFlow(true) }

    // handleNavigation stays in the composition: turning the flag false here made the next
    // recomposition drop it, cancelling its observer before the state could navigate.
    if (isNavigating.collectAsState().value) {
        handleNavigation(model, controller)
    }
    handleDialogs(model)
    Screen(CheckpointsPalette)
}

@Composable
private fun Screen(colors: Colors) {
    // The Box's TopStart alignment is overridden for the logo by its own align(Alignment.Center).
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(colors.PrimaryColor),
        contentAlignment = Alignment.TopStart,
    ) {
        // Color.Unspecified keeps the drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(R.drawable.image_mr_cp),
            contentDescription = "",
            modifier =
                Modifier
                    .wrapContentSize()
                    .align(Alignment.Center),
            tint = Color.Unspecified,
        )
    }
}

@Composable
private fun handleDialogs(model: SplashViewModel?) {
    // These flags survive recomposition. Nothing in this file sets them back to false once a
    // matching state has set them true.
    var mandatoryUpdateDialogDisplay = remember { mutableStateOf(false) }
    var optionalUpdateDialogDisplay = remember { mutableStateOf(false) }

    // A null model gives null here, and that case draws nothing, just like GoToHome.
    when (model?.state?.collectAsState()?.value) {
        null,
        is SplashScreenState.GoToHome,
        -> {}

        is SplashScreenState.MandatoryUpdate -> mandatoryUpdateDialogDisplay.isMandatoryUpdateVisible(true)
        is SplashScreenState.OptionalUpdate -> optionalUpdateDialogDisplay.isOptionalUpdateVisible(true)
        else -> {}
    }

    when (mandatoryUpdateDialogDisplay.isMandatoryUpdateVisible()) {
        false -> {}
        true -> {
            // A dialog needs both its flag and the current state. If the state moves from
            // MandatoryUpdate to something else, the flag stays true but the dialog is no longer
            // composed.
            if (model?.state?.collectAsState()?.value is SplashScreenState.MandatoryUpdate) {
                (model.state.collectAsState().value as SplashScreenState.MandatoryUpdate).let {
                    MandatoryUpdateDialog(
                        url = it.url ?: "",
                        latestVersion = it.currentVersion ?: "",
                        updateButtonListener = {},
                    )
                }
            }
        }
    }

    when (optionalUpdateDialogDisplay.isOptionalUpdateVisible()) {
        false -> {}
        true -> {
            if (model?.state?.collectAsState()?.value is SplashScreenState.OptionalUpdate) {
                (model.state.collectAsState().value as SplashScreenState.OptionalUpdate).let {
                    VoluntaryUpdateDialog(
                        url = it.url ?: "",
                        latestVersion = it.currentVersion ?: "",
                        dismissListener = { model.checkLoggedIn() },
                    )
                }
            }
        }
    }
}

@Composable
private fun handleLifecycle(model: SplashViewModel?) {
    // Set by an ON_PAUSE event and cleared on the next ON_RESUME, so a resume counts only when a
    // pause came before it.
    var wasPaused = remember { mutableStateOf(false) }

    val currentLifecycle = LocalLifecycleOwner.current.lifecycle
    // Starts at ON_ANY, which falls to the else branch, so nothing runs until a real event
    // arrives.
    val lifecycleState = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    // Keyed on the lifecycle, so the observer moves with it if it changes and is removed when this
    // leaves the composition.
    DisposableEffect(currentLifecycle) {
        val observer =
            LifecycleEventObserver { _, event ->
                lifecycleState.value = event
            }
        currentLifecycle.addObserver(observer)
        onDispose {
            currentLifecycle.removeObserver(observer)
        }
    }

    // This runs on every recomposition while the stored event is still ON_RESUME. Take the
    // sequence pause, resume, then another recomposition. The pause sets the flag true. The resume
    // clears it and calls init() once. The later pass sees false and skips. The first resume at
    // launch does not call init() either, because no pause came before it.
    when (lifecycleState.value) {
        Lifecycle.Event.ON_RESUME -> {
            Timber.tag("SPLASH").d("ON_RESUME")
            // Re-run the startup checks when coming back from the background
            if (wasPaused.isPaused()) {
                wasPaused.setPaused(false)
                model?.init()
            }
        }

        Lifecycle.Event.ON_PAUSE -> {
            Timber.tag("SPLASH").d("ON_PAUSE")
            wasPaused.setPaused(true)
        }

        else -> {}
    }
}

@Composable
private fun handleNavigation(
    model: SplashViewModel?,
    controller: NavHostController?,
) {
    val context = LocalContext.current
    // The host activity is found from the composition's context. It is used for the network check
    // made before each navigation.
    val activity = context.findAppCompatActivity as MainActivity
    model?.state?.let {
        val owner = LocalLifecycleOwner.current
        // Only GoToHome and GoToLogin are handled here. The update states are left to
        // handleDialogs.
        it.observeWithLifecycle(owner, Lifecycle.State.STARTED) { state ->
            when (state) {
                is SplashScreenState.GoToHome -> {
                    activity.checkNetworkConnection()
                    // The current top entry is popped before navigating, so going back does not
                    // return to the splash.
                    controller?.popBackStack()
                    controller?.navigate(NavRoute.Home.path)
                }

                SplashScreenState.GoToLogin -> {
                    activity.checkNetworkConnection()
                    controller?.popBackStack()
                    controller?.navigate(NavRoute.AuthenticationHome.path)
                }
                else -> Unit
            }
        }
    }
}

/**
 * These extensions just read or write value. They give the same kind of remembered flag a
 * different name at each use.
 */
private fun MutableState<Boolean>.isPaused() = value

private fun MutableState<Boolean>.setPaused(isPaused: Boolean) {
    value = isPaused
}

private fun MutableState<Boolean>.isMandatoryUpdateVisible() = value

private fun MutableState<Boolean>.isMandatoryUpdateVisible(isMandatoryUpdateVisible: Boolean) {
    value = isMandatoryUpdateVisible
}

private fun MutableState<Boolean>.isOptionalUpdateVisible() = value

private fun MutableState<Boolean>.isOptionalUpdateVisible(isOptionalUpdateVisible: Boolean) {
    value = isOptionalUpdateVisible
}

@Preview
@Composable
fun splashScreenPreview() = SplashScreen(null)
