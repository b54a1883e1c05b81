/*
 * Username-submit callback for Facebook sign-up that pulls the access token and user id from the
 * state captured at construction, then passes them with the email and entered username to
 * setFacebookUsernameDone.
 */
package com.bradeza.app.redesign.ui.authentication.register

internal class RegisterWithFacebookAction(
    private val model: RegisterViewModel,
    private val state: RegisterScreenState,
) : (String) -> Unit {
    override fun invoke(username: String) {
        // The cast throws ClassCastException unless the captured state is RegisterSetUsername.
        val savedState = state as RegisterScreenState.RegisterSetUsername
        val facebookToken = savedState.facebookResponse.accessToken.token
        val facebookId = savedState.facebookResponse.accessToken.userId

        model.setFacebookUsernameDone(
            facebookToken = facebookToken,
            facebookId = facebookId,
            email = savedState.getFacebookEmail ?: "",
            username = username
        )
    }
}
