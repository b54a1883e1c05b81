/*
 * Navigates to the register route when invoked; a null controller makes the call do nothing.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.navigation.NavHostController
import com.bradeza.app.redesign.navigation.NavRoute
import kotlin.jvm.internal.Lambda

/**
 * Arity 0 matches the argument-free invoke.
 */
internal class NavigateToRegister(
    private val controller: NavHostController?
) : Lambda<Unit>(0), () -> Unit {
        override fun invoke() {
            controller?.run { navigate(NavRoute.Register.path) }
        }

}
