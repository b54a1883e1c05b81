/*
 * Supplies the redeem destination's content, mixing two caller-owned view models with two resolved
 * through Hilt. Rewards and redeem state come from outside and can outlive this destination, while
 * points and update-information state last only as long as this back-stack entry.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemScreen
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.review.UpdateInformationViewModel

/**
 * Both Hilt lookups run on every recomposition but return the same stored instances for this
 * entry.
 */
internal fun renderRedeem(
    controller: NavHostController,
    availableRewardsViewModel: AvailableRewardsViewModel,
    redeemViewModel: RedeemViewModel,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val pointsViewModel: PointsViewModel = hiltViewModel()
    val updateInformationViewModel: UpdateInformationViewModel = hiltViewModel()
    RedeemScreen(
        controller,
        pointsViewModel,
        availableRewardsViewModel,
        redeemViewModel,
        updateInformationViewModel,
    )
}
