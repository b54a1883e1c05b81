/*
 * Exposes the composable that shows EmptyView as a top-level value.
 */
package com.bradeza.app.redesign.ui.tabs.views

import androidx.compose.runtime.Composable

val tabsObjectLambda: @Composable () -> Unit = ComposableSingletonsTabsObjectKt.emptyViewContent
