/*
 * Lists the stages of a password change; only Failure carries data, a message for display.
 */
package com.bradeza.app.redesign.ui.changePassword

import androidx.annotation.Keep

@Keep
sealed class ChangePasswordState {
    object InitialState: ChangePasswordState()
    object Loading: ChangePasswordState()
    object Success: ChangePasswordState()
    @Keep
    data class Failure(val errorMessage: String): ChangePasswordState()
}
