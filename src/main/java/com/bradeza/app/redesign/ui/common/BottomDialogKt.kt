/*
 * Shows caller content in a full-window dialog whose rounded card sits at the bottom of the
 * screen. BottomDialog reads the screen height once and uses it to fix the column's height. It
 * then nests Dialog, a Box that fills the window with 20dp side margins and aligns bottom-center,
 * a Card of the given width, and a Column that stacks the content from the bottom up.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Dialog content, laid out in the dialog's column.
 */
typealias DialogContentLambda = @Composable ColumnScope.() -> Unit

/**
 * dialogTopDistance is a dp count that becomes bottom padding on the card. Despite its name, it
 * sets the gap between the card and the bottom of the window, not a distance from the top.
 */
@Composable
fun BottomDialog(
    onDismissRequest: () -> Unit,
    dialogWidth: Dp,
    dialogTopDistance: Int,
    backgroundColor: Color = getCheckpointsPalette().surface,
    content: DialogContentLambda
) {
    // 80% of the screen height
    val dialogHeight = (LocalConfiguration.current.screenHeightDp / 1.25).dp

    // usePlatformDefaultWidth = false lets the Box fill the whole window. It also keeps the
    // platform's default dialog width from narrowing dialogWidth. Back presses and outside taps
    // both call onDismissRequest.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        ),
        content = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = 20.dp,
                        end = 20.dp
                    ),
                contentAlignment = Alignment.BottomCenter
            ) {
                Card(
                    modifier = Modifier
                        .width(dialogWidth)
                        .padding(
                            bottom = dialogTopDistance.dp
                        ),
                    shape = MaterialTheme.shapes.extraLarge,
                    colors = CardDefaults.cardColors(
                        containerColor = backgroundColor
                    )
                ) {
                    // Padding comes before height, so the 18dp is added outside dialogHeight. On
                    // an 800dp-high screen, dialogHeight is 800 / 1.25 = 640dp, and the column
                    // takes 640 + 36 = 676dp.
                    Column(
                        modifier = Modifier
                            .padding(all = 18.dp)
                            .height(dialogHeight),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Arrangement.Bottom puts content shorter than dialogHeight at the bottom
                        // of the card, leaving empty space above it.
                        content()
                    }
                }
            }
        }
    )
}
