/*
 * Renders the third bonus-code screen as a navigation destination's composable content, handing it
 * the held NavHostController and a Hilt-provided BonusCodeViewModel.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.bonusCode.BonusCodeThirdScreen
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel

internal class ShowBonusCodeThirdScreen(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {

        // Resolved from LocalViewModelStoreOwner, so recompositions of the same back stack entry
        // reuse one instance while other entries get their own.
        val bonusCodeViewModel = hiltViewModel<BonusCodeViewModel>()

        BonusCodeThirdScreen(
            navController, bonusCodeViewModel
        )
    }
}
