/*
 * Draws a password-confirmation dialog as a card centred over a full-screen translucent backdrop,
 * for use when the user edits their information. The typed password lives only in local Compose
 * state inside the card. Tapping the backdrop calls dismissAction, and Confirm passes the password
 * to buttonListener. Neither callback hides anything here, so the caller stops calling
 * PasswordDialog to close it.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.BackgroundColor
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.TransparentShade

@Composable
fun PasswordDialog(dismissAction: () -> Unit,
                   buttonListener: (String) -> Unit) {
    MaterialTheme() {
        // The backdrop fills the whole screen and is clickable, so a tap outside the card calls
        // dismissAction.
        Box(modifier = Modifier
            .fillMaxSize()
                .background(CheckpointsPalette.TransparentShade)
                .clickable { dismissAction() }) {
            // The 48 dp padding keeps the card clear of the screen edges, and the card's own
            // colour stands out from the translucent backdrop.
            Card(modifier = Modifier
                    .padding(48.dp)
                    .align(Alignment.Center),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors
                    (containerColor = CheckpointsPalette.BackgroundColor),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 10.dp
                )) {
                Box(modifier = Modifier
                    .padding(start = 16.dp, top=30.dp, end = 16.dp, bottom = 30.dp)
                    .align(Alignment.CenterHorizontally)) {
                    Column(modifier = Modifier
                        .padding(top=18.dp, bottom=18.dp),
                        verticalArrangement = Arrangement.Top) {
                        // Unspecified tint draws the warning drawable in its own colours rather
                        // than the theme's content colour.
                        Icon(painter = painterResource(
                            id = R.drawable.ic_warning),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .width(80.dp)
                                .height(80.dp),
                            tint = Color.Unspecified)
                        Text(modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 16.dp)
                            ,
                            text = "You need to confirm your password to modify your information.",
                            style = TextStyles.h3,
                            textAlign = TextAlign.Center)
                        // The password is remembered only while the dialog is in the composition,
                        // so it starts empty each time the dialog is shown again. Because this is
                        // remember and not rememberSaveable, a configuration change also clears
                        // it.
                        var password by remember() { mutableStateOf("") }
                        // provideName reads the state each time it is called, and onValueChange
                        // writes each edit back, so the field and the password variable stay in
                        // step.
                        UserInformationInput("Password", "",
                            provideName = { password },
                            onValueChange = { password = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp), isPassword = true)
                        // An empty password makes Confirm do nothing, with no message. Any other
                        // string, even "  ", goes to buttonListener untrimmed.
                        CheckpointsButton(
                            text = "Confirm",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            onClick = {
                                if (password.isNotEmpty()) {
                                    buttonListener(password) } })
                    }
                }
            }
        }
    }
}

/**
 * The preview passes no-op lambdas, so neither dismissing nor confirming does anything there.
 */
@Composable
@Preview
fun PasswordDialogPreview() {
    PasswordDialog({}, {})
}
