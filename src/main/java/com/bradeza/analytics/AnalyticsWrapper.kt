/*
 * sendEvent sends one event to two back ends plus a log line, and both screen methods reuse it.
 */
package com.bradeza.analytics

import android.content.Context
import android.os.Bundle
import com.bradeza.app.mixpanel.MixpanelUtil
import com.google.firebase.analytics.FirebaseAnalytics
import logging.EventLogger
import org.json.JSONObject

/**
 * Sends each event to Firebase Analytics and to Mixpanel; a screen view is the screen_view event
 * with the screen's name.
 */
class AnalyticsWrapper(private val context: Context) : Analytics {

    override fun sendEvent(event: String, params: Map<String, Any?>?) {
        val bundle = Bundle()
        // Firebase gets each non-null value as its toString(), so 3 becomes "3"; null values are
        // skipped.
        params?.forEach { (key, value) -> value?.let { bundle.putString(key, it.toString()) } }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
        // Mixpanel gets the non-null values in their own types, and a null map becomes an empty
        // JSON object.
        MixpanelUtil.trackEvent(event, JSONObject(params.orEmpty().filterValues { it != null }))
        EventLogger.log("event: $event data: $params")
    }

    override fun trackScreen(screen: AnalyticsScreens) = trackScreenByName(screen.getScreen())

    fun trackScreenByName(screenName: String) =
        sendEvent(FirebaseAnalytics.Event.SCREEN_VIEW, mapOf(FirebaseAnalytics.Param.SCREEN_NAME to screenName))
}
