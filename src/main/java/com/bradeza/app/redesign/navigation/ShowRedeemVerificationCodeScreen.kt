/*
 * Renders the redeem verification-code screen as a navigation destination's composable content.
 * The NavHostController and both reward view models are held from construction, so their state is
 * whatever the caller shares across screens, while PointsViewModel is resolved through Hilt during
 * composition.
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
import com.bradeza.app.redesign.ui.rewards.redeem.verificationCode.RedeemVerificationCodeScreen

internal class ShowRedeemVerificationCodeScreen(
    private val navController: NavHostController,
    private val availableRewardsViewModel: AvailableRewardsViewModel,
    private val redeemViewModel: RedeemViewModel
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {

        // Scoped to LocalViewModelStoreOwner rather than passed in, so it follows the current back
        // stack entry and is not the constructor-held state.
        val pointsViewModel = hiltViewModel<PointsViewModel>()

        RedeemVerificationCodeScreen(
            navController, pointsViewModel, availableRewardsViewModel, redeemViewModel
        )
    }
}
