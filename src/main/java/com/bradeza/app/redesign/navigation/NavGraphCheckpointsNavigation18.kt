/*
 * Supplies the change password destination's content, resolving its view model through Hilt inside
 * the lambda.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.changePassword.ChangePasswordScreen
import com.bradeza.app.redesign.ui.changePassword.ChangePasswordViewModel

/**
 * The view model is requested per back-stack entry, so a fresh instance appears once the previous
 * entry has been popped.
 */
internal fun renderChangePassword(
    controller: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel: ChangePasswordViewModel = hiltViewModel()
    ChangePasswordScreen(controller, viewModel)
}
