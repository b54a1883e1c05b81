/*
 * Supplies the reward detail destination's content, combining a caller-owned rewards view model
 * with the reward id read from the route.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.rewards.detail.RewardsDetailScreen

/**
 * Taking the view model from the caller lets this screen see the same rewards state as the
 * available rewards list when both receive one instance.
 */
internal fun renderRewardsDetail(
    controller: NavHostController,
    availableRewardsViewModel: AvailableRewardsViewModel,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    // Reward id from the route arguments; empty when absent
    val id = entry.arguments?.getString("id") ?: ""
    RewardsDetailScreen(
        controller,
        availableRewardsViewModel,
        id,
    )
}
