/*
 * Shows a full-screen shaded overlay with a centered card that asks the user for a username.
 * Tapping the shaded area calls dismissAction. The typed text is kept in remembered state, and
 * Validations.isValidUsername is checked again on each recomposition. That result enables the
 * Confirm button and also gates the keyboard Done action. Both paths pass the current text to
 * buttonListener, and the dialog never closes itself, so the caller decides whether to remove it
 * from composition.
 */
package com.bradeza.app.redesign.ui.common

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradeza.app.R
import com.bradeza.app.redesign.utils.Validations

/**
 * dismissAction runs on taps on the overlay, and buttonListener receives the username from either
 * Confirm or the keyboard Done key, so it can be called more than once.
 */
@Composable
fun UsernameDialog(dismissAction: () -> Unit, buttonListener: (String) -> Unit) {
    MaterialTheme {
        // The overlay fills the whole screen with a translucent shade from the palette, and its
        // clickable modifier turns a tap outside the content into a dismissal.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = getTransparentShade(getCheckpointsPalette()))
                .clickable(
                    onClick = dismissAction
                )
        ) {
            // The 48dp padding keeps the card inset from every screen edge, so the shaded area
            // stays visible and tappable around it.
            Card(
                modifier = Modifier
                    .padding(48.dp)
                    .align(Alignment.Center),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(
                    containerColor = getBackgroundColor(getCheckpointsPalette()),
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 10.dp
                )
            ) {
                Box(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 30.dp, end = 16.dp, bottom = 30.dp)
                        .align(Alignment.CenterHorizontally)
                ) {
                    // Vertical scrolling lets the icon, title, field and button stay reachable
                    // when they are taller than the space the card is given.
                    Column(
                        modifier = Modifier
                            .padding(top = 18.dp, bottom = 18.dp)
                            .verticalScroll(rememberScrollState(), enabled = true),
                        verticalArrangement = Arrangement.Top
                    ) {

                        // Color.Unspecified leaves the drawable's own colors untinted, and the
                        // empty contentDescription gives the icon no spoken label.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_warning),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .height(80.dp)
                                .width(80.dp),
                            tint = Color.Unspecified
                        )
                        Text(
                            text = "Select an Username to continue",
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(top = 16.dp),
                            style = TextStyles.h3,
                            textAlign = TextAlign.Center
                        )

                        // The text survives recompositions through remember, but it starts empty
                        // again whenever the dialog leaves and re-enters composition.
                        val username = remember { mutableStateOf("") }
                        val keyboardController = LocalSoftwareKeyboardController.current
                        // Each keystroke changes username, which triggers a recomposition, so this
                        // flag and the lambdas below that capture it always reflect the current
                        // text.
                        val isValidUsername = Validations.isValidUsername(username.value)
                        TextField(
                            value = username.value,
                            onValueChange = { username.value = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(onDone = {
                                keyboardController?.hide()
                                if (isValidUsername) {
                                    // Done always hides the keyboard but only forwards valid
                                    // input. For invalid text the keyboard closes and the dialog
                                    // stays open with nothing reported.
                                    buttonListener(username.value)
                                }
                            }),
                            placeholder = {
                                Text(
                                    text = "username",
                                    modifier = Modifier.padding(8.dp, 0.dp)
                                )
                            },
                            supportingText = {
                                Text(
                                    text = "Use at least 5 letters, avoid too much special chars",
                                    modifier = Modifier.padding(8.dp, 0.dp)
                                )
                            },
                            maxLines = 1,
                            colors = TextFieldDefaults.colors(),
                            shape = RoundedCornerShape(8.dp)
                        )

                        // Confirm is disabled until the text passes validation, so it cannot be
                        // pressed while the field holds invalid input.
                        CheckpointsButton(
                            text = "Confirm",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            onClick = {
                                if (username.value.isNotEmpty()) {
                                    // The emptiness check adds a second guard on top of the
                                    // enabled flag. With an empty field, for example, nothing is
                                    // forwarded even if the button were enabled.
                                    buttonListener(username.value)
                                }
                            },
                            enabled = isValidUsername
                        )
                    }
                }
            }
        }
    }
}

/**
 * Preview of the dialog in the IDE, rendered with a background behind it.
 */
@Preview(showBackground = true)
@Composable
fun UsernameDialogPreview() {
    // No-op callbacks mean tapping the overlay or confirming in the preview has no effect.
    UsernameDialog(dismissAction = {}, buttonListener = {})
}
