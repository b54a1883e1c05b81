/*
 * Keeps one composable lambda that shows EmptyView, created once with the object and shared by all
 * readers.
 */
package com.bradeza.app.redesign.ui.tabs.views

import androidx.compose.runtime.Composable
import com.bradeza.app.redesign.ui.common.EmptyView

internal object ComposableSingletonsTabsObjectKt {
    val emptyViewContent: @Composable () -> Unit = {
        EmptyView()
    }
}
