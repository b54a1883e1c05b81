/*
 * Each test drives MainActivity through Robolectric and Compose, from launch past the splash. It
 * then checks the results in two places: the backend's recorded requests and accounts, and the
 * Room database the app writes. Helpers build on each other. launch starts the activity and idles
 * past the splash, and waitUntil pumps the main looper while polling. settle and signOut wait on
 * counts of backend actions, so no late write lands after the local data is cleared. Google and
 * Facebook screens are never run: each test reads the intent the app started and feeds back a
 * result.
 */
package com.bradeza.app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.data.local.AppDatabase
import com.bradeza.app.redesign.ui.MainActivity
import com.bradeza.app.testing.AppServers
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Scope
import com.bradeza.permissions.PermissionPreferenceKeys
import com.bradeza.permissions.PreferenceDataStoreHelper
import com.nortafen.util.privacycenter.PrivacyCenterActivity
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The account jobs, from the launcher activity through the app's screens against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobsTest {
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    /**
     * Order 0 makes this rule take effect before the Compose rule at order 1.
     */
    @get:Rule(order = 0) val online = servers.online()
    /**
     * An empty Compose rule starts no activity itself; it finds the one launch builds, so every
     * test launches before its first Compose query.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val backend get() = servers.backend
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    /** The sign-in source (email, Google, Facebook) that picks the confirm dialog stays in the process-wide DataStore between tests. */
    @Before fun freshSignInSource() = runBlocking { PreferenceDataStoreHelper(context).remove(PermissionPreferenceKeys.loginSourceKey) }

    /** DataStore runs an edit's change in the caller's dispatcher: one left queued on the main looper would be dropped, and every later edit would wait on it. */
    @After fun leaveTheApp() {
        // The guard skips the lifecycle teardown when a test failed before launch set the
        // controller.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Idles ten times with short real sleeps between, so edits posted by the destroyed
        // activity get to run before the next test.
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }
    }

    private fun launch() {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup drives create, start, resume and visible, so the first frame exists once this
        // returns.
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        activity = controller.get()
        // Robolectric's paused looper runs delayed tasks only when idled, so without this the
        // splash's step would stay queued.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the splash's second
    }

    /** Runs the main looper (and with it the ViewModels' delays) and Compose until the condition holds. */
    private fun waitUntil(what: String, condition: () -> Boolean) = try {
        // Each poll idles 100 ms of looper time before checking; the 40,000 limit is Compose's
        // real-time timeout, not looper time.
        compose.waitUntil(40_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }
    } catch (e: ComposeTimeoutException) {
        // Every root's full semantics tree is printed before failing, so the log shows what was on
        // screen instead.
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach { println(compose.onAllNodes(isRoot())[it].printToString(Int.MAX_VALUE)) }
        fail("never saw $what")
    }

    /**
     * Waits out the points refreshes that the tabs start as they compose (the points update 1/6, then the account read 1/3 and
     * the local writes): signing out in the middle of one lets its writes land after the clearing.
     */
    private fun settle() {
        // quiet counts consecutive calm polls; seen holds the request count from the previous
        // poll.
        var quiet = 0; var seen = -1
        waitUntil("the points refreshes answered") {
            // Read under the backend's lock so the size and both counts come from one snapshot;
            // equal counts mean every points update has had its account read.
            val (sent, paired) = synchronized(backend) { backend.requests.run { size to (count { it.action == "1/6" } == count { it.action == "1/3" }) } }
            // Gives the app's background calls real time to reach the backend between polls.
            Thread.sleep(50)
            // A new request or an unmatched pair restarts the run: polls seeing sizes 8, 8, 9
            // begin counting again at the third.
            quiet = if (paired && sent == seen) quiet + 1 else 0
            seen = sent
            // Ten calm polls in a row, at least half a second of sleeps, count as settled.
            quiet >= 10
        }
    }

    /** Signs out through [leave] and waits for the sign-out's last step, the first-init call (1/22) after the local data is cleared. */
    private fun signOut(leave: () -> Unit) {
        // Counted before leaving, so only a first-init call made after the sign-out satisfies the
        // wait below.
        val inits = synchronized(backend) { backend.requests.count { it.action == "1/22" } }
        // The welcome screen can appear before the sign-out finishes, so reaching it alone is not
        // enough.
        leave(); welcome()
        waitUntil("the sign-out's first-init call") { synchronized(backend) { backend.requests.count { it.action == "1/22" } } > inits }
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = waitUntil("\"$text\"") { shown(text) }
    /**
     * Picks text fields by their position among all editable nodes on screen.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * The home tabs are recognised by their "pts" label.
     */
    private fun home() = waitFor("pts")
    /**
     * Matching on both text and a click action selects the clickable Settings entry rather than
     * another node with that text.
     */
    private fun openMoreTab() = compose.onNode(hasText("Settings") and hasClickAction()).performClick()
    private fun welcome() = waitFor("Log In")

    /** The Google and Facebook icons, the last two clickable images of the sign-in and sign-up forms. */
    private fun socialIcon(google: Boolean): SemanticsNodeInteraction {
        val icons = compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image))
        // With five clickable images, for example, a and b are indices 3 and 4.
        val (a, b) = icons.fetchSemanticsNodes().size.let { icons[it - 2] to icons[it - 1] }
        // a is chosen when it lies left of b and google is true, or right of b and google is
        // false; otherwise b is chosen. So Google's icon is the left one. Scrolling first brings
        // it on screen so the click lands.
        return (if ((a.fetchSemanticsNode().positionInRoot.x < b.fetchSemanticsNode().positionInRoot.x) == google) a else b).performScrollTo()
    }

    /** What Google's sign-in service hands back once the user picks an account: the account with its ID token. */
    private fun googleAccount(id: String, email: String) =
        GoogleSignInAccount.zaa(id, "google-token-$id", email, null, null, null, null, Long.MAX_VALUE / 1000, id, emptySet<Scope>()) // (id, idToken, email, names, photo, expiry s, obfuscated id, scopes)

    private fun <T> localData(read: suspend (AppDatabase) -> T): T {
        // Opens a separate Room handle on the app's CP_DB database to read what the app stored; it
        // is closed after each read.
        val db = Room.databaseBuilder(context, AppDatabase::class.java, "CP_DB").build()
        // runBlocking lets the suspend DAO calls run on the test thread.
        return try { runBlocking { read(db) } } finally { db.close() }
    }

    private fun signInAs(login: String, password: String) {
        // Ends with Login tapped on the filled form; callers wait for the outcome themselves.
        launch(); welcome()
        tap("Log In"); waitFor("Forgot password?")
        field(0).performTextInput(login)
        field(1).performTextInput(password)
        tap("Login")
    }

    @Test fun aSignedInUserGoesStraightToTheHomeTabsWithTheirPoints() {
        // These 750 points are what the home screen must show.
        val ann = backend.addAccount("ann", "ann@example.com", "Secret#12", points = 750)
        servers.signIn(ann)
        launch()
        waitFor("750"); home()
        // The latest points update (1/6) must name the player id as login_name.
        assertEquals(ann.playerId, backend.last("1/6")!!.fields["login_name"])
        assertEquals("ann@example.com", localData { it.userAccountDao().getUserAccount() }!!.email) // the account as read, stored
    }

    @Test fun registerWithUsernameEmailAndPasswordRefusesATakenUsernameOrABadEmail() {
        backend.addAccount("ann", "ann@example.com", "Secret#12")
        launch(); welcome()
        tap("Sign Up"); waitFor("Confirm Password")
        // Field order on this form: email, username, password, confirmation.
        field(0).performTextInput("bob@example.com")
        field(1).performTextInput("ann")
        field(2).performTextInput("Secret#34")
        field(3).performTextInput("Secret#34")
        // The username "ann" already exists in the backend, so the first attempt must be refused.
        tap("Sign Up"); waitFor("Username already taken")
        tap("Ok")
        // Replacement swaps the whole text, so the next submit has a free username but an email
        // with no domain suffix.
        field(0).performTextReplacement("bob@example")
        field(1).performTextReplacement("bob")
        tap("Sign Up"); waitFor("Invalid email address")
        tap("Ok")
        field(0).performTextReplacement("bob@example.com")
        // With both fixed, registration succeeds, and the backend must hold the password as typed.
        tap("Sign Up"); waitFor("Successfully Registered.")
        home()
        assertEquals("Secret#34", backend.account("bob")!!.password)
        assertEquals("bob", localData { it.playerInfoDao().getPlayerInfo() }!!.login_name)
    }

    @Test fun signInWithUsernameAndPasswordAndAWrongPasswordShowsTheErrorDialog() {
        backend.addAccount("ann", "ann@example.com", "Secret#12", points = 40)
        signInAs("ann", "wrong")
        waitFor("Wrong username or password")
        // The error dialog is awaited until it disappears on its own; the password field is edited
        // only after that.
        waitUntil("the form again") { !shown("Wrong username or password") }
        field(1).performTextReplacement("Secret#12")
        tap("Login"); waitFor("Login Successful")
        waitFor("40"); home()
    }

    @Test fun resetPasswordFromTheSignInScreen() {
        backend.addAccount("ann", "ann@example.com", "Secret#12")
        launch(); welcome()
        tap("Log In"); waitFor("Forgot password?")
        tap("Forgot password?"); waitFor("Email Me My Password")
        // The reset email is typed into the last editable node on screen.
        compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size.let { field(it - 1) }.performTextInput("ann@example.com")
        tap("Email Me My Password")
        waitFor("We sent you an email to reset your password")
        // backend.mails lists each address a reset was sent to; exactly one is expected.
        assertEquals(listOf("ann@example.com"), backend.mails)
    }

    @Test fun editProfileAndChangePasswordFromTheMoreTab() {
        val ann = backend.addAccount("ann", "ann@example.com", "Secret#12")
        servers.signIn(ann); launch(); home()
        openMoreTab(); waitFor("My information")
        tap("My information"); waitFor("Update information")
        field(0).performTextReplacement("Ann") // the email above it is read-only
        tap("Update information"); waitFor("Confirm")
        // The confirm step takes the current password in the last editable node.
        compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size.let { field(it - 1) }.performTextInput("Secret#12")
        tap("Confirm"); waitFor("Information Updated!")
        assertEquals("Ann", ann.firstName)
        compose.onAllNodesWithText("Back")[0].performClick(); waitFor("Change password") // the bar above the screen's own
        tap("Change password"); waitFor("New Password Again")
        field(0).performTextInput("Secret#12")
        field(1).performTextInput("Newer#345")
        field(2).performTextInput("Newer#345")
        // Two nodes read "Change Password"; the second one is clicked.
        compose.onAllNodesWithText("Change Password")[1].performClick()
        waitFor("Password has been successfully changed.")
        assertEquals("Newer#345", ann.password)
    }

    @Test fun signOutReturnsToTheWelcomeScreenWithLocalDataCleared() {
        val ann = backend.addAccount("ann", "ann@example.com", "Secret#12")
        servers.signIn(ann); launch(); home()
        openMoreTab(); waitFor("Log out"); settle()
        signOut { tap("Log out") }
        // Both the player info row and the account row must be gone after sign-out.
        assertEquals(listOf(null, null), localData { listOf(it.playerInfoDao().getPlayerInfo(), it.userAccountDao().getUserAccount()) })
    }

    @Test fun deleteTheAccountReturnsToTheWelcomeScreenWithLocalDataCleared() {
        val ann = backend.addAccount("ann", "ann@example.com", "Secret#12")
        servers.signIn(ann); launch(); home()
        openMoreTab(); waitFor("Privacy center"); settle()
        tap("Privacy center")
        // Tapping only starts PrivacyCenterActivity for a result; Robolectric records the intent
        // instead of running it.
        assertEquals(PrivacyCenterActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        // The privacy center asks for the password and hands it to the app, its AnalyticsListener.
        signOut { (context as CheckPointsApp).onValidation("Secret#12") }
        assertNull(backend.account("ann"))
        // The delete request (1/26) must carry the password handed to the app.
        assertEquals("Secret#12", backend.last("1/26")!!.fields["passwd"])
        assertNull(localData { it.playerInfoDao().getPlayerInfo() })
    }

    @Test fun registerWithGoogleCreatesTheAccountFromTheGoogleTokenAndOpensHome() {
        launch(); welcome()
        tap("Sign Up"); waitFor("Confirm Password")
        socialIcon(google = true).performClick()
        // Robolectric does not run Google's sign-in screen; the test reads the recorded intent and
        // answers it with receiveResult.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SignInHubActivity::class.java.name, signIn.intent.component!!.className)
        // The result carries the account built by googleAccount under the extra key the sign-in
        // result is read from.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", googleAccount("g-77", "carl@example.com")))
        waitFor("Select an Username to continue")
        // The username prompt's field is the last editable node.
        compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size.let { field(it - 1) }.performTextInput("carl5")
        tap("Confirm"); waitFor("Successfully Registered.")
        home()
        val carl = backend.account("carl5")!!
        assertEquals(listOf("g-77", "carl@example.com"), listOf(carl.googleId, carl.email))
        // The registration call (1/16) must send the ID token from the Google account.
        assertEquals("google-token-g-77", backend.last("1/16")!!.fields["google_auth_token"])
        assertEquals("carl5", localData { it.playerInfoDao().getPlayerInfo() }!!.login_name)
    }

    @Test fun signInWithFacebookOpensHomeWithTheLinkedAccountsPoints() {
        // Linking dan to Facebook id fb-55 lets the token issued for that id sign him in.
        backend.addAccount("dan", "dan@example.com", "Secret#12", points = 320).fbId = "fb-55"
        launch(); welcome()
        tap("Log In"); waitFor("Forgot password?")
        socialIcon(google = false).performClick()
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, login.intent.component!!.className)
        // Facebook's login answers the request it was given with an access token for the user.
        val request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        // Built from the request read back from the intent, so the token matches its application
        // id and permissions; Date(Long.MAX_VALUE) keeps it valid for the whole test.
        val token = AccessToken("fb-token-55", request.applicationId, "fb-55", request.permissions, null, null, null, Date(Long.MAX_VALUE), null, null)
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
            Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)))
        waitFor("Login Successful")
        waitFor("320"); home()
        // The sign-in call (1/1) must carry the Facebook token.
        assertEquals("fb-token-55", backend.last("1/1")!!.fields["fb_auth_token"])
    }

    @Test fun deleteAGoogleAccountSignsInAgainWithGoogleAndReturnsToTheWelcomeScreen() {
        // With an empty password, this account can sign in only through Google id g-9.
        val eve = backend.addAccount("eve", "eve@example.com", "").apply { googleId = "g-9" }
        servers.signIn(eve); launch(); home()
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, googleAccount("g-9", "eve@example.com")) // the account Google's sign-in keeps
        openMoreTab(); waitFor("Privacy center")
        tap("Privacy center")
        // Built for real here because attachView needs the activity and its window's decor view.
        val privacy = Robolectric.buildActivity(PrivacyCenterActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        // The privacy center's confirmed delete hands its view to the app, which signs in again silently with Google.
        signOut { (context as CheckPointsApp).attachView(privacy, privacy.window.decorView) }
        assertNull(backend.account("eve"))
        // The delete (1/26) must carry the Google token rather than a password.
        assertEquals("google-token-g-9", backend.last("1/26")!!.fields["google_auth_token"])
    }
}
