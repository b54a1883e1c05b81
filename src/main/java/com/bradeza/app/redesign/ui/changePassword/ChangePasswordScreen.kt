/*
 * Shows a change-password form with three masked fields whose text lives in remembered local
 * state, and a checklist under the new-password field that re-runs Validations.validatePassword on
 * every edit. The submit button unlocks only when the new password has no validation failures,
 * matches the repeat entry, and the current password is filled in. Clicking it hands both
 * passwords to ChangePasswordViewModel.changePassword. The view model's state flow is then
 * collected to choose an error, loading or success dialog. Both parameters may be null so the
 * preview can render; the button then does nothing and no dialog appears.
 */
package com.bradeza.app.redesign.ui.changePassword

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import com.bradeza.analytics.AnalyticsScreens
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.SuccessDialog
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.Cyan
import com.bradeza.app.redesign.ui.common.LoadingDialog
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.userInformation.UserInformationInput
import com.bradeza.app.redesign.utils.Validations
import com.bradeza.app.redesign.utils.Validations.Companion.ValidationFailures
import com.bradeza.app.redesign.utils.tagScreenView

@Composable
fun ChangePasswordScreen(
    navController: NavHostController? = null,
    viewModel: ChangePasswordViewModel? = null
) {

    tagScreenView(AnalyticsScreens.CHANGE_PASSWORD)

    ContentWithToolbar(content = {
        Toolbar(
            navController = navController,
            title = "Change Password",
            showBack = true
        )
        var currentPassword by remember { mutableStateOf("") }
        var newPassword by remember { mutableStateOf("") }
        var newPasswordAgain by remember { mutableStateOf("") }
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // One KeyboardOptions instance is shared by all three inputs, so each field gets the
            // same password keyboard type.
            val keyboard = KeyboardOptions(keyboardType = KeyboardType.Password)
            // provideName reads the remembered value through a lambda, and onValueChange writes it
            // back. Typing therefore recomposes the screen and refreshes both the checklist and
            // the button's enabled flag.
            UserInformationInput(
                hintText = "Current Password",
                keyboardOptions = keyboard,
                provideName = { currentPassword },
                onValueChange = { currentPassword = it },
                isPassword = true,
            )
            UserInformationInput(
                hintText = "New Password",
                keyboardOptions = keyboard,
                provideName = { newPassword },
                onValueChange = { newPassword = it },
                isPassword = true,
            )
            // Placed between the new and repeat fields and fed only newPassword, so the checklist
            // follows what is typed in the new field, not the repeat.
            RequiredFields(newPassword)
            UserInformationInput(
                hintText = "New Password Again",
                keyboardOptions = keyboard,
                provideName = { newPasswordAgain },
                onValueChange = { newPasswordAgain = it },
                isPassword = true,
            )
            // All three conditions must hold. For example, two identical new passwords that pass
            // validation still leave the button disabled while the current-password field is
            // empty.
            CheckpointsButton(
                text = "Change Password",
                modifier = Modifier.fillMaxWidth(),
                enabled = Validations.validatePassword(newPassword)
                    .isEmpty() && newPassword == newPasswordAgain && currentPassword.isNotEmpty(),
                onClick = {
                    viewModel?.changePassword(
                        pass = currentPassword,
                        newPass = newPassword
                    )
                }
            )
        }
        when (val state = viewModel?.state?.collectAsState()?.value) {
            is ChangePasswordState.Failure -> {
                // Uses the message carried by the Failure state.
                ErrorDialog(
                    message = state.errorMessage,
                    isOverlay = true
                )
            }

            // A null view model or any state other than these three falls to the empty else
            // branch, so nothing is overlaid.
            ChangePasswordState.Loading -> {
                LoadingDialog(enabled = true)
            }

            ChangePasswordState.Success -> {
                // Success is shown full screen; this composable does not navigate away after it.
                SuccessDialog(
                    message = "Password has been successfully changed.",
                    fullScreen = true
                )
            }

            else -> {}
        }
    })
}

/**
 * Calls the screen with its null defaults, so the toolbar gets no controller and no state is
 * collected.
 */
@Preview
@Composable
private fun ChangePasswordScreenPreview() {
    ChangePasswordScreen()
}

@Preview
@Composable
private fun RequiredFieldPreview() {
    // Three samples are composed into the preview with no surrounding layout, so they draw on top
    // of one another.
    RequiredFields("Bluefinch21")
    RequiredFields("Bluefinch$21")
    RequiredFields("asdf")
}

@Composable
private fun RequiredFields(password: String) {
    // Holds the list of unmet rules; an empty list means every rule passed.
    val validations = Validations.validatePassword(password)
    // Logs only the failure list, not the password, on every recomposition.
    Log.d("PASSWORD", "RequiredFields: $validations")
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Three references let both rows be placed relative to the title.
        val (
            title, line1, line2
        ) = createRefs()
        Text(
            text = "Your password must contain",
            style = TextStyles.body,
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            }
        )
        // The first row sits 10dp below the title.
        Row(
            modifier = Modifier.padding(top = 10.dp).constrainAs(line1) {
                top.linkTo(title.bottom)
                start.linkTo(parent.start)
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "1 lowercase",
                style = checkStyle(validations, ValidationFailures.LOWERCASE),
                modifier = Modifier.weight(1f)
            )
            Text(
                text = "1 number",
                style = checkStyle(validations, ValidationFailures.NUMBER),
                modifier = Modifier.weight(1f)
            )
            Text(
                text = "minimum 8 characters",
                style = checkStyle(validations, ValidationFailures.LENGTH),
                modifier = Modifier.weight(1f)
            )
        }
        // This row is also linked to title.bottom rather than to line1. The larger 30dp top
        // padding is what places it below the first row, so it does not follow that row's height.
        Row(
            modifier = Modifier.padding(top = 30.dp).constrainAs(line2) {
                top.linkTo(title.bottom)
                start.linkTo(parent.start)
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "1 uppercase",
                style = checkStyle(validations, ValidationFailures.UPPERCASE),
                modifier = Modifier.weight(1f)
            )
            Text(
                text = "1 symbol",
                style = checkStyle(validations, ValidationFailures.SYMBOLS),
                modifier = Modifier.weight(1f)
            )
            // The weighted spacer fills the third slot so the two items line up with the three
            // columns above.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

// Highlights a requirement once the (non-empty) password satisfies it.
@Composable
private fun checkStyle(
    validations: List<ValidationFailures>,
    failure: ValidationFailures
): TextStyle {
    // Order matters: EMPTY is checked first, so a blank password leaves every item in the plain
    // style even though other rules also fail. For a non-empty password that lacks only a number,
    // "1 number" stays plain and the rest turn cyan.
    return when {
        validations.contains(ValidationFailures.EMPTY) -> TextStyles.body
        validations.contains(failure) -> TextStyles.body
        else -> TextStyles.body.copy(color = CheckpointsPalette.Cyan)
    }
}
