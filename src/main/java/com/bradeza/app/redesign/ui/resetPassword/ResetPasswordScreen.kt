/*
 * Shows a full-screen dialog that cannot be dismissed by the user, asking for a username or email
 * so the view model can start a password reset. ResetPasswordScreen draws a shaded backdrop with a
 * bottom card holding DialogContent. It also observes the model's state to overlay error, success
 * or loading dialogs on top. DialogContent keeps the typed text locally and hands it to
 * resetPassword. Cancel, and the success dialog's button, are the only paths that call
 * dismissListener. With a null model, as in the preview, only the frame is drawn, with no form and
 * no state dialogs.
 */
package com.bradeza.app.redesign.ui.resetPassword

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.SuccessDialog
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.BackgroundColor
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.DarkCyan
import com.bradeza.app.redesign.ui.common.LightGray
import com.bradeza.app.redesign.ui.common.TransparentShade
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.rewards.redeem.verification.keyboardAsState
import com.bradeza.app.redesign.ui.userInformation.UserInformationInput

/**
 * The model defaults to a Hilt-provided instance; passing null skips both the form and the state
 * dialogs. dismissListener is left to the caller to actually remove this screen.
 */
@Composable
fun ResetPasswordScreen(
    navController: NavHostController,
    model: ResetPasswordViewModel? = hiltViewModel(),
    dismissListener: () -> Unit
) {
    CheckpointsTheme {
        // The empty onDismissRequest, together with dismissOnBackPress = false, means neither back
        // nor an outside tap closes the dialog. usePlatformDefaultWidth = false lets the Surface
        // fill the whole window instead of the platform's default dialog width.
        Dialog(
            onDismissRequest = { },
            properties = DialogProperties(
                dismissOnBackPress = false,
                usePlatformDefaultWidth = false,
            )
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .safeDrawingPadding()
                    .background(Color.Unspecified),
                color = Color.Unspecified,
                contentColor = Color.Unspecified
            ) {
                // The empty clickable consumes taps on the shaded area, so tapping outside the
                // card does nothing.
                Box(
                    modifier = Modifier
                        .clickable(onClick = {})
                        .fillMaxSize()
                        .safeDrawingPadding()
                        .background(CheckpointsPalette.TransparentShade)
                ) {
                    // Aligned to the bottom with only the top corners rounded, so the card reads
                    // as a sheet rising from the screen's lower edge.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .safeDrawingPadding()
                            .align(Alignment.BottomCenter)
                            .wrapContentSize(),
                        shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = CheckpointsPalette.BackgroundColor
                        )
                    ) {
                        // Use this state to leave room for the keyboard when its open
                        val keyboardOpen by keyboardAsState()
                        // The column scrolls so that its content stays reachable when the keyboard
                        // spacer below makes it taller than the space available.
                        Column(
                            modifier = Modifier
                                .padding(16.dp)
                                .safeDrawingPadding()
                                .verticalScroll(rememberScrollState())
                                .background(Color.White),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Draw the dialog contents
                            model?.let {
                                DialogContent(
                                    model,
                                    dismissListener
                                )
                            }
                            // If the keyboard is open, add space below the screen so the content stays above the keyboard
                            if (keyboardOpen) {
                                // A fixed 200 dp gap, added only while the keyboard is open, lifts
                                // the form above it. Removing it lets the keyboard cover the
                                // buttons.
                                Spacer(modifier = Modifier.size(200.dp))
                            }
                        }
                    }
                }
                // Draw dialogs if applicable
                when (val state = model?.state?.collectAsState()?.value) {
                    is ResetPasswordState.Error -> ErrorDialog(
                        message = state.errorMessage
                    ) {
                        // Only the model's dialog state is cleared here; dismissListener is not
                        // called, so the form stays open for another attempt.
                        model.dismissDialog()
                    }

                    is ResetPasswordState.Success -> SuccessDialog(
                        modifier = Modifier
                            .fillMaxWidth(0.7f)
                            .fillMaxHeight(0.5f),
                        title = state.successMessage,
                        fullScreen = true,
                        onClick = {
                            model.dismissDialog()
                            dismissListener()
                        }
                    )

                    // Loading is matched by equality rather than by type. The else branch covers a
                    // null model and any other state, drawing no overlay.
                    ResetPasswordState.Loading -> LoadingDialog(enabled = true)

                    else -> {}
                }
            }
        }
    }
}

/**
 * Draws the title, the instructions, the input field and two buttons in column order. It is only
 * called with a non-null model, yet it still null-checks before resetting.
 */
@Composable
private fun DialogContent(
    model: ResetPasswordViewModel?,
    dismissListener: () -> Unit
) {
    // This modifier is used only by the title; the other elements build their own copies.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(top = 16.dp)
    // Draws the title text at the top of the dialog
    Text(
        modifier = modifier,
        text = "Forgot your password?",
        style = TextStyles.h2,
        textAlign = TextAlign.Center
    )
    // Draws the instructions text
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        text = "Enter your email and we'll email you instructions to reset your password.",
        style = TextStyles.body,
        textAlign = TextAlign.Start,
    )
    // Held with remember, so the typed text survives recomposition but not activity recreation
    // such as rotation.
    val emailText = remember { mutableStateOf("") }
    // The email keyboard type only changes which soft keyboard is shown. A plain username can
    // still be typed and submitted.
    val keyboardOptions = KeyboardOptions.Default.copy(
        keyboardType = KeyboardType.Email
    )
    // Draws the email text field
    UserInformationInput(
        "Your Username or Email address",
        keyboardOptions = keyboardOptions,
        provideName = { emailText.value },
        onValueChange = { emailText.value = it },
        modifier = Modifier.padding(top = 16.dp),
        maxLength = 100
    )
    // Draws the 'Forgot Password' button.
    CheckpointsButton(
        text = "Email Me My Password",
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        enabled = emailText.value.length in 4..100
    ) {
        model?.resetPassword(emailText.value)
    }
    // Draws the 'Cancel' button
    CheckpointsButton(
        text = "Cancel",
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = CheckpointsPalette.LightGray,
            contentColor = CheckpointsPalette.DarkCyan
        )
    ) {
        // Closes the screen directly without touching the model's state.
        dismissListener()
    }
}

/**
 * Renders in the IDE preview without Hilt.
 */
@Preview(showBackground = true)
@Composable
fun ResetPasswordScreenPreview() {
    // A null model means only the themed frame and empty card appear in the preview.
    ResetPasswordScreen(navController = rememberNavController(), model = null) {

    }
}
