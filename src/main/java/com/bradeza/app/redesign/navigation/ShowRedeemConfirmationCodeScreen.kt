/*
 * Renders the redeem confirmation screen as a navigation destination's composable content. The
 * NavHostController, AvailableRewardsViewModel and RedeemViewModel come from the constructor, so
 * screens built with the same instances share their state, while PointsViewModel is looked up
 * through Hilt when composed.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.confirmation.RedeemConfirmationScreen

internal class ShowRedeemConfirmationCodeScreen(
    private val navController: NavHostController,
    private val availableRewardsViewModel: AvailableRewardsViewModel,
    private val redeemViewModel: RedeemViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {

        // Taken from the current LocalViewModelStoreOwner, so recompositions of the same back
        // stack entry get the same instance.
        val pointsViewModel = hiltViewModel<PointsViewModel>()

        RedeemConfirmationScreen(
            navController, pointsViewModel, availableRewardsViewModel, redeemViewModel
        )
    }
}
