/*
 * Shows a screen explaining why the app wants a permission group. It reads the group name from the
 * launching intent, matches the app's own label to an AppName, and picks a message string for that
 * app and group. The message is shown after the quoted label. resolveAppName turns the label into
 * an AppName and onCreate branches on it. A label that matches none falls back to INMARKET, which
 * has no per-group branch and so always gets the generic location message. The group name is also
 * used as the action bar title.
 */
package com.nortafen.util.dataaccess

import android.os.Bundle
import android.text.util.Linkify
import com.nortafen.util.R
import com.nortafen.util.UtilBaseActivity
import com.nortafen.util.databinding.ActivityDataAccessRationaleBinding

class DataAccessRationaleActivity : UtilBaseActivity() {
    /**
     * Assigned at the start of onCreate; being lateinit, any read before that throws.
     */
    private lateinit var binding: ActivityDataAccessRationaleBinding

    /**
     * Set once in onCreate from the resolved label and decides which family of message strings is
     * used.
     */
    private lateinit var currentApp: AppName

    // Maps the application label to a known app, falling back to INMARKET
    private fun resolveAppName(name: String): AppName {
        // Matching is exact string equality against each constant's appName, so a label like "Key
        // ring" or "List Ease " falls through to INMARKET.
        return when (name) {
            AppName.LISTEASE.appName -> AppName.LISTEASE
            AppName.CHECKPOINTS.appName -> AppName.CHECKPOINTS
            AppName.KEYRING.appName -> AppName.KEYRING
            AppName.OUTOFMILK.appName -> AppName.OUTOFMILK
            else -> AppName.INMARKET
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDataAccessRationaleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        getString(R.string.data_access_rationale_header_text)

        // Null when the intent has no such extra; then the default message is kept and the action
        // bar title is set to null.
        val value = intent.getStringExtra("android.intent.extra.PERMISSION_GROUP_NAME")

        // labelRes is 0 when the manifest label is a literal string, so nonLocalizedLabel is read;
        // otherwise the resource is resolved in the current locale.
        val labelRes = applicationContext.applicationInfo.labelRes
        val appName = if (labelRes == 0)
                applicationInfo.nonLocalizedLabel.toString()
            else
                getString(labelRes)

        currentApp = resolveAppName(appName)

        // Default for every case not matched below, e.g. LISTEASE with the STORAGE group, or any
        // group for INMARKET, still shows location_access_message.
        var labelText = getString(R.string.location_access_message)
        if (currentApp == AppName.LISTEASE) {
            if (value != null) {
                // Each app branch maps the same four groups to its own prefixed strings (le_, cp_,
                // kr_, oom_), so supporting a new group means adding it to every branch.
                when(value) {
                    "android.permission-group.CAMERA" -> labelText = getString(R.string.le_camera_access_message)
                    "android.permission-group.CONTACTS" -> labelText = getString(R.string.le_contacts_access_message)
                    "android.permission-group.LOCATION" -> labelText = getString(R.string.le_location_access_message)
                    "android.permission-group.NOTIFICATIONS" -> labelText = getString(R.string.le_notification_access_message)
                }
            }
        }
        else if (currentApp == AppName.CHECKPOINTS) {
            if (value != null) {
                when(value) {
                    "android.permission-group.CAMERA" -> labelText = getString(R.string.cp_camera_access_message)
                    "android.permission-group.CONTACTS" -> labelText = getString(R.string.cp_contacts_access_message)
                    "android.permission-group.LOCATION" -> labelText = getString(R.string.cp_location_access_message)
                    "android.permission-group.NOTIFICATIONS" -> labelText = getString(R.string.cp_notification_access_message)
                }
            }
        }
        else if (currentApp == AppName.KEYRING) {
            if (value != null) {
                when(value) {
                    "android.permission-group.CAMERA" -> labelText = getString(R.string.kr_camera_access_message)
                    "android.permission-group.CONTACTS" -> labelText = getString(R.string.kr_contacts_access_message)
                    "android.permission-group.LOCATION" -> labelText = getString(R.string.kr_location_access_message)
                    "android.permission-group.NOTIFICATIONS" -> labelText = getString(R.string.kr_notification_access_message)
                }
            }
        }
        else if (currentApp == AppName.OUTOFMILK) {
            if (value != null) {
                when(value) {
                    "android.permission-group.CAMERA" -> labelText = getString(R.string.oom_camera_access_message)
                    "android.permission-group.CONTACTS" -> labelText = getString(R.string.oom_contacts_access_message)
                    "android.permission-group.LOCATION" -> labelText = getString(R.string.oom_location_access_message)
                    "android.permission-group.NOTIFICATIONS" -> labelText = getString(R.string.oom_notification_access_message)
                }
            }
        }

        // Example: label "List Ease" and the CAMERA group produce the quoted label, a space, then
        // the text of le_camera_access_message.
        binding.dataAccessRationaleText.text = "\"$appName\" $labelText"
        // Must run after the text is set, since Linkify scans the current text; web URLs inside
        // the message strings become tappable.
        Linkify.addLinks(binding.dataAccessRationaleText, Linkify.WEB_URLS)

        // Shows the raw group identifier, such as android.permission-group.CAMERA, not a localized
        // name.
        supportActionBar?.title = value
        supportActionBar?.show()
    }

    /**
     * appName is the exact label resolveAppName compares against; it is a var, so changing it
     * changes matching for all later lookups.
     */
    enum class AppName(var appName: String){
        LISTEASE("List Ease"),
        CHECKPOINTS("CheckPoints"),
        KEYRING("Key Ring"),
        OUTOFMILK("Out of Milk"),
        INMARKET("Inmarket");

        /**
         * Returns the same value as the appName property.
         */
        fun appName(): String = appName
    }
}
