/*
 * Draws the app's bold, single-line text button and picks its container and text colours from
 * checkpointsPalette() based on enabled. The Material Button itself is never disabled. Instead its
 * click handler is swapped for a no-op, so this function keeps control of the styling.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.bradeza.app.R

/**
 * The defaults for colors and textColor read enabled, so CheckpointsButton(enabled = false, ...)
 * gets a lightGray container and gray text. A caller who passes colors or textColor skips that
 * choice and must supply its own disabled colours.
 */
@Composable
fun CheckpointsButton(
    enabled: Boolean = true,
    text: String,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = with(checkpointsPalette()) { if (enabled) yellow else lightGray },
        contentColor = colorResource(id = R.color.titleColor)
    ),
    textColor: Color = with(checkpointsPalette()) { if (enabled) darkCyan else gray },
    onClick: () -> Unit
) {
    Button(
        // A disabled button keeps its look but ignores clicks
        onClick = if (enabled) onClick else ({}),
        modifier = modifier.clickable(onClick = {}),
        colors = colors,
        content = {
            Text(
                text = text,
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        },
    )
}

/**
 * The preview swaps in stock Material button colours, while textColor still falls back to darkCyan
 * because enabled defaults to true.
 */
@Preview
@Composable
fun checkpointsButtonPreview() {
    CheckpointsButton(text = "Button", modifier = Modifier, colors = ButtonDefaults.buttonColors()) {

    }
}
