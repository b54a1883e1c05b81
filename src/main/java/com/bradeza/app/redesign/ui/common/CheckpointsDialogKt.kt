/*
 * Holds two dialogs built on Compose's Dialog. LoadingDialog shows a looping Lottie circle above a
 * bold loading label inside a Card, and keeps the platform's default dialog properties.
 * CheckpointsDialog is a frame for caller content: it switches off the default width, insets the
 * content by the given dp amounts from the window edges, and centres it in a column.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bradeza.app.R

/**
 * The receiver is ColumnScope, so content passed to CheckpointsDialog can use align and weight on
 * its children.
 */
typealias ColumnContentLambda = @Composable ColumnScope.() -> Unit

/**
 * The default onDismissRequest does nothing. Back presses and outside taps therefore leave the
 * dialog up, and it stays until the caller stops composing LoadingDialog.
 */
@Composable
fun LoadingDialog(
    onDismissRequest: () -> Unit = { }
) = Dialog(
    onDismissRequest = onDismissRequest,
    content = {
        Card {
            Box(
                modifier = Modifier.padding(
                    start = 50.dp,
                    top = 30.dp,
                    end = 50.dp,
                    bottom = 30.dp
                )
            ) {
                // rememberLottieComposition loads the raw resource asynchronously. The composition
                // is null until loading finishes, and LottieAnimation draws nothing until then.
                val composition by rememberLottieComposition(
                    spec = LottieCompositionSpec.RawRes(R.raw.lottie_loading_circle)
                )
                Column(
                    modifier = Modifier.padding(top = 18.dp, bottom = 18.dp)
                ) {
                    // IterateForever keeps the circle looping for as long as the dialog is
                    // composed.
                    LottieAnimation(
                        composition = composition,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .height(80.dp)
                            .width(80.dp),
                        iterations = LottieConstants.IterateForever
                    )
                    Text(
                        text = stringResource(R.string.dialog_loading),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = colorResource(R.color.primaryColor),
                        fontSize = 25.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
)

/**
 * DialogVerticalPaddingDp and DialogHorizontalPaddingDp are dp counts of space kept between the
 * window edges and the content. Unlike LoadingDialog, no Card or background is set here, so any
 * surface behind the content has to come from the content itself.
 */
@Composable
fun CheckpointsDialog(
    onDismissRequest: () -> Unit,
    DialogVerticalPaddingDp: Int,
    DialogHorizontalPaddingDp: Int,
    content: ColumnContentLambda
) = Dialog(
    onDismissRequest = onDismissRequest,
    properties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = false
    ),
    content = {
        Box(
            modifier = Modifier.padding(
                vertical = DialogVerticalPaddingDp.dp,
                horizontal = DialogHorizontalPaddingDp.dp
            ),
            contentAlignment = Alignment.Center
        ) {
            // Arrangement.Center only matters when the column is taller than its children. A
            // weighted child makes the column take the full available height, and then the weights
            // decide where the space goes.
            Column(
                modifier = Modifier.padding(
                    vertical = 18.dp
                ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // content runs in this Column's scope, which is why callers such as
                // LocationPermission can use align and weight.
                content()
            }
        }
    }
)
