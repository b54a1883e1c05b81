/*
 * Shows a clickable Google icon that runs Google Sign-In through an activity-result launcher and
 * reports the outcome through two callbacks. createGoogleSignInClient builds a signed-out client
 * that AuthResultContract wraps, and tapping the icon starts that contract. The returned task is
 * unwrapped: a null account or an ApiException goes to onError, and otherwise the account's email,
 * ID token and id go to onGoogleSignInCompleted.
 */
package com.bradeza.app.redesign.ui.common

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bradeza.app.R
import com.bradeza.firebase.AuthResultContract
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.launch

@Composable
fun ButtonGoogleSignIn(
    modifier: Modifier = Modifier,
    onGoogleSignInCompleted: (email: String, tokenId: String, password: String) -> Unit,
    onError: (Exception) -> Unit
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The launcher's type is nullable, so the click handler uses a safe call.
    val launcher =
        createGoogleSignInClient(context)?.let {
            rememberLauncherForActivityResult(contract = AuthResultContract(it)) { task ->
                try {
                    // getResult throws ApiException when sign-in failed, and a null task leaves
                    // account null.
                    val account = task?.getResult(ApiException::class.java)

                    if (account == null) {
                        onError.invoke(Exception("account == null"))
                    } else {
                        // The completion callback runs in a coroutine, outside this try, so only
                        // ApiException and the null-account case reach onError.
                        scope.launch {
                            // The account id is passed as the password argument.
                            onGoogleSignInCompleted.invoke(
                                account.email!!, account.idToken!!, account.id!!
                            )
                        }
                    }
                } catch (e: ApiException) {
                    onError.invoke(e)
                }
            }
        }

    Icon(
        painter = painterResource(id = R.drawable.ic_login_button_google),
        contentDescription = "",
        modifier = modifier
            .size(55.dp)
            .clickable {
                // The value 1 is the contract's launch input.
                launcher?.launch(1)
            },
        tint = Color.Unspecified
    )
}

@Preview
@Composable
private fun GoogleSignInButtonPreview() {
    ButtonGoogleSignIn(
        onGoogleSignInCompleted = { _, _, _ -> },
        onError = { },
    )
}

/**
 * Builds a client that asks for an ID token and the email address.
 */
fun createGoogleSignInClient(context: Context): GoogleSignInClient? {
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
        .requestEmail()
        .build()

    // The non-null assertion throws if getClient ever returns null.
    val client = GoogleSignIn.getClient(context, gso)!!

    try {
        // Signs out any account already signed in on this client before it is returned; a
        // synchronous exception is only printed.
        client.signOut()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return client
}
