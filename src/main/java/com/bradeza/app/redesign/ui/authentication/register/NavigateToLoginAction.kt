/*
 * Pops the current back-stack entry and then navigates to the login route, so the login screen
 * takes the place of the current one. A null controller makes both calls do nothing.
 */
package com.bradeza.app.redesign.ui.authentication.register

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.navigation.NavRoute

private class NavigateToLoginAction(
    private val controller: NavHostController?
) : () -> Unit {

    override fun invoke() {
        controller?.popBackStack()
        controller?.navigate(NavRoute.Login.path)
    }
}
