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
import com.bradeza.app.redesign.ui.rewards.redeem.verificationCode.RedeemVerificationCodeScreen
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * Content for the redeem verification code destination. The view models passed in are supplied by
 * the builder and outlive this entry, unlike the one resolved below.
 */
internal class ShowRedeemVerificationCodeScreen(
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

        // Resolved against the current back stack entry, so this is a separate instance from the
        // other redeem screens' ones.
        val pointsViewModel = hiltViewModel<PointsViewModel>()

        RedeemVerificationCodeScreen(
            navController, pointsViewModel, availableRewardsViewModel, redeemViewModel
        )
    }
}
