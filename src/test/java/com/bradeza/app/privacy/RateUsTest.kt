/*
 * Drives the rate-us flow on the home tabs under Robolectric: a signed-in account whose install
 * time is backdated eight days gets the star dialog, and the tests tap a star and submit to reach
 * either the store intent or the feedback dialog. The counters that gate the dialog live in the
 * "storage_helper" shared preferences, and `stored` backdates them so each gate of
 * RateUsManager.showRateUs can be crossed without waiting. Dialogs are looked up by fragment tag
 * and then checked for isShowing, because a fragment can still be found while its dialog is not on
 * screen.
 */
package com.bradeza.app.privacy

import android.app.Application
import android.content.Intent
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.ui.rateUs.RateUsConfigHelper
import com.bradeza.app.testing.AppServers
import com.nortafen.util.R
import com.nortafen.util.rateus.RateUsManager
import com.nortafen.util.tools.StorageHelper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Rate-us on the home tabs: the star dialog, then the store or the feedback form; its counters decide when it shows. */
@RunWith(RobolectricTestRunner::class)
class RateUsTest {
    /**
     * One AppServers serves every test in the class; online() gives the per-test rule, which has
     * order 0 so it wraps the compose rule and is in place before any activity starts.
     */
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)
    /**
     * The cast is needed because getSharedPreferences is called on it and it is handed to
     * StorageHelper and RateUsManager as the app.
     */
    private val app get() = ui.context as Application
    /**
     * One day is 86,400,000 ms, the unit used to backdate the stored timestamps.
     */
    private val day = TimeUnit.DAYS.toMillis(1)

    /**
     * Stores each key as now minus the given age, so ("fresh_install" to 8 * day) records an
     * install eight days ago. commit() writes synchronously, so the next showRateUs call already
     * reads the new value.
     */
    private fun stored(vararg values: Pair<String, Long>) = app.getSharedPreferences("storage_helper", 0).edit()
        .apply { values.forEach { (key, value) -> putLong(key, System.currentTimeMillis() - value) } }.commit()

    /**
     * Returns null when no fragment carries the tag. A fragment with that tag that is not a
     * DialogFragment would throw on the cast.
     */
    private fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun DialogFragment.tap(id: Int) { dialog!!.requireViewById<android.view.View>(id).performClick(); ui.idle() }

    /**
     * Eight days puts the install past the 7-day gate that the last test checks. Waiting for "pts"
     * marks the home tabs as shown.
     */
    private fun homeTabsOfAUserInstalledEightDaysAgo(): FragmentActivity {
        stored("fresh_install" to 8 * day)
        servers.signIn(servers.backend.addAccount("ann", "ann@example.com", "Secret#12"))
        return ui.launch().also { ui.waitFor("pts") }
    }

    @Test fun fiveStarsOpenTheStoreListing() {
        val main = homeTabsOfAUserInstalledEightDaysAgo()
        // The block is polled until it yields a non-null dialog that is showing, and that dialog's
        // window is searched for the title text.
        val stars = ui.waitFor("the star dialog") { main.dialog("rateUsDialog")?.dialog?.takeIf { it.isShowing } }
        assertTrue("Enjoying CheckPoints?" in AppUi.texts(stars.window!!.decorView))
        // As the test names have it, star4 gives five stars and star1 gives two.
        main.dialog("rateUsDialog")!!.tap(R.id.star4)
        main.dialog("rateUsDialog")!!.tap(R.id.submitButton)
        // nextStartedActivity takes the intent off the shadow's queue. Intents with other actions
        // are skipped until an ACTION_VIEW one appears.
        val store = ui.waitFor("the store") { shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("market://details?id=${app.packageName}", store.dataString)
        // Completion is recorded on the store path too. The last test shows that this flag alone
        // keeps the dialog from showing again.
        assertTrue(StorageHelper.isRateusCompleted(app))
    }

    @Test fun twoStarsAskForFeedbackInstead() {
        val main = homeTabsOfAUserInstalledEightDaysAgo()
        ui.waitFor("the star dialog") { main.dialog("rateUsDialog")?.dialog?.takeIf { it.isShowing } }
        main.dialog("rateUsDialog")!!.tap(R.id.star1)
        main.dialog("rateUsDialog")!!.tap(R.id.submitButton)
        val feedback = ui.waitFor("the feedback dialog") { main.dialog("rateUsFeedbackDialog")?.takeIf { it.dialog?.isShowing == true } }
        feedback.dialog!!.requireViewById<EditText>(R.id.feedbackEditText).setText("More stores please")
        feedback.tap(R.id.submitButton)
        // Submitting the feedback dismisses its dialog. Either no dialog or one that is not
        // showing passes.
        assertTrue(feedback.dialog?.isShowing != true)
        assertTrue(StorageHelper.isRateusCompleted(app))
        // A low rating must not send the user to the store listing.
        assertNull(shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW })
    }

    @Test fun aRotationClosesTheDialogsInsteadOfCrashing() {
        homeTabsOfAUserInstalledEightDaysAgo()
        ui.waitFor("the star dialog") { ui.main.get().dialog("rateUsDialog")?.dialog?.takeIf { it.isShowing } }
        // recreate() rebuilds the activity, so the lookup on the new instance checks that the
        // dialog fragment is not restored.
        ui.main.recreate(); ui.idle()
        assertNull(ui.main.get().dialog("rateUsDialog"))

        val main = ui.main.get()
        // The star dialog was just shown, so rateus_last_shown is backdated to let the direct
        // showRateUs call pass that gate, as the last test shows.
        stored("rateus_last_shown" to 8 * day)
        RateUsManager.showRateUs(main, main.supportFragmentManager, app as CheckPointsApp, RateUsConfigHelper.createConfig(main))
        ui.idle()
        main.dialog("rateUsDialog")!!.tap(R.id.star1)
        main.dialog("rateUsDialog")!!.tap(R.id.submitButton)
        ui.waitFor("the feedback dialog") { main.dialog("rateUsFeedbackDialog")?.takeIf { it.dialog?.isShowing == true } }
        // The same rotation check, this time with the feedback dialog open.
        ui.main.recreate(); ui.idle()
        assertNull(ui.main.get().dialog("rateUsFeedbackDialog"))
    }

    @Test fun theCountersDecideWhenTheStarDialogShows() {
        val main = ui.launch()
        // Calls the manager, records whether the dialog is showing, then dismisses it so the next
        // call starts with no dialog up.
        fun shows(): Boolean {
            RateUsManager.showRateUs(main, main.supportFragmentManager, app as CheckPointsApp, RateUsConfigHelper.createConfig(main))
            ui.idle()
            return (main.dialog("rateUsDialog")?.dialog?.isShowing == true).also { main.dialog("rateUsDialog")?.dismiss(); ui.idle() }
        }
        assertEquals(false, shows()) // the first chance only records the install
        // The install time is written on that first call.
        assertTrue(StorageHelper.getFreshInstall(app) > 0)
        stored("fresh_install" to 6 * day); assertEquals(false, shows()) // within the 7 days
        stored("fresh_install" to 8 * day); assertEquals(true, shows())
        // Only the shown call counts. The two refused calls did not raise the counter.
        assertEquals(1, StorageHelper.getRateusShows(app))
        assertEquals(false, shows()) // shown a moment ago
        stored("rateus_last_shown" to 8 * day); assertEquals(true, shows())
        stored("rateus_last_shown" to 8 * day); assertEquals(true, shows())
        stored("rateus_last_shown" to 8 * day); assertEquals(false, shows()) // the 3 shows are used up
        // Resets the counter, with rateus_last_shown still eight days back, so the next two
        // refusals come only from the enabled and completed flags.
        app.getSharedPreferences("storage_helper", 0).edit().putLong("rateus_shows", 0).commit()
        StorageHelper.setRateusEnabled(app, false); assertEquals(false, shows())
        StorageHelper.setRateusEnabled(app, true); StorageHelper.setRateusCompleted(app, true); assertEquals(false, shows())
    }
}
