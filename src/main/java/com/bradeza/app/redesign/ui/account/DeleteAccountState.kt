/*
 * Lists the stages the account deletion UI can be in: idle, loading, done, logged out, failed, or
 * asking for a password or Google confirmation.
 */
package com.bradeza.app.redesign.ui.account

import android.app.Activity
import androidx.annotation.Keep

@Keep
sealed class DeleteAccountState {
    object InitialState : DeleteAccountState()
    object Loading : DeleteAccountState()
    object Success : DeleteAccountState()
    object Logout : DeleteAccountState()
    object ShowPasswordDialog : DeleteAccountState()

    /**
     * Both activity-carrying states default the activity to null, so they can be created without
     * one.
     */
    @Keep
    data class Failure(val activity: Activity? = null) : DeleteAccountState()

    @Keep
    data class ShowGoogleDialog(val activity: Activity? = null) : DeleteAccountState()
}
