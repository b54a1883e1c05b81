/*
 * Launches MainActivity from the launcher intent and follows the splash's start-up requests to the
 * backend. The first test checks that the action "1/22" precedes "10/0", with no "1/6" between
 * them, before the welcome screen. The second test sets the backend's release config so that the
 * splash shows the mandatory-update notice instead of "Log In".
 */
package com.bradeza.app.redesign.ui.splash

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.ui.MainActivity
import com.bradeza.app.testing.AppServers
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The splash's start-up against the backend: first init, templates, and the release check. */
@RunWith(RobolectricTestRunner::class)
class SplashReleaseTest {
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private fun launch() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Robolectric.buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)).setup()
        // Advances the main looper by two seconds so the splash's delay passes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the splash's second
    }

    @Test fun firstLaunchInitsThenFetchesTemplatesThenWelcomes() {
        // newer than any template timestamp an earlier test's app left in the process-wide DataStore
        servers.backend.timestamps["templates"] = System.currentTimeMillis()
        launch()
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Log In").fetchSemanticsNodes().isNotEmpty() }
        // The "10/0" request may come after "Log In" appears, so the test waits for it separately.
        compose.waitUntil(10_000) { servers.backend.last("10/0") != null }
        val actions = servers.backend.requests.map { it.action }
        // Only these three actions are kept. The list must be exactly "1/22" then "10/0", so any
        // "1/6" fails the test.
        assertEquals(listOf("1/22", "10/0"), actions.filter { it == "1/22" || it == "10/0" || it == "1/6" })
        assertTrue(servers.backend.last("1/22")!!.fields["login_name"] == null) // no player yet
    }

    @Test fun aMinimumReleaseAbove639AsksForTheMandatoryUpdate() {
        servers.backend.config["release"] = "700"; servers.backend.config["min_release"] = "640"
        launch()
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Update Required").fetchSemanticsNodes().isNotEmpty() }
        // The message shows release "700" as 7.00.
        compose.onNodeWithText("This app version is no longer supported. Please update to version 7.00 now.").assertIsDisplayed()
        // The update notice replaces the welcome screen.
        assertTrue(compose.onAllNodesWithText("Log In").fetchSemanticsNodes().isEmpty())
    }
}
