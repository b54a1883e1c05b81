/*
 * Supplies the composable content for the user information destination, resolving its view model
 * through Hilt when the destination composes.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.userInformation.UserInformationScreen
import com.bradeza.app.redesign.ui.userInformation.UserInformationViewModel

/**
 * Here hiltViewModel is scoped to the current back-stack entry, so one instance lives until that
 * entry is popped.
 */
internal fun renderUserInformation(
    controller: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel: UserInformationViewModel = hiltViewModel()
    UserInformationScreen(viewModel, controller)
}
