/*
 * Opens the privacy center from the More tab or a link and runs it as its own activity, built from
 * the intent the app started. It then checks the toggles, a resource link and account deletion.
 * The started helper pops the application's started intents until one matches, discarding the
 * rest, while idling the main looper. The request intent is kept in a field so the delete test can
 * hand the center's result back to main with receiveResult. Dialogs are answered from the latest
 * one with its title checked first, so confirmations must come in the order they appear.
 */
package com.bradeza.app.privacy

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.bradeza.app.R
import com.bradeza.app.testing.AppServers
import com.nortafen.util.privacycenter.PrivacyCenterActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.nortafen.util.R as UtilR

/** The privacy center as the app opens it: its permission toggles, its resource links and the account delete. */
@RunWith(RobolectricTestRunner::class)
class PrivacyCenterTest {
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val ui = AppUi(compose)
    /**
     * Set by privacyCenter and read only after it has run.
     */
    private lateinit var request: Intent
    private val app get() = ui.context as Application

    private fun home() {
        servers.signIn(servers.backend.addAccount("ann", "ann@example.com", "Secret#12"))
        ui.launch(); ui.waitFor("pts")
    }

    private fun fromTheMoreTab(): ActivityController<PrivacyCenterActivity> {
        home()
        ui.tap("Settings"); ui.waitFor("Privacy center")
        ui.tap("Privacy center")
        return privacyCenter()
    }

    /** An activity the app started that [match]es (a new user's consent flow may come with it), running the main looper meanwhile. */
    private fun started(what: String, match: (Intent) -> Boolean): Intent = ui.waitFor(what) {
        // Pops started intents until one matches or none remain. Unmatched intents are lost, and a
        // null result makes waitFor idle and try again.
        ui.idle(); generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(match)
    }

    /** Runs the privacy center the app started for a result, as Android would. */
    private fun privacyCenter(): ActivityController<PrivacyCenterActivity> {
        request = started("the privacy center") { it.component?.className == PrivacyCenterActivity::class.java.name }
        // setup runs the activity to resumed, and the extra idle lets its startup work finish
        // before views are read.
        return Robolectric.buildActivity(PrivacyCenterActivity::class.java, request).setup().also { ui.idle() }
    }

    /** Answers the privacy center's latest modal with its positive button. */
    private fun confirm(title: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Checking the title first makes the test fail on an unexpected dialog instead of pressing
        // its button.
        assertEquals(title, shadowOf(dialog).title.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); ui.idle()
    }

    @Test fun theMoreTabOpensItWithTheTogglesShowingThePermissionsAndATurnedOnToggleAsksForThePermission() {
        // With fine location granted and notifications off, the center should open with location
        // on and notifications and camera off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(ui.context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val controller = fromTheMoreTab()
        val center = controller.get()
        val camera = center.requireViewById<SwitchCompat>(UtilR.id.cameraSwitch)
        assertTrue(center.requireViewById<SwitchCompat>(UtilR.id.locationSwitch).isChecked)
        assertFalse(center.requireViewById<SwitchCompat>(UtilR.id.notificationSwitch).isChecked)
        assertFalse(camera.isChecked)

        // Turning the camera on shows an explanation dialog before the system request.
        camera.performClick(); ui.idle()
        confirm(ui.context.getString(R.string.explanation_camera_initial_title))
        val request = shadowOf(center).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        center.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The grant was reported by hand above; pausing and resuming makes the center refresh its
        // switches from it.
        controller.pause().resume(); ui.idle()
        assertTrue(camera.isChecked)
    }

    @Test fun thePrivacyCenterLinkOpensIt() {
        home()
        // A link with target privacy_center opens the center without passing through the More tab.
        ui.openLink("myapp://app.example/q?target=privacy_center")
        val center = privacyCenter().get()
        assertEquals(ui.context.getString(UtilR.string.privacy_center_title), center.requireViewById<TextView>(UtilR.id.toolbar_title).text.toString())
    }

    @Test fun aResourceLinkOpensItsPage() {
        val center = fromTheMoreTab().get()
        (AppUi.viewWithText(center.window.decorView, ui.context.getString(R.string.privacy_policy))!!.parent as View).performClick(); ui.idle()
        // The click lands on the label's parent row, and the page then loads in a WebView inside
        // the center whose last URL must equal privacy_url.
        val page = WelcomeScreensTest.find(center.window.decorView, WebView::class.java)!!
        assertEquals(ui.context.getString(R.string.privacy_url), shadowOf(page).lastLoadedUrl)
    }

    /** Deletes the account from the privacy center and returns the result the app sent it through sendDeleteResult. */
    private fun deleteFrom(center: PrivacyCenterActivity): Intent {
        // Deletion takes two dialogs: the warning, then a confirmation whose password field is
        // filled before it is accepted.
        center.requireViewById<View>(UtilR.id.deleteLayout).performClick(); ui.idle()
        confirm(ui.context.getString(R.string.explanation_delete_account_warning_title))
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(UtilR.id.passwordEditText)!!.setText("Secret#12")
        confirm(ui.context.getString(R.string.explanation_delete_account_confirm_email_title))
        // The app answers with an intent whose privacyCenterDeleteSuccess extra is true.
        return started("the delete result") { it.getBooleanExtra("privacyCenterDeleteSuccess", false) }
    }

    @Test fun deletingTheAccountRemovesItAtTheBackendAndReturnsToTheWelcomeScreen() {
        val controller = fromTheMoreTab()
        val center = controller.get()
        // The app answers through sendDeleteResult, which brings the running privacy center to the front.
        val result = deleteFrom(center)
        assertEquals(PrivacyCenterActivity::class.java.name, result.component!!.className)
        // The backend no longer holds the account, and its last request recorded under 1/26
        // carried the typed password as passwd.
        assertNull(servers.backend.account("ann"))
        assertEquals("Secret#12", servers.backend.last("1/26")!!.fields["passwd"])
        // The result reaches the running center as a new intent, which shows the success dialog.
        controller.newIntent(result); ui.idle()
        confirm(ui.context.getString(R.string.explanation_delete_account_success_title))
        assertTrue(center.isFinishing)
        // The center's result goes back to main for the original request, as Android would deliver
        // it, and main then shows the log-in screen.
        shadowOf(ui.main.get()).receiveResult(request, shadowOf(center).resultCode, shadowOf(center).resultIntent)
        ui.waitFor("Log In")
    }

    @Test fun aDeleteResultForAClosedPrivacyCenterShowsInANewOne() {
        val controller = fromTheMoreTab()
        val result = deleteFrom(controller.get())
        controller.pause().stop().destroy() // the user left it before the answer came
        // Built fresh from the same result intent, a new center shows the success dialog by
        // itself.
        Robolectric.buildActivity(PrivacyCenterActivity::class.java, result).setup(); ui.idle()
        confirm(ui.context.getString(R.string.explanation_delete_account_success_title))
    }
}
