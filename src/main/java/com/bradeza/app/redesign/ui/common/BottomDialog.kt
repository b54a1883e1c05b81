/*
 * Shows modal sheets pinned to the bottom of the screen, above a full-height transparent area that
 * dismisses them when tapped. BottomDialog fills its card with a title, a message and one or two
 * buttons. GenericBottomDialog puts the caller's content in the same card shell and adds extra
 * space below it while keyboardAsState reports true. Both compute the card's bottom padding the
 * same way: they take the larger of the caller's bottomPadding and calculateBottomPadding, which
 * scales a base height by screen density and size.
 */
package com.bradeza.app.redesign.ui.common

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.bradeza.app.redesign.ui.rewards.redeem.verification.keyboardAsState

/**
 * Renders BottomDialog with both buttons and no-op actions, so the optional negative button's
 * styling shows in the preview.
 */
@Preview(showBackground = true)
@Composable
fun BonusCodeDialogPreview() {
    BottomDialog(
        title = "Example Title",
        message = "Some message",
        positiveButton = ButtonDetail(text = "Yes", action = {}),
        negativeButton = ButtonDetail(text = "No", action = {}),
        onDismiss = {},
    )
}

/**
 * The negative button is drawn only when negativeButton is non-null. Button taps only call the
 * given action and never call onDismiss, so the caller must hide the dialog itself if it should
 * close.
 */
@Composable
fun BottomDialog(
    title: String,
    message: String,
    positiveButton: ButtonDetail,
    negativeButton: ButtonDetail? = null,
    onDismiss: () -> Unit = {},
    bottomPadding: Dp = 0.dp,
) {
    CheckpointsTheme {
        // Turning off the platform default width lets the Column span the whole window, and
        // decorFitsSystemWindows = false lets imePadding below move the card up when the keyboard
        // opens.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .imePadding()
                    .background(Color.Transparent),
            ) {
                // Weight 1f makes this Box take all height the card leaves free, so it stands in
                // for the scrim: a tap above the card calls onDismiss, like onDismissRequest does.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clickable { onDismiss() },
                )
                Card(
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = maxOf(bottomPadding, calculateBottomPadding()))
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(
                        topStart = 30.dp,
                        topEnd = 30.dp,
                    ),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                ) {
                    Column(
                        Modifier
                            .padding(16.dp)
                            .padding(bottom = 16.dp),
                    ) {
                        Text(
                            text = title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            style = TextStyles.h3,
                            textAlign = TextAlign.Center,
                        )
                        Text(
                            text = message,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                            style = TextStyles.body,
                            textAlign = TextAlign.Center,
                        )
                        CheckpointsButton(
                            true,
                            positiveButton.text,
                            Modifier
                                .fillMaxWidth()
                                .padding(top = 16.dp),
                        ) { positiveButton.action() }
                        // The secondary button reuses CheckpointsButton, passing explicit colors
                        // (light gray container, dark cyan text) so it looks distinct from the
                        // default-styled positive button.
                        negativeButton?.let {
                            val colors = ButtonDefaults.buttonColors(
                                containerColor = getLightGray(getCheckpointsPalette()),
                                contentColor = getDarkCyan(getCheckpointsPalette()),
                            )
                            CheckpointsButton(
                                true,
                                negativeButton.text,
                                Modifier
                                    .fillMaxWidth()
                                    .padding(top = 16.dp),
                                colors,
                            ) { negativeButton.action() }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shares BottomDialog's window setup, tap-to-dismiss area and bottom padding. The card itself
 * holds only the caller's content.
 */
@Composable
fun GenericBottomDialog(
    onDismiss: () -> Unit = {},
    bottomPadding: Dp = 0.dp,
    content: @Composable () -> Unit = {},
) {
    CheckpointsTheme {
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
        ) {
            // Only this variant reads the keyboard state. BottomDialog relies on imePadding alone.
            val keyboardState by keyboardAsState()
            Column(
                Modifier
                    .fillMaxSize()
                    .imePadding()
                    .background(Color.Transparent),
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clickable { onDismiss() },
                )
                Card(
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = maxOf(bottomPadding, calculateBottomPadding()))
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(
                        topStart = 30.dp,
                        topEnd = 30.dp,
                    ),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                ) {
                    // There is no horizontal or top padding here, unlike BottomDialog's 16.dp on
                    // all sides, so content must supply its own inset. The bottom 16.dp still
                    // applies.
                    Column(
                        Modifier
                            .padding(bottom = 16.dp),
                    ) {
                        content()
                        // Leave room for the on-screen keyboard
                        if (keyboardState) {
                            Spacer(Modifier.height(200.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * The result is baseHeight × the three multipliers, floored at 32.dp. Example: API 35, density
 * 2.75 (×1.1), width 411dp (×1.0), height 915dp (×1.05) gives 80 × 1.155 = 92.4.dp.
 */
@Composable
@Suppress("MagicNumber")
private fun calculateBottomPadding(): Dp {
    val density = LocalDensity.current
    // SDK 35 and newer start from twice the base height of older versions.
    val isAndroidAPI35Plus = Build.VERSION.SDK_INT >= 35
    val configuration = LocalConfiguration.current
    val baseHeight = if (isAndroidAPI35Plus) 80.dp else 40.dp

    // Scale multipliers based on device characteristics
    val pixelDensityMultiplier = when {
        // The when branches are checked in order with inclusive upper bounds, so density 1.5 maps
        // to 0.9 and density 3.5 falls through to 1.2.
        density.density <= 1.0f -> 0.8f
        density.density <= 1.5f -> 0.9f
        density.density <= 2.0f -> 1.0f
        density.density <= 3.0f -> 1.1f
        else -> 1.2f
    }
    // Widths are in dp from the current configuration, so rotating a phone to landscape can move
    // it into the 600 to 1199 band and raise the factor to 1.1.
    val screenWidthMultiplier = when {
        configuration.screenWidthDp >= 1200 -> 1.2f
        configuration.screenWidthDp >= 600 -> 1.1f
        else -> 1.0f
    }
    val screenHeightMultiplier = when {
        configuration.screenHeightDp >= 1000 -> 1.1f
        configuration.screenHeightDp >= 800 -> 1.05f
        else -> 1.0f
    }
    // The factors multiply rather than add. The largest possible product is 1.2 × 1.2 × 1.1 =
    // 1.584, which gives 126.72.dp on API 35+.
    val scaledHeight = baseHeight * (pixelDensityMultiplier * screenWidthMultiplier * screenHeightMultiplier)
    // Keep the final height at a reasonable minimum
    return scaledHeight.coerceAtLeast(32.dp)
}
