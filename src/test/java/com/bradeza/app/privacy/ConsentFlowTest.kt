/*
 * Walks the consent onboarding from the launched main activity through each permission step under
 * Robolectric, with a test backend shared by the class. The step helpers read the current fragment
 * from the consentFragment container and press its positive button. They also answer dialogs held
 * in the step's child fragment manager, and grant the latest permission request before passing it
 * back to onRequestPermissionsResult. The last test drives OnBoardingHelper.showConsentFlow
 * against stored prompt times and session counts to check when the flow is started.
 */
package com.bradeza.app.privacy

import android.Manifest
import android.app.Application
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.DialogFragment
import com.bradeza.app.redesign.ui.onboarding.OnBoardingHelper
import com.bradeza.app.testing.AppServers
import com.nortafen.util.R
import com.nortafen.util.consentflow.ConsentFlowActivity
import com.nortafen.util.consentflow.ConsentFlowAlwaysFragment
import com.nortafen.util.consentflow.ConsentFlowLocationFragment
import com.nortafen.util.consentflow.ConsentFlowNotificationFragment
import com.nortafen.util.tools.StorageHelper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The consent onboarding the home tabs start: landing, notifications, location, always allow. */
@RunWith(RobolectricTestRunner::class)
class ConsentFlowTest {
    /**
     * One set of servers lives for the whole class. Order 0 brings it online before the Compose
     * rule at order 1 is set up.
     */
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)
    private val app get() = ui.context as Application

    /**
     * The non-null assertion fails the test at once when no step fragment is showing.
     */
    private fun ConsentFlowActivity.step() = supportFragmentManager.findFragmentById(R.id.consentFragment)!!
    private fun ConsentFlowActivity.tapPositive() { requireViewById<TextView>(R.id.positiveButton).performClick(); ui.idle() }
    /**
     * The dialog is found by tag among the current step's child fragments, and its button shares
     * the positiveButton id.
     */
    private fun ConsentFlowActivity.tapDialogButton(tag: String) {
        (step().childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.requireViewById<TextView>(R.id.positiveButton).performClick(); ui.idle()
    }

    /** Answers the permission request the step just made, granting it, and returns what was asked. */
    private fun ConsentFlowActivity.grantRequest(): Pair<Int, List<String>> {
        // lastRequestedPermission holds this activity's latest requestPermissions call.
        val request = shadowOf(this).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // A zero-filled array means every entry is PERMISSION_GRANTED, whose value is 0, matching
        // the grant just given.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        ui.idle()
        return request.requestCode to request.requestedPermissions.toList()
    }

    @Test fun aNewUserOnTheHomeTabsIsAskedForNotificationsThenLocationThenAlwaysAllow() {
        // A freshly signed-in account on the home tabs leads the app to start the consent flow;
        // the text pts marks the home screen as loaded.
        servers.signIn(servers.backend.addAccount("ann", "ann@example.com", "Secret#12"))
        val main = ui.launch(); ui.waitFor("pts")
        // The intent the app started is run as its own activity, as Android would after
        // startActivity.
        val flow = Robolectric.buildActivity(ConsentFlowActivity::class.java, ui.started(main, ConsentFlowActivity::class.java)).setup().get()
        assertEquals("Unlock the power to earn Free Gift Cards and more every day!", flow.requireViewById<TextView>(R.id.titleTextView).text)

        flow.tapPositive()
        assertTrue(flow.step() is ConsentFlowNotificationFragment)
        flow.tapPositive()
        // The notification step asks only for POST_NOTIFICATIONS, under code 200.
        assertEquals(200 to listOf(Manifest.permission.POST_NOTIFICATIONS), flow.grantRequest())

        assertTrue(flow.step() is ConsentFlowLocationFragment)
        // The location step shows LOCATION_DIALOG before asking. Its request carries fine and
        // coarse location together, under code 100.
        flow.tapPositive(); flow.tapDialogButton("LOCATION_DIALOG")
        assertEquals(100 to listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), flow.grantRequest())

        assertTrue(flow.step() is ConsentFlowAlwaysFragment)
        flow.tapPositive(); flow.tapDialogButton("ALWAYS_DIALOG")
        // The always step asks for background location alone, under code 400, and the activity
        // finishes once it is granted.
        assertEquals(400 to listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), flow.grantRequest())
        assertTrue(flow.isFinishing)
    }

    @Test fun theStepsDialogsOutliveARotation() {
        val main = ui.launch()
        val flow = Robolectric.buildActivity(ConsentFlowActivity::class.java, ConsentFlowActivity.createIntent(main,
            com.bradeza.app.redesign.utils.ConsentFlowConfigUtil.createConsentFlowConfig(main))).setup()
        // Landing, notification step, then the grant: this leaves the flow on the location step.
        flow.get().tapPositive(); flow.get().tapPositive(); flow.get().grantRequest()

        flow.get().tapPositive() // the location step's dialog
        // recreate destroys and rebuilds the activity; finding the dialog by tag afterwards shows
        // that the fragment manager restored it.
        flow.recreate(); ui.idle()
        flow.get().tapDialogButton("LOCATION_DIALOG")
        assertEquals(100, flow.get().grantRequest().first)

        flow.get().tapPositive() // the always step's dialog
        flow.recreate(); ui.idle()
        flow.get().tapDialogButton("ALWAYS_DIALOG")
        assertEquals(400, flow.get().grantRequest().first)
    }

    @Test fun theFlowShowsOnlyWhileAPermissionIsMissingAndItsSkipLimitsAllow() {
        val main = ui.launch()
        // opens reports whether showConsentFlow started an activity. Reading the intent removes
        // it, so each call starts from an empty queue.
        fun opens(): Boolean { OnBoardingHelper(app).showConsentFlow(main); return shadowOf(main).nextStartedActivity != null }
        val day = TimeUnit.DAYS.toMillis(1)
        // Writes the last-shown time and the session count into the storage_helper preferences
        // that the show rules read.
        fun shownAgo(ms: Long, sessions: Int) = app.getSharedPreferences("storage_helper", 0).edit()
            .putLong("permissions_prompts_shown", System.currentTimeMillis() - ms).putInt("sessions", sessions).commit()

        assertTrue(opens()) // never shown
        shownAgo(day, 1); assertFalse(opens()) // within the 5 skip days
        shownAgo(6 * day, 1); assertTrue(opens())
        shownAgo(6 * day, 50); assertFalse(opens()) // the 50 sessions are used up

        shownAgo(6 * day, 1)
        // Granting coarse location alone is enough for the location step to count as done.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertFalse(opens()) // nothing to ask: notifications on, location granted
        // The refused call left no intent behind either.
        assertNull(shadowOf(main).nextStartedActivity)
        // showing the flow counts a session and restarts the skip period
        Robolectric.buildActivity(ConsentFlowActivity::class.java, ConsentFlowActivity.createIntent(main,
            com.bradeza.app.redesign.utils.ConsentFlowConfigUtil.createConsentFlowConfig(main))).setup()
        // The count was 1 from shownAgo, so building the flow leaves it at 2.
        assertEquals(2, StorageHelper.getSessions(app))
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Even with coarse location denied again the flow stays closed, because building it just
        // now restarted the skip period.
        assertFalse(opens())
    }
}
