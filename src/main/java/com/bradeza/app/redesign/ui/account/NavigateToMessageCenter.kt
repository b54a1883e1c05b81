/*
 * Navigates to the message center route when invoked; a null controller makes the call do nothing.
 */
package com.bradeza.app.redesign.ui.account

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.navigation.NavRoute

internal class NavigateToMessageCenter(
    private val controller: NavHostController?,
) : () -> Unit {
    override fun invoke() {
        controller?.navigate(NavRoute.MessageCenter.path)
    }
}
