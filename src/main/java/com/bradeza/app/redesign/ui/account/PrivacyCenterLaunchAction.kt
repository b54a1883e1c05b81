/*
 * Builds a privacy center intent from the activity and the text of state, then starts it through
 * the launcher, whose callback receives the result.
 */
package com.bradeza.app.redesign.ui.account

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

internal class PrivacyCenterLaunchAction(
    private val activity: Activity?,
    private val state: MutableState<String>,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : () -> Unit {
    override fun invoke() {
        // State is read at click time, not at construction; a null activity throws here.
        val intent = activity!!.createPrivacyCenterIntent(getStateText(state))
        // A null intent means nothing is launched.
        if (intent != null) {
            launcher.launch(intent)
        }
    }
}
