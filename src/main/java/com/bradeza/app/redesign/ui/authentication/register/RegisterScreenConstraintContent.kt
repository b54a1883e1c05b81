/*
 * Lays out the sign-up form inside a ConstraintLayout scope and wires its controls to the
 * RegisterViewModel and the navigation controller. The four text fields keep their values in
 * remembered MutableState, read and written through the small helpers after the composable. The
 * derived passwordsDiffer flag drives both the confirmation field's error and whether the sign-up
 * button is enabled. The social buttons pass their results to the model, and the footer link swaps
 * this screen for login. The helpers at the end wrap the model in action and effect objects, and
 * several of them do nothing when the model is null.
 */
package com.bradeza.app.redesign.ui.authentication.register

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.common.ButtonGoogleSignIn
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.FacebookLoginButton
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.userInformation.UserInformationInput

/**
 * The sign-up form inside RegisterScreen's ConstraintLayout: email, username, password and its
 * confirmation, the sign-up button, the Google and Facebook buttons and the link to log in.
 */
@Composable
@NonRestartableComposable // its references must be made anew each time the ConstraintLayout's content runs
fun RegisterScreenConstraintContent(
    scope: ConstraintLayoutScope,
    model: RegisterViewModel?,
    controller: NavHostController?,
) = with(scope) {
    // createRefs gives one reference for each destructured name, ten here. Each reference is bound
    // to one child through constrainAs.
    val (emailField, nameField, passwordField, confirmField, registerButton, orRow,
        useProfile, googleButton, fbButton, footer) = createRefs()
    // remember keeps each value across recompositions of this content. It does not keep them
    // across a configuration change, since these are not rememberSaveable.
    val email = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    // An empty confirmation never counts as a mismatch, so the error appears only once the user
    // types there. Password "abc" with confirmation "ab" sets the flag, but with an empty
    // confirmation it does not.
    val passwordsDiffer = readPasswordText(confirm).isNotEmpty() && readPasswordText(confirm) != readText(password)

    // Only the keyboard type is set for email, and the text is not checked for format before it
    // reaches register.
    UserInformationInput(
        "Email", "",
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email),
        provideName = { readEmailText(email) },
        onValueChange = { writeText(email, it) },
        modifier = Modifier.padding(start = 16.dp, end = 16.dp).constrainAs(emailField, ParentEdgesConstraint)
    )
    // Usernames keep only letters and digits
    UserInformationInput(
        "Username", "",
        provideName = { readNameText(name) },
        onValueChange = { writeText(name, it.filter { char -> char.isLetterOrDigit() }) },
        modifier = Modifier.padding(top = 24.dp, start = 16.dp, end = 16.dp)
            .constrainAs(nameField, ReferenceEdgesConstraint(emailField))
    )
    UserInformationInput(
        "Password", "",
        provideName = { readText(password) },
        onValueChange = { writeText(password, it) },
        modifier = Modifier.padding(top = 24.dp, start = 16.dp, end = 16.dp)
            .constrainAs(passwordField, TopToReferenceConstraint(nameField)),
        isPassword = true
    )
    // isError follows passwordsDiffer, which is worked out again on each recomposition as either
    // password state changes.
    UserInformationInput(
        "Confirm Password", "",
        provideName = { readPasswordText(confirm) },
        onValueChange = { writeText(confirm, it) },
        modifier = Modifier.padding(top = 24.dp, start = 16.dp, end = 16.dp)
            .constrainAs(confirmField, ReferenceEdgesConstraint(passwordField)),
        isPassword = true,
        isError = passwordsDiffer,
        errorMessage = "Passwords do not match."
    )

    // Enabled once every field is filled and the confirmation matches the password
    CheckpointsButton(
        enabled = readEmailText(email).isNotEmpty() && readNameText(name).isNotEmpty() &&
                readText(password).isNotEmpty() && !passwordsDiffer && readPasswordText(confirm).isNotEmpty(),
        text = "Sign Up",
        modifier = Modifier.padding(top = 24.dp, start = 16.dp, end = 16.dp)
            .constrainAs(registerButton, ReferenceFillWidthConstraint(confirmField))
    ) {
        // Arguments go in the order name, password, email, not in the form's top-to-bottom order.
        // The fourth is always null, since the form collects nothing for it.
        model?.register(readNameText(name), readText(password), readEmailText(email), null)
    }

    // The two dividers have weight 1, so they split the width left beside the text and keep the
    // word centered.
    Row(
        modifier = Modifier.padding(top = 24.dp, start = 16.dp, end = 16.dp)
            .constrainAs(orRow, ReferenceFillWidthSecondConstraint(registerButton)),
        horizontalArrangement = Arrangement.Center
    ) {
        Divider(modifier = Modifier.weight(1f).align(Alignment.CenterVertically))
        Text(text = "or", modifier = Modifier.padding(5.dp), style = TextStyles.body)
        Divider(modifier = Modifier.weight(1f).align(Alignment.CenterVertically))
    }

    Text(
        text = "use your existing online profile",
        modifier = Modifier.padding(top = 24.dp, start = 16.dp, end = 16.dp)
            .constrainAs(useProfile, TopToReferenceConstraint(orRow)),
        style = TextStyles.body
    )

    // The chain spreads the two social buttons across the width. The barrier gives the footer a
    // top edge below whichever of them reaches lower.
    createHorizontalChain(googleButton, fbButton, chainStyle = ChainStyle.Spread)
    val socialBottom = createBottomBarrier(googleButton, fbButton)
    // The Google result goes to the model as email, token and id. Only the email and the id are
    // written to the log.
    ButtonGoogleSignIn(
        modifier = Modifier.padding(top = 24.dp)
            .constrainAs(googleButton, BetweenReferencesBelowConstraint(useProfile, fbButton)),
        onGoogleSignInCompleted = { googleEmail, token, id ->
            model?.getGoogleUserRequest(googleEmail, token, id)
            Log.d("GOOGLE_SIGN_IN", "SUCCESS email:$googleEmail id:$id")
        },
        onError = {
            model?.googleError()
            Log.d("GOOGLE_SIGN_IN", "ERROR " + it.message)
        }
    )
    // The Facebook result goes to the model unchanged, and its errors go to facebookError without
    // being logged.
    FacebookLoginButton(
        modifier = Modifier.padding(start = 24.dp, top = 24.dp)
            .constrainAs(fbButton, BetweenReferencesConstraint(useProfile, googleButton)),
        onSuccess = { model?.getFacebookEmailRequest(it) },
        onError = { model?.facebookError() }
    )

    // With its top linked to the barrier, a vertical bias of 1 pushes the footer to the bottom of
    // the space between the social buttons and the parent's bottom.
    Row(
        modifier = Modifier.padding(top = 24.dp, bottom = 24.dp)
            .constrainAs(footer) { ParentEndAndBottomConstraint(this); top.linkTo(socialBottom); verticalBias = 1f },
        horizontalArrangement = Arrangement.Center
    ) {
        Text(text = stringResource(id = R.string.go_to_login_text), style = TextStyles.body)
        Text(
            text = stringResource(id = R.string.go_to_login_button),
            modifier = Modifier
                .clickable {
                    // Register is replaced by login on the back stack
                    controller?.popBackStack()
                    // The pop must come first: navigating first would leave the form on the back
                    // stack under login.
                    controller?.navigate(NavRoute.Login.path)
                }
                .padding(start = 5.dp),
            style = TextStyles.body.copy(fontWeight = FontWeight.Bold)
        )
    }
}

