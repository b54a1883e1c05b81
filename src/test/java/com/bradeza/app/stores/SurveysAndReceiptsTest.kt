/*
 * Drives the app from its launcher activity against AppServers and the StoreHosts hosts. The tests
 * cover the receipts opt-in, the in-store survey web page and the way the surveys list reveals
 * surveys. Each test signs an account in before launch(), which advances the main looper past the
 * splash. waitUntil alternates Compose idling, looper steps and short sleeps, and on timeout
 * prints every semantics root before failing. tap clicks the first node with the given text.
 */
package com.bradeza.app.stores

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import b.Analytics
import com.bradeza.app.redesign.ui.MainActivity
import com.bradeza.app.testing.AppServers
import com.bradeza.permissions.PermissionPreferenceKeys
import com.bradeza.permissions.PreferenceDataStoreHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The receipts tab, the in-store survey of a store and the rules of the surveys list, from the launcher activity. */
@RunWith(RobolectricTestRunner::class)
class SurveysAndReceiptsTest {
    companion object {
        @get:ClassRule @JvmStatic val servers = AppServers()
        @get:ClassRule @JvmStatic val hosts = StoreHosts()
    }
    /**
     * Order 0 sets this rule up before the compose rule and tears it down after it.
     */
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var activity: MainActivity

    private fun launch() {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the splash's second
    }

    /**
     * The loop runs 400 rounds, about 40 seconds of looper time. waitForIdle first lets Compose
     * settle, so each check sees the latest recomposition.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(400) {
            compose.waitForIdle()
            if (condition()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        // Each root is printed in full, dialogs and popups included, so a failed wait shows what
        // was on screen.
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach {
            println(compose.onAllNodes(isRoot())[it].printToString(maxDepth = Int.MAX_VALUE))
        }
        fail("never saw $what")
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = waitUntil("\"$text\"") { shown(text) }
    private fun tap(text: String) = compose.onAllNodesWithText(text)[0].performClick()

    /**
     * A depth-first search from the window's decor view returns the first WebView it finds, or
     * null when there is none.
     */
    private fun webView(view: View = activity.window.decorView): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    @Test fun receiptsTabAsksForTheOptInKeepsItAndConfiguresTheReceiptSdkForTheUser() {
        // the remote config's value (the stand-in has no fetched values to set it by)
        @Suppress("UNCHECKED_CAST")
        (FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }
            .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>)["receipts_enabled"] = "true"
        val sue = hosts.signedIn(servers)
        launch()
        waitFor("pts")
        tap("Receipts")
        waitFor("Scan Receipts")
        tap("Scan Receipts")
        waitFor("Share your data")
        tap("Allow")
        // The Analytics user id is polled because it is set only after the opt-in is allowed; it
        // must then be the account's player id.
        waitUntil("the receipt SDK configured") { Analytics.userId != null }
        assertEquals(sue.playerId, Analytics.userId)
        assertEquals("magic_receipts", Analytics.flushedProperties["display_mode"])
        assertFalse(shown("Share your data"))
        // The opt-in is read back from the data store (default false), so the choice is kept
        // beyond the dialog closing.
        assertTrue(runBlocking { PreferenceDataStoreHelper(context).get(PermissionPreferenceKeys.receiptOptInKey, false).first() })
    }

    @Test fun theInStoreSurveyOfAStoreOpensInTheWebPageScreen() {
        hosts.placeDevice(46.8060, -100.7900) // at the Valley Pharmacy, which has an in-store survey
        val sue = hosts.signedIn(servers)
        launch()
        waitFor("pts")
        tap("Stores")
        waitFor("Valley Pharmacy")
        tap("Scan items")
        // The page counts as opened once the WebView's shadow records a loaded URL; the WebView
        // does not fetch the page.
        waitUntil("the survey page") { webView()?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals("9002", servers.backend.last("4/11")!!.fields["loc"])
        // The URL is built from the backend's base URL, the store id and the account's player id.
        assertEquals("${servers.backend.url}survey?loc=9002&player=${sue.playerId}", shadowOf(webView()).lastLoadedUrl)
    }

    @Test fun theSurveysListHidesTheRestUntilTheStartBonusIsTakenAndIsEmptyWhenAllAre() {
        val sue = hosts.signedIn(servers)
        // opening a survey's page counts as taking it (the WebView here loads nothing)
        fun take(vararg ids: String) = ids.forEach { URL("${hosts.surveys.baseUrl}open?survey=$it&uid=${sue.playerId}").readText() }
        // Switching to Settings and back to Surveys makes the list load again and pick up the
        // surveys taken since.
        fun reopenSurveys() { tap("Settings"); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); tap("Surveys") }
        launch()
        waitFor("pts")
        tap("Surveys")
        // Before the start bonus is taken, only its 50 points show; the 120 and 300 surveys stay
        // hidden.
        waitFor("first survey") // the start bonus leads, the others stay behind placeholders
        assertTrue(shown("50"))
        assertFalse(shown("120") || shown("300"))
        take("start-bonus")
        reopenSurveys()
        waitFor("Top survey")
        // Once the start bonus is taken, the other surveys appear and the start bonus leaves the
        // list; once those three are taken, the list shows its empty message.
        assertTrue(shown("120") && shown("300") && shown("200"))
        assertFalse(shown("first survey"))
        take("s-1", "s-2", "s-3")
        reopenSurveys()
        waitFor("No surveys available")
    }
}
