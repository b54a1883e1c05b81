package logging

import timber.log.Timber

/**
 * The log of analytics events sent to the SDKs, written through Timber under its own tag so it can
 * be read apart from the debug log.
 */
object EventLogger {
    fun log(message: String) = Timber.tag("EventLogger").i(message)
}
