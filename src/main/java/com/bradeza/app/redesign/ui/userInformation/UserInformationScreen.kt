/*
 * Shows the user's account data as editable form fields and sends changed data to
 * UserInformationViewModel, which drives the screen through two flows. screenState picks between
 * loading, the form and an error; updateState overlays the password, success, failure and loading
 * dialogs on top of it. Pressing the update button hands a copy of the account with the edited
 * texts to showPasswordDialog. When updateState turns into GoogleDialog, a Google sign-in is
 * launched, and its result is merged into that dialog's pending data before updateInformation is
 * called. UserInformationInput is the shared text field that filters every edit by length and
 * pattern before the caller sees it.
 */
package com.bradeza.app.redesign.ui.userInformation

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.LoadingView
import com.bradeza.app.redesign.ui.common.SuccessDialog
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.BorderColor
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.createGoogleSignInClient
import com.bradeza.app.redesign.ui.common.FocusedBorderColor
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.surveys.findActivity
import com.bradeza.app.redesign.utils.tagScreenView
import com.bradeza.app.redesign.utils.observeWithLifecycle
import com.bradeza.firebase.AuthResultContract
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch
import kotlin.text.Regex

@Composable
fun UserInformationScreen(
    viewModel: UserInformationViewModel,
    controller: NavHostController? = null
) {
    // Runs in composition, so it runs again on every recomposition of this screen; any repeat
    // handling is up to tagScreenView.
    tagScreenView(AnalyticsScreens.EDIT_PROFILE)

    // The launcher is built before the UI so the updateState observer below can start it. Its
    // callback reads updateState.value when the result arrives, not when the screen composed. The
    // pending data is only updated if the state is still GoogleDialog.
    val googleLogin = GoogleLogin(
        onGoogleSignInCompleted = { email, googleId, googleToken ->
            if (viewModel.updateState.value is AccountUpdateState.GoogleDialog) {
                // Only google_id and google_auth_token are taken from the sign-in; the email that
                // GoogleLogin also passes is ignored here.
                val dialog = viewModel.updateState.value as AccountUpdateState.GoogleDialog
                viewModel.updateInformation(
                    dialog.data.copy(google_id = googleId, google_auth_token = googleToken)
                )
            }
        },
        onError = {
            viewModel.showFailure("Something went wrong.")
        }
    )

    ContentWithToolbar(
        content = {
            Toolbar(
                title = stringResource(R.string.my_information_toolbar_title),
                showBack = true,
                navController = controller
            )

            val activity: Activity? = LocalContext.current.findActivity

            Box(modifier = Modifier.fillMaxSize()) {
                // collectAsState recomposes this branch on each new screenState value;
                // InitialState draws nothing.
                when (val state = viewModel.screenState.collectAsState().value) {
                    ScreenState.InitialState -> {
                        // Do nothing
                    }

                    ScreenState.Loading -> {
                        LoadingView()
                    }

                    is ScreenState.Success -> {
                        // The form is composed without a key, so its remembered field texts come
                        // from the first Success data it receives.
                        GetAccountSuccess(state.data, viewModel)
                    }

                    ScreenState.Failure -> {
                        // Not aligned, unlike the update failure dialog below, which is centred in
                        // the Box.
                        ErrorDialog(message = "Something went wrong")
                    }
                }

                // Drawn after the screen content in the same Box, so these dialogs sit on top of
                // the form. GoogleDialog and FacebookDialog draw nothing here; the Google case is
                // handled by the observer further down.
                when (val updateState = viewModel.updateState.collectAsState().value) {
                    is AccountUpdateState.GoogleDialog -> {
                    }

                    is AccountUpdateState.ShowDialog -> {
                        // Confirming sends the pending data with the entered password.
                        // Dismissing clears the update state.
                        PasswordDialog(
                            dismissAction = PasswordDialogDismissAction(viewModel),
                            buttonListener = PasswordDialogConfirmAction(viewModel, updateState)
                        )
                    }

                    AccountUpdateState.Success -> {
                        SuccessDialog(
                            modifier = Modifier.align(Alignment.Center),
                            title = "Information Updated!"
                        )
                        // Invoked from composition right after the dialog, so it runs again on any
                        // recomposition while the state stays Success.
                        viewModel.autoDismiss()
                    }

                    is AccountUpdateState.Failure -> {
                        ErrorDialog(
                            modifier = Modifier.align(Alignment.Center),
                            message = updateState
                                .error
                        )
                        // Same pattern as Success: the error dialog is shown and autoDismiss is
                        // called in the same composition.
                        viewModel.autoDismiss()
                    }

                    AccountUpdateState.Loading -> {
                        // A blocking dialog while the update request is in flight, centred over
                        // the form.
                        LoadingDialog(modifier = Modifier.align(Alignment.Center), true)
                    }

                    AccountUpdateState.InitialState -> {
                        // Do nothing
                    }

                    is AccountUpdateState.FacebookDialog -> {
                    }
                }

                // Starts the Google sign-in when the account has to be linked
                viewModel.updateState.observeWithLifecycle { updateState ->
                    if (updateState is AccountUpdateState.GoogleDialog) {
                        if (activity != null) {
                            // The result is delivered to GoogleLogin's onResult, which calls
                            // onGoogleSignInCompleted or onError above.
                            googleLogin.launch(1)
                        } else {
                            // Without an activity the sign-in is never started, and the same
                            // message as a failed sign-in is reported instead.
                            viewModel.showFailure("Something went wrong.")
                        }
                    }
                }
            }
        }
    )
}

