/*
 * Renders the login form: an email-or-username field, a password field, a forgot-password link, a
 * login button, Facebook and Google sign-in buttons, and a footer link to registration, all placed
 * in one scrollable ConstraintLayout. What the user types is held in local remembered state and
 * reaches the optional LoginViewModel only when a button is tapped. The model's uiState is read
 * twice: collected as state to draw an error, loading or success dialog over the form, and
 * observed with the lifecycle to navigate to Home on RedirectToHome. A local flag shows an inline
 * reset-password screen with its own Hilt view model.
 */
package com.bradeza.app.redesign.ui.authentication.login

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.R
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.authentication.common.AuthenticationToolbarView
import com.bradeza.app.redesign.ui.common.ButtonGoogleSignIn
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.common.FacebookLoginButton
import com.bradeza.app.redesign.ui.common.SuccessDialog
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.BackgroundColor
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.resetPassword.ResetPasswordViewModel
import com.bradeza.app.redesign.ui.resetPassword.ResetPasswordScreen
import com.bradeza.app.redesign.ui.userInformation.UserInformationInput
import com.bradeza.app.redesign.utils.observeWithLifecycle
import com.bradeza.app.redesign.utils.tagScreenView
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager

/**
 * The model may be null, as in LoginScreenPreview. Every call on it uses a safe call, so with null
 * the buttons do nothing and no state dialog is drawn.
 */
