/*
 * Shows a full-screen update prompt that the user can leave only through its second button. The
 * caller passes a link, the newest version string and a callback. The composable keeps no state of
 * its own, so it stays on screen for as long as the caller keeps composing it, and the callback is
 * the caller's cue to stop. A white surface covers the window, and a card anchored to its bottom
 * holds an icon, a title, a message with the version, and two buttons: one opens the link outside
 * the app, the other calls the callback.
 */
package com.bradeza.app.redesign.ui.splash

import android.content.Context
import android.net.Uri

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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.CheckpointsTheme
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.BackgroundColor
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.CheckpointsPalette
import com.bradeza.app.redesign.ui.common.DarkCyan
import com.bradeza.app.redesign.ui.common.LightGray
import com.bradeza.app.redesign.utils.openExternalUri

/**
 * Neither back press nor tapping outside closes the dialog, because onDismissRequest ignores every
 * request. dismissListener, called only by the second button, is the single way out. Pressing the
 * first button leaves the dialog open.
 */
@Composable
fun VoluntaryUpdateDialog(url: String, latestVersion: String, dismissListener: () -> Unit) {
    CheckpointsTheme {
        // usePlatformDefaultWidth = false drops the platform's default dialog width limit, which
        // lets the Surface below fill the whole window instead of a centered box.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = false, usePlatformDefaultWidth = false
            )
        ) {
            Surface(
                Modifier
                    .fillMaxSize()
                    .background(Color.White),
                color = Color.White, contentColor = Color.White
            ) {
                // Consumes clicks on the area around the card
                Box(
                    Modifier
                        .clickable(onClick = {})
                        .fillMaxSize()
                ) {
                    // fillMaxWidth plus BottomCenter alignment makes the card span the screen
                    // width and sit at the bottom, with only its top corners rounded. Its height
                    // follows its content.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .wrapContentSize(),
                        shape = RoundedCornerShape(
                            topStart = 30.dp, topEnd = 30.dp
                        ),
                        colors = CardDefaults.cardColors(
                            containerColor = CheckpointsPalette.BackgroundColor)
                    ) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Color.Unspecified turns off tinting, so the drawable keeps its own
                            // colors instead of taking the Surface's white content color.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_warning),
                                contentDescription = "",
                                modifier = Modifier
                                    .height(80.dp)
                                    .width(80.dp),
                                tint = Color.Unspecified
                            )
                            Text(
                                text = "Update Available",
                                color = colorResource(id = R.color.primaryColor),
                                fontSize = 25.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // latestVersion is not shown as given. It is first passed through
                            // insertCharAt with '.' and index 1, and that result is placed into
                            // the sentence.
                            Text(
                                text = "A new version of the Checkpoints app is available. Update to version ${latestVersion.insertCharAt('.', 1)} now.",
                                style = TextStyles.body,
                                textAlign = TextAlign.Center
                            )
                            // The context is read here, during composition, because a
                            // CompositionLocal can't be read inside the onClick lambda, which only
                            // captures it. The url is parsed only when the button is pressed, not
                            // when the dialog is composed.
                            val context = LocalContext.current
                            CheckpointsButton(
                                text = "Let\u2019s do it!",
                                modifier = Modifier.fillMaxWidth(),
                                onClick = { context.openExternalUri(Uri.parse(url)) }
                            )
                            CheckpointsButton(
                                text = "Maybe later",
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = CheckpointsPalette.LightGray,
                                    contentColor = CheckpointsPalette.DarkCyan),
                                onClick = { dismissListener() },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders the dialog with a sample version string and a callback that does nothing, so pressing
 * "Maybe later" leaves the preview unchanged.
 */
@Preview
@Composable
fun VoluntaryUpdateDialogPreview() {
    VoluntaryUpdateDialog(
        url = "", latestVersion = "601", dismissListener = {}
    )
}
