/*
 * Renders the reward redeem review screen: the prize image, the signed-in user's name and e-mail,
 * a Modify button, a card for the prize, and a bottom button that moves on to verification. Two
 * state flows drive it. RedeemReviewState chooses the overlay drawn on the shared review content:
 * nothing, a loading dialog, or an error sheet. The optional UpdateInformationViewModel's uiState
 * chooses the profile-update dialogs and the Google or Facebook sign-in steps drawn on top of
 * that. initPrizeFlow runs once on entry and runs again only after a profile update succeeds and
 * the user taps Continue. Closing a dialog resets the model to InitialState.
 */
package com.bradeza.app.redesign.ui.rewards.redeem.review

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradeza.app.R
import com.bradeza.app.redesign.CheckPointsApp
import com.bradeza.app.redesign.domain.entities.RewardPrizeDetail
import com.bradeza.app.redesign.domain.entities.UserAccountEntity
import com.bradeza.app.redesign.ui.common.BottomDialog
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.BackgroundColor
import com.bradeza.app.redesign.ui.common.ButtonBorderColor
import com.bradeza.app.redesign.ui.common.CardBorderColor
import com.bradeza.app.redesign.ui.common.DividerColor
import com.bradeza.app.redesign.ui.common.HighlightColor
import com.bradeza.app.redesign.ui.tabs.views.findActivity
import com.bradeza.app.redesign.ui.userInformation.UserInformationTextField
import com.bradeza.app.redesign.ui.userInformation.rememberGoogleSignInLauncher
import com.bradeza.app.redesign.utils.getCPImageAsyncImageUrl
import com.facebook.login.LoginManager
import kotlin.text.Regex
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Every RedeemReviewState branch draws the same review content. They differ only in whether the
 * send button gets a callback and what is drawn over the content. prizeId and navigateToModify are
 * passed on to Success as they are.
 */