/**
 * Takes viewModel as nullable so the preview can render the form without one; with null the update
 * button does nothing.
 */
@Composable
private fun GetAccountSuccess(
    data: UserAccountEntity,
    viewModel: UserInformationViewModel? = null
) {
    Box(modifier = Modifier.fillMaxSize()) {
        ConstraintLayout(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxSize()
        ) {
            // Three vertical bands: the title is pinned to the parent top, the inputs sit between
            // title and button, and the button is pinned to the parent bottom.
            val (title, inputs, button) = createRefs()

            // remember has no key, so these texts are seeded from data once. Later data passed to
            // the same composition does not reset them. A null entity field starts as "", so a
            // null city shows an empty field.
            var textOne by remember {
                mutableStateOf(data.email ?: "")
            }

            var textTwo by remember {
                mutableStateOf(data.first_name ?: "")
            }

            var textThree by remember {
                mutableStateOf(data.last_name ?: "")
            }

            var textFour by remember {
                mutableStateOf(data.addr1 ?: "")
            }

            var textFive by remember {
                mutableStateOf(data.addr2 ?: "")
            }

            var textSix by remember {
                mutableStateOf(data.city ?: "")
            }

            var textSeven by remember {
                mutableStateOf(data.state ?: "")
            }

            var textEight by remember {
                mutableStateOf(data.zip ?: "")
            }

            var textNine by remember {
                mutableStateOf(data.phoneNumber ?: "")
            }

            Text(
                text = stringResource(R.string.my_information_title),
                modifier = Modifier.constrainAs(title) {
                    top.linkTo(parent.top)
                    bottom.linkTo(inputs.top)
                },
                style = TextStyles.h2,
                textAlign = TextAlign.Center
            )

            // The Column scrolls on its own, so long forms scroll between the fixed title and
            // button.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .constrainAs(inputs) {
                        top.linkTo(title.bottom)
                        bottom.linkTo(button.top)
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                UserInformationInput(
                    hintText = stringResource(R.string.my_information_email),
                    provideName = { textOne },
                    onValueChange = {},
                    regex = Regex("^[_A-Za-z0-9._%+-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"),
                    maxLength = 100,
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email),
                    readOnly = true
                )

                // Accepts only ASCII letters, spaces and the two escaped characters; a digit typed
                // into "Ann" is dropped and the field keeps "Ann".
                UserInformationInput(
                    hintText = stringResource(R.string.my_information_name),
                    provideName = { textTwo },
                    onValueChange = { value ->
                        textTwo = value
                    },
                    regex = Regex("^[a-zA-Z \u00D1\u00F1]*$"),
                    maxLength = 100
                )

                UserInformationInput(
                    hintText = stringResource(R.string.my_information_lastname),
                    provideName = { textThree },
                    onValueChange = { value ->
                        textThree = value
                    },
                    regex = Regex("^[a-zA-Z \u00D1\u00F1]*$"),
                    maxLength = 100
                )

                // Also allows digits, dots and hyphens. For example, "12-B Main St." passes, while
                // a comma is rejected.
                UserInformationInput(
                    hintText = stringResource(R.string.my_information_address),
                    provideName = { textFour },
                    onValueChange = { value ->
                        textFour = value
                    },
                    regex = Regex("^[a-zA-Z \u00D1\u00F1.0-9\\-]*$"),
                    maxLength = 120
                )

                UserInformationInput(
                    hintText = stringResource(R.string.my_information_address_number),
                    provideName = { textFive },
                    onValueChange = { value ->
                        textFive = value
                    },
                    regex = Regex("^[a-zA-Z \u00D1\u00F1.0-9\\-]*$"),
                    maxLength = 25
                )

                UserInformationInput(
                    hintText = stringResource(R.string.my_information_address_city),
                    provideName = { textSix },
                    onValueChange = { value ->
                        textSix = value
                    },
                    regex = Regex("^[a-zA-Z \u00D1\u00F1]*$"),
                    maxLength = 40
                )

                // The two-character limit and letters-only pattern together enforce the
                // abbreviation: "TX" is accepted, while a third letter or "T1" is rejected.
                UserInformationInput(
                    hintText = stringResource(R.string.my_information_address_state),
                    provideName = { textSeven },
                    onValueChange = { value ->
                        textSeven = value
                    },
                    regex = Regex("^[a-zA-Z \u00D1\u00F1]*$"),
                    hintDescription = "Use a 2 letter abbreviation for your state.",
                    maxLength = 2
                )

                // Digits only, at most five. Typing a sixth digit after "12345" is refused, so the
                // field stays "12345". Deleting down to "" is allowed because the pattern accepts
                // an empty string.
                UserInformationInput(
                    hintText = stringResource(R.string.my_information_address_zip),
                    provideName = { textEight },
                    onValueChange = { value ->
                        textEight = value
                    },
                    regex = Regex("^[0-9]*$"),
                    maxLength = 5,
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                )

                // Read-only like the email, so its value is sent back unchanged.
                UserInformationInput(
                    hintText = stringResource(R.string.my_information_phone_number),
                    provideName = { textNine },
                    onValueChange = {},
                    readOnly = true,
                    regex = Regex("^[0-9]*$"),
                    maxLength = 15,
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
                )
            }

            // Padding keeps the button 16dp clear of the scrolling inputs and the bottom edge.
            Box(
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 16.dp)
                    .constrainAs(button) {
                        top.linkTo(inputs.bottom)
                        bottom.linkTo(parent.bottom)
                    }
            ) {
                CheckpointsButton(
                    text = stringResource(R.string.my_information_update_information_button),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // copy keeps every other field of data, such as the id, and replaces only the
                    // nine form texts. The password dialog then carries this copy as pending data.
                    viewModel?.showPasswordDialog(
                        newData = data.copy(
                            email = textOne,
                            first_name = textTwo,
                            last_name = textThree,
                            addr1 = textFour,
                            addr2 = textFive,
                            city = textSix,
                            state = textSeven,
                            zip = textEight,
                            phoneNumber = textNine
                        )
                    )
                }
            }


        }
    }
}

