/*
 * Renders the tab host as a navigation destination: it obtains two Hilt view models and hands
 * them, with the controller, to MainScreen.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.tabs.TabsViewModel
import com.bradeza.app.redesign.ui.tabs.views.MainScreen

// Tabs Screen
class TabsRoute(private val controller: NavHostController) :
    @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(p1: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both models are scoped to this back stack entry, so they persist across recompositions
        // and are cleared when the entry leaves the stack.
        val tabsModel = hiltViewModel<TabsViewModel>();
        val pointsModel = hiltViewModel<PointsViewModel>();
        MainScreen(controller, tabsModel, pointsModel)

    }
}
