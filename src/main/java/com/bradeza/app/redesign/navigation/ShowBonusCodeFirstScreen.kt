/*
 * Renders the first bonus-code screen as a navigation destination's composable content, passing
 * the held NavHostController and a Hilt-provided BonusCodeViewModel.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.bonusCode.BonusCodeFirstScreen
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel

internal class ShowBonusCodeFirstScreen(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {

        // Scoped to the current LocalViewModelStoreOwner, which inside a NavHost is the back stack
        // entry, so each destination gets its own instance.
        val bonusCodeViewModel = hiltViewModel<BonusCodeViewModel>()

        BonusCodeFirstScreen(
            navController, bonusCodeViewModel
        )
    }
}