@Composable
fun RewardCheckoutFirstStepScreen(
    reward: RewardPrizeDetail,
    state: StateFlow<RedeemReviewState>,
    initPrizeFlow: () -> Unit,
    dismissDialog: () -> Unit,
    navigateToVerification: () -> Unit,
    navigateToModify: () -> Unit,
    prizeId: String,
    model: UpdateInformationViewModel?,
    account: StateFlow<UserAccountEntity?>,
) {

    // With the key Unit, the effect runs once when the screen enters composition and does not run
    // again on recomposition. Later reruns come only from the DoneDialog Continue button below.
    LaunchedEffect(Unit) {
        initPrizeFlow()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(CheckpointsPalette.BackgroundColor)
    ) {
        // collectAsState subscribes to the flow, so each emission recomposes this block. Binding
        // currentState lets the Error branch smart-cast and read its error fields.
        when (val currentState = state.collectAsState().value) {
            is RedeemReviewState.Success -> {
                // Only this branch passes the real navigateToVerification, so the send button is
                // enabled only while the state is Success.
                Success(
                    detail = reward,
                    account = account,
                    prizeId = prizeId,
                    navigateToVerification = navigateToVerification,
                    navigateToModify = navigateToModify,
                    model = model,
                )
            }

            is RedeemReviewState.Error -> {
                // The inner Box stacks the error sheet on the review content, which stays visible
                // behind it with its send button disabled.
                Box {
                    Success(
                        detail = reward,
                        account = account,
                        prizeId = prizeId,
                        navigateToVerification = null,
                        navigateToModify = navigateToModify,
                        model = model,
                    )

                    // The error text may be null. It is shown as an empty message in that case.
                    val error = currentState.error.error
                    // Return type -26 asks for the missing profile fields first
                    if (currentState.error.returnType == -26) {
                        // This effect runs once when the branch first composes. While the state
                        // stays at this same error it does not emit again, even after the update
                        // dialog is dismissed.
                        LaunchedEffect(Unit) {
                            model?.emitState(UpdateInformationState.UpdateInformationNeeded)
                        }
                    } else {
                        // The outside-click handler is empty, so only the OK button reaches
                        // dismissDialog.
                        BottomErrorDialog(
                            message = error ?: "",
                            buttonTex = "OK",
                            buttonClick = { dismissDialog() },
                            outsideClickListener = {},
                        )
                    }
                }
            }

            // Before the first result arrives, the content is shown with the send button disabled.
            RedeemReviewState.InitialState -> {
                Success(
                    detail = reward,
                    account = account,
                    prizeId = prizeId,
                    navigateToVerification = null,
                    navigateToModify = navigateToModify,
                    model = model,
                )
            }

            // Loading shows the content with the send button disabled.
            RedeemReviewState.Loading -> {
                Success(
                    detail = reward,
                    account = account,
                    prizeId = prizeId,
                    navigateToVerification = null,
                    navigateToModify = navigateToModify,
                    model = model,
                )
                // This is drawn after the content in the same Box, so the loading dialog sits on
                // top of it.
                LoadingDialog(enabled = true)
            }

            else -> {}
        }

        // When model is null, as in the preview, uiState is null. No branch of the second when
        // matches null, so no profile dialogs appear.
        val uiState = model?.uiState?.collectAsState()?.value
        // The success callback acts only if uiState is GoogleRequired. It takes the name and
        // lastname carried by that state, ignores the email, and forwards the Google id and token.
        // The failure callback does nothing.
        val launcher = rememberGoogleSignInLauncher({ email, googleId, googleToken ->
            if (uiState is UpdateInformationState.GoogleRequired) {
                model?.updateInformationWithGoogle(uiState.name, uiState.lastname, googleId, googleToken)
            }
        }, {})
        // findActivity can return null. The Facebook branch checks for null before using the
        // activity.
        val activity = LocalContext.current.findActivity()

        // This when runs after the redeem-state when inside the same Box, so whatever it draws
        // appears above the review content and above any redeem overlay.
        when (uiState) {
            UpdateInformationState.UpdateInformationNeeded -> {
                // Submitting sends the edited names to the model. Tapping outside emits
                // InitialState, whose branch draws nothing, so the dialog closes.
                UpdateInformationDialog(
                    account = account,
                    onUpdate = { name, lastname ->
                        model?.updateInformationButtonClick(name, lastname)
                    },
                    outsideClickListener = {
                        model?.emitState(UpdateInformationState.InitialState)
                    })
            }
            // Only Continue reruns initPrizeFlow, so the redeem check runs again with the updated
            // profile. An outside tap just closes the dialog.
            UpdateInformationState.UpdatedSuccessfully -> {
                DoneDialog(
                    buttonClick = {
                        model?.emitState(UpdateInformationState.InitialState)
                        initPrizeFlow()
                    }, outsideClickListener = {
                        model?.emitState(UpdateInformationState.InitialState)
                    })
            }
            // The model's Loading state draws nothing in this screen.
            UpdateInformationState.Loading -> {

            }
            is UpdateInformationState.PasswordIncorrect -> {
                // The names come from the PasswordIncorrect state itself. A retry resends the same
                // names together with the new password.
                PasswordIncorrectDialog(onPasswordEntered = {
                    model?.updateInformationWithPassword(uiState.name, uiState.lastname, it)
                }, outsideClickListener = {
                    model?.emitState(UpdateInformationState.InitialState)
                })
            }
            is UpdateInformationState.PasswordRequired -> {
                // This works like the incorrect-password branch. The first password attempt is
                // sent together with the names held by the PasswordRequired state.
                PasswordRequiredDialog(buttonClick = {
                    model?.updateInformationWithPassword(uiState.name, uiState.lastname, it)
                }, outsideClickListener = {
                    model?.emitState(UpdateInformationState.InitialState)
                })
            }
            // InitialState is the idle state. It draws nothing, and every dialog's outside tap
            // returns here.
            UpdateInformationState.InitialState -> {

            }
            is UpdateInformationState.GoogleRequired -> {
                // launcher is nullable, so nothing is launched when it is null. The result comes
                // back through the callback set up above.
                launcher?.launch(1)
            }
            is UpdateInformationState.FacebookRequired -> {
                // If no activity is found, nothing happens and the state stays FacebookRequired.
                if (activity != null) {
                    // On success, the Facebook user id and token are sent along with the names
                    // held by the state. On failure, the state goes back to
                    // UpdateInformationNeeded so the form shows again.
                    CheckPointsApp.registerFacebookLoginCallback(activity, { userId, token ->
                        model?.updateInformationWithFacebook(uiState.name, uiState.lastname, userId, token)
                    }, {
                        model?.emitState(UpdateInformationState.UpdateInformationNeeded)
                    })
                    // The callbacks are registered first, then login starts with the "email" read
                    // permission.
                    LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email"))
                }
            }
            else -> {}
        }
    }
}