/**
 * Wraps a Google sign-in activity launch and turns its Task result into either three strings or an
 * error.
 */
@Composable
fun GoogleLogin(
    onGoogleSignInCompleted: (String, String, String) -> Unit,
    onError: (Exception) -> Unit,
    activity: Activity? = null,
) : ManagedActivityResultLauncher<Int, Task<GoogleSignInAccount>?> {
    val coroutineScope = rememberCoroutineScope()
    // Callers here pass no activity, so the current composition context is used to build the
    // client.
    val baseContext = activity ?: LocalContext.current
    // The client is asserted non-null on the next line; a null client throws during composition.
    val client = createGoogleSignInClient(baseContext)
    // rememberLauncherForActivityResult keeps the same launcher across recompositions and
    // re-delivers results to the latest onResult.
    val googleAuthLauncher = rememberLauncherForActivityResult(
        contract = AuthResultContract(client!!),
        onResult = { task ->
            try {
                // getResult with ApiException rethrows that exception when the task failed with
                // it, which the catch below forwards to onError. A null task yields a null
                // account.
                val account = task?.getResult(ApiException::class.java)
                if (account == null) {
                    onError(Exception("account == null"))
                } else {
                    // The callback runs in a coroutine of the composition's scope, which is
                    // cancelled when GoogleLogin leaves composition. Null email, id or token
                    // become "".
                    coroutineScope.launch {
                        onGoogleSignInCompleted(
                            account.email ?: "",
                            account.id ?: "",
                            account.idToken ?: ""
                        )
                    }
                }
            } catch (e: ApiException) {
                onError(e)
            }
        })
    return googleAuthLauncher
}

