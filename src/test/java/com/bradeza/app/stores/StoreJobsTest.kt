package com.bradeza.app.stores

import android.app.Application
import android.content.Context
import com.nortafen.m2m.internal.ActivityLifecycleCallbacks
import android.content.Intent
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.android.controller.ActivityController
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.ui.MainActivity
import com.bradeza.app.testing.AppServers
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail
import org.junit.After
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import com.nortafen.m2mss.view.M2MSSActivity

/** The in-store and survey jobs, from the launcher activity against the stand-in hosts. */
@RunWith(RobolectricTestRunner::class)
class StoreJobsTest {
    companion object {
        @get:ClassRule @JvmStatic val servers = AppServers()
        @get:ClassRule @JvmStatic val hosts = StoreHosts()
    }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    private fun launch() {
        startProcess()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        activity = controller.get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the splash's second
    }

    /**
     * Android creates the manifest's content providers as it starts the app's process, before the
     * Application; Robolectric creates them only when their authority is first asked for. So
     * androidx.startup's provider is started here, whose ProcessLifecycleInitializer ties the process
     * lifecycle (the SDK shows its pages only from STARTED) to the activities. AppInitializer,
     * ProcessLifecycleOwner and the SDK's activity tracking are process singletons that here outlive
     * a test's Application (one JVM per class), so a later test hooks the process lifecycle and the
     * SDK's tracking to its own Application again, and [leaveTheApp] closes each test's activity
     * (the process lifecycle counts the started ones).
     */
    private fun startProcess() {
        if (!AppInitializer.getInstance(context).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) {
            Robolectric.setupContentProvider(InitializationProvider::class.java)
        } else { // a later test: the SDK registered its activity tracking once, on the first test's Application
            ProcessLifecycleInitializer().create(context)
            ApplicationProvider.getApplicationContext<Application>().registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks())
        }
    }

    @After fun leaveTheApp() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the process lifecycle's delay before it stops
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        dump()
        fail("never saw $what")
    }

    private fun dump() = compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach {
        println(compose.onAllNodes(isRoot())[it].printToString(maxDepth = Int.MAX_VALUE))
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = waitUntil("\"$text\"") { shown(text) }
    private fun tap(text: String) = compose.onAllNodesWithText(text)[0].performClick()

    @Test fun storesTabShowsTheStoresNearTheDeviceOnTheMapAndInTheList() {
        hosts.placeDevice(46.8085, -100.7840)
        hosts.signedIn(servers)
        launch()
        waitFor("pts")
        tap("Stores")
        waitFor("Check in at stores") // the first-visit tutorial over the nearest store's card
        tap("Next"); waitFor("Scan products")
        tap("Back"); waitFor("Check in at stores")
        waitFor("Corner Grocer")
        assertEquals(46.8085, hosts.location.requests.last { it.first == "/location/check-in-available" }.second.getDouble("lat"), 1e-6)
        val icons = { compose.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)) }
        icons()[0].performClick() // the tutorial's close box
        waitUntil("the tutorial closed") { !shown("Check in at stores") }
        icons()[2].performClick() // the floating options: reload, my location, list
        waitFor("Valley Pharmacy")
        assertFalse(shown("Check in at stores")) // it stays closed
        assertTrue(shown("Prairie Market"))
        assertFalse(shown("Lakeside Foods")) // 300 km away
    }

    @Test fun storesTabAsksAgainForTheLocationTheUserDenied() {
        hosts.signedIn(servers)
        shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION, true)
        launch()
        waitFor("pts")
        tap("Stores")
        waitFor("Location needed")
    }

    @Test fun surveysTabListsTheProvidersSurveysForTheUserAndOpensOne() {
        val sue = hosts.signedIn(servers)
        launch()
        waitFor("pts")
        tap("Surveys")
        waitFor("first survey")
        assertEquals(sue.playerId, hosts.surveys.requests.last().substringBefore(' ')) // X-User-Id
        tap("Take survey")
        waitFor("Survey")
        dump()
    }

    @Test fun deepLinksOpenTheSurveyAndInStoreTabs() {
        hosts.placeDevice(46.8085, -100.7840)
        hosts.signedIn(servers)
        launch()
        waitFor("pts")
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("myapp://app.example/q?target=survey")))
        waitFor("first survey")
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("myapp://app.example/q?target=instore")))
        waitFor("Corner Grocer")
        dump()
    }

    @Test fun checkingInAtAStoreInRangeCreditsThePoints() {
        hosts.placeDevice(46.8085, -100.7840) // by the Corner Grocer
        val sue = hosts.signedIn(servers)
        hosts.location.onCheckIn = { user, _, points -> servers.backend.addPoints(servers.backend.account(user)!!, points, "Check-in") }
        launch()
        waitFor("100")
        tap("Stores")
        waitFor("Corner Grocer")
        tap("Check in")
        waitUntil("the check-in page") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().onBackPressed() // the user closes it
        waitFor("You've Checked In!")
        waitFor("120")
        assertEquals(120, sue.points)
    }

    @Test fun scanningAProductAtAStoreReportsItAndCreditsThePoints() {
        hosts.placeDevice(46.8085, -100.7840)
        val sue = hosts.signedIn(servers)
        hosts.scan.onScan = { user, product -> servers.backend.addPoints(servers.backend.account(user)!!, product.points, "Scan") }
        launch()
        waitFor("100")
        tap("Stores")
        waitFor("Corner Grocer")
        tap("Scan items")
        waitFor("Oat Crunch Cereal")
        tap("Oat Crunch Cereal")
        val refused = Robolectric.buildActivity(M2MSSActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        hosts.showBarcode(refused.get(), "036000291452") // another product's: the host refuses it
        waitFor("Invalid upc , Wrong Product")
        waitUntil("the scanner closed") { refused.get().isFinishing }
        refused.pause().stop().destroy()
        assertEquals("-1", hosts.scan.requests.last { it.first == "/product/501/scan" }.second["scan_status"])
        waitUntil("the error gone") { !shown("Invalid upc , Wrong Product") }
        tap("Oat Crunch Cereal")
        val scanner = Robolectric.buildActivity(M2MSSActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        hosts.showBarcode(scanner.get(), "012345678905")
        waitUntil("the reward page") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().onBackPressed() // the user closes it
        waitUntil("the scanner closed") { scanner.get().isFinishing }
        scanner.pause().stop().destroy()
        waitFor("Item Scanned!")
        assertTrue(shown("15pts"))
        assertEquals("501", hosts.scan.scans.last())
        assertEquals(115, sue.points)
    }
}
