/*
 * Supplies the composable content for the message center destination, passing only the navigation
 * controller.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.messageCenter.MessageCenterScreen

/**
 * The back-stack entry is unused, so no route or query arguments are read here.
 */
internal fun renderMessageCenter(
    controller: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    MessageCenterScreen(controller)
}