/**
 * The shared review layout. A null navigateToVerification disables the send button. A null model
 * turns the Modify button into a no-op. The account fields are read live from the flow.
 */
@Composable
private fun Success(
    detail: RewardPrizeDetail,
    account: StateFlow<UserAccountEntity?>,
    prizeId: String,
    navigateToVerification: (() -> Unit)?,
    navigateToModify: () -> Unit,
    model: UpdateInformationViewModel?
) {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CheckpointsPalette.BackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Padding is applied before clip, so the rounded corners sit inside the 8dp margin. For
        // example, on a 360dp-wide screen the box is 344dp wide and about 190dp tall (344 / 1.81).
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .clip(RoundedCornerShape(16.dp))
                .aspectRatio(1.81f)
        ) {
            val context = LocalContext.current
            // The image URL is derived from the prize detail by the shared helper. Crossfade fades
            // the image in once it loads.
            val imageRequest = ImageRequest.Builder(context).data(getCPImageAsyncImageUrl(detail))
                .crossfade(true)
                .build()
            // ContentScale.Fit keeps the whole image inside the box, so images with another aspect
            // ratio leave empty bands.
            AsyncImage(
                model = imageRequest,
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }

        // The card wraps its content, which leaves the remaining height for the bottom box below.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .background(Color.White)
        ) {
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "Review",
                    style = TextStyles.h3,
                    textAlign = TextAlign.Start
                )
                Text(
                    text = "Please review your information carefully before proceeding.",
                    style = TextStyles.body,
                    textAlign = TextAlign.Start
                )

                Divider(Modifier.fillMaxWidth().padding(vertical = 16.dp))

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "Name:  ",
                        style = TextStyles.body,
                        textAlign = TextAlign.Start
                    )
                    // Both names are joined with a space. If the account is null or has no names,
                    // the text is a single space. The flow is collected twice, once for each
                    // field.
                    Text(
                        text = account.collectAsState().value?.first_name.orEmpty() + " " + account.collectAsState().value?.last_name.orEmpty(),
                        style = TextStyles.body.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Start
                    )
                }

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "E-mail:  ",
                        style = TextStyles.body,
                        textAlign = TextAlign.Start
                    )
                    // A null account or a null e-mail shows an empty value.
                    Text(
                        text = account.collectAsState().value?.email.orEmpty(),
                        style = TextStyles.body.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Start
                    )
                }

                // Modify opens the same UpdateInformationDialog that error -26 opens, by setting
                // the model state directly. navigateToModify is not called here.
                CheckpointsButton(
                    text = "Modify",
                    onClick = {
                        model?.emitState(UpdateInformationState.UpdateInformationNeeded)
                    },
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .border(
                            BorderStroke(
                                1.dp,
                                CheckpointsPalette.ButtonBorderColor
                            ), RoundedCornerShape(32.dp)
                        )
                        .height(42.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                )

                // A second full-width divider separates the profile block from the prize section.
                Divider(Modifier.fillMaxWidth().padding(vertical = 16.dp))

                Text(
                    text = "We'll be sending you:",
                    style = TextStyles.body,
                    textAlign = TextAlign.Start,
                )

                // pointCost is a String and is passed to the card unchanged.
                RewardCard(
                    rewardName = detail.prizeName,
                    rewardPoints = detail.pointCost,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                )
            }
        }

        // fillMaxSize takes all height left in the Column. Aligning the inner Column to
        // BottomCenter keeps the send button at the bottom of the screen, with white space above
        // it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .background(CheckpointsPalette.BackgroundColor),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start,
            ) {
                Divider(thickness = 1.dp, color = CheckpointsPalette.DividerColor)

                // The enabled flag and the null-safe invoke both depend on the same nullable
                // callback, so a disabled button never navigates.
                CheckpointsButton(
                    text = "Send Me My Reward",
                    onClick = {
                        navigateToVerification?.invoke()
                    },
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    enabled = navigateToVerification != null
                )
            }
        }
    }
}

