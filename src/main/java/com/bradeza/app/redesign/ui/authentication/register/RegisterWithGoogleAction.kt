/*
 * Username-submit callback for Google sign-up that forwards the token, id and email stored in the
 * captured state, plus the entered username, to setGoogleUsernameDone.
 */
package com.bradeza.app.redesign.ui.authentication.register

internal class RegisterWithGoogleAction(
    private val model: RegisterViewModel,
    private val state: RegisterScreenState,
) : (String) -> Unit {
    override fun invoke(username: String) {
        // The cast throws unless the captured state is RegisterGoogleUsername.
        val savedState = state as RegisterScreenState.RegisterGoogleUsername
        model.setGoogleUsernameDone(
            googleToken = savedState.googleToken,
            googleId = savedState.googleId,
            email = savedState.googleEmail,
            username = username
        )
    }
}
