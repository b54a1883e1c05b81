package com.bradeza.app.redesign.ui.userInformation

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

import lambdas.ColumnContentLambda

class GoogleLoginAuthResultAction(
    private val callback: ColumnContentLambda,
    private val account: GoogleSignInAccount,
) {
    /**
     * Each !! throws NullPointerException if the account lacks an email, id or ID token.
     */
    operator fun invoke() = callback(
        account.email!!,
        account.id!!,
        account.idToken!!
    )
}
