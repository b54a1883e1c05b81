/*
 * A full-screen placeholder that shows the fixed bold text "Empty View" in the middle of the
 * screen, with no parameters or state.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Composable
fun EmptyView() {
    // fillMaxSize and background come before wrapContentSize, so the background covers the whole
    // screen while the column shrinks to its text and is centred.
    Column(
        Modifier
            .fillMaxSize()
            .background(CheckpointsPalette.BackgroundColor)
            .wrapContentSize(Alignment.Center), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Color.Unspecified makes Text take its colour from the style or the surrounding content
        // colour instead of a fixed value.
        Text(
            text = "Empty View", color = Color.Unspecified, fontWeight = FontWeight.Bold,
            fontSize = 25.sp, textAlign = TextAlign.Center,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}