/**
 * The preview uses the Success state, so the send button is enabled. The model is null, so no
 * profile dialogs appear, and the account is null, so the name and e-mail show blank.
 */
@Composable
@Preview
private fun SuccessPreview() {

    val rewardPrizeDetail = RewardPrizeDetail(
        "", "Amazon giftcard", "350", "0", "", "", "",
        "", "", "", "", ""
    )

    val loginResponse = UserAccountEntity(
        1, "jane", "doe", "jane.doe@mail.example", "",
        "", "", "", "", "555010199",
        "", "", "", "", "", "", "", "", "true",
        false
    )

    RewardCheckoutFirstStepScreen(
        reward = rewardPrizeDetail,
        state = MutableStateFlow(RedeemReviewState.Success(loginResponse)),
        initPrizeFlow = { },
        dismissDialog = {},
        navigateToVerification = {},
        navigateToModify = {},
        prizeId = "",
        model = null,
        account = MutableStateFlow(null)
    )
}

/**
 * A bottom sheet with an error icon, a title (a generic heading by default), the message, and one
 * full-width button. Its width is the current screen width in dp. Dismissal is left entirely to
 * the two callbacks.
 */
@Composable
fun BottomErrorDialog(
    title: String = "An Error Occurred",
    message: String,
    buttonTex: String,
    buttonClick: () -> Unit,
    outsideClickListener: () -> Unit
) {

    BottomDialog(
        outsideClickListener,
        LocalConfiguration.current.screenWidthDp.dp,
        24
    ) {

        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Color.Unspecified leaves the drawable's own colors untinted.
            Icon(
                painter = painterResource(id = R.drawable.ic_redeem_error),
                contentDescription = "",
                modifier = Modifier.padding(top = 24.dp),
                tint = Color.Unspecified
            )

            Text(
                text = title,
                style = TextStyles.h2,
            )

            Text(
                text = message,
                style = TextStyles.body,
                textAlign = TextAlign.Center,
            )
            CheckpointsButton(
                text = buttonTex,
                onClick = buttonClick,
                modifier = Modifier
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * The preview uses empty strings, so only the icon, the default title and an empty button are
 * shown.
 */
@Composable
@Preview
private fun BottomErrorDialogPreview() {

    CheckpointsTheme {
        BottomErrorDialog(
            message = "",
            buttonTex = "",
            buttonClick = {},
            outsideClickListener = {},
        )
    }
}

/**
 * The success sheet shown after a profile update. It has the same layout as the error sheet, with
 * a done icon and a fixed message. The caller decides what Continue and an outside tap do.
 */
@Composable
internal fun DoneDialog(
    buttonClick: () -> Unit,
    outsideClickListener: () -> Unit
) {

    BottomDialog(
        outsideClickListener,
        LocalConfiguration.current.screenWidthDp.dp,
        24
    ) {

        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_redeem_done),
                contentDescription = "",
                modifier = Modifier.padding(top = 24.dp),
                tint = Color.Unspecified
            )

            Text(
                text = "You're all set!",
                style = TextStyles.h2,
            )

            Text(
                text = "You have successfully updated your profile.",
                style = TextStyles.body,
                textAlign = TextAlign.Center,
            )
            CheckpointsButton(
                text = "Continue",
                onClick = buttonClick,
                modifier = Modifier
                    .fillMaxWidth(),
            )
        }
    }
}

