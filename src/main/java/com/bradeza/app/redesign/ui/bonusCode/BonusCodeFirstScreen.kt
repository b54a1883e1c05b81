/*
 * Renders the first bonus-code step: a code field, a verify button and a confirm-before-leaving
 * bottom sheet. The typed code lives in local Compose state, seeded from the view model's
 * referralCodeState flow and overwritten on each keystroke. Verify sends the code to
 * verifyReferralName. The view model's uiState then shows a loading or error dialog, and a Success
 * state replaces this screen with the second bonus-code screen. With a null view model, as in the
 * preview, the form still renders but verify and dismissal reach no view model.
 */
package com.bradeza.app.redesign.ui.bonusCode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.platform.LocalFocusManager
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
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.userInformation.UserInformationInput
import com.bradeza.app.redesign.utils.observeWithLifecycle
import com.bradeza.app.redesign.utils.tagScreenView
import kotlinx.coroutines.flow.collectLatest

@Composable
fun BonusCodeFirstScreen(
    navigation: NavHostController,
    viewModel: BonusCodeViewModel?,
) {
    val focusManager = LocalFocusManager.current
    tagScreenView(screenName = AnalyticsScreens.BONUS_CODE_1)
    var code by remember {
        mutableStateOf("")
    }
    // Keyed on Unit, so it starts once when the screen enters composition. collectLatest writes
    // every emission into code, so a later emission replaces whatever the user has typed by then.
    LaunchedEffect(Unit) {
        viewModel?.referralCodeState?.also { referralCodeState ->
            referralCodeState.collectLatest { code = it }
        }
    }
    var showDialog by remember { mutableStateOf(false) }
    ContentWithToolbar {
        AuthenticationToolbarView(
            titleString = "Bonus Code",
            navController = navigation,
        ) {
            // The toolbar action only opens the confirmation sheet. Leaving happens solely through
            // the sheet's negative button.
            showDialog = true
        }
        Box {
            Column(
                modifier =
                Modifier
                    .padding()
                    .padding(16.dp)
                    .background(getBackgroundColor(getCheckpointsPalette())),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    "Verify Bonus Code",
                    modifier = Modifier.padding(),
                    style = TextStyles.h3,
                )
                Text(
                    "Provide your referral code to get your points",
                    modifier = Modifier.padding(top = 8.dp),
                    style = TextStyles.body,
                )
                // Input is limited to 25 characters of letters, digits, spaces and the two escaped
                // characters in the regex, while the button below accepts a narrower length range.
                UserInformationInput(
                    hintText = "",
                    maxLength = 25,
                    regex = "^[a-zA-Z \u00d1\u00f10-9]*$".toRegex(),
                    onValueChange = {
                        code = it
                    },
                    provideName = { code },
                )
                // Enabled only for 4 to 15 characters. For example, "ABC" (3) or a 16-character
                // code keeps it disabled. Focus is cleared first so the keyboard closes before any
                // dialog appears.
                CheckpointsButton(
                    enabled = code.length in 4..15,
                    text = "Verify Code",
                    modifier =
                    Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    onClick = {
                        focusManager.clearFocus()
                        viewModel?.verifyReferralName(code)
                    },
                )
            }
            if (showDialog) {
                // The positive button just closes the sheet. The negative one calls
                // bonusCodeDismissed before navigateUp, so the view model hears of the dismissal
                // while this screen is still on the stack.
                BottomDialog(
                    title = "Are you sure?",
                    message = "This is the last opportunity to enter a bonus code to get extra points!.",
                    positiveButton =
                    ButtonDetail(
                        "Continue with Bonus Code",
                        action = {
                            showDialog = false
                        },
                    ),
                    negativeButton =
                    ButtonDetail(
                        "Lose this Opportunity",
                        action = {
                            viewModel?.bonusCodeDismissed()
                            showDialog = false
                            navigation.navigateUp()
                        },
                    ),
                )
            }
        }

        // collectAsState makes this block recompose on every uiState change. Error shows its
        // message with a dismiss action, Loading shows a spinner, and any other state draws
        // nothing here.
        val uiState = viewModel?.uiState?.collectAsState()

        val stateValue = uiState?.value
        when (stateValue) {
            is BonusCodeState.Error -> {
                ErrorDialog(
                    message = stateValue.error.error,
                    onClick = { viewModel?.dismissDialog() },
                )
            }
            BonusCodeState.Loading -> {
                LoadingDialog(enabled = true)
            }
            else -> Unit
        }

        // Success is handled as a lifecycle-aware side effect rather than in composition.
        // dismissDialog runs before navigating. popBackStack runs before navigate, so this screen
        // leaves the back stack and back from the second screen skips it.
        viewModel?.uiState?.also { uiState ->
            uiState.observeWithLifecycle { state ->
                when (state) {
                    is BonusCodeState.Success -> {
                        viewModel.dismissDialog()
                        navigation.popBackStack()
                        navigation.navigate(NavRoute.BonusCodeSecondScreen.path)
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Passes a null view model, so the preview renders the empty form without flows, dialogs or
 * navigation results.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun BonusCodeFirstScreenPreview() {
    BonusCodeFirstScreen(
        rememberNavController(),
        null,
    )
}
