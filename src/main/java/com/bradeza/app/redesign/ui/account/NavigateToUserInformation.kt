/*
 * Navigates to the user information route when invoked; a null controller makes the call do
 * nothing.
 */
package com.bradeza.app.redesign.ui.account

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.navigation.NavRoute

internal class NavigateToUserInformation(
    private val controller: NavHostController?,
) : () -> Unit {
    override fun invoke() {
        controller?.navigate(NavRoute.UserInformation.path)
    }
}
