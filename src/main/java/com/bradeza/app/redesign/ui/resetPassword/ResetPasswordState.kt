/*
 * Describes the reset-password screen as idle, loading, or finished with a success or an error
 * message to show.
 */
package com.bradeza.app.redesign.ui.resetPassword

import androidx.annotation.Keep

@Keep
sealed class ResetPasswordState {
    object InitialState : ResetPasswordState()

    object Loading : ResetPasswordState()

    @Keep
    data class Success(val successMessage: String) : ResetPasswordState()

    @Keep
    data class Error(val errorMessage: String) : ResetPasswordState()
}
