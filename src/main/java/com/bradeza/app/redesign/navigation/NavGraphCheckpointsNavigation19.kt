/*
 * Supplies the available rewards destination's content using a view model handed in by the caller
 * instead of one resolved per entry.
 */
package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsScreen
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel

/**
 * The caller owns this view model's lifetime, so passing one instance to several destinations lets
 * them share its state.
 */
internal fun renderAvailableRewards(
    controller: NavHostController,
    availableRewardsViewModel: AvailableRewardsViewModel,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AvailableRewardsScreen(
        controller,
        availableRewardsViewModel,
    )
}
