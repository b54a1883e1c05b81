package analytics

import com.bradeza.analytics.AnalyticsWrapper
import com.bradeza.app.redesign.CheckPointsApp

/**
 * One analytics event, built with its parameters and sent through the app's AnalyticsWrapper.
 */
class AnalyticsEvent private constructor(val name: String, val params: Map<String, Any?>) {

    fun send() = AnalyticsWrapper(CheckPointsApp.getAppContext()).sendEvent(name, params)

    class Builder(private val name: String) {
        private val params = LinkedHashMap<String, Any?>()

        fun addParam(key: String, value: Any?) = apply { params[key] = value }

        fun build() = AnalyticsEvent(name, params.toMap())
    }
}
