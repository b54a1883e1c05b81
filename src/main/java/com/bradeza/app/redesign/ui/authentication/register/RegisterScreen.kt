/*
 * Builds the registration screen in Compose: a toolbar, the form content laid out by
 * RegisterScreenConstraintContent, and a dialog chosen from the view model's current
 * RegisterScreenState. CustomFacebookButton wraps a hidden Facebook LoginButton in an AndroidView.
 * It clicks that button each time its click flow emits, and it forwards the SDK's success, cancel
 * and error results through the shared FacebookUtil.callbackManager. RegisterScreen passes state
 * changes to registerNavigation for navigation. For the two username-done states it starts the
 * matching view model registration call. With a null model, as in the preview, no state is
 * collected and no dialog is shown.
 */
package com.bradeza.app.redesign.ui.authentication.register

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.authentication.common.AuthenticationToolbarView
import com.bradeza.app.redesign.ui.authentication.login.FacebookUtil
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.common.SuccessDialog
import com.bradeza.app.redesign.ui.common.UsernameDialog
import com.bradeza.app.redesign.utils.observeWithLifecycle
import com.bradeza.app.redesign.utils.tagScreenView
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

@Composable
fun CustomFacebookButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onSuccess: (LoginResult) -> Unit,
    onCancel: () -> Unit,
    onError: (FacebookException) -> Unit,
    clickListener: Flow<Unit>,
) {
    // A one-element array is kept across recompositions so that the LaunchedEffect can reach the
    // view created later in the AndroidView factory. It stays null until the factory runs, so a
    // click emitted before then is skipped by the safe call.
    val loginButtonHolder = remember { arrayOfNulls<LoginButton>(1) }
    val callbackManager = FacebookUtil.callbackManager

    // The hidden Facebook button is clicked whenever the flow emits. One collector per flow: a new
    // flow cancels the collector of the old one.
    LaunchedEffect(clickListener) {
        clickListener.collectLatest {
            try {
                // performClick starts the LoginButton's own login flow. Exceptions are printed and
                // swallowed, so the collector keeps running for later emissions.
                loginButtonHolder[0]?.performClick()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // The factory creates the LoginButton and stores it in the holder. The update block runs after
    // creation and again whenever captured values such as enabled change.
    AndroidView(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp),
        factory = { context ->
            LoginButton(context).also { loginButtonHolder[0] = it }
        },
        update = { loginButton ->
            loginButton.visibility = View.GONE
            loginButton.loginText = ""
            loginButton.setReadPermissions("email", "public_profile")
            loginButton.isEnabled = enabled
            if (FacebookSdk.isInitialized()) {
                // The callback is registered only when the SDK is initialized. Because update can
                // run more than once, each run registers a fresh callback object that captures the
                // current onSuccess, onCancel and onError lambdas.
                loginButton.registerCallback(
                    callbackManager, object : FacebookCallback<LoginResult> {
                        override fun onSuccess(result: LoginResult) {
                            onSuccess.invoke(result)
                        }

                        override fun onCancel() {
                            onCancel.invoke()
                        }

                        override fun onError(error: FacebookException) {
                            onError.invoke(error)
                        }
                    }
                )
            }
        },
    )
}

@Composable
fun RegisterScreen(
    controller: NavHostController? = null,
    model: RegisterViewModel? = null,
) {
    tagScreenView(AnalyticsScreens.REGISTER)
    // This runs each time RegisterScreen composes, so any existing Facebook session is logged out
    // before the user can start a new Facebook registration.
    if (FacebookSdk.isInitialized()) {
        LoginManager.getInstance().logOut()
    }
    ContentWithToolbar {
        AuthenticationToolbarView(
            stringResource(R.string.register_toolbar_title),
            controller
        )
        Box(
            modifier = Modifier.padding()
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxHeight()
                    .imePadding()
                    .verticalScroll(state = rememberScrollState())
            ) {
                RegisterScreenConstraintContent(
                    scope = this,
                    model = model,
                    controller = controller,
                )
            }
            // Navigation reacts to the same state flow through registerNavigation(controller),
            // separately from the dialog rendering below.
            model?.state?.observeWithLifecycle(
                block = registerNavigation(controller),
            )
            // When model is null, value is null and the when block is skipped entirely.
            val value = model?.state?.collectAsState()?.value
            value?.let { state ->
                when (state) {
                    RegisterScreenState.InitialState -> {}
                    RegisterScreenState.Loading -> {
                        LoadingDialog(enabled = true)
                    }

                    RegisterScreenState.RegisterSuccess -> {
                        SuccessDialog(message = "Successfully Registered.", fullScreen = true)
                    }

                    is RegisterScreenState.Failure -> {
                        // The error dialog is centered in the Box as an overlay, and dismissing it
                        // is delegated to dismissErrorDialog(model).
                        ErrorDialog(modifier = Modifier.align(Alignment.Center),
                            isOverlay = true,
                            message = state.errorMessage,
                            onClick = { dismissErrorDialog(model) })
                    }

                    is RegisterScreenState.RegisterSetUsername -> {
                        // The entered username goes to registerWithFacebookUsername together with
                        // the current state, which carries the Facebook data.
                        UsernameDialog(dismissAction = { dismissUsername() },
                            buttonListener = { registerWithFacebookUsername(model, state, it) })
                    }

                    is RegisterScreenState.RegisterSetUsernameDone -> {
                        // Registration is started once when this state becomes current.
                        LaunchedEffect(state) {
                            // The email, Facebook id, token and chosen username all come from the
                            // state object, so the request uses exactly the values that produced
                            // this state.
                            model?.registerWithFacebook(
                                state.email,
                                state.facebookId,
                                state.facebookToken,
                                state.username
                            )
                        }
                    }

                    is RegisterScreenState.RegisterGoogleUsername -> {
                        // This mirrors the Facebook case, but with the Google state and
                        // registerWithGoogleUsername.
                        UsernameDialog(dismissAction = { dismissGoogleUsername() },
                            buttonListener = { registerWithGoogleUsername(model, state, it) })
                    }

                    // Navigation to home is left to the observer above.
                    is RegisterScreenState.RedirectToHome -> {}

                    is RegisterScreenState.RegisterGoogleUsernameDone -> {
                        // Keying the effect on state makes the Google registration start once per
                        // new state value, rather than on every recomposition. A following state
                        // that compares equal does not restart it.
                        LaunchedEffect(state) {
                            model?.registerWithGoogle(
                                state.email,
                                state.googleId,
                                state.googleToken,
                                state.username
                            )
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun RegisterScreenPreview() {
    // The preview passes no controller and no model, so only the toolbar and form content are
    // drawn.
    RegisterScreen()
}