/**
 * One labelled text field whose edits reach onValueChange only after passing maxLength and regex.
 * The caller owns the text through provideName and onValueChange.
 */
@Composable
fun UserInformationInput(
    hintText: String,
    hintDescription: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    provideName: () -> String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    isError: Boolean = false,
    errorMessage: String? = null,
    maxLength: Int? = null,
    regex: Regex? = null,
    readOnly: Boolean = false,
    visualTransformation: VisualTransformation? = null
) {
    // Starts true, which for a password field means masked. It is kept per field instance without
    // a key.
    val passVisibility = remember {
        mutableStateOf(true)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        Text(text = hintText, style = TextStyles.body)

        // Recomputed only when passVisibility changes. A new visualTransformation or isPassword
        // argument alone is picked up on the next toggle, not immediately.
        val presentation = remember(passVisibility.value) {
            mutableStateOf(
                if (passVisibility.value && isPassword) {
                    // With the flag true the password is masked. Toggling makes it fall back to
                    // visualTransformation, or to None when that is null.
                    PasswordVisualTransformation()
                } else if (visualTransformation != null) {
                    visualTransformation
                } else {
                    VisualTransformation.None
                }
            )
        }

        // Only password fields get the toggle; other fields get an empty slot.
        val trailingIcon: @Composable () -> Unit = if (isPassword) {
            {
                // While masked the button reads "Show"; once revealed it reads "Hide". Each press
                // flips passVisibility, which recomputes presentation.
                if (passVisibility.value) {
                    IconButton(
                        onClick = {
                            passVisibility.value = !passVisibility.value
                        }) {
                        Text(text = "Show")
                    }
                } else {
                    IconButton(
                        onClick = {
                            passVisibility.value = !passVisibility.value
                        }) {
                        Text(text = "Hide")
                    }
                }
            }
        } else {
            {}
        }

        // The disabled border reuses the normal border colour. Read-only fields are still enabled,
        // so they use the focused and unfocused colours.
        val colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = CheckpointsPalette.FocusedBorderColor,
            unfocusedBorderColor = CheckpointsPalette.BorderColor,
            disabledBorderColor = CheckpointsPalette.BorderColor
        )

        // The error text is only shown while the field is in error state
        val supportingText: @Composable () -> Unit = if (isError && !errorMessage.isNullOrEmpty()) {
            {
                // errorMessage is known non-null here because of the isNullOrEmpty check above.
                Text(
                    text = errorMessage,
                    style = TextStyles.small.copy(color = Color.Red)
                )
            }
        } else {
            {}
        }

        // The value is read through provideName on every recomposition, so the field always shows
        // the caller's current state.
        OutlinedTextField(
            value = provideName(),
            onValueChange = {
                if ((maxLength != null && maxLength > 0 && it.length <= maxLength) || maxLength == null)
                    if ((regex != null && regex.matches(it)) || regex == null) {
                        // Reached only if the length check and the pattern both pass. With
                        // maxLength 2, "TX" passes and "TXA" is dropped. A maxLength of 0 or below
                        // refuses every edit, and a regex that rejects "" keeps the field from
                        // being cleared.
                        onValueChange(it)
                    }
            },
            modifier = Modifier.fillMaxWidth(),
            readOnly = readOnly,
            label = {
                if (provideName().isEmpty()) {
                    // The label shows hintDescription only while the text is empty; the title
                    // itself is the Text above the field.
                    Text(
                        text = hintDescription ?: "",
                        style = TextStyles.body
                    )
                }
            },
            trailingIcon = trailingIcon,
            supportingText = supportingText,
            isError = isError,
            visualTransformation = presentation.value,
            keyboardOptions = keyboardOptions.copy(
                imeAction = ImeAction.Done
            ),
            singleLine = true,
            maxLines = 1,
            shape = RoundedCornerShape(8.dp),
            colors = colors
        )
    }
}

