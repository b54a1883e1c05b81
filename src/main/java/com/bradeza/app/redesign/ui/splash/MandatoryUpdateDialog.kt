/*
 * Shows a full-screen dialog that the user cannot dismiss, with a card pinned to the bottom asking
 * them to update to a given version. The version text goes through insertCharAt, which puts a dot
 * after its first character. Pressing Update parses the URL, opens it with openExternalUri, and
 * only then calls the caller's listener. The dialog has no close path of its own and stays until
 * the caller stops composing it.
 */
package com.bradeza.app.redesign.ui.splash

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.bradeza.app.redesign.utils.openExternalUri

/**
 * Expects latestVersion without its dot, because one is added at index 1 when the message is
 * built.
 */
@Composable
fun MandatoryUpdateDialog(
    url: String,
    latestVersion: String,
    updateButtonListener: () -> Unit,
) {
    CheckpointsTheme {
        // The empty onDismissRequest and the disabled back press mean neither Back nor a tap
        // outside closes the dialog. Turning off usePlatformDefaultWidth lets the Surface below
        // fill the whole window instead of the platform's narrower dialog width.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = false,
                usePlatformDefaultWidth = false,
            )
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White),
                color = Color.White,
                contentColor = Color.White
            ) {
                Box(
                    // Swallows taps outside the card
                    modifier = Modifier
                        .clickable(onClick = {})
                        .fillMaxSize(),
                ) {
                    // Aligning the card to BottomCenter and rounding only its top corners gives it
                    // a bottom-sheet look. wrapContentHeight keeps the card only as tall as its
                    // column.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .wrapContentHeight(),
                        shape = RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = CheckpointsPalette.BackgroundColor
                        )
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp + 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_warning),
                                contentDescription = "",
                                modifier = Modifier
                                    .height(80.dp)
                                    .width(80.dp),
                                tint = Color.White
                            )
                            Text(
                                text = "Update Required",
                                color = colorResource(id = R.color.primaryColor),
                                fontSize = 25.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // For latestVersion "601" the message reads "update to version 6.01
                            // now.", and a one-character value such as "7" becomes "7.".
                            Text(
                                text = "This app version is no longer supported. Please update to version ${
                                    latestVersion.insertCharAt('.', 1)
                                } now.",
                                textAlign = TextAlign.Center,
                                style = TextStyles.body,
                            )
                            // The context is read here, in composable scope, because the click
                            // lambda below is not composable and cannot read LocalContext.current
                            // itself.
                            val context = LocalContext.current
                            CheckpointsButton(
                                text = "Update",
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                // The link is opened before the listener runs, so any listener
                                // work happens after the launch attempt.
                                val uri = Uri.parse(url)
                                context.openExternalUri(uri)
                                updateButtonListener()
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview renders the version as "6.01" from "601", with an empty URL and a listener that does
 * nothing.
 */
@Composable
@Preview
fun MandatoryUpdateDialogPreview() {
    MandatoryUpdateDialog(
        latestVersion = "601",
        url = ""
    ) {}
}

/**
 * Copies the receiver into a StringBuilder and inserts ch before the character at index, so "601"
 * with index 1 gives "6.01". An index equal to the length appends ch. A negative index, or one
 * above the length, throws StringIndexOutOfBoundsException, so an empty string with index 1
 * throws.
 */
fun String.insertCharAt(ch: Char, index: Int): String {
    val sb = StringBuilder(this)
    sb.insert(index, ch)
    return sb.toString()
}
