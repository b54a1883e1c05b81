/*
 * Renders the register screen as a navigation destination, passing the controller and a Hilt view
 * model to RegisterScreen.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.authentication.register.RegisterScreen
import com.bradeza.app.redesign.ui.authentication.register.RegisterViewModel

class RegisterRoute(private val controller: NavHostController) :
    @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // Inside a NavHost the owner is the back stack entry, so the same model is kept across
        // recompositions until the entry is popped.
        val model = hiltViewModel<RegisterViewModel>()
        RegisterScreen(controller, model)
    }
}