@Preview
@Composable
fun UserInformationInputPreview() {
    // Preview of the plain field with an empty value and no filters.
    UserInformationInput(
        hintText = "Email",
        provideName = {
            ""
        },
        onValueChange = {}
    )
}

@Preview
@Composable
fun UserInformationInputPassPreview() {
    // Preview of the password variant, starting masked with the "Show" button.
    UserInformationInput(
        hintText = "Email",
        provideName = {
            ""
        },
        onValueChange = {},
        isPassword = true
    )
}

@Preview
@Composable
fun UserInformationScreenPreview() {
    // Renders the form without a view model, so the update button does nothing. The entity is
    // built positionally with mostly empty strings.
    GetAccountSuccess(
        data = UserAccountEntity(
            1,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "true"
        )
    )

}

/**
 * UserInformationInput under the names the redeem dialogs use: title is the text above the field,
 * value supplies its text and filter the pattern every edit must match.
 */
@Composable
fun UserInformationTextField(
    title: String,
    value: () -> String,
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    isPassword: Boolean = false,
    maxLength: Int? = null,
    filter: Regex? = null,
    isError: Boolean = false,
) = UserInformationInput(
    hintText = title,
    keyboardOptions = keyboardOptions,
    provideName = value,
    onValueChange = onValueChange,
    isPassword = isPassword,
    isError = isError,
    maxLength = maxLength,
    regex = filter
)

/**
 * The Google sign-in launcher of GoogleLogin; onGoogleSignInCompleted receives email, id and token.
 */
@Composable
fun rememberGoogleSignInLauncher(
    onGoogleSignInCompleted: (String, String, String) -> Unit,
    onError: (Exception) -> Unit,
) = GoogleLogin(onGoogleSignInCompleted, onError)

// Field readers and writers of GetAccountSuccess, one per text field.
internal fun getTextOne(state: MutableState<String>) = state.value
/**
 * Each getter returns the string currently held by the state; reading it during composition
 * subscribes that scope to later changes.
 */
internal fun getTextTwo(state: MutableState<String>) = state.value
internal fun getTextThree(state: MutableState<String>) = state.value
internal fun getTextFour(state: MutableState<String>) = state.value
internal fun getTextFive(state: MutableState<String>) = state.value
internal fun getTextSix(state: MutableState<String>) = state.value
internal fun getTextSeven(state: MutableState<String>) = state.value
internal fun getTextEight(state: MutableState<String>) = state.value
internal fun getTextNine(state: MutableState<String>) = state.value

/**
 * Each setter replaces the whole string. The length and pattern checks of UserInformationInput are
 * not applied on this path.
 */
internal fun setTextTwo(state: MutableState<String>, value: String) { state.value = value }
internal fun setTextThree(state: MutableState<String>, value: String) { state.value = value }
internal fun setTextFour(state: MutableState<String>, value: String) { state.value = value }
internal fun setTextFive(state: MutableState<String>, value: String) { state.value = value }
internal fun setTextSix(state: MutableState<String>, value: String) { state.value = value }
internal fun setTextEight(state: MutableState<String>, value: String) { state.value = value }
internal fun setTextNine(state: MutableState<String>, value: String) { state.value = value }

/**
 * Sets the password visibility flag of a UserInformationInput.
 */
internal fun MutableState<Boolean>.setFlag(flag: Boolean) {
    // Writing true masks a password field and false reveals it, since UserInformationInput masks
    // while the flag is true.
    value = flag
}
