/*
 * Exposes the column-scoped composable from ComposableSingletonsTabViewKt, which draws nothing, as
 * a top-level value.
 */
package com.bradeza.app.redesign.ui.tabs.views

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

val tabViewLambda: @Composable ColumnScope.() -> Unit = ComposableSingletonsTabViewKt.cardContent
