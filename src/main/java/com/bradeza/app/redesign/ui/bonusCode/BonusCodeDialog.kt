/*
 * Shows a confirmation dialog, anchored to the bottom of the screen, that asks whether the user
 * has a bonus code to redeem. BonusCodeDialog wraps a full-screen Compose Dialog in the app theme.
 * Inside it are a transparent Surface, a shaded Box that swallows taps, and a rounded Card with a
 * title, a prompt and Yes/No buttons. "Yes" only calls the caller's onPositiveButtonClicked. "No"
 * first tells the view model the code was dismissed, then calls dismissListener. The view model
 * comes from Hilt unless the caller passes one, and it may be null.
 */
package com.bradeza.app.redesign.ui.bonusCode

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel

import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.backgroundColor
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.checkpointsPalette
import com.bradeza.app.redesign.ui.common.darkCyan
import com.bradeza.app.redesign.ui.common.lightGray
import com.bradeza.app.redesign.ui.common.transparentShade

/**
 * The dialog keeps no visibility state of its own, so it stays on screen until the caller reacts
 * to one of the two callbacks.
 */
@Composable
fun BonusCodeDialog(
    onPositiveButtonClicked: () -> Unit,
    dismissListener: () -> Unit,
    model: BonusCodeViewModel? = hiltViewModel()
) {
    // The theme wraps the Dialog, so the text styles and palette-driven composables inside the
    // dialog window compose under it.
    CheckpointsTheme {
        // Back presses don't request dismissal. usePlatformDefaultWidth = false lets the content
        // span the whole window so the shade can cover it. Any remaining dismiss route reaches
        // dismissListener without calling bonusCodeDismissed, which only the No button calls.
        Dialog(
            onDismissRequest = dismissListener,
            properties = DialogProperties(
                dismissOnBackPress = false,
                usePlatformDefaultWidth = false
            )
        ) {
            // Everything here is transparent, so the only colour over the underlying screen comes
            // from the Box's shade.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent),
                color = Color.Transparent,
                contentColor = Color.Transparent
            ) {
                // clickable and background come before systemBarsPadding, so both the tap target
                // and the shade extend under the system bars while the card is inset from them.
                Box(
                    modifier = Modifier
                        // swallows taps on the shaded area behind the card
                        .clickable(onClick = {})
                        .fillMaxSize()
                        .background(color = checkpointsPalette.transparentShade)
                        .systemBarsPadding(),
                    contentAlignment = Alignment.Center
                ) {
                    // align(BottomCenter) overrides the Box's centred alignment for this child, so
                    // the card sits at the bottom edge with only its top corners rounded.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .wrapContentSize(),
                        shape = RoundedCornerShape(
                            topStart = 30.dp,
                            topEnd = 30.dp
                        ),
                        colors = CardDefaults.cardColors(
                            containerColor = checkpointsPalette.backgroundColor
                        )
                    ) {
                        // Both paddings come before background, so white fills only the inner
                        // area, and the 16dp ring around it shows the card's backgroundColor.
                        Column(
                            modifier = Modifier
                                .safeDrawingPadding()
                                .padding(16.dp)
                                .background(
                                    color = Color.White
                                ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Every child carries its own 16dp top padding rather than using a
                            // spaced arrangement, so the title is also 16dp below the column's
                            // padded top edge.
                            Text(
                                text = "Last Call for Referral Points!",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        top = 16.dp
                                    ),
                                style = TextStyles.h3,
                                textAlign = TextAlign.Center
                            )
                            Text(
                                text = "Do you have a bonus code that you would like to redeem for bonus points?",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        top = 16.dp
                                    ),
                                style = TextStyles.body,
                                textAlign = TextAlign.Center
                            )
                            // Yes leaves the view model untouched; whatever happens next,
                            // including closing the dialog, is up to the caller.
                            CheckpointsButton(
                                text = "Yes",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        top = 16.dp
                                    ),
                                onClick = { onPositiveButtonClicked() }
                            )
                            // The model is notified before dismissListener runs. With a null model
                            // the safe call skips it and only the listener fires.
                            CheckpointsButton(
                                text = "No",
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = checkpointsPalette.lightGray,
                                    contentColor = checkpointsPalette.darkCyan
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        top = 16.dp
                                    ),
                                onClick = {
                                    model?.bonusCodeDismissed()
                                    dismissListener()
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * A null model is passed here, so the default hiltViewModel() call is not used.
 */
@Preview
@Composable
fun BonusCodeDialogPreview() {
    // Empty lambdas make both buttons do nothing in the preview.
    BonusCodeDialog({}, {}, null)
}
