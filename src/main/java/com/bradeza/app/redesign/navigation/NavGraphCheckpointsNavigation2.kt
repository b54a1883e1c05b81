/*
 * Supplies the login destination's content, resolving the login view model through Hilt when the
 * destination composes.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.authentication.login.LoginScreen
import com.bradeza.app.redesign.ui.authentication.login.LoginViewModel

/**
 * The view model is tied to this back-stack entry and is cleared when the entry leaves the stack.
 */
internal fun renderLogin(
    controller: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val viewModel: LoginViewModel = hiltViewModel()
    LoginScreen(controller, viewModel)
}
