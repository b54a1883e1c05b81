package com.bradeza.app.redesign.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.rewards.available.AvailableRewardsViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.RedeemViewModel
import com.bradeza.app.redesign.ui.rewards.redeem.verification.RedeemVerificationScreen
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * Content for the redeem verification destination. The two view models held here come from whoever
 * builds this object, so they are not tied to this back stack entry.
 */
internal class ShowRedeemVerificationScreen(
    private val navController: NavHostController,
    private val availableRewardsViewModel: AvailableRewardsViewModel,
    private val redeemViewModel: RedeemViewModel
) : Lambda<Unit>(4),
    Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {

    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {

        // hiltViewModel scopes this to the current entry, so each destination gets its own
        // instance.
        val pointsViewModel = hiltViewModel<PointsViewModel>()

        RedeemVerificationScreen(
            navController, pointsViewModel, availableRewardsViewModel, redeemViewModel
        )
    }
}
