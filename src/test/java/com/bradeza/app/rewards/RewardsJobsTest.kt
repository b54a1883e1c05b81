/*
 * Runs the rewards jobs end to end. Each test adds or signs up an account at the backend, launches
 * MainActivity from the launcher intent and drives the screens by their visible text. waitUntil
 * runs the main looper between Compose checks so that ViewModel delays elapse. On timeout it fails
 * with a dump of every root's semantics tree. @After tears the activity down and drains the
 * looper.
 */
package com.bradeza.app.rewards

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.toSize
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.ui.MainActivity
import com.bradeza.app.redesign.ui.rewards.dialog.RewardsDialogState
import com.bradeza.app.testing.AppServers
import com.bradeza.permissions.PermissionPreferenceKeys
import com.bradeza.permissions.PreferenceDataStoreHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The rewards jobs, from the launcher activity through the app's screens against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RewardsJobsTest {
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val backend get() = servers.backend
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Set by launch(). leaveTheApp checks isInitialized because a test can fail before launching.
     */
    private lateinit var activity: org.robolectric.android.controller.ActivityController<MainActivity>

    /** Signs the account in and opens the home tabs. */
    private fun launchAs(points: Int) = backend.addAccount("ann", "ann@example.com", "Secret#12", points).also {
        servers.signIn(it)
        launch()
        waitFor("pts")
    }

    private fun launch() {
        RewardsDialogState.visibleState.value = false // a static: an earlier test may have left the dialog open
        runBlocking { PreferenceDataStoreHelper(context).put(PermissionPreferenceKeys.storesTutorialKey, false) } // tutorial seen
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the splash's second
    }

    @After fun leaveTheApp() {
        if (::activity.isInitialized) activity.pause().stop().destroy()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a dispatch left queued would be dropped, and Compose's snapshot notices with it
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // the main looper runs too, and with it the ViewModels' delays
        val error = try { compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }; return } catch (e: Throwable) { e }
        compose.mainClock.autoAdvance = false // lets the dump below run while something on screen still animates
        // Prints each root separately, since a dialog gets its own root, and adds the first line
        // of the timeout's message.
        fail("never saw $what (${error.message?.lines()?.first()}) in\n" + compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.joinToString("\n") { compose.onAllNodes(isRoot())[it].printToString() })
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = waitUntil("\"$text\"") { shown(text) }
    /**
     * index picks among several nodes with the same text, such as a dialog's title and its button.
     */
    private fun tap(text: String, index: Int = 0) = compose.onAllNodesWithText(text)[index].performClick()
    /**
     * Replaces the whole text of the field-th editable node, counted in semantics order.
     */
    private fun type(text: String, field: Int = 0) = compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(text)

    @Test fun pointsHistoryOpensFromTheHomeShellAndListsWhatWasEarnedAndSpent() {
        val ann = launchAs(points = 600)
        // The entries are added after launch and only appear once the history screen loads them.
        backend.addPoints(ann, 20, "Survey completed")
        backend.addPoints(ann, -50, "Redeemed Sweepstakes entry")
        tap("pts"); waitFor("Your points")
        waitFor("Survey completed"); waitFor("+20 pts")
        waitFor("Redeemed Sweepstakes entry"); waitFor("-50 pts")
        // The account's starting balance is listed as the welcome bonus.
        waitFor("Welcome bonus"); waitFor("+600 pts")
    }

    @Test fun referralsShareTheAccountsCodeWithTheTemplatesText() {
        backend.timestamps["templates"] = System.currentTimeMillis() / 1000 // newer than any the app has kept: the seed's text
        launchAs(points = 0)
        tap("Settings"); waitFor("Refer a friend")
        tap("Refer a friend"); waitFor("Invite friends"); waitFor("ann")
        tap("Share")
        // The app starts a chooser whose EXTRA_INTENT holds the actual send intent.
        val chooser = shadowOf(activity.get().application).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Join me and earn rewards: sign up with my code ann", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun theRewardsDeepLinkOpensTheRewardsTab() {
        launchAs(points = 0)
        // newIntent delivers the link to the running activity, not to a fresh launch.
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("myapp://app.example/q?target=rewards")))
        waitFor("Select Reward"); waitFor("Gift cards")
    }

    @Test fun rewardsTabShowsTheCatalogueAgainstTheBalanceAndAValueCanBeChosen() {
        launchAs(points = 300)
        tap("Rewards"); waitFor("Select Reward")
        // A balance of 300 against a 500-point minimum leaves 200 to go.
        waitFor("Gift cards"); waitFor("500pts+"); waitFor("200 points to go")
        waitFor("Sweepstakes"); waitFor("50pts+"); waitFor("Redeem Now")
        tap("Gift cards"); waitFor("Reward Value:")
        waitFor("$10 Gift Card"); waitFor("300/1000 points") // the last value is chosen first
        // The window is the first root's size placed at the origin.
        val window = Rect(Offset.Zero, compose.onAllNodes(isRoot())[0].fetchSemanticsNode().size.toSize())
        listOf("Reward Value:", "$5", "$10").forEach { // on the screen, where a user can see and tap them
            val node = compose.onNodeWithText(it).fetchSemanticsNode()
            val bounds = Rect(node.positionInRoot, node.size.toSize())
            // The intersection equals the bounds only when the node lies wholly inside the window.
            assertTrue("$it lies at $bounds, outside the window $window", window.intersect(bounds) == bounds)
        }
        tap("$5"); waitFor("$5 Gift Card"); waitFor("300/500 points")
        waitFor("A $5 gift card, sent by email.")
    }

    @Test fun aRewardWithNoValuesOpensWithNoneChosen() {
        // A prize with an empty REAL_PRIZES list, so it has no values to choose from.
        backend.prizes += mapOf("PRIZE_ID" to "30", "PRIZE_NAME" to "Coffee", "MIN_PT" to "100", "TYPE_ID" to "1", "REAL_PRIZES" to emptyList<Any>())
        launchAs(points = 300)
        tap("Rewards"); waitFor("Coffee")
        tap("Coffee"); waitFor("Reward Value:")
    }

    @Test fun aRewardIsRedeemedWithTheNameSavedAndThePhoneVerifiedBySms() {
        val ann = launchAs(points = 600)
        tap("Rewards"); waitFor("Gift cards")
        tap("Gift cards"); waitFor("Reward Value:")
        // 600 points against a 500-point value.
        tap("$5"); waitFor("600/500 points")
        tap("Redeem"); waitFor("Update Information") // the account has no name yet (0/4 answers -26)
        type("Ann", 0); type("Lee", 1); tap("Update Information", 1)
        waitFor("Password required!"); type("Secret#12"); tap("Confirm") // the password check
        waitFor("You're all set!"); tap("Continue")
        waitFor("Ann Lee"); assertEquals("Lee", backend.account("ann")!!.lastName)
        waitUntil("the review accepted (0/4 again)") { !shown("Processing…") } // the button's semantics stay enabled; its click needs 0/4's answer
        tap("Send Me My Reward"); waitFor("We will text you a verification code.")
        compose.onNode(isToggleable()).performClick(); type("5551234567"); tap("Continue") // the code texted for the prize
        waitFor("Verification")
        val code = backend.lastSmsCode("5551234567")!!
        // Picks a code that is sure to differ from the one sent.
        type(if (code == "1111") "2222" else "1111"); tap("Verify") // the prize redeemed with a wrong code
        waitFor("An Error Occurred"); waitFor("Wrong code"); tap("OK")
        type(code); tap("Verify")
        waitFor("Your \"$5 Gift Card\" is on its way!")
        // 600 - 500 leaves 100.
        assertEquals(100, ann.points)
        tap("Redeem Another Reward"); waitFor("100")
    }

    @Test fun aBonusCodeIsCreditedAfterThePhoneIsVerified() {
        // No account is signed in: this test signs up through the screens.
        launch(); waitFor("Log In")
        tap("Sign Up"); waitFor("Confirm Password")
        // The four fields in order are email, username, password and its confirmation.
        type("ann@example.com", 0); type("ann", 1); type("Secret#12", 2); type("Secret#12", 3)
        tap("Sign Up"); waitFor("pts")
        val ann = backend.account("ann")!!
        waitFor("Last Call for Referral Points!"); tap("Yes")
        waitFor("Verify Bonus Code"); type("NOSUCHCODE"); tap("Verify Code") // the bonus code check
        waitFor("Unknown bonus code"); tap("Ok")
        type("WELCOME50"); tap("Verify Code")
        waitFor("Verify Phone Number"); type("5551234567")
        Thread.sleep(300); ShadowLooper.idleMainLooper() // while one types, the step's ViewModel reads the verified code back from Room
        // The consent control is found as a button with an empty content description.
        compose.onNode(hasContentDescription("") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick() // consent
        tap("Send Code") // the code texted for the bonus
        // The number appears formatted, so the test matches its last seven digits with a hyphen.
        waitFor("Confirm Phone Number"); waitUntil("the number texted") { compose.onAllNodes(hasText("123-4567", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        type(backend.lastSmsCode("5551234567")!!); tap("Verify") // the phone verified
        waitFor("Congratulations!")
        assertEquals(50, ann.points)
    }
}
