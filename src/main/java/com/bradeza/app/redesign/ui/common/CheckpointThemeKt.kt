/*
 * Wraps preview content in CheckpointsTheme for the given night mode. The content is framed first
 * by a 50dp black border and then by a 35dp band in the palette's background colour.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * getCheckpointsPalette is called inside CheckpointsTheme's content, so it runs under the theme
 * set up for isNightMode.
 */
@Composable
fun PreviewColorScheme(
    isNightMode: Boolean,
    content: @Composable () -> Unit
) = CheckpointsTheme(
    isNightMode = isNightMode,
    content = {
        Box(
            modifier = Modifier
                .background(Color.Black)
                .padding(50.dp),
            content = {
                Box(
                    modifier = Modifier
                        .background(getBackgroundColor(getCheckpointsPalette()))
                        .padding(35.dp),
                    content = { content() }
                )
            }
        )
    }
)
