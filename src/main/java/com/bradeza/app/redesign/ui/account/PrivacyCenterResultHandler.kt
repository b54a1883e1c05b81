/*
 * Logs that the account was deleted when the privacy center returns OK with a true
 * privacyCenterResult extra; any other result is ignored.
 */
package com.bradeza.app.redesign.ui.account

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResult

internal object PrivacyCenterResultHandler : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // An OK result that carries no data intent throws here.
            val intent: Intent = result.data!!
            if (intent.getBooleanExtra("privacyCenterResult", false)) {
                Log.d("PRIVACY_CENTER", "Privacy center activity result fired; account deleted.")
            }
        }
    }
}
