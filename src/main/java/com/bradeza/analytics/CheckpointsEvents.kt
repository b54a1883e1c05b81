package com.bradeza.analytics

/**
 * Events about the app's own health, such as failed API calls, sent through Analytics.
 */
class CheckpointsEvents(private val analytics: Analytics) {

    fun logMonitorResponse(networkId: String, endpointId: String, code: String, errorMsg: String) =
        analytics.sendEvent(
            "monitor_response",
            mapOf("network_id" to networkId, "endpoint_id" to endpointId, "code" to code, "error_msg" to errorMsg)
        )
}
