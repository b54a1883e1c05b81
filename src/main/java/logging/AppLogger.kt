package logging

import timber.log.Timber

/**
 * The app's debug log, written through Timber. Callers reach it as `AppLogger`, `AppLogger.logger` or
 * `AppLogger.instance`, and give a tag with `tag`, `withTag` or `forTag`.
 */
object AppLogger {
    val logger get() = this
    val instance get() = this

    fun log(message: String) = Timber.d(message)
    fun d(message: String) = log(message)
    fun i(message: String) = Timber.i(message)
    fun debug(message: String) = log(message)

    fun tag(tag: String) = Tagged(tag)
    fun withTag(tag: String) = tag(tag)
    fun forTag(tag: String) = tag(tag)

    class Tagged(private val tag: String) {
        fun log(message: String) = Timber.tag(tag).d(message)
        fun info(message: String) = Timber.tag(tag).i(message)
    }
}
