/*
 * Starts the app and hosts its Compose UI. On create it starts AppsFlyer through the application
 * singleton, records push-notification opens, stores the launch intent's data URI as pending,
 * initialises the splash view model and holds the system splash screen for one second. It then
 * draws edge-to-edge content: navigation starting at the splash route, with a no-internet bottom
 * dialog on top whenever the connection flow reports false. Later intents go to the same nav
 * controller once composition has created it, and each resume creates or refreshes the analytics
 * logger after the airship instance is ready.
 */
package com.bradeza.app.redesign.ui

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.app.R
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.domain.repository.INetworkConnection
import com.bradeza.app.redesign.navigation.CheckpointsNavigation
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.authentication.login.FacebookUtil
import com.bradeza.app.redesign.ui.common.BottomDialog
import com.bradeza.app.redesign.ui.common.ButtonDetail
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.splash.SplashViewModel
import com.bradeza.app.redesign.utils.NetworkMonitor
import com.bradeza.app.redesign.utils.PendingIntentUtility
import com.bradeza.app.redesign.utils.sendEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.nortafen.util.AnalyticsLogger
import com.urbanairship.UAirship
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.AppLogger

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var networkMonitor: NetworkMonitor
    @Inject lateinit var networkConnection: INetworkConnection

    val splashViewModel: SplashViewModel by viewModels()
    /**
     * Read by the splash screen's keep-on-screen condition; the splash stays while this is true,
     * and the delayed main-thread task sets it to false.
     */
    private var keepSplashOnScreen = true
    /**
     * Assigned only inside composition, so onNewIntent must check isInitialized before using it.
     */
    lateinit var navController: NavHostController

    private fun trackPushNotificationOpen() {
        try {
            if (intent != null && intent.extras != null) {
                // A push open is detected only by this extras key; any exception while reading the
                // extras is printed and the event is skipped.
                if (intent.extras!!.containsKey("m2m.sign.hmac")) {
                    sendEvent("push_notifications_opened")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CheckPointsApp.getInstance()
            ?.initAppsFlyer(this)

        trackPushNotificationOpen()
        // When the intent has no data, Kotlin's toString on null passes the text "null" here.
        PendingIntentUtility.setPendingUri(intent.data.toString())
        splashViewModel.init()

        installSplashScreen().setKeepOnScreenCondition {
            keepSplashOnScreen
        }
        // TimeUnit converts 1 second to 1000 ms, so the splash is released about one second after
        // onCreate.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                keepSplashOnScreen = false
            },
            TimeUnit.SECONDS.toMillis(1)
        )

        // Lets content draw behind the status and navigation bars; the light-appearance flags
        // below ask for dark bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Get the WindowInsetsController
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = true
        insetsController.isAppearanceLightNavigationBars = true

        val statusBarColor = ContextCompat.getColor(this, R.color.primaryColor)
        // The window background shows through behind the bars, so it takes the primary colour.
        window.setBackgroundDrawable(ColorDrawable(statusBarColor))

        setContent {
            // Runs on every recomposition of this scope, so it logs each time the connection state
            // changes.
            Log.d(
                "INTERNET_CONNECTION",
                "HAS INTERNET: ${networkConnection.getConnectionState().collectAsState().value}"
            )
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                CheckpointsTheme {
                    // rememberNavController returns the same controller across recompositions, so
                    // reassigning the field keeps one instance.
                    navController = rememberNavController()
                    CheckpointsNavigation(
                        navController = navController,
                        startDestination = NavRoute.Splash,
                        viewModel = splashViewModel
                    )
                }
                // Declared after the theme inside the Box, so the dialog is drawn over the
                // navigation content; its button restarts monitoring on networkConnection.
                if (!networkConnection.getConnectionState().collectAsState().value) {
                    BottomDialog(
                        title = stringResource(id = R.string.no_internet_dialog_title),
                        message = stringResource(id = R.string.no_internet_dialog_message),
                        positiveButton = ButtonDetail(
                            stringResource(id = R.string.no_internet_dialog_button),
                            { networkConnection.startMonitoring() }
                        ),
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        AppLogger.log("intent:${intent.data}")
        // An intent that arrives before composition has run is neither recorded nor handled here.
        if (::navController.isInitialized) {
            PendingIntentUtility.setPendingUri(intent.data.toString())
            navController.handleDeepLink(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogger
            .log("location permission${ ActivityCompat.shouldShowRequestPermissionRationale( this@MainActivity, Manifest.permission.ACCESS_FINE_LOCATION)}")

        UAirship.shared { airship ->
            val app = CheckPointsApp.getInstance()
            // Creates the logger only when the application instance exists and has none yet;
            // otherwise it only updates the logger's permission state.
            if (app == null || app.logger == null) {
                if (CheckPointsApp.getInstance() != null) {
                    CheckPointsApp.getInstance()
                        ?.logger =
                        AnalyticsLogger(
                            FirebaseAnalytics.getInstance(applicationContext),
                            airship,
                            applicationContext,
                            this,
                            CheckPointsApp.getInstance()
                        )
                }
            } else {
                CheckPointsApp.getInstance()?.logger?.updatePermissionState()
            }
        }
    }

    fun checkNetworkConnection() {
        // Uses networkMonitor, not the networkConnection whose state drives the dialog.
        networkMonitor.startMonitoring()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Facebook callback manager sees the result before the superclass dispatches it.
        FacebookUtil.callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
