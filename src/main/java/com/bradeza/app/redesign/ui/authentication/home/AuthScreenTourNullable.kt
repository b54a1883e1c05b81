/*
 * Click handler that navigates to the tour screen route; if the controller is null, invoking it
 * does nothing.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.navigation.NavRoute

internal class AuthScreenTourNullable(val controller: NavHostController?): () -> Unit {
    override fun invoke() {
        controller?.navigate(NavRoute.TourScreen.path)
    }
}
