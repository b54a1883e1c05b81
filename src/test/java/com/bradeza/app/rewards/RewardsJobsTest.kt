package com.bradeza.app.rewards

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.data.local.AppDatabase
import com.bradeza.app.redesign.ui.MainActivity
import com.bradeza.app.redesign.ui.rewards.dialog.RewardsDialogState
import com.bradeza.app.testing.AppServers
import com.bradeza.permissions.PermissionPreferenceKeys
import com.bradeza.permissions.PreferenceDataStoreHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The rewards jobs, from the launcher activity through the app's screens against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RewardsJobsTest {
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val backend get() = servers.backend
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var activity: org.robolectric.android.controller.ActivityController<MainActivity>

    /** Signs the account in and opens the home tabs. */
    private fun launchAs(points: Int, before: () -> Unit = {}) = backend.addAccount("ann", "ann@example.com", "Secret#12", points).also {
        servers.signIn(it); before()
        RewardsDialogState.visibleState.value = false // a static: an earlier test may have left the dialog open
        runBlocking { PreferenceDataStoreHelper(context).put(PermissionPreferenceKeys.storesTutorialKey, false) } // tutorial seen
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the splash's second
        waitFor("pts")
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        try { compose.waitUntil(20_000) { condition() }; return } catch (e: Throwable) {}
        fail("never saw $what in\n" + compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.joinToString("\n") { compose.onAllNodes(isRoot())[it].printToString() })
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = waitUntil("\"$text\"") { shown(text) }
    private fun tap(text: String, index: Int = 0) = compose.onAllNodesWithText(text)[index].performClick()

    @Test fun pointsHistoryOpensFromTheHomeShellAndListsWhatWasEarnedAndSpent() {
        val ann = launchAs(points = 600)
        backend.addPoints(ann, 20, "Survey completed")
        backend.addPoints(ann, -50, "Redeemed Sweepstakes entry")
        tap("pts"); waitFor("Your points")
        waitFor("Survey completed"); waitFor("+20 pts")
        waitFor("Redeemed Sweepstakes entry"); waitFor("-50 pts")
        waitFor("Welcome bonus"); waitFor("+600 pts")
    }

    @Test fun referralsShareTheAccountsCodeWithTheTemplatesText() {
        backend.templates.getAsJsonObject("referral_sms").addProperty("body", "Join me with code {CP_BONUS}")
        backend.timestamps["templates"] = System.currentTimeMillis() / 1000 // newer than any the app has kept
        launchAs(points = 0)
        tap("Settings"); waitFor("Refer a friend")
        tap("Refer a friend"); waitFor("Invite friends"); waitFor("ann")
        tap("Share")
        val chooser = shadowOf(activity.get().application).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Join me with code ann", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun theRewardsDeepLinkOpensTheRewardsTab() {
        launchAs(points = 0)
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("myapp://app.example/q?target=rewards")))
        waitFor("Select Reward"); waitFor("Gift cards")
    }
}
