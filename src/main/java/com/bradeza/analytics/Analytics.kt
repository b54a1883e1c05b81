package com.bradeza.analytics

/**
 * The app's analytics events and screen views; AnalyticsModule binds it to AnalyticsWrapper.
 * Parameter values are sent as text, and null values are left out.
 */
interface Analytics {
    fun sendEvent(event: String, params: Map<String, Any?>? = null)
    fun trackScreen(screen: AnalyticsScreens)
}
