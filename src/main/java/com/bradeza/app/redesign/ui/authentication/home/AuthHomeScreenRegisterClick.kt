/*
 * Click handler that, when invoked, navigates the held NavHostController to the register route's
 * path.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.navigation.NavRoute

internal class AuthHomeScreenRegisterClick(val controller: NavHostController): () -> Unit {
    override fun invoke() = controller.navigate(NavRoute.Register.path)
}
