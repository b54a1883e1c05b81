/*
 * Renders the second bonus-code screen as a navigation destination's composable content, handing
 * it the held NavHostController and a Hilt-provided BonusCodeViewModel.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.bonusCode.BonusCodeSecondScreen
import com.bradeza.app.redesign.ui.bonusCode.viewModel.BonusCodeViewModel

internal class ShowBonusCodeSecondScreen(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {

        // Resolved from LocalViewModelStoreOwner, so under a NavHost this instance belongs to this
        // back stack entry rather than to the first or third screen.
        val bonusCodeViewModel = hiltViewModel<BonusCodeViewModel>()

        BonusCodeSecondScreen(
            navController, bonusCodeViewModel
        )
    }
}
