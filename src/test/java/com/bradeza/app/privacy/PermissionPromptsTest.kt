/*
 * Opens the util library's permission prompts activity by class name with a parcelable config, and
 * then its data-access rationale through the system's permission usage intent. The prompts test
 * turns notifications off and taps the notification switch, then accepts its dialog and grants the
 * request. After resuming it expects the switch on and the power percentage up. The rationale test
 * checks that this package's manifest routes ACTION_VIEW_PERMISSION_USAGE to
 * DataAccessRationaleActivity, and that the screen shows its text with the permission group as
 * title.
 */
package com.bradeza.app.privacy

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.nortafen.util.R
import com.nortafen.util.dataaccess.DataAccessRationaleActivity
import com.nortafen.util.permissionprompts.PermissionsPromptsConfig
import com.nortafen.util.permissionprompts.PermissionsPromptsOverrideColorConfig
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The permission prompts screen and the data-access rationale the system opens from the app's permission page. */
@RunWith(RobolectricTestRunner::class)
class PermissionPromptsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Runs the main-looper tasks due within 100 ms of clock time.
     */
    private fun idle() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

    /**
     * Only the title, the two descriptions, the notification dialog text and the two link labels
     * are asserted below; the remaining arguments just fill the constructor.
     */
    private val config = PermissionsPromptsConfig("Power up your rewards", null, null, true,
        PermissionsPromptsOverrideColorConfig(Color.GREEN, Color.BLACK, Color.CYAN, Color.GRAY, Color.BLACK, Color.BLACK, Color.BLACK, Color.CYAN, Color.WHITE, Color.WHITE, Color.WHITE),
        "Get told about check-ins", true, true, "Notifications", "Allow notifications?", "Allow", "Not now",
        "Find stores near you", true, true, "Location", "Allow location?", "Allow", "Not now",
        false, "Always", "Allow all the time?", "Settings", "Not now", "Ok", "Cancel",
        true, "Privacy Policy", "https://rewards.example/privacy", "Terms of Use", "https://rewards.example/terms", 500)

    @Test fun thePromptsShowTheirTextsAndSwitchesAndAskForThePermissions() {
        val notificationManager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Notifications start disabled, so the switch starts off and the power reads 0%.
        notificationManager.setNotificationsEnabled(false)
        // The config travels as a Parcelable extra under permissionsPromptsConfig, the key the
        // activity expects.
        val intent = Intent().setComponent(ComponentName(app, "com.nortafen.util.permissionprompts.PermissionsPromptsActivity"))
            .putExtra("permissionsPromptsConfig", config as android.os.Parcelable)
        @Suppress("UNCHECKED_CAST") // the activity is internal to its library
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<AppCompatActivity>, intent).setup()
        val prompts = controller.get()
        idle()
        val texts = AppUi.texts(prompts.window.decorView)
        // Each text may sit anywhere in the decor view. On failure the message lists every text
        // found.
        listOf("Power up your rewards", "Get told about check-ins", "Find stores near you", "Privacy Policy", "Terms of Use", "0%").forEach {
            assertTrue("$it in $texts", it in texts)
        }
        val notifications = prompts.requireViewById<SwitchCompat>(R.id.notification_switch)
        assertFalse(notifications.isChecked)

        // The click goes to the clickbox over the switch, which opens a confirmation dialog before
        // any request is made.
        prompts.requireViewById<android.view.View>(R.id.notification_switch_clickbox).performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue("Allow notifications?" in AppUi.texts(dialog.window!!.decorView))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        val request = shadowOf(prompts).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        notificationManager.setNotificationsEnabled(true) // as Android 13+ does on that grant
        // Robolectric does not answer the request itself, so the grant result is delivered by
        // hand.
        prompts.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Pausing and resuming makes the screen re-read the permission state. The switch follows
        // it and the power rises from 0% to 50%.
        controller.pause().resume(); idle()
        assertTrue(notifications.isChecked)
        assertEquals("50%", prompts.requireViewById<TextView>(R.id.powerPercentage).text.toString())
    }

    @Test fun theSystemsPermissionUsageLinkOpensTheRationaleForTheApp() {
        val intent = Intent(Intent.ACTION_VIEW_PERMISSION_USAGE).setPackage(app.packageName)
            .putExtra(Intent.EXTRA_PERMISSION_GROUP_NAME, "android.permission-group.LOCATION")
        // Resolving the intent against the installed manifest shows which activity would answer
        // it.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(DataAccessRationaleActivity::class.java.name, target.name)
        val rationale = Robolectric.buildActivity(DataAccessRationaleActivity::class.java, intent).setup().get()
        // The rationale text names the app and its location use; the group name is used unchanged
        // as the action bar title.
        assertEquals("\"Rewards\" uses your location to show nearby offers.", rationale.requireViewById<TextView>(R.id.dataAccessRationaleText).text.toString())
        assertEquals("android.permission-group.LOCATION", rationale.supportActionBar?.title)
    }
}
