/*
 * Supplies the composable content for the tour destination, which needs only the navigation
 * controller.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.tour.TourScreen

/**
 * Ignores the back-stack entry, since the tour reads no route arguments.
 */
internal fun renderTour(
    controller: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    TourScreen(controller)
}
