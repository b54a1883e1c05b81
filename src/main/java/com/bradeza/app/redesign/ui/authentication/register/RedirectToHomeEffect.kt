/*
 * Suspending state handler that reacts only to RedirectToHome, popping the current back-stack
 * entry and then navigating to the home route; every other state is ignored.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.navigation.NavRoute

internal class RedirectToHomeEffect(
    private val controller: NavHostController?,
) : suspend (RegisterScreenState) -> Unit {
    override suspend fun invoke(state: RegisterScreenState) {
        if (state is RegisterScreenState.RedirectToHome) {
            // With a null controller both navigation calls are skipped.
            controller?.popBackStack()
            controller?.navigate(NavRoute.Home.path)
        }
    }
}
