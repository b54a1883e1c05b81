/*
 * Helpers for Compose and Android code: they build prize image URLs from a prize id, navigate to a
 * deep link after recording it, open a URI in another app, and forward analytics events and screen
 * views to AnalyticsWrapper. The composable analytics variants take their context from composition
 * and run inside a LaunchedEffect. The plain variants use CheckPointsApp.context and run at once.
 */
package com.bradeza.app.redesign.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController

import timber.log.Timber

import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.analytics.AnalyticsWrapper
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.domain.entities.RewardPrize
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail

/**
 * If prize is null, the safe call puts the text "null" in the path where the id would go.
 */
@Composable
fun getCPImageAsyncImageUrl(prize: RewardPrize?) = "https://images.example/400/xdpi/pric/${prize?.prizeId}.jpg"

@Composable
fun getCPImageAsyncImageUrl(detail: RewardPrizeDetail?) = "https://images.example/400/xdpi/prim/${detail?.prizeId}.png"

fun NavHostController.navigateToDeepLink(uri: Uri) {
    PendingIntentUtility.setPendingUri(uri.toString())
    navigate(uri)
}

fun Context.openExternalUri(uri: Uri?): Boolean {
    if (uri != null) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets startActivity work from a non-Activity context such as the application
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            Timber.d("Invoking Intent %s", intent)
            startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            Timber.d("\tFailed... ActivityNotFoundException")
        }

    } else {
        Timber.e(NullPointerException("uri"), "Null Uri object")
    }

    return false
}

@Composable
fun sendAnalyticsEvent(eventName: String, params: Map<String, Any>? = null) {
    val context = LocalContext.current
    // The Unit key makes the event fire once each time this call enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsWrapper(context).sendEvent(eventName, params)
    }
}

fun sendEvent(eventName: String, params: Map<String, Any>? = null) {
    AnalyticsWrapper(CheckPointsApp.context).sendEvent(eventName, params)
}

fun tagScreen(screenName: AnalyticsScreens) {
    AnalyticsWrapper(CheckPointsApp.context).trackScreen(screenName)
}

fun tagScreen(screenName: String) {
    AnalyticsWrapper(CheckPointsApp.context).trackScreenByName(screenName)
}

@Composable
fun tagScreenView(screenName: AnalyticsScreens) {
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        AnalyticsWrapper(context).trackScreen(screenName)
    }
}
