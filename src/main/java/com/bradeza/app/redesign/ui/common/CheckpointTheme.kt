/*
 * Wraps content in a Material 3 theme built on the light or dark default scheme, with colors taken
 * from the checkpoints palette. It also colors the system bars.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import com.bradeza.app.R
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun CheckpointsTheme(isNightMode: Boolean = false, content: @Composable () -> Unit) {
    // The system bar colors are applied again on each recomposition.
    val systemUiController = rememberSystemUiController()
    systemUiController.setSystemBarsColor(colorResource(id = R.color.primaryColor))
    // This runs after the call for both bars, so the navigation bar ends up with the palette's
    // primary color.
    systemUiController.setNavigationBarColor(getCheckpointsPalette().getPrimaryColor())
    // Secondary reuses primary. Other roles keep the light or dark scheme defaults.
    val colorScheme = (if (isNightMode) darkColorScheme() else lightColorScheme()).copy(
        primary = getCheckpointsPalette().primary,
        secondary = getCheckpointsPalette().primary,
        background = getCheckpointsPalette().background,
    )
    // isNightMode only chooses the base scheme; it defaults to light.
    MaterialTheme(colorScheme = colorScheme, content = content)
}

@Preview
@Composable
fun CheckpointsThemePreview() {
    CheckpointsTheme {
        Box(modifier = Modifier.fillMaxSize())
    }
}