/**
 * The four read helpers are the same, each returning the state's current value. Reading it inside
 * a composable makes that composable recompose when the value changes.
 */
internal fun readText(state: MutableState<String>) = state.value

internal fun readEmailText(state: MutableState<String>) = state.value

internal fun readNameText(state: MutableState<String>) = state.value

internal fun readPasswordText(state: MutableState<String>) = state.value

/**
 * All four fields write through here. The username's filter runs before the call, so that state
 * only ever holds letters and digits.
 */
internal fun writeText(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Returns a RedirectToHomeEffect built from the controller, typed as a suspend function that takes
 * the screen state.
 */
internal fun registerNavigation(controller: NavHostController?): suspend (RegisterScreenState) -> Unit =
    RedirectToHomeEffect(controller)

/**
 * With a null model nothing happens. Otherwise a DismissDialogAction is built for the model and
 * invoked at once.
 */
internal fun dismissErrorDialog(model: RegisterViewModel?) {
    model?.let { DismissDialogAction(it)() }
}

/**
 * Unlike dismissErrorDialog, the two username dismiss helpers return an action object instead of
 * running one.
 */
internal fun dismissUsername() = NoOpAction()

internal fun dismissGoogleUsername() = NoOpUnitAction()

/**
 * Builds the action from the model and the current state, then calls it with the chosen username.
 * A null model skips registration without any signal.
 */
internal fun registerWithFacebookUsername(model: RegisterViewModel?, state: RegisterScreenState, username: String) {
    model?.let { RegisterWithFacebookAction(it, state)(username) }
}

/**
 * Works like the Facebook helper above, with RegisterWithGoogleAction instead.
 */
internal fun registerWithGoogleUsername(model: RegisterViewModel?, state: RegisterScreenState, username: String) {
    model?.let { RegisterWithGoogleAction(it, state)(username) }
}