@Composable
@Preview
private fun DoneDialogPreview() {

    CheckpointsTheme {
        DoneDialog(
            buttonClick = {}, outsideClickListener = {},
        )
    }
}

/**
 * Asks for the password again after a rejected attempt. The typed password lives in state
 * remembered inside the dialog content, so it is cleared each time the dialog leaves composition.
 * The button is enabled only for a non-empty entry, and the field allows at most 100 characters.
 */
@Composable
internal fun PasswordIncorrectDialog(
    onPasswordEntered: (String) -> Unit, outsideClickListener: () -> Unit,
) {
    BottomDialog(
        outsideClickListener,
        LocalConfiguration.current.screenWidthDp.dp,
        24
    ) {

        // The password is kept only in this composition and passed out once, through
        // onPasswordEntered.
        var password by remember { mutableStateOf("") }

        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_redeem_error),
                contentDescription = "",
                modifier = Modifier.padding(top = 24.dp),
                tint = Color.Unspecified
            )

            Text(
                text = "Password Incorrect",
                style = TextStyles.h2,
            )

            Text(
                text = "The password you have entered for this account is not valid.",
                style = TextStyles.body,
                textAlign = TextAlign.Center,
            )

            UserInformationTextField(
                title = "Try Again",
                value = { password },
                onValueChange = { password = it },
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text),
                isPassword = true,
                maxLength = 100,
                isError = false,
            )

            // Any single character enables the button. No other check is made here.
            CheckpointsButton(
                text = "Try Again",
                onClick = {
                    onPasswordEntered(password)
                },
                modifier = Modifier
                    .fillMaxWidth(),
                enabled = password.isNotEmpty()
            )
        }
    }
}

@Composable
@Preview
private fun PasswordIncorrectDialogPreview() {

    CheckpointsTheme {
        PasswordIncorrectDialog(
            onPasswordEntered = {}, outsideClickListener = {},
        )
    }
}

/**
 * Works like PasswordIncorrectDialog but uses a warning icon and text that asks the user to
 * confirm the password. The outside-click handler defaults to doing nothing.
 */
@Composable
fun PasswordRequiredDialog(
    buttonClick: (String) -> Unit,
    outsideClickListener: () -> Unit = {},
) {
    BottomDialog(
        outsideClickListener,
        LocalConfiguration.current.screenWidthDp.dp,
        24
    ) {

        // Each time the dialog is shown again, this starts from an empty string.
        var password by remember { mutableStateOf("") }

        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_redeem_warning),
                contentDescription = "",
                modifier = Modifier.padding(top = 24.dp),
                tint = Color.Unspecified
            )

            Text(
                text = "Password required!",
                style = TextStyles.h2,
            )

            Text(
                text = "You need to confirm your password to save your updated profile information.",
                style = TextStyles.body,
                textAlign = TextAlign.Center,
            )

            UserInformationTextField(
                title = "Password",
                value = { password },
                onValueChange = { password = it },
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text),
                isPassword = true,
                maxLength = 100,
                isError = false,
            )

            // Confirm passes the raw password to buttonClick and is disabled while the field is
            // empty.
            CheckpointsButton(
                text = "Confirm",
                onClick = {
                    buttonClick(password)
                },
                modifier = Modifier
                    .fillMaxWidth(),
                enabled = password.isNotEmpty()
            )
        }
    }
}

@Composable
@Preview
private fun PasswordRequiredDialogPreview() {

    CheckpointsTheme {
        PasswordRequiredDialog(
            buttonClick = {},
        )
    }
}

/**
 * A fixed 70dp bordered row holding the prize name, limited to one line on a highlighted pill,
 * followed by the point cost in parentheses. For example, rewardPoints "350" is shown as "(350)
 * Points".
 */
