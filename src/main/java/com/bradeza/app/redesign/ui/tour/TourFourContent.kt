/*
 * Composable that renders TourFourScreen and hands it the navigation controller unchanged.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
internal fun TourFourContent(controller: NavHostController) {
    TourFourScreen(controller)
}
