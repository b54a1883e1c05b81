/*
 * Keeps the entered digits, the consent toggle and the leave-confirmation flag as local Compose
 * state, and enables Send Code only while consent is on and Validations accepts the number. A
 * click asks the view model to request the SMS with the referral code it already holds, so this
 * screen never stores that code itself. The view model's uiState drives the outcome: Loading and
 * Error are drawn as dialogs on every composition, while Success is handled once through
 * observeWithLifecycle, which swaps this screen for the third step. With a null view model, as in
 * the preview, only the static form is drawn and nothing is requested or observed.
 */
package com.bradeza.app.redesign.ui.bonusCode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.redesign.navigation.NavRoute
import com.bradeza.app.redesign.ui.authentication.common.AuthenticationToolbarView
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeState
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel
import com.bradeza.app.redesign.ui.common.BottomDialog
import com.bradeza.app.redesign.ui.common.ButtonDetail
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.common.PhoneVisualTransformation
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.userInformation.UserInformationInput
import com.bradeza.app.redesign.utils.Validations
import com.bradeza.app.redesign.utils.observeWithLifecycle
import com.bradeza.app.redesign.utils.tagScreenView

/**
 * Second bonus code step: the phone number that receives the SMS code. The verified referral code
 * from the first step is sent with it; on success the third step takes over.
 */
@Composable
fun BonusCodeSecondScreen(
    navigation: NavHostController,
    viewModel: BonusCodeViewModel?,
) {
    // Captured here because the click handler needs it to drop focus, and so close the keyboard,
    // before the request starts.
    val focusManager = LocalFocusManager.current
    tagScreenView(screenName = AnalyticsScreens.BONUS_CODE_2)
    // Plain remember keeps these values across recompositions only, so the number, consent and
    // dialog flag start over if the activity is recreated.
    var phoneNumber by remember { mutableStateOf("") }
    var consent by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }
    ContentWithToolbar(toolbar = {
        AuthenticationToolbarView(titleString = "Bonus Code", navController = navigation) {
            // The toolbar action only raises the confirmation dialog; leaving the flow happens
            // from that dialog's negative button.
            showDialog = true
        }
    }) {
        Box {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .background(getBackgroundColor(getCheckpointsPalette())),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text("Verify Phone Number", style = TextStyles.h3)
                Text(
                    "We will send you a text message with a code to confirm your bonus points",
                    modifier = Modifier.padding(top = 8.dp),
                    style = TextStyles.body,
                )
                // phoneNumber holds digits only, and the mask has exactly ten digit slots,
                // matching maxLength 10. For example, "5551234567" is shown as "(555) 123 4567".
                UserInformationInput(
                    hintText = "Phone Number",
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Phone),
                    provideName = { phoneNumber },
                    onValueChange = { phoneNumber = it },
                    modifier = Modifier.padding(top = 16.dp),
                    maxLength = 10,
                    regex = "^[0-9]*$".toRegex(),
                    visualTransformation = PhoneVisualTransformation("(000) 000 0000", '0'),
                )
                Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.Top) {
                    val consentText = "You consent to receive a one-time automated text message with your verification code at the designated mobile number. Text and data rates may apply."
                    IconButton(onClick = { consent = !consent }) {
                        val icon = if (consent) BonusCodeSecondScreenComposableSingletons.checkedIconLambda
                        else BonusCodeSecondScreenComposableSingletons.uncheckedIconLambda
                        icon(consentText)
                    }
                    Text(consentText, modifier = Modifier.padding(top = 12.dp), style = TextStyles.small)
                }
                // Recomputed on each recomposition from the current number and consent, so editing
                // either one updates the button straight away.
                CheckpointsButton(
                    enabled = consent && Validations.isValidPhoneNumber(phoneNumber),
                    text = "Send Code",
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    onClick = {
                        // The button only looks disabled, so the click checks the same condition.
                        if (consent && Validations.isValidPhoneNumber(phoneNumber)) {
                            focusManager.clearFocus()
                            // The referral code is read from the view model at click time rather
                            // than captured earlier, so the value current at that moment is the
                            // one sent.
                            viewModel?.requestSms(viewModel.referralCodeState.value, phoneNumber)
                        }
                    },
                )
            }
            // Drawn after the Column inside the same Box, so the dialog lies over the form.
            if (showDialog) {
                BottomDialog(
                    title = "Are you sure?",
                    message = "This is the last opportunity to enter a bonus code to get extra points!.",
                    positiveButton = ButtonDetail("Continue with Bonus Code") { showDialog = false },
                    negativeButton = ButtonDetail("Lose this Opportunity") {
                        // The view model is told about the dismissal before navigateUp removes
                        // this screen.
                        viewModel?.bonusCodeDismissed()
                        showDialog = false
                        navigation.navigateUp()
                    },
                )
            }
        }

        // A null view model gives a null state and falls into the else branch. Success draws
        // nothing here, because it is handled by the observer below.
        when (val state = viewModel?.uiState?.collectAsState()?.value) {
            is BonusCodeState.Error -> ErrorDialog(message = state.error.error, onClick = { viewModel.dismissDialog() })
            BonusCodeState.Loading -> LoadingDialog(enabled = true)
            else -> Unit
        }

        // popBackStack removes this screen before the third step is pushed, so going back from the
        // third step skips the phone number form. dismissDialog is the same call the error dialog
        // uses to close, and it runs before navigation.
        viewModel?.uiState?.observeWithLifecycle { state ->
            if (state is BonusCodeState.Success) {
                viewModel.dismissDialog()
                navigation.popBackStack()
                navigation.navigate(NavRoute.BonusCodeThirdScreen.path)
            }
        }
    }
}

/**
 * A null view model renders the form alone, without any state handling.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun BonusCodeSecondScreenPreview() {
    BonusCodeSecondScreen(rememberNavController(), null)
}
