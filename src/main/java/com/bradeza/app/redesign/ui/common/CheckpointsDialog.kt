/*
 * Shows a processing card with a title and a spinning progress indicator, either inline or inside
 * a blocking full-screen overlay. LoadingDialog chooses the layout from enabled. It hands
 * checkpointsPalette(), typed as Material Colors, to the private LoadingCard, which reads only its
 * backgroundColor for the card surface.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradeza.app.R

/**
 * When enabled is true, the caller's modifier is not used: the overlay fills all available space
 * and centres the card. When false, the card is still drawn inline and placed by the caller's
 * modifier, so false does not hide anything.
 */
@Composable
fun LoadingDialog(modifier: Modifier = Modifier, enabled: Boolean = false) = MaterialTheme {
    if (enabled) Box(
        modifier = Modifier
            .fillMaxSize()
            .background(checkpointsPalette().transparentShade)
            // Swallows clicks so the content behind the overlay can't be touched
            .clickable(onClick = {})
    ) {
        // align(Alignment.Center) resolves here because this lambda runs in the overlay Box's
        // BoxScope.
        LoadingCard(Modifier.align(Alignment.Center), checkpointsPalette())
    } else LoadingCard(modifier = modifier, colors = checkpointsPalette())
}

/**
 * Draws an elevated card with 8dp corners. Its content padding is 16dp on top but 32dp on the
 * other sides, so the title sits nearer the top edge than the spinner does to the bottom.
 */
@Composable
private fun LoadingCard(modifier: Modifier, colors: Colors) {
    Card(
        shape = RoundedCornerShape(8.dp),
        modifier = modifier,
        colors = CardDefaults.cardColors(containerColor = colors.backgroundColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp),
        content = {
            Column(
                modifier = Modifier.padding(
                    start = 32.dp,
                    top = 16.dp,
                    end = 32.dp,
                    bottom = 32.dp
                ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = spacedBy(16.dp),
            ) {
                Text(
                    text = stringResource(id = R.string.title_processing),
                    color = colorResource(id = R.color.titleColor),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // With no progress argument, the indicator is indeterminate and spins for as long
                // as the card stays in composition.
                CircularProgressIndicator()
            }
        },
    )
}

/**
 * Renders only the inline card. Set enabled = true to preview the full-screen overlay instead.
 */
@Preview
@Composable
fun dialogPreview() = LoadingDialog(enabled = false)
