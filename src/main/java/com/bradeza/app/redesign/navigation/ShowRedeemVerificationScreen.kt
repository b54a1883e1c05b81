/*
 * Renders the redeem verification screen as a navigation destination's composable content. It
 * forwards the constructor-held NavHostController, AvailableRewardsViewModel and RedeemViewModel,
 * which outlive this destination as long as the caller keeps them, plus a PointsViewModel obtained
 * from Hilt while composing.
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
import com.bradeza.app.redesign.ui.rewards.redeem.verification.RedeemVerificationScreen

internal class ShowRedeemVerificationScreen(
    private val navController: NavHostController,
    private val availableRewardsViewModel: AvailableRewardsViewModel,
    private val redeemViewModel: RedeemViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {

        // Obtained from the current LocalViewModelStoreOwner, so repeated compositions of one back
        // stack entry reuse the same PointsViewModel.
        val pointsViewModel = hiltViewModel<PointsViewModel>()

        RedeemVerificationScreen(
            navController, pointsViewModel, availableRewardsViewModel, redeemViewModel
        )
    }
}
