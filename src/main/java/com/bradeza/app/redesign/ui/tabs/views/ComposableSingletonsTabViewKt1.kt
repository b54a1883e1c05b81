/*
 * Holds one column-scoped composable, created once with the object, so every reader gets the same
 * lambda.
 */
package com.bradeza.app.redesign.ui.tabs.views

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsTabViewKt {
    // Card content that draws nothing.
    val cardContent: @Composable ColumnScope.() -> Unit = {}
}