@Composable
fun RewardCard(
    rewardName: String,
    rewardPoints: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .height(70.dp)
            .border(
                BorderStroke(
                    1.dp,
                    CheckpointsPalette.CardBorderColor
                ),
                RoundedCornerShape(8.dp)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(
            4.dp,
            Alignment.Start
        ),
    ) {

        // The spacer gives a 16dp left inset. Arrangement.spacedBy adds another 4dp before the
        // name.
        Spacer(Modifier.width(16.dp))

        Text(
            text = rewardName,
            modifier = Modifier
                .background(
                    color = CheckpointsPalette.HighlightColor, shape = RoundedCornerShape(8.dp)
                )
                .padding(8.dp),
            maxLines = 1,
            style = TextStyles.body.copy(fontWeight = FontWeight.Bold),
        )

        // The points string is inserted as given, so its formatting, such as "3.000", comes from
        // the caller.
        Text(
            text = "($rewardPoints) Points",
            modifier = Modifier.padding(8.dp),
            style = TextStyles.body,
        )
    }
}

@Composable
@Preview
fun RewardCardPreview() {
    RewardCard(
        rewardName = "\$2 Amazon.com eGift Card",
        rewardPoints = "3.000",
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}

/**
 * Form for first and last name, shown when the redeem flow reports missing fields or when the user
 * taps Modify. Both fields start from account.value, read once through remember. Later emissions
 * of the account do not refill them while the dialog stays composed. Update is disabled until both
 * fields are non-empty.
 */
@Composable
internal fun UpdateInformationDialog(
    account: StateFlow<UserAccountEntity?>,
    onUpdate: (String, String) -> Unit = { _, _ -> },
    outsideClickListener: () -> Unit = {},
) {
    BottomDialog(
        outsideClickListener,
        LocalConfiguration.current.screenWidthDp.dp,
        24
    ) {

        // If account.value is null, both fields start empty and the Update button starts disabled.
        var name by remember {
            val acc = account.value
            mutableStateOf(acc?.first_name.orEmpty())
        }
        var lastname by remember {
            val acc = account.value
            mutableStateOf(acc?.last_name.orEmpty())
        }

        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_redeem_information),
                contentDescription = "",
                modifier = Modifier.padding(top = 24.dp),
                tint = Color.Unspecified
            )

            Text(
                text = "Update Information",
                style = TextStyles.h2,
            )

            Text(
                text = "The following fields are required to redeem this prize: First Name, Last Name.",
                style = TextStyles.body,
                textAlign = TextAlign.Center,
            )

            // The filter pattern matches only strings made of ASCII letters, spaces and the two
            // escaped characters. Because of * and the anchors, an empty string also matches.
            UserInformationTextField(
                title = "Name",
                value = { name },
                onValueChange = { name = it },
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text),
                maxLength = 100,
                filter = Regex("^[a-zA-Z \u00d1\u00f1]*$"),
                isError = false,
            )

            // The last-name field uses the same length limit and the same filter as the first-name
            // field.
            UserInformationTextField(
                title = "Lastname",
                value = { lastname },
                onValueChange = { lastname = it },
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text),
                maxLength = 100,
                filter = Regex("^[a-zA-Z \u00d1\u00f1]*$"),
                isError = false,
            )

            // Only emptiness is checked. A name made only of spaces still enables the button and
            // is sent as it is.
            CheckpointsButton(
                text = "Update Information",
                onClick = {
                    onUpdate(name, lastname)
                },
                modifier = Modifier
                    .fillMaxWidth(),
                enabled = name.isNotEmpty() && lastname.isNotEmpty()
            )
        }
    }
}

/**
 * With a null account, the preview shows both fields empty and the button disabled.
 */
@Preview
@Composable
private fun UpdateInformationDialogPreview() {

    CheckpointsTheme {
        UpdateInformationDialog(account = MutableStateFlow(null))
    }
}
