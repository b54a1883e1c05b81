/*
 * Forwards the email, token and account id to the view model's getGoogleUserRequest, which is
 * skipped when the model is null, and then logs the email and id at debug level.
 */
package com.bradeza.app.redesign.ui.authentication.register

import android.util.Log

private class GoogleSignInSuccessHandler(
    private val model: RegisterViewModel?
) : (String, String, String) -> Unit {

    override fun invoke(email: String, googleToken: String, googleAccountId: String) {
        model?.getGoogleUserRequest(email, googleToken, googleAccountId)
        Log.d(
            "GOOGLE_SIGN_IN",
            ("SUCCESS email:" + email + " id:" + googleAccountId)
        )
    }
}
