package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Shared default slot lambdas for a toolbar layout.
 */
val ToolBarStartIcon: ToolbarLambda = @Composable {
    Toolbar()
}

/**
 * The white box fills whatever space its slot gives it.
 */
val ToolBarCenterComposable: ToolbarLambda = @Composable {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {}
}
/**
 * The end slots render nothing.
 */
val ToolBarEndIcon: ToolbarLambda = @Composable {}

val ToolBarEndCenterIcon: ToolbarLambda = @Composable {}
