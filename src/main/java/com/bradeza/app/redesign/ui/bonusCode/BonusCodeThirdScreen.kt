/*
 * Shows the last step of a bonus-code flow: it displays the phone number a code was sent to, takes
 * a four-digit code and sends it to BonusCodeViewModel to be verified. The typed code and a
 * leave-confirmation flag are local remembered state, while the phone number and the result state
 * are collected from the view model's flows. The result state decides which dialog is shown. Back
 * from the toolbar opens a confirmation sheet instead of leaving. With a null view model, as in
 * the preview, the number is blank, Verify does nothing and no result dialog appears.
 */
package com.bradeza.app.redesign.ui.bonusCode

import android.telephony.PhoneNumberUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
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
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.OtpTextField
import com.bradeza.app.redesign.ui.common.SuccessDialog
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getDarkCyan
import com.bradeza.app.redesign.ui.common.getLightGray
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.utils.tagScreenView
import java.util.Locale

@Composable
@Preview(showBackground = false)
fun BonusCodeThirdScreenPreview() {
    // Passing null for the view model lets the preview render without one, because every
    // view-model read falls back to null or an empty value.
    BonusCodeThirdScreen(rememberNavController(), null)
}

@Composable
fun BonusCodeThirdScreen(
    navGraph: NavHostController,
    viewModel: BonusCodeViewModel?,
) {
    tagScreenView(AnalyticsScreens.BONUS_CODE_3)
    // The typed code exists only in this composition and reaches the view model only when Verify
    // is pressed.
    var text by remember { mutableStateOf("") }

    // This flag is set to true by the toolbar's back click and set back to false by either button
    // on the sheet.
    val showDialog = remember { mutableStateOf(false) }
    ContentWithToolbar {
        AuthenticationToolbarView(
            titleString = "Bonus Code",
            navController = navGraph,
            onBackClick = { showDialog.value = true },
        )
        Column(
            Modifier
                .padding()
                .padding(16.dp)
                .safeDrawingPadding()
                .background(getCheckpointsPalette().getBackgroundColor()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "Confirm Phone Number",
                style = TextStyles.h3,
                modifier = Modifier.padding()
            )

            Text(
                "You will receive a text message shortly. Enter the code here to get your bonus points. The code was sent to",
                style = TextStyles.body,
                modifier = Modifier.padding(top = 8.dp)
            )

            // Collecting here recomposes the number whenever phoneNumberState emits, and a null
            // view model yields null.
            val phoneNumber = viewModel?.phoneNumberState?.collectAsState()?.value
            // The country comes from the device's default locale, so the same digits may be
            // formatted differently on devices set to different regions.
            val countryCode = Locale.getDefault().country
            // The elvis fallback covers both a null number and formatNumber returning null when it
            // cannot format the input, so the Text always gets a String.
            val formattedNumber = (phoneNumber?.let {
                PhoneNumberUtils.formatNumber(
                    it, countryCode
                )
            } ?: "")

            Text(formattedNumber, style = TextStyles.body.copy(fontWeight = FontWeight.Bold))

            Text(
                "Verification Code", style = TextStyles.small,
                modifier = Modifier.padding(top = 8.dp)
            )

            // The field is sized for four characters, and the second callback argument is ignored,
            // so the raw text is what Verify sends.
            OtpTextField(modifier = Modifier.padding(top = 8.dp),
                otpText = text,
                otpCount = 4,
                onOtpTextChange = { value, _ -> text = value })

            // On click, Verify reads phoneNumberState.value directly rather than the collected
            // value, so it sends whatever the flow holds at that moment.
            CheckpointsButton(
                text = "Verify",
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                onClick = {
                    viewModel?.verifyOptCode(
                        optCode = text, phoneNumber = viewModel.phoneNumberState.value,
                    )
                })

            // This pops everything above Home while keeping Home, then pushes the second screen,
            // so Back from there returns to Home rather than to this screen.
            CheckpointsButton(
                text = "Didn't Receive Text Message?",
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                onClick = {
                    navGraph.popBackStack(NavRoute.Home.path, inclusive = false)
                    navGraph.navigate(NavRoute.BonusCodeSecondScreen.path)
                },
                colors = ButtonDefaults.buttonColors(
                    contentColor = getCheckpointsPalette().getDarkCyan(),
                    containerColor = getCheckpointsPalette().getLightGray()
                )
            )
        }

        // Confirmation shown when the user tries to leave through the toolbar
        if (showDialog.value) {
            BottomDialog(
                title = "Are you sure?",
                message = "This is the last opportunity to enter a bonus code to get extra points!.",
                positiveButton = ButtonDetail("Continue with Bonus Code") {
                    showDialog.value = false
                },
                negativeButton = ButtonDetail("Lose this Opportunity") {
                    // The view model is told about the dismissal before the sheet closes and
                    // navigation moves up.
                    viewModel?.bonusCodeDismissed()
                    showDialog.value = false
                    navGraph.navigateUp()
                }
            )
        }
        // Any state other than the three handled, or a null view model, shows no dialog.
        when (val uiState = viewModel?.uiState?.collectAsState()?.value) {
            is BonusCodeState.Success -> {
                // Because this is called directly in composition, it runs again on every
                // recomposition while the state stays Success.
                viewModel.bonusCodeDismissed()
                SuccessDialog(title = "Congratulations!", message = "+50pts") {
                    // Closing the success dialog pops this screen off the back stack.
                    navGraph.popBackStack()
                }
            }

            BonusCodeState.Loading -> {
                LoadingDialog(enabled = true)
            }

            is BonusCodeState.Error -> {
                // The message shown comes from the nested error field, and closing the dialog
                // hands back to the view model through dismissDialog.
                ErrorDialog(message = uiState.error.error) {
                    viewModel.dismissDialog()
                }
            }

            else -> {}
        }
    }
}
