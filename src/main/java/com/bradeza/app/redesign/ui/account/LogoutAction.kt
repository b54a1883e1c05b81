/*
 * Logs out through the view model, then leaves the current screen for authentication home; a null
 * model or controller skips its part.
 */
package com.bradeza.app.redesign.ui.account

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.navigation.NavRoute

internal class LogoutAction(
    private val model: AccountViewModel?,
    private val controller: NavHostController?,
) : () -> Unit {
    override fun invoke() {
        model?.logout(false)
        // Popping before navigating removes the current destination, so going back from
        // authentication home does not return to it.
        controller?.popBackStack()
        controller?.navigate(NavRoute.AuthenticationHome.path)
    }
}
