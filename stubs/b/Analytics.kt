// Stand-in for the receipt-scanning SDK's analytics entry point, imported as b.Analytics (no
// registry serves the SDK): it records its configuration and the user properties it is given,
// and sends nothing.
package b

import android.content.Context

object Analytics {
    @Volatile
    var appToken: String? = null
        private set

    @Volatile
    var userId: String? = null
        private set

    /** The properties set so far. */
    val userProperties: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /** The properties as they stood at the last flush. */
    @Volatile
    var flushedProperties: Map<String, String> = emptyMap()
        private set

    @JvmStatic
    fun configure(context: Context, appToken: String, userId: String) {
        this.appToken = appToken
        this.userId = userId
    }

    @JvmStatic
    fun setUserProperties(properties: Map<String, String>) = userProperties.putAll(properties)

    @JvmStatic
    fun flush(context: Context) {
        flushedProperties = userProperties.toMap()
    }
}
