// Stand-in for the AppsFlyer attribution SDK (an ad-attribution service, not rebuilt; the real SDK's
// background licence check cannot run here): start and the logged events are kept in memory and
// sent nowhere.
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {
    var started = false
        private set
    val events = mutableListOf<Pair<String, Map<String, Any?>?>>()

    fun start(context: Context) {
        started = true
    }

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any?>?) {
        events += eventName to eventValues
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance() = instance
    }
}
