/*
 * Helpers that launch the app's main activity under Robolectric and then wait on Compose and
 * classic views. launch must run before openLink, started or any use of main, because it fills the
 * lateinit controller. waitFor polls a supplier until it returns non-null, for up to 30 seconds.
 * On timeout it prints every Compose root's semantics tree and then fails; the text and activity
 * waits are built on it. The companion functions walk view trees recursively for screens made of
 * views rather than Compose.
 */
package com.bradeza.app.privacy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.ui.MainActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Drives the app as a user would: launcher activity, Compose texts, and the views of the util screens. */
class AppUi(private val compose: ComposeTestRule) {
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var main: ActivityController<MainActivity>

    fun launch(): MainActivity {
        // The launcher intent must resolve for the test package, and setup brings the activity
        // through create to a resumed, visible state.
        main = Robolectric.buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)!!).setup()
        idle(2000) // the splash's second
        return main.get()
    }

    /**
     * Delivers the link to the running activity as a new intent, then lets Compose settle.
     */
    fun openLink(uri: String) { main.newIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri))); compose.waitForIdle() }

    /**
     * Advances the paused main looper's clock by ms, 100 by default, running what falls due.
     */
    fun idle(ms: Long = 100) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    fun <T : Any> waitFor(what: String, value: () -> T?): T {
        var found: T? = null
        // The lambda stores each result in found so the value outlives the wait. Any failure,
        // timeout or otherwise, becomes a fail after the tree dump.
        try { compose.waitUntil(30_000) { found = value(); found != null } } catch (e: Throwable) {
            compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach { println(compose.onAllNodes(isRoot())[it].printToString(Int.MAX_VALUE)) }
            fail("never saw $what: $e")
        }
        // found is non-null here because waitUntil only returns once the check has seen a value,
        // and fail throws.
        return found!!
    }

    fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * takeIf turns false into null, so the generic waitFor keeps polling until the text appears.
     */
    fun waitFor(text: String) = waitFor("\"$text\"") { shown(text).takeIf { it } }
    fun tap(text: String) { compose.onNodeWithText(text).performClick(); compose.waitForIdle() }

    /** The next activity the app started, by its class. */
    fun started(from: Activity, type: Class<*>): Intent = waitFor(type.simpleName) {
        // nextStartedActivity removes the intent it returns, so an intent for another class is
        // dropped and not seen by a later call.
        shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name }
    }

    companion object {
        /**
         * Collects every non-empty TextView text depth first in child order; buttons and switches
         * count because they are TextViews.
         */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }.filter { it.isNotEmpty() }

        /**
         * Returns the first TextView whose whole text equals the given text, depth first; other
         * groups are searched through their children.
         */
        fun viewWithText(view: View, text: String): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
            else -> null
        }
    }
}
