/*
 * Forwards a Facebook login result to the view model's getFacebookEmailRequest, and does nothing
 * when the model is null.
 */
package com.bradeza.app.redesign.ui.authentication.register

import com.facebook.login.LoginResult

private class FacebookLoginResultHandler(
    private val model: RegisterViewModel?
) : (LoginResult) -> Unit {

    override fun invoke(loginResult: LoginResult) {
        model?.getFacebookEmailRequest(loginResult)
    }
}
