package com.bradeza.app.redesign.ui.authentication.login

import androidx.annotation.Keep

/**
 * Sealed: when expressions can cover every state without an else branch.
 */
@Keep
sealed class LoginScreenState {
    object InitialState : LoginScreenState()

    object Loading : LoginScreenState()

    @Keep
    data class Failure(val errorMessage: String) : LoginScreenState()

    object LoginSuccess : LoginScreenState()

    /**
     * userName is private, yet equals and toString still use it.
     */
    data class RedirectToHome(private val userName: String) : LoginScreenState()
}
