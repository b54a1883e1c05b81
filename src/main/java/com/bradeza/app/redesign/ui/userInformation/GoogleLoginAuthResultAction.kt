/*
 * Hands a Google account's email, id and id token to the callback. If any of them is null, the
 * `!!` throws NullPointerException when invoked.
 */
package com.bradeza.app.redesign.ui.userInformation

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class GoogleLoginAuthResultAction(
    private val callback: (String, String, String) -> Unit,
    private val account: GoogleSignInAccount,
) {
    operator fun invoke() = callback(
        account.email!!,
        account.id!!,
        account.idToken!!
    )
}