@Composable
fun LoginScreen(navigator: NavHostController, model: LoginViewModel? = null) {
    // Held with remember rather than rememberSaveable, so typed text survives recomposition but
    // not a configuration change such as rotation.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // Because this call sits in the composable body, it runs again on every recomposition of
    // LoginScreen.
    tagScreenView(AnalyticsScreens.LOGIN)

    // Set to true by the forgot-password link and reset to false by ResetPasswordScreen's closing
    // callback.
    var showResetPassword by remember { mutableStateOf(false) }

    // Facebook
    if (FacebookSdk.isInitialized()) {
        // Clears any current Facebook session whenever this body composes. The isInitialized guard
        // is needed because LoginManager cannot be used before the SDK is initialized.
        LoginManager.getInstance().logOut()
    }

    // The toolbar is drawn by ContentWithToolbar, so the form below starts with a 48 dp top
    // padding instead of being linked to the toolbar.
    ContentWithToolbar {
        AuthenticationToolbarView(
            stringResource(R.string.login_toolbar_title),
            navController = navigator
        )

        // The Box is the common parent that lets the state dialogs further down be centred over
        // the form through Modifier.align. padding() with no arguments adds zero padding.
        Box(modifier = Modifier
            .padding()
            .fillMaxSize()) {

            // navigationBarsPadding and imePadding come before verticalScroll, so the scroll
            // viewport ends above the navigation bar and the keyboard. This keeps the lower fields
            // reachable while the keyboard is open.
            ConstraintLayout(modifier = Modifier
                .padding(top = 48.dp)
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
            ) {
                // Each reference names one child for constrainAs. On screen the order is email,
                // password, forgot link, login button, or-row, profile text, then Google and
                // Facebook side by side, with the footer pinned to the bottom.
                val (emailField, passwordField,
                    loginButton, orRow,
                    useProfile, fbButton,
                    forgot, footer,
                    googleButton, registerRow
                ) = createRefs()

                // Email input
                UserInformationInput(
                    "Email or Username",
                    "",
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .constrainAs(emailField) {
                            // Only the top edge is linked to the parent. Each later element links
                            // its top to the bottom of the one above, so moving one element means
                            // relinking the next.
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    provideName = { email },
                    onValueChange = { email = it })

                // Password input
                UserInformationInput(
                    "Password",
                    "",
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .padding(start = 16.dp, end = 16.dp)
                        .constrainAs(passwordField) {
                            // Linking to emailField.bottom places the password field 24 dp below
                            // the email field, because of the top padding.
                            top.linkTo(emailField.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    provideName = { password },
                    onValueChange = { password = it },
                    isPassword = true)

                // Forgot password
                Text(text = "Forgot password?",
                    modifier = Modifier
                        .clickable {
                            // Opens the reset flow in place through showResetPassword rather than
                            // navigating to another route.
                            showResetPassword = true
                        }
                        .padding(top = 16.dp, bottom = 12.dp)
                        .padding(start = 16.dp, end = 16.dp)
                        .constrainAs(forgot) {
                            // The forgot link is placed above the login button, even though the
                            // button is declared later in the code.
                            top.linkTo(passwordField.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    textAlign = TextAlign.Center,
                    style = TextStyles.body.copy(fontWeight = FontWeight.Bold)
                )

                // Button
                CheckpointsButton(
                    text = "Login",
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .padding(start = 16.dp, end = 16.dp)
                        .constrainAs(loginButton) {
                            top.linkTo(forgot.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // fillToConstraints stretches the button between the parent's start
                            // and end, minus the 16 dp side padding.
                            width = Dimension.fillToConstraints
                        },
                    onClick = {
                        if (email.isNotEmpty() && password.isNotEmpty()) {
                            // The model is called only when both fields are non-empty; otherwise
                            // the tap gives no feedback. Whitespace-only input passes this check.
                            model?.doLogin(email, password)
                        }
                    })

                // Or
                Row(modifier = Modifier
                    .padding(top = 24.dp)
                    .padding(start = 16.dp, end = 16.dp)
                    .constrainAs(orRow) {
                        top.linkTo(loginButton.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // The row spans the full constrained width, so the two dividers have room
                        // to share it.
                        width = Dimension.fillToConstraints
                    },
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Each divider has weight 1f, so both take an equal share of the width left
                    // over after the "or" text. This keeps "or" centred.
                    Divider(modifier = Modifier.weight(1f).align(Alignment.CenterVertically))
                    Text(text = "or", modifier = Modifier.padding(5.dp), style = TextStyles.body)
                    Divider(modifier = Modifier.weight(1f).align(Alignment.CenterVertically))
                }

                // Use your existing online profile
                Text(text = "use your existing online profile",
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .padding(start = 16.dp, end = 16.dp)
                        .constrainAs(useProfile) {
                            top.linkTo(orRow.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    style = TextStyles.body)

                // Facebook
                createHorizontalChain(googleButton, fbButton, chainStyle = ChainStyle.Spread)
                // The Spread chain and the two mutual links (fb start to googleButton.end, google
                // end to fbButton.start) share out the free space around the two buttons. A
                // successful Facebook login hands its result to getFacebookEmailRequest.
                FacebookLoginButton(
                    modifier = Modifier
                        .padding(start = 24.dp, top = 24.dp)
                        .constrainAs(fbButton) {
                            top.linkTo(useProfile.bottom)
                            start.linkTo(googleButton.end)
                            end.linkTo(parent.end)
                        },
                    onSuccess = { model?.getFacebookEmailRequest(it) },
                    onError = { model?.facebookError() }
                )

                // Google
                ButtonGoogleSignIn(modifier = Modifier
                    .padding(top = 24.dp)
                    .constrainAs(googleButton) {
                        // On completion the email, token and id go to googleLogin. On error there
                        // is only a debug log, so the UI state does not change.
                        top.linkTo(useProfile.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(fbButton.start)
                    },
                    onGoogleSignInCompleted = { email, token, id ->
                        model?.googleLogin(email, token, id)
                        Log.d("GOOGLE_SIGN_IN", "SUCCESS email:$email")
                    },
                    onError = {
                        Log.d("GOOGLE_SIGN_IN", "ERROR " + it.message)
                    }
                )

                // Footer
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .background(CheckpointsPalette.BackgroundColor)
                    .height(90.dp)
                    .constrainAs(footer) {
                        // The footer is pinned to the parent's bottom at a fixed 90 dp height,
                        // with its content aligned to the top centre.
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
                ) {

                    Row(modifier = Modifier
                        .padding(top = 16.dp)
                        .align(Alignment.TopCenter),
                        horizontalArrangement = Arrangement.Center) {
                        Text(text = stringResource(id = R.string.go_to_register_text),
                            style = TextStyles.body)

                        Text(text = stringResource(id = R.string.go_to_register_button),
                            modifier = Modifier
                                .clickable {
                                    // Popping Login before navigating replaces it with Register
                                    // instead of stacking both. For example, the back stack goes
                                    // from [Start, Login] to [Start] and then to [Start,
                                    // Register].
                                    navigator.popBackStack()
                                    navigator.navigate(NavRoute.Register.path)

                                }
                                .padding(start = 5.dp),
                            style = TextStyles.body.copy(fontWeight = FontWeight.Bold))
                    }
                }
            }

            // This is null when the model is null. Otherwise each new uiState value recomposes
            // this block and swaps the dialog.
            val loginState = model?.uiState?.collectAsState()
            // Only Failure, Loading and LoginSuccess draw a dialog. InitialState, a null value and
            // any other state, including RedirectToHome, draw nothing here.
            when (val value = loginState?.value) {
                is LoginScreenState.Failure -> ErrorDialog(
                    Modifier.align(Alignment.Center),
                    value.errorMessage,
                    true
                )
                LoginScreenState.InitialState -> {}
                // Drawn after the ConstraintLayout in the same Box, so the dialog sits on top of
                // the form.
                LoginScreenState.Loading -> LoadingDialog(Modifier.align(Alignment.Center), true)
                LoginScreenState.LoginSuccess -> SuccessDialog(
                    Modifier.align(Alignment.Center),
                    message = "Login Successful",
                    fullScreen = true
                )
                else -> {}
            }

            // Navigation is done in this lifecycle-aware observer rather than in the when block
            // above. The when block draws UI on every recomposition and is not a place to trigger
            // one-time navigation. States other than RedirectToHome are ignored here.
            model?.uiState?.observeWithLifecycle { state ->
                if (state is LoginScreenState.RedirectToHome) {
                    navigator.navigate(NavRoute.Home.path) {
                        // popUpTo without inclusive removes every entry above the start
                        // destination before Home is pushed. For example, [Start, Login] becomes
                        // [Start, Home], so Back from Home never returns to Login.
                        popUpTo(navigator.graph.startDestinationId)
                    }
                }
            }

            if (showResetPassword) {
                // hiltViewModel is scoped to the current navigation entry's ViewModelStore.
                // Reopening the reset screen while Login stays on the back stack therefore reuses
                // the same ResetPasswordViewModel.
                val resetPasswordModel = hiltViewModel<ResetPasswordViewModel>()

                ResetPasswordScreen(navController = navigator, model = resetPasswordModel) {
                    // The trailing lambda is the reset screen's close action. Clearing the flag
                    // removes the screen on the next recomposition.
                    showResetPassword = false
                }
            }
        }
    }
}

/**
 * The preview passes no model, so it shows only the static form without dialogs or working
 * actions.
 */
@Preview
@Composable
fun LoginScreenPreview() {
    LoginScreen(navigator = rememberNavController())
}
