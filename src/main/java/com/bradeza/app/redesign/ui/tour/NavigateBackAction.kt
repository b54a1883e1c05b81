/*
 * No-argument callback that navigates up through a nullable navigation controller.
 */
package com.bradeza.app.redesign.ui.tour

import androidx.navigation.NavHostController

/**
 * Navigate back via [controller].
 */
private class NavigateBackAction(private val controller: NavHostController?) : () -> Unit {
    override fun invoke() = navigateBack()

    private fun navigateBack() {
        // A null controller makes the call do nothing.
        controller?.navigateUp()
    }
}
