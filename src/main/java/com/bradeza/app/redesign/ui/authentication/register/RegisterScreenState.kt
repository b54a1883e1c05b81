/*
 * Lists the states the register screen can be in: idle, loading, success, failure, redirect, and
 * the username steps for Facebook and Google sign-up; being sealed, a when over it can cover every
 * case.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.annotation.Keep
import com.facebook.login.LoginResult

@Keep
sealed class RegisterScreenState {
    object InitialState : RegisterScreenState()
    object Loading : RegisterScreenState()
    object RegisterSuccess : RegisterScreenState()
    data class RedirectToHome(val userName: String) : RegisterScreenState()
    @Keep
    data class Failure(val errorMessage: String) : RegisterScreenState()
    /**
     * The Facebook email may be null here, while the matching Done state requires a non-null email
     * alongside the chosen username.
     */
    @Keep
    data class RegisterSetUsername(
        val facebookResponse: LoginResult,
        val getFacebookEmail: String?
    ) : RegisterScreenState()

    @Keep
    data class RegisterSetUsernameDone(
        val email: String,
        val facebookId: String,
        val facebookToken: String,
        val username: String
    ) : RegisterScreenState()

    @Keep
    data class RegisterGoogleUsername(
        val googleToken: String,
        val googleId: String,
        val googleEmail: String
    ) : RegisterScreenState()

    @Keep
    data class RegisterGoogleUsernameDone(
        val email: String,
        val googleId: String,
        val googleToken: String,
        val username: String
    ) : RegisterScreenState()
}
